/*
 * Carries member totals and a time breakdown for a merchant as a Lombok @Data holder with Swagger
 * field docs and no logic.
 */
package com.brivitra.member.manager.web.web.basic.response;

import com.brivitra.member.business.basic.ddd.dal.dto.Actives;
import com.brivitra.member.business.basic.ddd.dal.dto.TimeScales;
import com.brivitra.member.business.basic.ddd.dal.dto.count.MbrCountSubType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * 会员分析响应结果集
 */
@ApiModel(value = "会员分析响应结果集")
@Data
public class AnalysisResponse {

    /**
     * Boxed Integer, so it stays null until set rather than defaulting to zero.
     */
    @ApiModelProperty("新增会员数量")
    private Integer newMembers;

    @ApiModelProperty("总会员数量")
    private Integer totalMembers;

    /**
     * Typed as MbrCountSubType, so only that enum's constants can be set.
     */
    @ApiModelProperty("查询类型,TIME-按时间,SEX-按性别,TERMINAL-按渠道,STORE-按门店")
    private MbrCountSubType countType;

    //按照时间查询返回结果集
    @ApiModelProperty("根据时间查询返回结果集")
    private List<TimeScales> timeScales;

    @ApiModelProperty("商户id")
    private Long merchantId;

    // 会员活跃度统计
    private List<Actives> mbrActiveScales;
}
