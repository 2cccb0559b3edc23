/*
 * MyBatis mapper that keeps the InMbrCountCardUseSku CRUD methods and adds one query listing
 * CountcardProSkuDTO rows for a single countcardId.
 */
package com.brivitra.member.business.countcard.dal.mapper;

import com.brivitra.member.business.countcard.dao.mapper.InMbrCountCardUseSkuMapper;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardProSkuDTO;

import java.util.List;

public interface MbrCountCardUseSkuDalMapper extends InMbrCountCardUseSkuMapper {
     List<CountcardProSkuDTO> selectCountcardProSkus(Long countcardId);
}
