/*
 * Handles a refund event for a member order. It finds the order by its order number when the event
 * carries a member refund number, or else by its pay order number. It then reads the member refund
 * record, or builds one from the payment refund row. For an existing, enabled member, it records
 * the balance refund and score deduction, then saves the account. Processing changes the
 * MbrAccount held by Membership in memory, and handler persists it only after processRefund has
 * finished, so the save must stay last.
 */
package com.brivitra.member.business.stored.ddd.domain.subscribe.mq;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.member.business.basic.ddd.dal.dto.MbrAccountDTO;
import com.brivitra.member.business.basic.ddd.dal.dto.OperatorDTO;
import com.brivitra.member.business.basic.ddd.domain.model.MbrAccount;
import com.brivitra.member.business.basic.ddd.domain.model.MbrStoredStreamId;
import com.brivitra.member.business.basic.ddd.domain.model.Member;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.calc.AmountScoreGrandTotalCalc;
import com.brivitra.member.business.basic.ddd.domain.model.msg.MbrCardRefundMsg;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.score.dao.mapper.InMbrScoreStreamMapper;
import com.brivitra.member.business.score.dao.model.InMbrScoreStream;
import com.brivitra.member.business.score.dao.model.InMbrScoreStreamExample;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreStream;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.business.stored.dal.mapper.MbrOrderRefund2DalMapper;
import com.brivitra.member.business.stored.dao.model.InMbrOrder;
import com.brivitra.member.business.stored.dao.model.InMbrOrderRefund;
import com.brivitra.member.business.stored.ddd.domain.MbrRandomUtils;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderId;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderRefundId;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderRefundStatus;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderStatus;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredStream;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredType;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderRefundDTO;
import com.brivitra.partner.platform.dao.InOrderRefundMapper;
import com.brivitra.partner.platform.model.InOrderRefund;
import com.brivitra.partner.platform.model.InOrderRefundExample;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class PostRefundService extends AbstractPostService{
    private static final Logger log = LoggerFactory.getLogger(PostRefundService.class);

    /**
     * Source of payment refund rows, matched by refund order number, when a refund arrives without
     * a member refund number.
     */
    @Autowired
    private InOrderRefundMapper inOrderRefundMapper;
    /**
     * Reads member refund records by member refund number or by pay refund number, and inserts the
     * records that syncOrderPayRefundInfo builds.
     */
    @Autowired
    private MbrOrderRefund2DalMapper mbrOrderRefund2DalMapper;
    /**
     * Queried only by isAlreadyProcess, where an existing score stream for a refund id marks that
     * refund as already handled.
     */
    @Autowired
    private InMbrScoreStreamMapper inMbrScoreStreamMapper;
    /**
     * 退款事件监听入口
     *  TODO 方法结束后都需要 更新account
     * @param event
     */
    @Transactional(rollbackFor = RuntimeException.class)
    public void handler(MbrEventParam event){
        log.info("退款后事件参数：{}", JSON.toJSONString(event));
        MbrOrderDTO mbrOrderDTO = null;
        MbrOrderRefundDTO mbrOrderRefundDTO = null;
        String mbrOrderRefundNumber = event.getMbrOrderRefundNumber();
        // A non-blank member refund number selects lookup by order number. A blank one falls back
        // to the pay order number, and the same test picks the refund source below.
        if(StringUtils.isNotBlank(mbrOrderRefundNumber)){
            //会员退款
            mbrOrderDTO = mbrOrder2DalMapper.getByOrderNumber(event.getOrderNumber());
        }else{
            //原支付订单退款
            String orderPayNumber = event.getOrderPayNumber();
            mbrOrderDTO = mbrOrder2DalMapper.getByOrderPayNumber(orderPayNumber);
        }

        // A missing order ends the event with a warning rather than an exception, so nothing is
        // written.
        if(mbrOrderDTO == null){
            log.warn("退款事件,查询不到订单信息,event:{}",JSON.toJSONString(event));
            return;
        }
        //2 生成退款订单
        if(StringUtils.isBlank(mbrOrderRefundNumber)){
            // Can throw BaseException when the pay refund number is empty or has no payment refund
            // row; otherwise it returns an existing or newly inserted member refund.
            mbrOrderRefundDTO = this.syncOrderPayRefundInfo(mbrOrderDTO,event.getOrderPayRefundNumber());
        }else {
            mbrOrderRefundDTO = mbrOrderRefund2DalMapper.getByRefundNumber(mbrOrderRefundNumber);
        }

        if(mbrOrderRefundDTO==null){
            log.warn("退款事件,无法获取退款订单,event:{}",JSON.toJSONString(event));
            return;
        }
        //退款后，判断会员是否还存在、有效状态？
        Membership membership = this.identifyMembership(mbrOrderDTO);
        if(membership.isMember() && membership.getMember().isEnable()){
            //2 生成退款流水、退积分（会员有效状态才退积分）
            this.processMbrRefundService(mbrOrderDTO,mbrOrderRefundDTO,membership);
            //更新account,余额和积分
            mbrAccountRepository.updateIgnoreAvailableValue(membership.getMbrAccount());
        }

    }

    /**
     * 同步线下退款记录到会员退款记录
     * @param mbrOrderDTO
     * @param orderPayRefundNumber
     * @return
     */
    public MbrOrderRefundDTO syncOrderPayRefundInfo(MbrOrderDTO mbrOrderDTO,String orderPayRefundNumber) {
        // Precondition: a pay refund number is required to find the payment refund row.
        if(StringUtils.isEmpty(orderPayRefundNumber)){
            log.info("该笔非会员退款订单无退款编号");
            throw new BaseException("","该笔非会员退款订单无退款编号");
        }
        // An existing member refund for the same pay refund number is returned unchanged. A
        // redelivered event therefore neither inserts a second record nor adds the amount to the
        // order again.
        MbrOrderRefundDTO mbrOrderRefundDTO = mbrOrderRefund2DalMapper.getByOrderPayRefundNumber(orderPayRefundNumber);
        if(mbrOrderRefundDTO!=null){
            //TODO 不允许重复同步订单
            return mbrOrderRefundDTO;
        }
        InOrderRefundExample inOrderRefundExample = new InOrderRefundExample();
        InOrderRefundExample.Criteria criteria = inOrderRefundExample.createCriteria();
        criteria.andRefundOrderNumberEqualTo(orderPayRefundNumber);
        List<InOrderRefund> inOrderRefunds = inOrderRefundMapper.selectByExample(inOrderRefundExample);
        if(CollectionUtils.isEmpty(inOrderRefunds)){
            log.info("退款后事件：原支付退款订单不存在,{}",orderPayRefundNumber);
            throw new BaseException("","order_pay退款记录不存在");
        }
        // If several rows share the refund order number, only the first one is used.
        InOrderRefund orderRefund = inOrderRefunds.get(0);

        // Member, merchant and store user come from the member order. Amount, time and store come
        // from the payment refund. The record is saved already SUCCESSFUL, under a newly generated
        // member refund number.
        InMbrOrderRefund refund = new InMbrOrderRefund();
        refund.setCreateTime(new Date());
        refund.setMbrOrderId(mbrOrderDTO.getId());
        refund.setMbrRefundNumber(MbrRandomUtils.generateMbrRefundOrderNumber());
        refund.setMemberId(mbrOrderDTO.getMemberId());
        refund.setMerchantId(mbrOrderDTO.getMerchantId());
        refund.setMerchantUserId(mbrOrderDTO.getMerchantUserId());
        refund.setRefundAmount(orderRefund.getRefundAmount());
        refund.setRefundTime(orderRefund.getRefundTime());
        refund.setStatus(MbrOrderRefundStatus.SUCCESSFUL.value);
        refund.setStoreId(orderRefund.getStoreId());
        refund.setStoreUserId(mbrOrderDTO.getStoreUserId());
        refund.setTerminal(null);
        mbrOrderRefund2DalMapper.insertSelective(refund);
        // a member-card payment goes back to the card balance, as a member refund does
        Member member = mbrOrderDTO.getMemberId() == null ? null : memberRepository.fromId(new MemberId(mbrOrderDTO.getMemberId()));
        if (member != null && member.isEnable() && PayEntryEnum.MSCARDPAY.value == mbrOrderDTO.getPayEntry().intValue()) {
            plusBanlance(member, refund.getRefundAmount());
        }
        //更新订单退款信息
        //获取可退款余额
        BigDecimal refundable = mbrOrderService.getRefundable(mbrOrderDTO.getOrderNumber());
        // The order becomes REFUNDED when this refund reaches the refundable amount, otherwise
        // PARTIAL_REFUNDED. For example, with 50 refundable, a 50 refund gives REFUNDED and a 20
        // refund gives PARTIAL_REFUNDED.
        Integer orderStatus = MbrOrderStatus.PARTIAL_REFUNDED.value;
        if (refund.getRefundAmount().compareTo(refundable) >= 0) {
            // 订单完全退款
            orderStatus = MbrOrderStatus.REFUNDED.value;
        }
        InMbrOrder mbrOrderUpdate = new InMbrOrder();
        mbrOrderUpdate.setId(mbrOrderDTO.getId());
        // The refund total accumulates, with a null previous total counted as zero. For example,
        // 30 already refunded plus this 20 gives 50.
        mbrOrderUpdate.setRefundAmount(Optional.ofNullable(mbrOrderDTO.getRefundAmount()).orElse(
                BigDecimal.ZERO)
                .add(refund.getRefundAmount()));
        mbrOrderUpdate.setRefundTime(refund.getRefundTime());
        mbrOrderUpdate.setStatus(orderStatus);
        // The selective update writes only refund amount, refund time and status, keyed by the
        // order id.
        mbrOrder2DalMapper.updateByPrimaryKeySelective(mbrOrderUpdate);
        //更新订单到页面传参dto
        mbrOrderDTO.setRefundAmount(mbrOrderUpdate.getRefundAmount());
        mbrOrderDTO.setRefundTime(mbrOrderUpdate.getRefundTime());
        mbrOrderDTO.setStatus(mbrOrderUpdate.getStatus());
        //返回会员退款订单
        return MbrOrderRefundDTO.from(refund);
    }

    /**
     * Zero or negative refund amounts are ignored. A member-card payment first records a
     * stored-value refund stream. Its original score is found through the order's CONSUMER stored
     * stream; otherwise it is found by pay order number or by member order id. A deduction is
     * recorded only when the original score and the computed deduction are both positive.
     */
    public void processMbrRefundService(MbrOrderDTO mbrOrderDTO,MbrOrderRefundDTO refundDTO,Membership membership){
        //1.1记录退款流水
        BigDecimal refundAmount = refundDTO.getRefundAmount();
        if(BigDecimal.ZERO.compareTo(refundAmount)>=0){
            return;
        }
        //判断是否已经处理
        if(isAlreadyProcess(refundDTO)){
            log.info("已经处理,退款信息:{}",JSON.toJSONString(refundDTO));
            return;
        }
        // Stays 0 when no original consumption score stream is found, and a score of 0 skips the
        // deduction.
        Long scoreHis = 0L;
        MbrScoreStream mbrScoreStreamHis=null;
        if(PayEntryEnum.MSCARDPAY.value==mbrOrderDTO.getPayEntry().intValue()){
            //会员储值卡支付
            //退款退余额
            this.recordRefundMbrStoredStream(mbrOrderDTO,refundDTO,membership);
            //退积分
            MbrStoredStream mbrStoredStreamHis = mbrStoredStreamRepository.from(mbrOrderDTO.getId(), MbrStoredType.CONSUMER);
            if(null != mbrStoredStreamHis){
                mbrScoreStreamHis =mbrScoreStreamRepository.fromMbrStoreStreamIdAndType(mbrStoredStreamHis.getId().getId(),MbrScoreType.CONSUMER);
                if(null != mbrScoreStreamHis){scoreHis=mbrScoreStreamHis.getScore();}
            }
        }else {
            //非储值卡支付
            //退积分
            if(null != mbrOrderDTO.getOrderPayNumber()){
                 mbrScoreStreamHis = mbrScoreStreamRepository.fromPayOrderNumberAndType(mbrOrderDTO.getOrderPayNumber(),MbrScoreType.CONSUMER);
            }else{
                 mbrScoreStreamHis = mbrScoreStreamRepository.fromMbrOrderIdAndType(mbrOrderDTO.getId(),MbrScoreType.CONSUMER);
            }
            if(null != mbrScoreStreamHis){scoreHis=mbrScoreStreamHis.getScore();}
        }
        if(scoreHis > 0){
            // The deduction is computed from the refund amount, the order's paid amount and the
            // original score. Only a positive result is recorded.
            Long deductionScore = new AmountScoreGrandTotalCalc()
                    .subtractScoreCalc(refundAmount, mbrOrderDTO.getPaidAmount(), scoreHis);
            if (deductionScore > 0) {
                this.recordRefundMbrScoreStream(mbrOrderDTO, refundDTO, membership, deductionScore);
            }
        }
    }

    /**
     * A refund counts as processed once any score stream carries its refund id. A refund that
     * never produced a score stream is not marked by this check.
     */
    private boolean isAlreadyProcess(MbrOrderRefundDTO refundDTO){
        InMbrScoreStreamExample inMbrScoreStreamExample = new InMbrScoreStreamExample();
        inMbrScoreStreamExample.createCriteria().andMbrRefundIdEqualTo(refundDTO.getId());
        List<InMbrScoreStream> inMbrScoreStreams = inMbrScoreStreamMapper.selectByExample(inMbrScoreStreamExample);
        if(!CollectionUtils.isEmpty(inMbrScoreStreams)){
            return true;
        }
        return false;
    }

    /**
     * 记录退款积分流水
     * @param mbrOrderDTO
     * @param refundDTO
     * @param membership
     * @param deductionScore 要扣除的积分
     */
    private void recordRefundMbrScoreStream(MbrOrderDTO mbrOrderDTO,MbrOrderRefundDTO refundDTO,Membership membership,Long deductionScore){
        // Values below 1 record nothing.
        if(deductionScore<1){
            return;
        }
        //保存积分扣除流水
        BigDecimal refundAmount = refundDTO.getRefundAmount();
        Member member = membership.getMember();
        MbrAccount mbrAccount = membership.getMbrAccount();
        //2.1积分数量
        //2.2积分备注（文案中积分和备注合并一个字段）
        String scoreRemark = "退款" + refundAmount.stripTrailingZeros().toPlainString() + "元扣除积分";

        //2.3优先扣除会员积分
        //修改会员积分
        this.reduceScore(member, deductionScore);
        // After this change the account's available score goes into the stream as the remaining
        // score.
        mbrAccount.changeScore(deductionScore, MbrScoreType.REFUND);
        //保存积分流水
        MbrScoreStream mbrScoreStream = new MbrScoreStream(
                member.getId(), deductionScore, MbrScoreType.REFUND, null, null
                , refundDTO.getOrderPayRefundNumber(),  mbrOrderDTO.getOrderPayNumber(), mbrAccount.getAvailableScore(),
                scoreRemark, PayEntry.getPayEntry(mbrOrderDTO.getPayEntry()), refundDTO.getMerchantUserId(),
                refundDTO.getStoreUserId(), refundDTO.getStoreId(), mbrOrderDTO.getId(),
                refundDTO.getId());
        // The saved stream carries the refund id that isAlreadyProcess looks for on a later event.
        mbrScoreStreamRepository.save(mbrScoreStream);
    }


    /**
     * 记录退款储值流水
     * @param order
     * @param refundDTO
     * @return
     */
    private MbrStoredStream recordRefundMbrStoredStream(MbrOrderDTO order,MbrOrderRefundDTO refundDTO,Membership membership) {
        //1 记录退款返还余额流水
        Member member = membership.getMember();
        MbrAccount mbrAccount = membership.getMbrAccount();
        //保存储值退款流水
        MbrStoredStream mbrStoredStream = new MbrStoredStream(member.getId(), refundDTO.getRefundAmount(), mbrAccount.getAvailableBalance(),
                MbrStoredType.REFUND, null, "退款退回",
                new MbrOrderId(order.getId()), new MbrOrderRefundId(refundDTO.getId()), refundDTO.getMerchantUserId(),
                refundDTO.getStoreUserId(), refundDTO.getStoreId());
        mbrStoredStreamRepository.save(mbrStoredStream);

        // The operator is looked up by the refund's merchant user id and supplies the store name
        // in the message.
        OperatorDTO operatorDTO  = merchantUserInfoDalMapper.selectOperator(refundDTO.getMerchantUserId());
        //发送退款微信消息
        MbrCardRefundMsg msg = new MbrCardRefundMsg(operatorDTO.getStoreName(), refundDTO.getMbrRefundNumber(),
                refundDTO.getRefundTime(), refundDTO.getRefundAmount(), mbrAccount.getAvailableBalance());
        // The URL is built lazily from the merchant id and the saved stream's id, so it is set
        // only after the save.
        msg.setUrlSupplier(
                () -> mbrUrlComponent
                        .getH5StoredDetailUrl(member.getOperationInfo().getMerchantId().getId(), mbrStoredStream.getId().getId())
        );
        // Sent to the member's openid held by membership.
        memberMsgDomainService.sendWxMsg(membership.getMopenid(), member.getId().getId(), order.getMerchantId(), msg);

        return mbrStoredStream;
    }


    private void reduceScore(Member member, Long score){
        // Reads the account again to get its current opNum. minusScore receives that opNum along
        // with the member id and score.
        MbrAccountDTO mbrAccountDTO = mbrAccountDalMapper.queryByMemberId(member.getId().getId());
        Long aLong = mbrAccountDalMapper.minusScore(mbrAccountDTO.getMemberId(), score, mbrAccountDTO.getOpNum());
        // A result below 1 counts as failure and throws BaseException, so no score stream is
        // saved.
        if (aLong < 1) {
            throw new BaseException("", "减少积分失败，请稍候重试");
        }

    }

}
