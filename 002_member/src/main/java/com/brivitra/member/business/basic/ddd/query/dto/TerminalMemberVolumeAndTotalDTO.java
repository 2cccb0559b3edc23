package com.brivitra.member.business.basic.ddd.query.dto;

import java.util.List;

import lombok.Data;

/**
 * Members registered per terminal type, with the totals.
 */
@Data
public class TerminalMemberVolumeAndTotalDTO {

    /**
     * datas holds one TerminalMemberVolumeDTO per terminal type; total carries the TotalDTO
     * counts.
     */
    private List<TerminalMemberVolumeDTO> datas;

    private TotalDTO total;
}
