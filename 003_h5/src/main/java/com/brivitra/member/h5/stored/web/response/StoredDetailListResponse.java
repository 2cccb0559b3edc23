package com.brivitra.member.h5.stored.web.response;

import com.brivitra.member.business.stored.ddd.query.dto.StoredDetailListDTO;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * 描述: 储值明细列表
 *
 **/
@Data
public class StoredDetailListResponse {

    /**
     * 日期
     */
    private Date dateTime;

    /**
     * 储值明细列表
     */
    private List<StoredDetailListDTO> storedDetailListDTOs;
}
