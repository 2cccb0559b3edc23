package com.brivitra.member.query.dto;

import com.brivitra.member.business.score.ddd.query.dto.CashierDetailDTO;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
  *积分明细列表，线上或线下明细集合
    */
   @Data
    public class ScoreDetailListForH5DTO {

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 线下明细集合
     */
    private List<CashierDetailDTO> cashierDetailDTOList;
}
