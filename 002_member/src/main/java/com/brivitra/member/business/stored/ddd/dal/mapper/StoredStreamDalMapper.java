/*
 * Declares the queries over stored-value streams. There are lists and single records shaped for
 * the H5, client and merchant views, plus merchant counts, a member's stored value, historic
 * totals and a lookup by order and type. Queries that take a RowBounds are paged by offset and
 * limit. The merchant list queries take no RowBounds; each has a count method that takes the same
 * condition type. Methods with several plain arguments name each one with @Param so the mapped
 * statements can refer to it.
 */
package com.brivitra.member.business.stored.ddd.dal.mapper;

import com.brivitra.member.business.basic.ddd.dal.dto.MemberHisStored;
import com.brivitra.member.business.stored.ddd.dal.condition.QueryClientStoredListCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.QueryMerchantStoredListCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.QueryStoredCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.QueryStoredListForClientCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.QueryStoredListForMerchantCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.QueryStoredStreamListCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.StoredDetailForListCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.StoredValueAmountCondition;
import com.brivitra.member.business.stored.ddd.dal.dto.ClientStoredStreamList;
import com.brivitra.member.business.stored.ddd.dal.dto.MerchantStoredStreamList;
import com.brivitra.member.business.stored.ddd.dal.dto.StoredStreamForList;
import com.brivitra.member.business.stored.ddd.dal.dto.StoredStreamInfoForClient;
import com.brivitra.member.business.stored.ddd.dal.dto.StoredStreamInfoForH5;
import com.brivitra.member.business.stored.ddd.dal.dto.StoredStreamListForClient;
import com.brivitra.member.business.stored.ddd.dal.dto.StoredStreamListForH5;
import com.brivitra.member.business.stored.ddd.dal.dto.StoredStreamListForMerchant;
import com.brivitra.member.business.stored.ddd.dal.dto.StoredValueAmount;
import com.brivitra.member.business.stored.ddd.query.dto.StoredStreamDTO;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.RowBounds;

public interface StoredStreamDalMapper{

	/**
	 * Unlike the client list below, this takes no RowBounds, so the whole filtered result comes
	 * back in one call.
	 */
	List<StoredStreamListForH5> queryStoredStreamListForH5(QueryStoredStreamListCondition condition);

	List<StoredStreamListForClient> queryStoredStreamListForClient(QueryStoredListForClientCondition condition, RowBounds rowBounds);

	List<ClientStoredStreamList> queryClientStoredStreamList(QueryClientStoredListCondition condition, RowBounds rowBounds);

	/**
	 * Pairs with countStoredStreamListForMerchant, and the new-prefixed list pairs with
	 * newCountStoredStreamListForMerchant. All four take QueryStoredListForMerchantCondition.
	 */
	List<StoredStreamListForMerchant> queryStoredStreamListForMerchant(QueryStoredListForMerchantCondition condition);

	List<StoredStreamListForMerchant> newQueryStoredStreamListForMerchant(QueryStoredListForMerchantCondition condition);

	Integer countStoredStreamListForMerchant(QueryStoredListForMerchantCondition condition);

	Integer newCountStoredStreamListForMerchant(QueryStoredListForMerchantCondition condition);

	/**
	 * Takes the same condition as the merchant list and has no paging argument.
	 */
	List<StoredStreamListForMerchant> queryStoredDetailListForMerchantAll(QueryStoredListForMerchantCondition condition);

	/**
	 * Takes both the record id and the member id, so the lookup is scoped to one member. The
	 * client variant below is scoped to a merchant instead.
	 */
	StoredStreamInfoForH5 queryStoredStreamInfoForH5(@Param("id") Long id, @Param("memberId") Long memberId);

	StoredStreamInfoForClient queryStoredStreamInfoForClient(@Param("id") Long id, @Param("merchantId") Long merchantId);

	/**
	 * The same RowBounds rule applies here: offset 0 with limit 20 gives the first twenty rows.
	 */
	List<StoredStreamForList> queryStoredDetailForList(StoredDetailForListCondition condition, RowBounds rowBounds);

	StoredValueAmount queryStoredValueByMemberIdAndMerchant(StoredValueAmountCondition condition);

	List<MerchantStoredStreamList> queryMerchantStoredStreamList(QueryMerchantStoredListCondition condition, RowBounds rowBounds);

	/**
	 * The four historic totals share QueryStoredCondition and return BigDecimal amounts for
	 * stored, consumed, refunded and gift values.
	 */
	BigDecimal queryHisStoredAmount(QueryStoredCondition condition);

	BigDecimal queryHisConsumeAmount(QueryStoredCondition condition);

	BigDecimal queryHisRefundAmount(QueryStoredCondition condition);

	BigDecimal queryHisGiftAmount(QueryStoredCondition condition);

	List<MemberHisStored> queryMemberHisStored(@Param("merchantId") Long merchantId, @Param("memberId") Long memberId);

	/**
	 * Counts as an int for the same merchant and member pair that queryMemberHisStored lists.
	 */
	int queryMemberHisStoredCount(@Param("merchantId") Long merchantId, @Param("memberId") Long memberId);

	/**
	 * The Java parameter storedTypeRefund is bound under the name type, and that is the name the
	 * mapped statement uses.
	 */
	StoredStreamDTO selectByMbrOrderIdAndType(@Param("orderId") Long orderId, @Param("type") Byte storedTypeRefund);
}
