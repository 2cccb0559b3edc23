/*
 * Carries the result of a member analysis broken down by channel, as a plain holder whose getters,
 * setters, equals, hashCode and toString come from Lombok's @Data and whose fields are described
 * for Swagger API docs; it holds no logic.
 */
package com.brivitra.member.manager.web.web.basic.response;

import com.brivitra.member.business.basic.ddd.dal.dto.SexScales;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreScales;
import com.brivitra.member.business.basic.ddd.dal.dto.TerminalScales;
import com.brivitra.member.business.basic.ddd.dal.dto.TimeScales;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * 按渠道分析响应结果集
 */
@ApiModel(value = "按渠道分析响应结集")
@Data
public class AnalysisByChannelResponse {

    /**
     * A free-form String with no Swagger description, unlike the enum-typed countType in
     * AnalysisResponse.
     */
    private String countType;

    @ApiModelProperty("商户id")
    private Long merchantId;

    //根据终端查询返回结果集
    @ApiModelProperty("按照终端查询返回结果集")
    private List<TerminalScales> RegistoryTerminalScale;

    //根据性别查询返回结果集
    @ApiModelProperty("按照性别查询返回结果集")
    private List<SexScales> sexScale;

    //根据门店查询返回结果集
    @ApiModelProperty("按照门店查询返回结果")
    private List<StoreScales> storeScales;

    /**
     * Each list is one breakdown; nothing here requires any of them to be filled.
     */
    @ApiModelProperty("按照时间查询返回结果")
    private List<TimeScales> timeScales;
}
