/*
 * Adds member list, detail, account and score-gift queries to the methods inherited from
 * InMemberMapper, plus merchant-level switches and a pay-channel lookup. queryMemberList returns
 * one page through RowBounds, while countMemberList takes the same MemberCondition to give the
 * total. The two must filter alike for page counts to agree with the rows shown. The detail
 * lookups by mobile, id or faceId each return one MemberDetail, or null when nothing matches.
 */
package com.brivitra.member.business.basic.ddd.dal.mapper;

import com.brivitra.member.business.basic.dao.mapper.InMemberMapper;
import com.brivitra.member.business.basic.ddd.dal.dto.MemberAccount;
import com.brivitra.member.business.basic.ddd.dal.dto.MemberDetail;
import com.brivitra.member.business.basic.ddd.dal.dto.MemberDetailForMerchant;
import com.brivitra.member.business.basic.ddd.dal.dto.MemberList;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreNameForList;
import com.brivitra.member.business.basic.ddd.query.condition.MemberCondition;
import com.brivitra.member.business.basic.ddd.query.condition.QueryMemberAccountCondition;
import com.brivitra.member.business.basic.ddd.query.condition.QueryMemberInfoCondition;
import com.brivitra.member.business.basic.ddd.query.condition.SearchMemberInfoCondition;
import com.brivitra.member.business.score.ddd.dal.condition.MemberScoreGiftCondition;
import com.brivitra.member.business.score.ddd.dal.dto.MemberScoreGift;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.RowBounds;

/**
 * 会员信息相关
 */
public interface MemberDalMapper extends InMemberMapper {

    /**
     * RowBounds is excluded from parameter naming, so the remaining MemberCondition is passed as
     * the parameter object and its properties are referenced by name.
     */
    List<MemberList> queryMemberList(MemberCondition condition, RowBounds rowBounds);

    /**
     * Returns a boxed Integer, so a statement yielding no row gives null instead of failing. Any
     * unboxing must allow for that null.
     */
    Integer countMemberList(MemberCondition condition);

    /**
     * This is the unpaged list for a whole merchant: with no RowBounds, every matching row is
     * returned in one call.
     */
    List<MemberList> queryMemberListAll(@Param("merchantId") Long merchantId);

    /**
     * Returns one MemberDetailForMerchant, or null when no row matches the condition.
     */
    MemberDetailForMerchant queryMemberDetailById(QueryMemberInfoCondition condition);

    /**
     * 根据手机号码查询会员信息
     *
     * @param condition
     * @return
     */
    MemberDetail searchMemberDetailByMobile(SearchMemberInfoCondition condition);

    /**
     * 根据会员id查询会员信息
     *
     * @param memberId
     * @return
     */
    MemberDetail searchMemberDetailById(Long memberId);

    /**
     * 根据会员faceId获取会员信息
     *
     * @param faceId
     * @return
     */
    MemberDetail searchMemberDetailByFaceId(String faceId);

    /**
     * QueryMbrAccountCondition 查询或者钱包身份类、商户、门店 查询其基础信息及账户信息
     *
     * @param condition 查询条件
     * @return 返回实体对象
     */
    MemberAccount queryMemberAccount(QueryMemberAccountCondition condition);

    /**
     * Paged like queryMemberList: MyBatis applies the RowBounds offset and limit to the gift rows.
     */
    List<MemberScoreGift> queryMemberScoreGift(MemberScoreGiftCondition condition, RowBounds rowBounds);

    /**
     * MemberCountDalMapper declares the same signature, but each interface is its own MyBatis
     * namespace. The two methods are therefore bound to separate statements.
     */
    List<StoreNameForList> queryAllStoreName(@Param("storeName") String storeName, @Param("merchantId") Long merchantId);
    
    /**
     * Returns primitive boolean. If the statement yields no row, MyBatis raises a binding error
     * instead of returning false.
     */
    boolean isCanUseMember2(Long merchantId);
    

    /**
     * The primitive boolean return follows the same rule as isCanUseMember2: the statement must
     * always produce a value.
     */
    boolean isOpenMember2(Long merchantId);

    /**
     * 根据商户id、支付类型、支付条目id查询配置的服务商通道
     * @param merchantId
     * @param payType
     * @param payEntryId
     * @return
     */
    Integer queryConfigPayChannelId(@Param("merchantId") Long merchantId, @Param("payType") Integer payType, @Param("payEntry")Integer payEntryId);
}
