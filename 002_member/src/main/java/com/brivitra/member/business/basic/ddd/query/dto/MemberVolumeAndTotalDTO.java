package com.brivitra.member.business.basic.ddd.query.dto;

import java.util.List;

import lombok.Data;

/**
 * Members registered per day or hour, with the totals.
 */
@Data
public class MemberVolumeAndTotalDTO {

    /**
     * datas is the per-period list; total carries the TotalDTO counts.
     */
    private List<DateTimeMemberVolumeDTO> datas;

    private TotalDTO total;
}
