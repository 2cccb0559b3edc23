/*
 * Extends the generated SKU mapper with queries that return DTOs instead of row models: SKUs by a
 * list of SKU ids, by a count card id or by a combo id, detail rows by SKU ids, and a list
 * filtered by ProGoodsSkuCondition.
 */
package com.brivitra.member.business.pro.dal.mapper;

import com.brivitra.member.business.pro.dao.mapper.InProGoodsSkuMapper;
import com.brivitra.member.business.pro.mvc.condition.ProGoodsSkuCondition;
import com.brivitra.member.business.pro.mvc.dto.ProGoodsSkuDTO;
import com.brivitra.member.business.pro.mvc.dto.ProGoodsSkuDetailDTO;
import com.brivitra.member.business.pro.mvc.dto.ProGoodsSkuListDTO;

import java.util.List;

/**
 * 商品SKU操作
 */
public interface ProGoodsSkuDalMapper extends InProGoodsSkuMapper {

    List<ProGoodsSkuDTO> findList(List<Long> skuIds);

    List<ProGoodsSkuDTO> findListByCountCardId(Long countcardId);

    List<ProGoodsSkuDTO> findListByComboId(Long comboId);

    List<ProGoodsSkuDetailDTO> findDetailList(List<Long> skuIds);

    List<ProGoodsSkuListDTO> findGoodsSkuList(ProGoodsSkuCondition condition);
}
