/*
 * Spring component that answers member-account lookups by passing the member id straight to the
 * account data mapper and returning its DTO unchanged.
 */
package com.brivitra.member.query;

import com.brivitra.member.query.dal.mapper.MbrAccountDalMapper;
import com.brivitra.member.query.dto.MbrAccountDTO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrAccountQuery {

    @Autowired
    private MbrAccountDalMapper mbrAccountDalMapper;

    public MbrAccountDTO queryBymemberId(Long memberId) {
        return mbrAccountDalMapper.queryByMemberId(memberId);
    }
}
