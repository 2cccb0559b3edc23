/*
 * Lists the direct children of one parent category within one merchant, ordered by sort ascending,
 * as detail DTOs that carry the leaf flag. Only one level is read, with no recursion into deeper
 * categories. Rows are converted through Spring's BeanUtils property copy. When no rows match, an
 * empty list is returned rather than null.
 */
package com.brivitra.member.business.pro.mvc.service.impl;

import com.brivitra.member.business.pro.dao.mapper.InProGoodsCategoryMapper;
import com.brivitra.member.business.pro.dao.model.InProGoodsCategory;
import com.brivitra.member.business.pro.dao.model.InProGoodsCategoryExample;
import com.brivitra.member.business.pro.mvc.condition.ProGoodsCategoryCondition;
import com.brivitra.member.business.pro.mvc.dto.ProGoodsCategoryDetailDTO;
import com.brivitra.member.business.pro.mvc.service.ProGoodsCategoryService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProGoodsCategoryServiceImpl implements ProGoodsCategoryService {

	private static final Logger log = LoggerFactory.getLogger(ProGoodsCategoryServiceImpl.class);

	@Autowired
	private InProGoodsCategoryMapper inProGoodsCategoryMapper;

	@Override
	public List<ProGoodsCategoryDetailDTO> findCategoryList(ProGoodsCategoryCondition proGoodsCategoryCondition) {
		// Kept as the result when the query returns no rows.
		List<ProGoodsCategoryDetailDTO> list = new ArrayList<>();
		InProGoodsCategoryExample inProGoodsCategoryExample = new InProGoodsCategoryExample();
		InProGoodsCategoryExample.Criteria criteria = inProGoodsCategoryExample.createCriteria();
		// Both filters are ANDed, so a category is returned only if it has this parent and also
		// belongs to this merchant.
		criteria.andPidEqualTo(proGoodsCategoryCondition.getPid()).andMerNumEqualTo(proGoodsCategoryCondition.getMerNum());
		inProGoodsCategoryExample.setOrderByClause("sort asc");
		List<InProGoodsCategory> inProGoodsCategories = inProGoodsCategoryMapper.selectByExample(inProGoodsCategoryExample);
		// Calls isEmpty directly, so this relies on selectByExample returning a list, never null.
		if (!inProGoodsCategories.isEmpty()) {
			list = inProGoodsCategories.stream().map(x -> {
				ProGoodsCategoryDetailDTO detailDTO = new ProGoodsCategoryDetailDTO();
				// Copies same-named properties; isLeaf does not map onto leaf, so it is set here.
				BeanUtils.copyProperties(x, detailDTO);
				detailDTO.setLeaf(x.getIsLeaf());
				return detailDTO;
			}).collect(Collectors.toList());
		}
		return list;
	}
}
