package com.ad.sdk.handle;

/**
 * In BaseAdHandle, show calls log and return when the ad is unregistered or not loaded.
 */
public interface IAdHandle {
	/**
	 * 显示激励视频广告
	 * 如果没加载好，就只会打印语句出来，不会报错。所以要比较安全。
	 */
	void showRewardsVideoAd();

	/**
	 * 显示插屏广告
	 */
	void showInterstitialAd();

	/**
	 * 显示横幅广告
	 */
	void showBannerAd();

	/**
	 * 隐藏横幅广告
	 */
	void hideBannerAd();

	/**
	 * 显示Native广告
	 */
	void showNativeAd();

	/**
	 * 隐藏Native广告
	 */
	void hideNativeAd();
}
