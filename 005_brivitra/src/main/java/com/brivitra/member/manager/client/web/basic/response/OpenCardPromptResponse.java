/*
 * Carries the open-card gift prompt text and a flag for showing coupon and points offers; Lombok's
 * @Data adds equals, hashCode and toString around the hand-written accessors.
 */
package com.brivitra.member.manager.client.web.basic.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * @descriptionw  :开卡有礼引导语
 **/
@Data
@ApiModel("开卡有礼引导语")
public class OpenCardPromptResponse {

    @ApiModelProperty("开卡有礼引导语")
    private String opencardPrompt;

    /**
     * As a primitive boolean this reads false until set, never null.
     */
    @ApiModelProperty("显示优惠信息(优惠券和积分)")
    private boolean showGiftTap;

    /**
     * Lombok skips generating any accessor already written by hand, so these four methods are the
     * ones in use.
     */
    public String getOpencardPrompt() {
        return opencardPrompt;
    }

    public boolean isShowGiftTap() {
        return showGiftTap;
    }

    public void setOpencardPrompt(String opencardPrompt) {
        this.opencardPrompt = opencardPrompt;
    }

    public void setShowGiftTap(boolean showGiftTap) {
        this.showGiftTap = showGiftTap;
    }
}
