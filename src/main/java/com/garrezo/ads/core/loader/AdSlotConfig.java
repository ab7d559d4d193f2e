/*
 * Server-sent description of one ad slot, mapped by Gson from snake_case JSON keys onto public
 * fields that also have plain getters and setters. AdLoaderManager reads only four of them. The
 * code id decides whether an ad is loaded and adwordsId picks the provider. showFrequency feeds
 * the interstitial interceptor and showRate the fullscreen timer; the other fields are not read
 * there.
 */
package com.garrezo.ads.core.loader;

import com.google.gson.annotations.SerializedName;

/**
 * 广告位信息
 */
public class AdSlotConfig {

    // 代码位ID
    @SerializedName("code_id")
    public String codeId;
    // 宽
    @SerializedName("wide")
    public int wide;
    // 高
    @SerializedName("high")
    public int high;
    // 横版竖板
    @SerializedName("direction")
    public int direction;
    // 激励类型
    @SerializedName("reward_name")
    public String rewardName;
    // 激励数量
    @SerializedName("reward_nums")
    public int rewardNums;
    // 插屏展示频次控制：按多少局展示一次
    @SerializedName("show_frequency")
    public int showFrequency;
    // 全屏视频展示频次控制：按多少分钟展示一次
    @SerializedName("show_rate")
    public int showRate = 0;
    // 广告供应商id
    @SerializedName("adwords_id")
    public int adwordsId;

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    /**
     * A null or empty code id makes AdLoaderManager store the slot but skip loading its ad.
     */
    public String getCodeId() {
        return codeId;
    }

    public void setWide(int wide) {
        this.wide = wide;
    }

    public int getWide() {
        return wide;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public int getHigh() {
        return high;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardNums(int rewardNums) {
        this.rewardNums = rewardNums;
    }

    public int getRewardNums() {
        return rewardNums;
    }

    public void setShowFrequency(int showFrequency) {
        this.showFrequency = showFrequency;
    }

    public int getShowFrequency() {
        return showFrequency;
    }

    public void setShowRate(int showRate) {
        this.showRate = showRate;
    }

    /**
     * Minutes between fullscreen ads. Zero, the default, or any negative value disables the
     * fullscreen timer.
     */
    public int getShowRate() {
        return showRate;
    }

    public void setAdwordsId(int adwordsId) {
        this.adwordsId = adwordsId;
    }

    /**
     * Must equal an AdPlatform id for a provider to be found.
     */
    public int getAdwordsId() {
        return adwordsId;
    }
}
