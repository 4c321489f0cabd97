// Stand-in for a Unity SCAR adapter load listener (the one IScarAdapter.loadRewardedAd takes), which cannot be had here.
package com.unity3d.scar.adapter.common;

public interface IScarRewardedAdListener {
}
