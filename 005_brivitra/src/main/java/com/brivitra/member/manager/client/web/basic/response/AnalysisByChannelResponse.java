/*
 * Holds one merchant's breakdowns by terminal, sex, store and time, each as a list of rows, in a
 * single response object; Lombok @Data generates its getters, setters, equals, hashCode and
 * toString.
 */
package com.brivitra.member.manager.client.web.basic.response;

import com.brivitra.member.business.basic.ddd.dal.dto.SexScales;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreScales;
import com.brivitra.member.business.basic.ddd.dal.dto.TerminalScales;
import com.brivitra.member.business.basic.ddd.dal.dto.TimeScales;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * 按渠道分析响应
 */
@Data
@ApiModel("\u6309\u6e20\u9053\u5206\u6790\u54cd\u5e94\u7ed3\u96c6")
public class AnalysisByChannelResponse {

    private String countType;

    @ApiModelProperty("\u5546\u6237id")
    private Long merchantId;

    @ApiModelProperty("\u6309\u7167\u7ec8\u7aef\u67e5\u8be2\u8fd4\u56de\u7ed3\u679c\u96c6")
    private List<TerminalScales> terminalScales;

    @ApiModelProperty("\u6309\u7167\u6027\u522b\u67e5\u8be2\u8fd4\u56de\u7ed3\u679c\u96c6")
    private List<SexScales> sexScales;

    @ApiModelProperty("\u6309\u7167\u95e8\u5e97\u67e5\u8be2\u8fd4\u56de\u7ed3\u679c")
    private List<StoreScales> storeScales;

    @ApiModelProperty("\u6309\u7167\u65f6\u95f4\u67e5\u8be2\u8fd4\u56de\u7ed3\u679c")
    private List<TimeScales> timeScales;
}
