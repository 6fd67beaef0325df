// Stand-in for XBanner's SimpleBannerInfo (com.stx.xhb.androidx.entity): not served here. A banner item with no title.
package com.stx.xhb.androidx.entity;

public abstract class SimpleBannerInfo implements BaseBannerInfo {
    @Override
    public String getXBannerTitle() {
        return null;
    }
}
