/*
 * Serves order-stream and recharge statistics from one count mapper. Most methods pass mapper
 * results through. The two web methods run the same order-count query a second time with pay entry
 * 6, the member-card deduction entry, to derive card-deducted and remaining amounts.
 */
package com.brivitra.member.business.basic.ddd.query;

import com.brivitra.member.business.basic.ddd.dal.dto.count.MbrAnalysisCountDTO;
import com.brivitra.member.business.basic.ddd.dal.mapper.MbrCountDalMapper;
import com.brivitra.member.business.stored.ddd.dal.condition.AppOrderCountCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.MbrOrderCountCondition;
import com.brivitra.member.business.stored.ddd.dal.dto.AppOrderStreamCount;
import com.brivitra.member.business.stored.ddd.dal.dto.AppOrderStreamDetail;
import com.brivitra.member.business.stored.ddd.dal.dto.MbrOrderCountInfo;
import com.brivitra.member.business.stored.mvc.service.condition.QueryMbrRechargeOrderCondition;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 统计相关
 *
 */
@Component
public class MbrCountQuery {

    @Autowired
    private MbrCountDalMapper mbrCountDalMapper;

    /**
     * APP-会员-统计-会员统计-总会员数/新增会员数/充值金额/消费金额
     * @param condition 查询条件
     * @return
     */
    public MbrAnalysisCountDTO appMbrAnalysisCount(AppOrderCountCondition condition){
        MbrAnalysisCountDTO dto = new MbrAnalysisCountDTO();

        return dto;
    }


    /**
     * APP-会员-统计-会员统计-消费流水统计
     * @param condition 查询条件
     * @return
     */
    public AppOrderStreamCount appOrderStreamCount(AppOrderCountCondition condition){
        return mbrCountDalMapper.appOrderStreamCount(condition);
    }


    /**
     * APP-会员-统计-会员统计-消费流水明细
     * @param condition 查询条件
     * @return
     */
    public List<AppOrderStreamDetail> appOrderStreamDetails(AppOrderCountCondition condition){
        return mbrCountDalMapper.appOrderStreamDetails(condition);
    }

    public MbrOrderCountInfo webOrderCountInfo(MbrOrderCountCondition condition){
        MbrOrderCountInfo mbrOrderCountInfo =  mbrCountDalMapper.webOrderCountInfo(condition);
        // With no pay-entry filter, the first call covers all entries, so a second call narrowed
        // to entry 6 gives the card-deduction total. The caller's condition keeps pay entry 6
        // after this method returns.
        if (condition.getPayEntry() == null){
            // 支付入口6：会员卡扣款
            condition.setPayEntry(6);
            MbrOrderCountInfo cardCountInfo = mbrCountDalMapper.webOrderCountInfo(condition);
            mbrOrderCountInfo.setCardCutAmount(cardCountInfo.getTotalPaidAmount());
        }else if (condition.getPayEntry().intValue() == 6){
            mbrOrderCountInfo.setCardCutAmount(mbrOrderCountInfo.getTotalPaidAmount());
        }else {
            mbrOrderCountInfo.setCardCutAmount(BigDecimal.ZERO);
        }
        return mbrOrderCountInfo;
    }

    public MbrOrderCountInfo webRechargeCountInfo(QueryMbrRechargeOrderCondition condition){
        // The recharge filters (merchant, store, staff, order number, mobile and time range) are
        // copied into an order-count condition fixed to entry 6, so the query totals what was
        // spent from member cards under the same filters.
        MbrOrderCountCondition countCondition = MbrOrderCountCondition.builder().merchantId(condition.getMerchantId())
                .storeId(condition.getStoreId()).storeUserId(condition.getStoreUserId()).orderNumber(condition.getOrderNumber())
                .mobile(condition.getMobile()).startTime(condition.getStartTime())
                .endTime(condition.getEndTime()).payEntry(6).build();
        MbrOrderCountInfo countInfo = mbrCountDalMapper.webOrderCountInfo(countCondition);
        MbrOrderCountInfo rechargeCountInfo = mbrCountDalMapper.countRechargeAmount(condition);
        // Remaining amount is recharged minus spent by card: 500 recharged and 320 spent by card
        // gives 180.
        rechargeCountInfo.setRemainAmount(rechargeCountInfo.getTotalPaidAmount().subtract(countInfo.getTotalPaidAmount()));
        return rechargeCountInfo;
    }
}
