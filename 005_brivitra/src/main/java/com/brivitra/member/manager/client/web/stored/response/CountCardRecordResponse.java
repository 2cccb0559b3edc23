/*
 * Returns one count-card usage record: card and item names, member mobile, used and remaining
 * counts, store, operator and use time. The Swagger examples and required flags feed only the
 * generated docs; nothing here enforces them, so a field marked required may still be null.
 */
package com.brivitra.member.manager.client.web.stored.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

@Data
public class CountCardRecordResponse {
    /**
     * The id has no Swagger annotation, so generated docs list it without description or example.
     */
    private Long id;
    /**
     * 次卡名称
     */
    @ApiModelProperty(value = "次卡名称", example = "最强王者卡", required = true)
    private String countCardName;

    /**
     * 次卡项目名称
     */
    @ApiModelProperty(value = "次卡项目名称", example = "代练璀璨钻石服务", required = true)
    private String countCardItemName;

    /**
     * 会员手机号码
     */
    @ApiModelProperty(value = "会员手机号码", example = "133****7878", required = true)
    private String memberMobile;

    /**
     * 使用次数(消费次数)
     */
    @ApiModelProperty(value = "使用次数(消费次数)", example = "1", required = true)
    private Integer useCount;

    /**
     * 剩余次数
     */
    @ApiModelProperty(value = "剩余次数", example = "1", required = true)
    private Integer remainCount;

    /**
     * 门店名称
     */
    @ApiModelProperty(value = "门店名称", example = "聚光A门店")
    private String storeName;

    /**
     * 操作人
     */
    @ApiModelProperty(value = "操作人", example = "张三")
    private String operator;

    /**
     * 使用时间(核销时间),时间戳
     */
    @ApiModelProperty(value = "使用时间(核销时间),时间戳", example = "1569859200000", required = true)
    private Date useTime;
}
