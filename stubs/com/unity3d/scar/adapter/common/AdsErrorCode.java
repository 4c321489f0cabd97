// Stand-in for the Unity SCAR adapter's error codes, which cannot be had here.
package com.unity3d.scar.adapter.common;

public enum AdsErrorCode {
    AD_NOT_LOADED_ERROR,
    QUERY_NOT_FOUND_ERROR,
    SCAR_UNSUPPORTED,
    INTERNAL_LOAD_ERROR,
    INTERNAL_SHOW_ERROR,
    INTERNAL_SIGNALS_ERROR,
    NO_AD_ERROR
}
