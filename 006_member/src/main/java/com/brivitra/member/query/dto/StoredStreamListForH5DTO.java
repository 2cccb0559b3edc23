package com.brivitra.member.query.dto;

import com.brivitra.member.business.stored.ddd.query.dto.StoredDetailListDTO;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * 储值流水记录列表，线上或线下列表
 */
@Data
public class StoredStreamListForH5DTO {

    /**
     * 时间
     */
    private Date dateTime;

    /**
     *具体储值信息
     */

    private List<StoredDetailListDTO> storedDetailList;

}
