// Stand-in for XBanner's BaseBannerInfo (com.stx.xhb.androidx.entity): not served here. One banner item.
package com.stx.xhb.androidx.entity;

public interface BaseBannerInfo {
    /** What the item shows: a URL, a drawable id... handed as the model to the banner's load callback. */
    Object getXBannerUrl();

    String getXBannerTitle();
}
