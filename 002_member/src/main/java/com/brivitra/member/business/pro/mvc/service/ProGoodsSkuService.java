/*
 * Declares SKU lookups. Lists can be fetched by SKU ids, by a count-card product id or by a combo
 * id, and detail rows come from SKU ids. A condition-driven search returns list DTOs, which the
 * implementation enriches with discount data.
 */
package com.brivitra.member.business.pro.mvc.service;

import com.brivitra.member.business.pro.mvc.condition.ProGoodsSkuCondition;
import com.brivitra.member.business.pro.mvc.dto.ProGoodsSkuDTO;
import com.brivitra.member.business.pro.mvc.dto.ProGoodsSkuDetailDTO;
import com.brivitra.member.business.pro.mvc.dto.ProGoodsSkuListDTO;

import java.util.List;

public interface ProGoodsSkuService {

    /**
     * 根据bySkuIds获取商品列表
     *
     * @param proSkuIds
     * @return
     */
    List<ProGoodsSkuDTO> findList(List<Long> proSkuIds);

    /**
     * 根据countCardProId查找商品
     * @param mbrCountCardProId
     * @return
     */
    List<ProGoodsSkuDTO> findListByCountCardId(Long mbrCountCardProId);

    /**
     * 根据comboId查找商品
     * @param comboProId
     * @return
     */
    List<ProGoodsSkuDTO> findListByComboId(Long comboProId);

    /**
     * 获取详情列表
     *
     * @param proSkuIds
     * @return
     */
    List<ProGoodsSkuDetailDTO> findDetailListBySkuIds(List<Long> proSkuIds);

    /**
     * Searches SKUs by the condition. The implementation widens any given category ids to the
     * whole subtree below them and may rewrite the condition.
     */
    List<ProGoodsSkuListDTO> findGoodsSkuList(ProGoodsSkuCondition proGoodsSkuCondition);
}
