// Stand-in for the TUIKit chat module (com.tencent.qcloud.tim.uikit): not served; it fronts the
// Tencent IM service, which is not here, so it works over the in-process IM stand-in (com.tencent.imsdk).
package com.tencent.qcloud.tim.uikit.base;

import android.view.View;

/** The goods/notice bar above a chat's messages. */
public interface ITopGoodLayout {
    void setVisibility(int visibility);

    void setOnNoticeClickListener(View.OnClickListener listener);

    /** While on, the bar stays visible whatever setVisibility is asked. */
    void alwaysShow(boolean show);
}
