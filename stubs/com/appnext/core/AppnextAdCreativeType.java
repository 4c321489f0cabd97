// Stand-in for the Appnext SDK, which cannot be had here: the kind of creative a banner shows.
package com.appnext.core;

public enum AppnextAdCreativeType {
    STATIC,
    VIDEO
}
