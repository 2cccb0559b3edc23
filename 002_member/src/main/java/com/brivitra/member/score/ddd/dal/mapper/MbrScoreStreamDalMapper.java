/*
 * MyBatis mapper whose transfer statement takes a source and a target member id and returns an
 * int; the statement reads the ids under the @Param names exactly as spelled.
 */
package com.brivitra.member.score.ddd.dal.mapper;

import org.apache.ibatis.annotations.Param;

public interface MbrScoreStreamDalMapper {

    int transfer(@Param("sourceMemberId") Long sourceMemberId, @Param("targerMemberId") Long targerMemberId);
}
