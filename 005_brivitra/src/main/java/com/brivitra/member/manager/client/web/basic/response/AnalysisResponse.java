/*
 * Holds one merchant's new and total member counts, time-based rows and a list of Actives in a
 * single response object; Lombok @Data generates its getters, setters, equals, hashCode and
 * toString.
 */
package com.brivitra.member.manager.client.web.basic.response;

import com.brivitra.member.business.basic.ddd.dal.dto.Actives;
import com.brivitra.member.business.basic.ddd.dal.dto.TimeScales;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * 会员分析响应结果集
 */
@Data
@ApiModel("\u4f1a\u5458\u5206\u6790\u54cd\u5e94\u7ed3\u679c\u96c6")
public class AnalysisResponse {

    /**
     * These counts are Integer rather than int, so an unset count is null, not zero, and unboxing
     * it without a check throws NullPointerException.
     */
    @ApiModelProperty("\u65b0\u589e\u4f1a\u5458\u6570\u91cf")
    private Integer newMembers;

    @ApiModelProperty("\u603b\u4f1a\u5458\u6570\u91cf")
    private Integer totalMembers;

    /**
     * TIME-按时间,SEX-按性别,TERMINAL-按渠道,STORE-按门店
     */
    @ApiModelProperty(value = "\u67e5\u8be2\u7c7b\u578b,TIME-\u6309\u65f6\u95f4,SEX-\u6309\u6027\u522b,TERMINAL-\u6309\u6e20\u9053,STORE-\u6309\u95e8\u5e97")
    private String countType;

    @ApiModelProperty("\u6309\u7167\u65f6\u95f4\u5206\u6790\u8fd4\u56de\u7ed3\u679c\u96c6")
    private List<TimeScales> timeScales;

    @ApiModelProperty("\u5546\u6237id")
    private Long merchantId;

    private List<Actives> actives;

}
