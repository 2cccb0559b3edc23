/*
 * Refunds a member-card order inside one transaction that rolls back on any exception. It loads
 * the order by its number, rejects other payment types, and runs the order's operateCheck against
 * the caller. It then builds a PROCESSING refund record and gathers the member, account and any
 * earlier consumption score stream into a MbrRefundContext. StandardMbrRefund does the actual
 * refund, and its domain result is copied into the returned DTO.
 */
package com.brivitra.member.stored.ddd.application;

import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.member.basic.ddd.domain.model.MbrAccount;
import com.brivitra.member.basic.ddd.domain.model.MbrAccountRepository;
import com.brivitra.member.basic.ddd.domain.model.MbrStoredStreamId;
import com.brivitra.member.basic.ddd.domain.model.Member;
import com.brivitra.member.basic.ddd.domain.model.MemberRepository;
import com.brivitra.member.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.score.ddd.domain.model.MbrScoreStream;
import com.brivitra.member.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.score.ddd.domain.repository.MbrScoreStreamRepository;
import com.brivitra.member.stored.ddd.application.command.MbrRefundCommand;
import com.brivitra.member.stored.ddd.application.dto.MbrRefundResult;
import com.brivitra.member.stored.ddd.domain.MbrRandomUtils;
import com.brivitra.member.stored.ddd.domain.exception.MemberPaymentException;
import com.brivitra.member.stored.ddd.domain.model.MbrOrder;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderId;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderRefund;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderRefundStatus;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderRepository;
import com.brivitra.member.stored.ddd.domain.model.MbrStoredStream;
import com.brivitra.member.stored.ddd.domain.model.MbrStoredStreamRepository;
import com.brivitra.member.stored.ddd.domain.model.MbrStoredType;
import com.brivitra.member.stored.ddd.domain.stardard.MbrRefundContext;
import com.brivitra.member.stored.ddd.domain.stardard.MbrRefundDomainResult;
import com.brivitra.member.stored.ddd.domain.stardard.StandardMbrRefund;

import java.util.Objects;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MbrRefundApplication {

    @Autowired
    private MbrOrderRepository mbrOrderRepository;

    @Autowired
    private MbrAccountRepository mbrAccountRepository;

    @Autowired
    private MbrStoredStreamRepository mbrStoredStreamRepository;

    @Autowired
    private MbrScoreStreamRepository mbrScoreStreamRepository;

    @Autowired
    private MemberRepository memberRepository;

    @Transactional(rollbackFor = Exception.class)
    public MbrRefundResult refund(MbrRefundCommand command){
        // The order is found by its order number, not by its id.
        MbrOrder mbrOrder = mbrOrderRepository.fromOrderNumber(command.getOrderNumber());
        if (mbrOrder == null) {
            // The error code is passed as an empty string, so callers can tell this case apart
            // only by its message.
            throw new MemberPaymentException("", "订单不存在");
        }
        // Objects.equals makes a null pay entry count as non-member-card, so such an order is
        // rejected too.
        if (!Objects.equals(mbrOrder.getPayEntry(), PayEntry.MSCARDPAY)) {
            throw new MemberPaymentException("", "不支持非会员卡订单退款");
        }
        // The caller's merchant, store, store user and user type are checked against the order
        // before any refund data is built or loaded.
        mbrOrder.operateCheck(command.getMerchantId(), command.getStoreId(), command.getStoreUserId(), command.getUserType());

        // The order id is cast to MbrOrderId, and a fresh refund number is generated on each call.
        // The amount comes straight from the command, and the status starts as PROCESSING.
        MbrOrderRefund refund = new MbrOrderRefund((MbrOrderId) mbrOrder.getId(),
                MbrRandomUtils.generateMbrRefundOrderNumber(),
                new MerchantId(command.getMerchantId()),
                command.getMerchantUserId(),
                mbrOrder.getMemberId(),
                command.getStoreId(),
                command.getStoreUserId(),
                MbrOrderRefundStatus.PROCESSING,
                command.getAmount(),
                null,
                command.getTerminal());
        // Member and account are keyed by the order's member id, not by anything in the command.
        Member member = memberRepository.fromId(mbrOrder.getMemberId());
        MbrAccount mbrAccount = mbrAccountRepository.fromMemberId(mbrOrder.getMemberId());
        //构造退款上下文
        MbrRefundContext context = new MbrRefundContext();
        context.setMbrOrder(mbrOrder);
        context.setMbrOrderRefund(refund);
        context.setMbrAccount(mbrAccount);
        context.setMember(member);
        // The CONSUMER stored-value stream of this order is looked up by the numeric order id.
        // Only when it exists is its CONSUMER score stream attached as history; otherwise that
        // context field stays unset.
        MbrStoredStream storedStream = mbrStoredStreamRepository.from(((MbrOrderId) mbrOrder.getId()).getId(), MbrStoredType.CONSUMER);
        if (null != storedStream) {
            MbrScoreStream mbrScoreStream = mbrScoreStreamRepository.fromMbrStoreStreamIdAndType(
                    ((MbrStoredStreamId) storedStream.getId()).getId(),
                    MbrScoreType.CONSUMER);
            context.setMbrScoreStreamHis(mbrScoreStream);
        }
        StandardMbrRefund mbrRefund = new StandardMbrRefund(context);
        MbrRefundDomainResult refundResult = mbrRefund.refund();
        MbrRefundResult result = new MbrRefundResult();
        // BeanUtils.copyProperties copies only properties with matching names and compatible
        // types; any result field without a match keeps its default.
        BeanUtils.copyProperties(refundResult, result);
        return result;
    }
}
