/*
 * A display config built through a chainable Builder. The config keeps the Builder itself and its
 * getters read the Builder's fields, so setters called on that Builder after build() change the
 * config too.
 */
package com.norralio.youbao.widget.countdownview;

/**
 * 倒计时的显示配置：时间与后缀文字颜色、背景、是否把天数折算进小时。
 */
public class DynamicConfig {
    private final Builder mBuilder;

    private DynamicConfig(Builder builder) {
        mBuilder = builder;
    }

    /**
     * Null until setTimeTextColor is called, so an unset color is told apart from the color value
     * 0.
     */
    public Integer getTimeTextColor() {
        return mBuilder.timeTextColor;
    }

    public Integer getSuffixTextColor() {
        return mBuilder.suffixTextColor;
    }

    public BackgroundInfo getBackgroundInfo() {
        return mBuilder.backgroundInfo;
    }

    /**
     * False unless the Builder set it.
     */
    public boolean isConvertDaysToHours() {
        return mBuilder.convertDaysToHours;
    }

    public static class BackgroundInfo {
        /**
         * Boxed and public, so it stays null until assigned.
         */
        public Integer color;
    }

    public static class Builder {
        private Integer timeTextColor;
        private Integer suffixTextColor;
        private BackgroundInfo backgroundInfo;
        private boolean convertDaysToHours;

        public Builder setTimeTextColor(int color) {
            timeTextColor = color;
            return this;
        }

        public Builder setSuffixTextColor(int color) {
            suffixTextColor = color;
            return this;
        }

        public Builder setBackgroundInfo(BackgroundInfo info) {
            backgroundInfo = info;
            return this;
        }

        public Builder setConvertDaysToHours(boolean convert) {
            convertDaysToHours = convert;
            return this;
        }

        public DynamicConfig build() {
            return new DynamicConfig(this);
        }
    }
}
