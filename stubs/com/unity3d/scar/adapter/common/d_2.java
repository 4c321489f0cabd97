// Stand-in for the Unity SCAR adapter's error listener, which cannot be had here.
package com.unity3d.scar.adapter.common;

public interface d_2 {

    void handleError(b_2 error);
}
