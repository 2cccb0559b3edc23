/*
 * Pairs a list of gift entries with one member's detail record, with Lombok accessors.
 */
package com.brivitra.member.query.dto;

import com.brivitra.member.query.dal.model.MemberDetail;
import lombok.Data;

import java.util.List;

@Data
public class GiftsListAndMemberInfoDTO {

    private List<GiftsListDTO> giftsListDTOs;

    private MemberDetail memberDetail;

}
