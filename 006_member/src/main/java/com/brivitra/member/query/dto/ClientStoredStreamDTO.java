/*
 * Wraps a MemberStored record together with its list of stored-value stream rows, so both come
 * back as one result.
 */
package com.brivitra.member.query.dto;

import com.brivitra.member.business.stored.ddd.query.dto.ClientStoredStreamListDTO;
import com.brivitra.member.query.dal.model.MemberStored;
import lombok.Data;

import java.util.List;

/**
 * 会员储值流水总封装DTO
 */
@Data
public class ClientStoredStreamDTO {

    private MemberStored memberStored;

    private List<ClientStoredStreamListDTO> clientStoredDetailList;

}
