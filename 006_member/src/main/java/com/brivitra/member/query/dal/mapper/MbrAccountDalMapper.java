/*
 * Fetches a member's account as an MbrAccountDTO, keyed by member id.
 */
package com.brivitra.member.query.dal.mapper;

import com.brivitra.member.query.dto.MbrAccountDTO;

public interface MbrAccountDalMapper {

    MbrAccountDTO queryByMemberId(Long memberId);
}
