/*
 * Declares store lookups: one store by primary key, and a merchant's stores by one store id or by
 * a list of store ids.
 */
package com.brivitra.member.business.stored.ddd.dal.mapper;

import com.brivitra.member.business.basic.ddd.dal.dto.AgentStore;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreDTO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface StoreInfoDalMapper {

    AgentStore selectByPrimaryKey(@Param("id") Long id);

    List<StoreDTO> selectStore(@Param("storeId") Long storeId, @Param("merchantId") Long merchantId);

	/**
	 * Binds the id list under the name storeIds and the merchant id under the name merchantId.
	 */
	List<StoreDTO> selectStores(@Param("storeIds") List<Long> storeIds, @Param("merchantId") Long merchantId);
}
