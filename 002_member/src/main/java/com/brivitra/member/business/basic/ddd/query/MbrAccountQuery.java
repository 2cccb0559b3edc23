/*
 * Looks up a member's account record by member id with a single mapper call and no further logic,
 * so callers receive exactly what the mapper returns for that id.
 */
package com.brivitra.member.business.basic.ddd.query;

import com.brivitra.member.business.basic.ddd.dal.dto.MbrAccountDTO;
import com.brivitra.member.business.basic.ddd.dal.mapper.MbrAccountDalMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 会员账户查询
 */
@Component
public class MbrAccountQuery {

    @Autowired
    private MbrAccountDalMapper mbrAccountDalMapper;

    /**
     * 根据会员id查询会员账户信息
     * @param memberId
     * @return
     */
    public MbrAccountDTO queryBymemberId(Long memberId){
        return mbrAccountDalMapper.queryByMemberId(memberId);
    }

}
