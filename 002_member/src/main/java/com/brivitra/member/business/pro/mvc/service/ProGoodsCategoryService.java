/*
 * Declares the lookup of goods categories that match a condition, with each result returned as a
 * category detail DTO.
 */
package com.brivitra.member.business.pro.mvc.service;

import com.brivitra.member.business.pro.mvc.condition.ProGoodsCategoryCondition;
import com.brivitra.member.business.pro.mvc.dto.ProGoodsCategoryDetailDTO;

import java.util.List;

public interface ProGoodsCategoryService {

	List<ProGoodsCategoryDetailDTO> findCategoryList(ProGoodsCategoryCondition proGoodsCategoryCondition);

}
