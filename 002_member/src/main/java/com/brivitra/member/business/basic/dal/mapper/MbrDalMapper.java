/*
 * MyBatis mapper that adds two per-merchant member count queries to the InMember CRUD methods it
 * inherits.
 */
package com.brivitra.member.business.basic.dal.mapper;

import com.brivitra.member.business.basic.dao.mapper.InMemberMapper;

public interface MbrDalMapper extends InMemberMapper {
    Integer countYesterdayMbrCount(Long merchantId);

    Integer mbrTotalCount(Long merchantId);
}
