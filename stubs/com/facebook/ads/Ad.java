// Stand-in for Meta Audience Network's Ad: what every Meta ad is.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
