package com.brivitra.member.business.countcard.dal.mapper;

import com.brivitra.member.business.countcard.dao.mapper.InMbrHasCountCardSkuMapper;

import org.apache.ibatis.annotations.Param;

/**
 * Queries on a member's per-SKU remaining counts, added on top of the base SKU mapper.
 */
public interface MbrHasCountCardSkuDalMapper extends InMbrHasCountCardSkuMapper {

    /**
     * getRemainCountByMbrId 获取用户拥有的次卡商品剩余次数
     * @param mbrId
     * @return
     */
    Integer getRemainCountByMbrId(Long mbrId);

    /**
     * verifyProSku 验证单个次卡商品
     * @param id MbrHasCountCardSku.id
     * @param consumeCount 消耗次数
     * @param opNum 操作次数
     * @return
     */
    Long verifyProSku(@Param("id") Long id, @Param("consumeCount") Integer consumeCount, @Param("opNum") Integer opNum);

    /**
     * getRemainCountByMbrHasCountCardId 获取用户次卡的剩余次数
     * @param id
     * @return
     */
    Integer getRemainCountByMbrHasCountCardId(Long id);
}
