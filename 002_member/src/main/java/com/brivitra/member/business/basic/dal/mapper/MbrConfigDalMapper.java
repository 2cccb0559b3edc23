/*
 * MyBatis mapper that adds merchant-keyed reads and writes of member configuration, plus two
 * methods driven by command objects, to the InMbrConfig CRUD methods it inherits.
 */
package com.brivitra.member.business.basic.dal.mapper;

import com.brivitra.member.business.basic.dao.mapper.InMbrConfigMapper;
import com.brivitra.member.business.basic.mvc.service.dto.MbrConfigDTO;
import com.brivitra.member.business.countcard.mvc.service.command.CountcardDiscountCommand;
import com.brivitra.member.business.countcard.mvc.service.command.StoredFuncTocCommand;

import org.apache.ibatis.annotations.Param;

public interface MbrConfigDalMapper extends InMbrConfigMapper {
    String getMbrLevelEquitiesRemark(Long merchantId);

    Long setMbrLevelEquitiesRemark(@Param("merchantId")Long merchantId, @Param("mbrLevelEquitiesRemark")String mbrLevelEquitiesRemark);

    int changeCountcardSwitch(CountcardDiscountCommand command);

    /**
     * No matching row gives null, and more than one row makes MyBatis throw
     * TooManyResultsException.
     */
    MbrConfigDTO getByMerchantId(Long merchantId);

    int storedFuncTocSwitch(StoredFuncTocCommand command);
}
