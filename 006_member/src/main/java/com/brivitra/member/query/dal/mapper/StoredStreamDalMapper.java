package com.brivitra.member.query.dal.mapper;

import com.brivitra.member.query.condition.AvailableBalanceCondition;
import com.brivitra.member.query.condition.QueryClientStoredListCondition;
import com.brivitra.member.query.condition.QueryMerchantStoredListCondition;
import com.brivitra.member.query.condition.QueryStoredCondition;
import com.brivitra.member.query.condition.QueryStoredListForClientCondition;
import com.brivitra.member.query.condition.QueryStoredListForMerchantCondition;
import com.brivitra.member.query.condition.QueryStoredStreamListCondition;
import com.brivitra.member.query.condition.StoredDetailForListCondition;
import com.brivitra.member.query.condition.StoredValueAmountCondition;
import com.brivitra.member.query.dal.model.AvailableBalance;
import com.brivitra.member.query.dal.model.ClientStoredStreamList;
import com.brivitra.member.query.dal.model.MemberHisStored;
import com.brivitra.member.query.dal.model.MerchantStoredStreamList;
import com.brivitra.member.query.dal.model.StoredStreamForList;
import com.brivitra.member.query.dal.model.StoredStreamInfoForClient;
import com.brivitra.member.query.dal.model.StoredStreamInfoForH5;
import com.brivitra.member.query.dal.model.StoredStreamListForClient;
import com.brivitra.member.query.dal.model.StoredStreamListForH5;
import com.brivitra.member.query.dal.model.StoredStreamListForMerchant;
import com.brivitra.member.query.dal.model.StoredValueAmount;
import com.brivitra.member.query.dto.StoredStreamDTO;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.RowBounds;

/**
 * @Description 储值流水 mapper
 */
public interface StoredStreamDalMapper {

    /**
     * 查询储值流水
     * @return
     */
    List<StoredStreamListForH5> queryStoredStreamListForH5(QueryStoredStreamListCondition queryStoredStreamListCondition);

    /**
     * 查询储值流水
     * @param queryStoredListForClientCondition
     * @param page
     * @return
     */
    List<StoredStreamListForClient> queryStoredStreamListForClient(QueryStoredListForClientCondition queryStoredListForClientCondition,RowBounds page);

    /**
     * 查询储值明细 收银端
     * @param queryClientStoredListCondition
     * @param page
     * @return
     */
    List<ClientStoredStreamList> queryClientStoredStreamList(QueryClientStoredListCondition queryClientStoredListCondition, RowBounds page);

    /**
     * 查询商户储值明细页面
     * @param queryStoredListForMerchantCondition
     * @return
     */
    List<StoredStreamListForMerchant> queryStoredStreamListForMerchant(QueryStoredListForMerchantCondition queryStoredListForMerchantCondition);

    /**
     * 查询商户储值明细页面 多少个
     * @param queryStoredListForMerchantCondition
     * @return
     */
    Integer countStoredStreamListForMerchant(QueryStoredListForMerchantCondition queryStoredListForMerchantCondition);

    /**
     * 查询储值信息
     * @param queryStoredListForMerchantCondition
     * @return
     */
    List<StoredStreamListForMerchant> queryStoredDetailListForMerchantAll(QueryStoredListForMerchantCondition queryStoredListForMerchantCondition);

    /**
     * 获取会员储值流水详情 H5
     * @param id
     * @return
     */
    StoredStreamInfoForH5 queryStoredStreamInfoForH5(@Param("id") Long id);

    /**
     * 获取会员储值流水详情 收银端
     * @param id
     * @return
     */
    StoredStreamInfoForClient queryStoredStreamInfoForClient(@Param("id") Long id);

    /**
     * 储值流水列表 收银接口
     * @return
     */
    List<StoredStreamForList> queryStoredDetailForList(StoredDetailForListCondition condition, RowBounds page);

    /**
     * 查询会员的储值金额总和信息，可用、累计充值、累计赠送、累计消费
     * @param condition
     * @return
     */
    StoredValueAmount queryStoredValueByMemberIdAndMerchant(StoredValueAmountCondition condition);

    /**
     * 查询储值流水
     * @return
     */
    List<MerchantStoredStreamList> queryMerchantStoredStreamList(QueryMerchantStoredListCondition queryMerchantStoredListConditionCondition,RowBounds page);

    /**
     * 历史储值充值总额
     * @param queryStoredCondition
     * @return
     */
    BigDecimal queryHisStoredAmount(QueryStoredCondition queryStoredCondition);

    /**
     * 历史储值消费总额
     * @param queryStoredCondition
     * @return
     */
    BigDecimal queryHisConsumeAmount(QueryStoredCondition queryStoredCondition);

    /**
     * 历史储值退款总额
     * @param queryStoredCondition
     * @return
     */
    BigDecimal queryHisRefundAmount(QueryStoredCondition queryStoredCondition);

    /**
     * 历史储值赠送总额
     * @param queryStoredCondition
     * @return
     */
    BigDecimal queryHisGiftAmount(QueryStoredCondition queryStoredCondition);

    /**
     *
     * @param merchantId
     * @param id
     * @return
     */
    List<MemberHisStored> queryMemberHisStored(@Param("merchantId") Long merchantId, @Param("memberId") Long id);

    /**
     *
     * @param merchantId
     * @param id
     * @return
     */
    int queryMemberHisStoredCount(@Param("merchantId") Long merchantId, @Param("memberId") Long id);

    /**
     * 查询储值流水详情
     * @param orderId 会员订单
     * @param type    订单类型
     * @return
     */
    StoredStreamDTO selectByMbrOrderIdAndType(@Param("orderId") Long orderId, @Param("type") Byte type);

    /**
     * 查询可用余额
     * @param pid
     * @return
     */
    AvailableBalance queryAvailableBalance(@Param("pid") Long pid);

    /**
     * 根据订单号查询可用余额
     * @return
     */
    AvailableBalance queryByOrderNum(AvailableBalanceCondition condition);
}
