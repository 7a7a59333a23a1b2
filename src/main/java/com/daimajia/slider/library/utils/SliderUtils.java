/*
 * Declares an empty utility class with no fields or methods.
 */
package com.daimajia.slider.library.utils;

public class SliderUtils {
}
