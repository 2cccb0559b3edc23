/*
 * Bundles a list of H5 gift entries with one member's details in a single object.
 */
package com.brivitra.member.business.score.ddd.query.dto;

import com.brivitra.member.business.basic.ddd.dal.dto.MemberDetail;
import lombok.Data;

import java.util.List;

/**
 * 礼品列表和会员信息
 */

 @Data
public class NewGiftsListAndMemberInfoDTO {

    private List<GiftsListForH5DTO> giftsListDTOs;

    private MemberDetail memberDetail;

}
