/*
 * Stand-in for the Open Measurement library's VAST properties: it holds the values it is made
 * from, so that VideoEvents can log them.
 */
package com.iab.omid.library.oath.adsession.video;

public final class VastProperties {
    private final float skipOffset;
    private final boolean autoPlay;
    private final Position position;

    private VastProperties(float skipOffset, boolean autoPlay, Position position) {
        this.skipOffset = skipOffset;
        this.autoPlay = autoPlay;
        this.position = position;
    }

    public static VastProperties createVastPropertiesForSkippableVideo(float skipOffset, boolean isAutoPlay, Position position) {
        return new VastProperties(skipOffset, isAutoPlay, position);
    }

    @Override
    public String toString() {
        return "skippable skipOffset=" + skipOffset + " autoPlay=" + autoPlay + " position=" + position;
    }
}
