/*
 * Plain holder pairing an image URL and desc string with a Bundle.
 */
package com.daimajia.slider.library.utils;

import android.os.Bundle;

public class SliderInfo {
    public String imageUrl;
    public String desc;
    public Bundle bundle;
}
