package com.brivitra.member.business.basic.ddd.domain.service;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.score.ddd.dal.mapper.MbrScoreStreamDalMapper;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MemberScoreService {

    @Autowired
    private MbrScoreStreamDalMapper mbrScoreStreamDalMapper;

    /**
     * Both ids must be non-null; the mapper call then moves score stream records from the source
     * member to the target member.
     */
    public void transfer(MemberId sourceMember, MemberId targerMember){
        if (Objects.isNull(sourceMember) || Objects.isNull(targerMember)) {
            throw new BaseException("", "会员Id不能为空!");
        }
        mbrScoreStreamDalMapper.transfer(sourceMember.getId(), targerMember.getId());
    }



}
