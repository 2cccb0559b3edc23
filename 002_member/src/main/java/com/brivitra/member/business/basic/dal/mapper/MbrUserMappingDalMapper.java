/*
 * MyBatis mapper that adds a delete by member id to the inherited InMbrUserMapping CRUD methods.
 */
package com.brivitra.member.business.basic.dal.mapper;

import com.brivitra.member.business.basic.dao.mapper.InMbrUserMappingMapper;

public interface MbrUserMappingDalMapper extends InMbrUserMappingMapper {
    Long delByMemberId(Long mbrId);
}
