/*
 * Returns registrations over time: a list of per-day or per-hour volumes, plus a TotalDTO with the
 * overall and in-range member totals.
 */
package com.brivitra.member.manager.web.web.basic.response;

import com.brivitra.member.business.basic.ddd.query.dto.DateTimeMemberVolumeDTO;
import com.brivitra.member.business.basic.ddd.query.dto.TotalDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;

/**
 * 按照时间统计注册会员量
 */
@ApiModel
@Data
public class MemberVolumeAndTotalResponse {

    @ApiModelProperty(value = "按天或小时的注册会员量", name = "datas")
    private List<DateTimeMemberVolumeDTO> datas;

    @ApiModelProperty(value = "会员总量及时间段内会员量", name = "total")
    private TotalDTO total;
}
