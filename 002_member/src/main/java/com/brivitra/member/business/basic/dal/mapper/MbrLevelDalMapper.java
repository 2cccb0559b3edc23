/*
 * MyBatis mapper that adds level list and detail queries, quantity counts, and separate
 * per-level-id delete statements for the level, its rule, equities, package and product discount
 * to the inherited InMbrLevel CRUD methods.
 */
package com.brivitra.member.business.basic.dal.mapper;

import com.brivitra.member.business.basic.dao.mapper.InMbrLevelMapper;
import com.brivitra.member.business.basic.mvc.service.dto.MbrLevelDTO;

import java.util.List;

public interface MbrLevelDalMapper extends InMbrLevelMapper {
    List<MbrLevelDTO> findList(Long merchantId);

    MbrLevelDTO getDetail(Long mbrLevelId);

    Long selectMbrQuantity(Long mbrLevelId);

    Long selectValidLevelQuantity(Long merchantId);

    /**
     * A lone List argument reaches the SQL under MyBatis's default name list.
     */
    boolean isAllExist(List<Long> mbrLevelIdList);

    Long del(Long mbrLevelId);

    Long delRule(Long mbrLevelId);

    Long delEquities(Long mbrLevelId);

    Long delPackage(Long mbrLevelId);

    Long delProDiscount(Long mbrLevelId);
}
