/*
 * Shows a notice card for either an order or a product and reports button taps to a
 * ButtonListener. init must run first: it inflates the layout for the given VIEW_TYPE into this
 * view, and the show methods look up their views by id inside it, so a show method that does not
 * match that layout gets null views. Detail taps pass through doubleClick, and alwaysShow pins
 * visibility through the setVisibility override.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ruffian.library.widget.RTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.ITopGoodLayout;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil2;

public class ServiceNoticeLayout extends RelativeLayout implements ITopGoodLayout {

    String TAG = getClass().getSimpleName();
    /**
     * When true, the setVisibility override ignores its argument and keeps this layout VISIBLE.
     */
    boolean mAwaysShow;
    /**
     * Receives button taps; it may stay null, and then the buttons only report the tap to
     * analytics.
     */
    ButtonListener mButtonListener;
    //防重复点击时间
    long CLICK_THRESHOLD = 5000;
    // 最后点击时间
    long lastClickTime;

    public ServiceNoticeLayout(Context context) {
        super(context);

    }

    public ServiceNoticeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ServiceNoticeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Attaches the chosen layout as children of this view; the show methods find their views only
     * inside what this adds.
     */
    public void init(VIEW_TYPE type) {
        switch (type) {
            case VIEW_ORDER:
                inflate(getContext(), R.layout.view_order_notice, this);
                break;
            case VIEW_GOOD:
                inflate(getContext(), R.layout.view_good_notice, this);
                break;
        }
    }

    /**
     * Replaces both button listeners on each call. Only the detail button is throttled by
     * doubleClick; the cart button calls addShoppingCart on every tap.
     */
    public void showGoodNotice(String picture,String goodsName,String price) {
        findViewById(R.id.service_notice_parent).setVisibility(VISIBLE);
        ImageView imageGood = findViewById(R.id.img_good);
        TextView tv_good_name = findViewById(R.id.tv_good_name);
        TextView tv_good_price = findViewById(R.id.tv_good_price);
        // The price gets a ¥ prefix and its first character is shrunk, so "25.00" shows as
        // "¥25.00" with "¥" at 70% size.
        tv_good_price.setText(changNewFistPricesize("¥"+price));

        Glide.with(imageGood.getContext()).load(picture).into(imageGood);
        RTextView etv_good_detail = findViewById(R.id.etv_good_detail);
        RTextView etv_in_shopping_cart = findViewById(R.id.etv_in_shopping_cart);
        tv_good_name.setText(goodsName);
        etv_good_detail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Short-circuit evaluation means doubleClick runs only when a listener is set, so
                // without one no toast appears and lastClickTime does not change.
                if(mButtonListener != null && !doubleClick()){
                    mButtonListener.showInfoDetail();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        etv_in_shopping_cart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mButtonListener != null ){
                    mButtonListener.addShoppingCart();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Expects the VIEW_ORDER layout. String concatenation turns a null consignee or createTime
     * into the text null after its label.
     */
    public void showOrderNotice(String picture,String orderNumber, String consignee, String createTime, String payState) {
        findViewById(R.id.service_notice_parent).setVisibility(VISIBLE);
        TextView tv_order_number = findViewById(R.id.tv_order_number);
        ImageView imageGood = findViewById(R.id.img_good);
        TextView tv_consignee = findViewById(R.id.tv_consignee);
        TextView tv_create_time = findViewById(R.id.tv_create_time);
        TextView tv_pay_state = findViewById(R.id.tv_pay_state);
        tv_pay_state.setText(payState);
        Glide.with(imageGood.getContext()).load(picture).into(imageGood);
        tv_order_number.setText(orderNumber);
        tv_consignee.setText("收货人："+consignee);
        tv_create_time.setText("创建时间："+createTime);
        findViewById(R.id.etv_order_detail).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mButtonListener != null && !doubleClick()){
                    mButtonListener.showInfoDetail();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public enum VIEW_TYPE {
        VIEW_ORDER, VIEW_GOOD
    }


    @Override
    public void setVisibility(int visibility) {
        if (mAwaysShow) {
            super.setVisibility(VISIBLE);
        } else {
            super.setVisibility(visibility);
        }
    }

    @Override
    public void setOnNoticeClickListener(OnClickListener listener) {
        this.setOnClickListener(listener);
    }

    @Override
    public void alwaysShow(boolean show) {
        this.mAwaysShow = show;
        if (show) setVisibility(VISIBLE);
    }

    public void setButtonListener(ButtonListener buttonListener) {
        this.mButtonListener = buttonListener;
    }

    public interface ButtonListener{
        void addShoppingCart();
        void showInfoDetail();
    }
    /**
     * Shrinks only the first character to 0.7 of the text size. A null input becomes "0", which is
     * then shrunk. An empty string gets no span, because a span from 0 to 1 would not fit.
     */
    public SpannableString changNewFistPricesize(String info) {
        if (info == null) info = "0";
        SpannableString spStr = new SpannableString(info);
        if (info != null && !info.isEmpty()) {
            RelativeSizeSpan absSpan1 = new RelativeSizeSpan(0.7f);
            spStr.setSpan(absSpan1, 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spStr;
    }
    //保证用户不会重复提交
    public boolean doubleClick() {
        // A tap is rejected with a toast when less than CLICK_THRESHOLD ms have passed since the
        // last accepted tap. Rejected taps leave lastClickTime alone: after an accept at 0, a tap
        // at 3000 is dropped and one at 5000 passes.
        if ((System.currentTimeMillis() - lastClickTime) < CLICK_THRESHOLD) {
            ToastUtil2.toastShortMessage("请勿重复点击");
            return true;
        } else {
            lastClickTime = System.currentTimeMillis();
            return false;
        }
    }

}
