// Stand-in for a Unity SCAR adapter load listener (the one f_2.c takes), which cannot be had here.
package com.unity3d.scar.adapter.common;

public interface g_2 {
}
