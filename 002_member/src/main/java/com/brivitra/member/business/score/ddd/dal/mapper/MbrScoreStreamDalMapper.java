package com.brivitra.member.business.score.ddd.dal.mapper;

import org.apache.ibatis.annotations.Param;

/**
 * @Description: 操作 mbr_score_stream 表
 */
public interface MbrScoreStreamDalMapper {

    /**
     * 用户合并
     */
    int transfer(@Param("sourceMemberId") Long sourceMemberId, @Param("targerMemberId") Long targetMemberId);
}
