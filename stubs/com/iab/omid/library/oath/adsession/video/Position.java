/*
 * Stand-in for the Open Measurement library's video position: only the member that this project
 * uses.
 */
package com.iab.omid.library.oath.adsession.video;

public enum Position {
    STANDALONE
}
