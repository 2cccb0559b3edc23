/*
 * Refunds an order paid with the member card, all in one transaction. It loads the order by number
 * and refuses it unless it exists and was paid by member card, then lets the order check the
 * caller's merchant, store and user. It builds a refund record in PROCESSING state and gathers the
 * member, the account and, when present, the CONSUMER stored-value stream's CONSUMER score stream
 * into a refund context. StandardMbrRefund carries out the refund from that context, and its
 * result is copied into the returned result.
 */
package com.brivitra.member.application;

import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.member.application.command.MbrRefundCommand;
import com.brivitra.member.application.result.MbrRefundResult;
import com.brivitra.member.domain.member.model.MbrAccount;
import com.brivitra.member.domain.member.model.MbrAccountRepository;
import com.brivitra.member.domain.member.model.Member;
import com.brivitra.member.domain.member.model.MemberRepository;
import com.brivitra.member.domain.order.model.MbrOrder;
import com.brivitra.member.domain.order.model.MbrOrderRefund;
import com.brivitra.member.domain.order.model.MbrOrderRepository;
import com.brivitra.member.domain.payment.MbrRandomUtils;
import com.brivitra.member.domain.payment.stardard.MbrRefundContext;
import com.brivitra.member.domain.payment.stardard.MbrRefundDomainResult;
import com.brivitra.member.domain.payment.stardard.StandardMbrRefund;
import com.brivitra.member.domain.score.model.MbrScoreStream;
import com.brivitra.member.domain.score.model.MbrScoreStreamRepository;
import com.brivitra.member.domain.stored.model.MbrStoredStream;
import com.brivitra.member.domain.stored.model.MbrStoredStreamRepository;
import com.brivitra.member.share.member.model.MbrStoredStreamId;
import com.brivitra.member.share.merchant.MerchantId;
import com.brivitra.member.share.order.exception.MemberPaymentException;
import com.brivitra.member.share.order.model.MbrOrderId;
import com.brivitra.member.share.order.model.MbrOrderRefundStatus;
import com.brivitra.member.share.score.model.MbrScoreType;
import com.brivitra.member.share.stored.model.MbrStoredType;

import java.util.Objects;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 退款服务
 */
@Service
public class MbrRefundApplication {

    @Autowired
    private MbrOrderRepository mbrOrderRepository;
    @Autowired
    private MbrAccountRepository mbrAccountRepository;
    @Autowired
    private MbrStoredStreamRepository mbrStoredStreamRepository;
    @Autowired
    private MbrScoreStreamRepository  mbrScoreStreamRepository;
    @Autowired
    private MemberRepository memberRepository;

    /**
     * rollbackFor = Exception.class widens Spring's default, which rolls back only on unchecked
     * exceptions, so a checked exception thrown anywhere in the refund also undoes every write
     * made so far.
     */
    @Transactional(rollbackFor = Exception.class)
    public MbrRefundResult refund(MbrRefundCommand command){
        //获取要退款订单信息
        MbrOrder mbrOrder = mbrOrderRepository.fromOrderNumber(command.getOrderNumber());
        // This null check has to come before the pay-entry test below, which dereferences the
        // order.
        if(mbrOrder == null){
            throw new MemberPaymentException("","订单不存在");
        }
        //是否为会员卡订单
        if(!Objects.equals(mbrOrder.getPayEntry(),PayEntry.MSCARDPAY)){
            // Objects.equals also treats an order whose pay entry is null as not paid by member
            // card, so such orders are refused here as well.
            throw new MemberPaymentException("","不支持非会员卡订单退款");
        }
        //操作校验
        mbrOrder.operateCheck(command.getMerchantId(),command.getStoreId(),command.getStoreUserId(),command.getUserType());

        // The merchant, store, store user and amount come from the command, while the member comes
        // from the order, so the refund belongs to the order's owner and not to whoever calls. A
        // new refund number is generated for each call.
        MbrOrderRefund  refund = new MbrOrderRefund(
                mbrOrder.getId(),
                MbrRandomUtils.generateMbrRefundOrderNumber() ,
                new MerchantId(command.getMerchantId()),
                command.getMerchantUserId(),
                mbrOrder.getMemberId(),
                command.getStoreId(),
                command.getStoreUserId(),
                MbrOrderRefundStatus.PROCESSING,
                command.getAmount(),
                null,
                command.getTerminal()
                );

        Member member = memberRepository.fromId(mbrOrder.getMemberId());
        MbrAccount mbrAccount = mbrAccountRepository.fromMemberId(mbrOrder.getMemberId());
        MbrRefundContext context = new MbrRefundContext();
        context.setMbrOrder(mbrOrder);
        context.setMbrOrderRefund(refund);
        context.setMbrAccount(mbrAccount);
        context.setMember(member);
        // The score-stream history is looked up only when a CONSUMER stored-value stream exists
        // for this order, and then by that stream's raw id; otherwise it stays unset in the
        // context.
        MbrStoredStream  storedStream = mbrStoredStreamRepository.from(mbrOrder.getId().getId(), MbrStoredType.CONSUMER);
        if(null != storedStream){
            MbrScoreStream mbrScoreStream = mbrScoreStreamRepository.fromMbrStoreStreamIdAndType(storedStream.getId().getId(),MbrScoreType.CONSUMER);
            context.setMbrScoreStreamHis(mbrScoreStream);
        }

        // The refund logic itself lives in StandardMbrRefund, so the context must be fully filled
        // in before this constructor runs.
        StandardMbrRefund mbrRefund = new StandardMbrRefund(context);
        MbrRefundDomainResult refundResult = mbrRefund.refund();

        MbrRefundResult result = new MbrRefundResult();
        // copyProperties copies readable properties with matching names and compatible types; any
        // result property without a counterpart keeps its default value.
        BeanUtils.copyProperties(refundResult,result);
        return result;
    }

}
