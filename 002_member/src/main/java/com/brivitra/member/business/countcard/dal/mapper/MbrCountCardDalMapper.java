/*
 * MyBatis mapper that inherits the single-table CRUD methods of InMbrCountCardMapper and adds
 * deletes by id, a per-merchant count and DTO list queries, each bound by method name to its
 * mapped statement.
 */
package com.brivitra.member.business.countcard.dal.mapper;

import com.brivitra.member.business.countcard.dao.mapper.InMbrCountCardMapper;
import com.brivitra.member.business.countcard.mvc.service.condition.FindCountcardVerifyListCondition;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardStoreListDTO;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardVerifyListDTO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MbrCountCardDalMapper extends InMbrCountCardMapper {

    /**
     * 删除套餐下的商品信息
     * @param id
     * @return
     */
    int delProSkuById(Long id);

    /**
     * 删除规格下适用商家信息
     * @param id
     * @return
     */
    int delStoreById(Long id);

    /**
     * 查询某个商户拥有的套餐数量
     * @param merchantId
     * @return
     */
    Long selectMbrCountcardNum(Long merchantId);

    /**
     * Countcard Verify List
     */
    List<CountcardVerifyListDTO> findCountcardVerifyList(FindCountcardVerifyListCondition condition);
    /**
     * Store Use Countcard
     */
    List<CountcardStoreListDTO> findStoreListByMerchant(@Param("merchantId")Long merchantId,@Param("storeName")String storeName);
    List<CountcardStoreListDTO> findStoreListByCountcard(@Param("countcardId")Long countcardId,@Param("storeName")String storeName);
}
