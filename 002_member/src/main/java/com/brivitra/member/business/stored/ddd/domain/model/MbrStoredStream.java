/*
 * Holds one stored-value ledger entry for a member: the amount moved, the balance left after it,
 * its type, and optional links to a member order, a refund, or a parent entry through pid. Lombok
 * generates getters only, so the fields are fixed once constructed. The id comes from the
 * inherited entity id and is set later by the repository.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

import com.brivitra.dddbase.Entity;
import com.brivitra.member.business.basic.ddd.domain.model.MbrStoredStreamId;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import lombok.Getter;

import java.math.BigDecimal;

@Getter
public class MbrStoredStream extends Entity<MbrStoredStreamId> {

    //会员ID
    private MemberId memberId;
    // 交易金额
    private BigDecimal amount;
    // 交易后的余额
    private BigDecimal postTradingBalance;
    // 会员交易类型
    private MbrStoredType type;
    // 充值活动赠送记录创建的流水id
    private Long pid;
    //流水备注
    private String remark;
    //会员订单id
    private MbrOrderId mbrOrderId;
    //退款单id
    private MbrOrderRefundId mbrOrderRefundId;
    //商户用户ID
    private Long merchantUserId;
    //门店用户ID
    private Long storeUserId;
    //门店id
    private Long storeId;
    /**
     * Stores every argument as given, with no checks, so any optional link may be null. The id is
     * not set here; the repository assigns it after an insert or when it loads a row.
     */
    public MbrStoredStream(MemberId memberId, BigDecimal amount, BigDecimal postTradingBalance, MbrStoredType mbrStoredType, Long pid, String remark,
                           MbrOrderId mbrOrderId, MbrOrderRefundId mbrOrderRefundId, Long merchantUserId, Long storeUserId,Long storeId) {
        this.memberId = memberId;
        this.amount = amount;
        this.postTradingBalance = postTradingBalance;
        this.type = mbrStoredType;
        this.pid = pid;
        this.remark = remark;
        this.mbrOrderId = mbrOrderId;
        this.mbrOrderRefundId = mbrOrderRefundId;
        this.merchantUserId = merchantUserId;
        this.storeUserId = storeUserId;
        this.storeId = storeId;
    }
}
