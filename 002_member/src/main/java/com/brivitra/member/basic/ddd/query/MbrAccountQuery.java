/*
 * Spring component that reads a member's account record by member id by delegating straight to the
 * account mapper, with no extra filtering or result handling.
 */
package com.brivitra.member.basic.ddd.query;

import com.brivitra.member.basic.ddd.dal.dto.MbrAccountDTO;
import com.brivitra.member.basic.ddd.dal.mapper.MbrAccountDalMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrAccountQuery {

    @Autowired
    private MbrAccountDalMapper mbrAccountDalMapper;

    /**
     * 查询会员账户
     *
     * @param memberId
     * @return
     */
    public MbrAccountDTO queryBymemberId(Long memberId) {
        return mbrAccountDalMapper.queryByMemberId(memberId);
    }

}
