/*
 * Pairs one MemberScore record with its list of ClientScoreDTO detail entries; Lombok @Data
 * generates the accessors.
 */
package com.brivitra.member.query.dto;

import com.brivitra.member.business.score.ddd.query.dto.ClientScoreDTO;
import com.brivitra.member.query.dal.model.MemberScore;
import lombok.Data;

import java.util.List;

@Data
public class ClientScoreDetailDTO {

    private MemberScore memberScore;

    private List<ClientScoreDTO> scoreDetailList;

}
