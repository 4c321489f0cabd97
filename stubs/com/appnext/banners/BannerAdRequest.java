// Stand-in for the Appnext SDK, which cannot be had here: a banner request carries no options.
package com.appnext.banners;

public class BannerAdRequest {
}
