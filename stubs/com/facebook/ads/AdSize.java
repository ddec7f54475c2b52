// Stand-in for Meta Audience Network's AdSize: the banner size the app asks for; nothing reads its height.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
