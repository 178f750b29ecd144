/*
 * Stand-in for the Open Measurement library's video events: instead of reporting to a measurement
 * service, it logs each event with its values under the tag "VideoEvents".
 */
package com.iab.omid.library.oath.adsession.video;

import android.util.Log;

/**
 * Made here by plain constructor with no ad session; the library builds it from one through
 * createVideoEvents.
 */
public final class VideoEvents {
    private static final String TAG = "VideoEvents";

    public void loaded(VastProperties vastProperties) {
        Log.i(TAG, "loaded " + vastProperties);
    }

    public void start(float duration, float volume) {
        Log.i(TAG, "start duration=" + duration + " volume=" + volume);
    }

    public void firstQuartile() {
        Log.i(TAG, "firstQuartile");
    }

    public void midpoint() {
        Log.i(TAG, "midpoint");
    }

    public void thirdQuartile() {
        Log.i(TAG, "thirdQuartile");
    }

    public void complete() {
        Log.i(TAG, "complete");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void volumeChange(float volume) {
        Log.i(TAG, "volumeChange volume=" + volume);
    }
}
