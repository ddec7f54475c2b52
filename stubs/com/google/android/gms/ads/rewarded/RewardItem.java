// Stand-in for Google Mobile Ads' RewardItem: the reward a watched rewarded ad grants; nothing reads it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
