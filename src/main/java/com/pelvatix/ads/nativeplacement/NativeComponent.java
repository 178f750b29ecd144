/*
 * Declares only release, the call that frees a component's resources.
 */
package com.pelvatix.ads.nativeplacement;

/**
 * A part of a native ad that holds resources until it is released.
 */
public interface NativeComponent {
    void release();
}
