package com.ad.sdk.common;

/**
 * Keys for registering ads in BaseAdHandle; each handle keeps at most one ad per type.
 */
public enum AdType {
    RewardsVideo       //激励视频广告
    , Interstitial     //插屏广告
    , Banner           //横幅广告
    , Native
}
