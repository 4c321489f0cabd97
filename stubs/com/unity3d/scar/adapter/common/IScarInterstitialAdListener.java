// Stand-in for a Unity SCAR adapter load listener (the one IScarAdapter.loadInterstitialAd takes), which cannot be had here.
package com.unity3d.scar.adapter.common;

public interface IScarInterstitialAdListener {
}
