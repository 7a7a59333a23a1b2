/*
 * Declares an empty final class in this package, with no fields or methods.
 */
package com.galrodor.resortnavigator;

public final class BaseAppCompatActivity$$ExternalSyntheticBackport0 {
}
