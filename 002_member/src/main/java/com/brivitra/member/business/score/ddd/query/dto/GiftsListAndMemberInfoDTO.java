/*
 * Bundles a list of gifts with one member's details so both travel together.
 */
package com.brivitra.member.business.score.ddd.query.dto;

import com.brivitra.member.business.basic.ddd.dal.dto.MemberDetail;
import lombok.Data;

import java.util.List;

@Data
public class GiftsListAndMemberInfoDTO {

    private List<GiftsListDTO> giftsListDTOs;

    private MemberDetail memberDetail;
}
