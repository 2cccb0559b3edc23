/*
 * Response body for one count-card redemption record, telling which card and item were used, for
 * which member, at which store, by whom and when. It is a plain holder with Lombok accessors, a
 * builder and both constructors; nothing here fills or checks its fields.
 */
package com.brivitra.member.manager.web.web.stored.response.order;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 次卡核销记录参数
 */
@ApiModel
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class MbrUseCountCardRecordResponse {
    @ApiModelProperty(value = "核销订单ID", example = "232", required = true)
    @Getter
    @Setter
    private Long id;

    @ApiModelProperty(value = "次卡名称", example = "最强王者卡", required = true)
    @Getter
    @Setter
    private String countCardName;

    @ApiModelProperty(value = "次卡项目名称", example = "代练璀璨钻石服务", required = true)
    @Getter
    @Setter
    private String countCardItemName;

    @ApiModelProperty(value = "会员手机号码", example = "133****7878", required = true)
    @Getter
    @Setter
    private String memberMobile;

    /**
     * Both counts are boxed Integers, so an unset value is null rather than zero, and no rule here
     * ties the used count to the remaining one.
     */
    @ApiModelProperty(value = "使用次数(消费次数)", example = "1", required = true)
    @Getter
    @Setter
    private Integer useCount;

    @ApiModelProperty(value = "剩余次数", example = "1", required = true)
    @Getter
    @Setter
    private Integer remainCount;

    @ApiModelProperty(value = "门店名称", example = "聚光A门店")
    @Getter
    @Setter
    private String storeName;

    @ApiModelProperty(value = "操作人", example = "张三")
    @Getter
    @Setter
    private String operator;

    @ApiModelProperty(value = "使用时间(核销时间),时间戳", example = "1569859200000", required = true)
    @Getter
    @Setter
    private Date useTime;
}
