/*
 * Returns the per-terminal registration chart: the member volume for each registration terminal,
 * plus a TotalDTO with the overall and in-range totals.
 */
package com.brivitra.member.manager.web.web.basic.response;

import com.brivitra.member.business.basic.ddd.query.dto.TerminalMemberVolumeDTO;
import com.brivitra.member.business.basic.ddd.query.dto.TotalDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;

/**
 * 按照终端类型统计注册会员量图表
 */
@ApiModel
@Data
public class TerminalMemberVolumeAndTotalResponse {

    @ApiModelProperty(value = "各注册终端的会员量", name = "datas")
    private List<TerminalMemberVolumeDTO> datas;

    @ApiModelProperty(value = "会员总量及时间段内会员量", name = "total")
    private TotalDTO total;
}
