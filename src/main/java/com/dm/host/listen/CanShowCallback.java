package com.dm.host.listen;

/**
 * Answers BannerView.canShow: whether a banner ad can be shown now.
 */
public interface CanShowCallback {
	void canShow(boolean canShow);
}
