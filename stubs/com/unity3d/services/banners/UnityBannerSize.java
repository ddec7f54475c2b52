// Stand-in for Unity Ads' UnityBannerSize: a banner's size; nothing reads its width and height.
package com.unity3d.services.banners;

public class UnityBannerSize {
    public UnityBannerSize(int width, int height) {
    }
}
