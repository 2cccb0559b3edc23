/*
 * Member queries for a merchant: paged and full member lists, detail lookups by condition, mobile
 * or id, account and score-gift data, store names, two member feature flags, and a configured pay
 * channel id.
 */
package com.brivitra.member.query.dal.mapper;

import com.brivitra.member.query.condition.MemberCondition;
import com.brivitra.member.query.condition.MemberScoreGiftCondition;
import com.brivitra.member.query.condition.QueryMemberAccountCondition;
import com.brivitra.member.query.condition.QueryMemberInfoCondition;
import com.brivitra.member.query.condition.SearchMemberInfoCondition;
import com.brivitra.member.query.dal.model.MemberAccount;
import com.brivitra.member.query.dal.model.MemberDetail;
import com.brivitra.member.query.dal.model.MemberDetailForMerchant;
import com.brivitra.member.query.dal.model.MemberList;
import com.brivitra.member.query.dal.model.MemberScoreGift;
import com.brivitra.member.query.dal.model.StoreNameForList;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.RowBounds;

public interface MemberDalMapper {

    /**
     * Pairs with countMemberList on the same MemberCondition: RowBounds limits the rows returned,
     * while the count gives the total needed for paging.
     */
    List<MemberList> queryMemberList(MemberCondition condition, RowBounds rowBounds);

    Integer countMemberList(MemberCondition condition);

    /**
     * Takes no RowBounds, so the full result set is loaded in one call.
     */
    List<MemberList> queryMemberListAll(@Param("merchantId") Long merchantId);

    MemberDetailForMerchant queryMemberDetailById(QueryMemberInfoCondition memberId);

    MemberDetail searchMemberDetailByMobile(SearchMemberInfoCondition searchMemberInfoCondition);

    MemberDetail searchMemberDetailById(Long MemberId);

    MemberAccount queryMemberAccount(QueryMemberAccountCondition condition);

    List<MemberScoreGift> queryMemberScoreGift(MemberScoreGiftCondition condition,RowBounds rowBounds);

    List<StoreNameForList> queryAllStoreName(@Param("storeName") String storeName, @Param("merchantId") Long merchantId);

    /**
     * Like isOpenMember2, this returns a primitive boolean, so MyBatis raises a binding error
     * instead of returning false when the statement yields no value.
     */
    boolean isCanUseMember2(Long merchantId);

    boolean isOpenMember2(Long merchantId);

    Integer queryConfigPayChannelId(@Param("merchantId") Long merchantId, @Param("payType") Integer payType,
                                    @Param("payEntry") Integer payEntry);
}
