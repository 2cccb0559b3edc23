/*
 * Pairs a per-store list of member volumes with one overall total in a single body, with
 * Lombok-generated accessors.
 */
package com.brivitra.member.manager.web.web.stored.response;

import com.brivitra.member.business.basic.ddd.query.dto.TotalDTO;
import com.brivitra.member.business.stored.ddd.query.dto.StoreMemberVolumeDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;

/**
 * 按照门店统计注册会员量图表TOP10
 */
@ApiModel
@Data
public class StoreMemberVolumeAndTotalResponse {

    /**
     * This class puts no limit on the number of per-store entries.
     */
    @ApiModelProperty(value = "各门店的会员量", name = "datas")
    private List<StoreMemberVolumeDTO> datas;

    /**
     * A single total object, separate from the per-store list.
     */
    @ApiModelProperty(value = "会员总量及时间段内会员量", name = "total")
    private TotalDTO total;
}
