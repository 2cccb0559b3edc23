package com.brivitra.member.business.stored.ddd.query.dto;

import com.brivitra.member.business.basic.ddd.query.dto.TotalDTO;
import lombok.Data;

import java.util.List;

/**
 * Members registered per store, with the totals.
 */
@Data
public class StoreMemberVolumeAndTotalDTO {

    /**
     * Per-store rows; total is carried alongside and is not summed from datas here.
     */
    private List<StoreMemberVolumeDTO> datas;

    private TotalDTO total;
}
