// Stand-in for the TUIKit chat module (com.tencent.qcloud.tim.uikit): not served; it fronts the
// Tencent IM service, which is not here, so it works over the in-process IM stand-in (com.tencent.imsdk).
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.ITopGoodLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.GoodsInfo;

/** The goods bar of a chat: the product the chat was opened about (picture, name, price). */
public class GoodsNoticeLayout extends LinearLayout implements ITopGoodLayout {
    private final ImageView picture;
    private final TextView name;
    private final TextView price;
    private boolean alwaysShow;

    public GoodsNoticeLayout(Context context) {
        this(context, null);
    }

    public GoodsNoticeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        inflate(context, R.layout.tuikit_goods_notice, this);
        picture = findViewById(R.id.tuikit_goods_picture);
        name = findViewById(R.id.tuikit_goods_name);
        price = findViewById(R.id.tuikit_goods_price);
    }

    public void setGoodsInfo(GoodsInfo goods) {
        name.setText(goods.getGoodsName());
        price.setText("¥" + (goods.getPrice() == null ? "" : goods.getPrice()));
        Glide.with(getContext()).load(goods.getPicture()).into(picture);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(alwaysShow ? VISIBLE : visibility);
    }

    @Override
    public void setOnNoticeClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    @Override
    public void alwaysShow(boolean show) {
        alwaysShow = show;
        if (show) setVisibility(VISIBLE);
    }
}
