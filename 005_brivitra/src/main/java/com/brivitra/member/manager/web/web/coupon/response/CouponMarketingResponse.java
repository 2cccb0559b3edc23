/*
 * Gathers the marketing-analysis results for a coupon activity into one response: summary
 * statistics, two raw lists, the pull-new effect and the retention effect, with Lombok generating
 * the accessors.
 */
package com.brivitra.member.manager.web.web.coupon.response;

import com.brivitra.member.business.coupon.ddd.dal.dto.MbrActivityPullNewEffect;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrActivityRetention;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrCouponMarketingInfo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@ApiModel("营销分析响应结果")
@Data
public class CouponMarketingResponse {

    @ApiModelProperty("活动数据统计")
    private MbrCouponMarketingInfo CouponMarketingInfo;

    @ApiModelProperty("领券张数")
    private List time;
    private List newNumber;

    @ApiModelProperty("活动拉新效果")
    private MbrActivityPullNewEffect activityPullNewEffect;

    @ApiModelProperty("活动留存效果")
    private MbrActivityRetention activityRetention;
}
