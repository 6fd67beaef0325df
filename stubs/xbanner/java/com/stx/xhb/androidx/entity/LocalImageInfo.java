// Stand-in for XBanner's LocalImageInfo (com.stx.xhb.androidx.entity): not served here. A banner item showing a drawable.
package com.stx.xhb.androidx.entity;

public class LocalImageInfo extends SimpleBannerInfo {
    private final int imageRes;

    public LocalImageInfo(int imageRes) {
        this.imageRes = imageRes;
    }

    /** The drawable resource id, as an Integer. */
    @Override
    public Object getXBannerUrl() {
        return imageRes;
    }
}
