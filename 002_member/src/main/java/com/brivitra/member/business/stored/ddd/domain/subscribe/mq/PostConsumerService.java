/*
 * Handles a consumption event for a paid order. A stored-value card payment records a consumer
 * stored-value stream and tries to send a balance-change message; any payment entry other than
 * stored-value card or cash syncs the payment data instead. Then, for members only, it grants
 * purchase points, confirms the used coupon, issues any count cards bought and saves the account.
 * `handler` is the single public entry and runs all of this in one transaction. The stored stream
 * it creates, or null, is passed into the point path so the score stream can link to it. Message
 * sends are wrapped in try/catch, so a failed send does not abort the handler.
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
import com.brivitra.member.business.basic.ddd.domain.model.msg.MbrBuyCountCardMsg;
import com.brivitra.member.business.common.Const;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.enums.ProTypeEnum;
import com.brivitra.member.business.countcard.dal.mapper.MbrHasCountCardDalMapper;
import com.brivitra.member.business.countcard.dal.mapper.MbrHasCountCardSkuDalMapper;
import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCard;
import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCardSku;
import com.brivitra.member.business.countcard.mvc.service.MbrCountcardService;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardDetailDTO;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardProSkuDTO;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrConfig;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCouponId;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrConfigRepository;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreGrandTotalRule;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreStream;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.business.score.ddd.domain.repository.MbrScoreGrandTotalRuleRepository;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderId;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredStream;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredType;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderProDetailDTO;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 消费后事件订阅者
 */
@Service
public class PostConsumerService extends AbstractPostService {

    private static final Logger log = LoggerFactory.getLogger(PostConsumerService.class);

    /**
     * Merchant-level rule that turns a paid amount into points, used by consumerGrandScore.
     */
    @Autowired
    private MbrScoreGrandTotalRuleRepository mbrScoreGrandTotalRuleRepository;

    /**
     * Merchant config read only to check whether stored-card payments earn points.
     */
    @Autowired
    private MbrConfigRepository mbrConfigRepository;

    @Autowired
    private MbrCountcardService mbrCountcardService;

    @Autowired
    private MbrHasCountCardDalMapper mbrHasCountCardDalMapper;

    @Autowired
    private MbrHasCountCardSkuDalMapper mbrHasCountCardSkuDalMapper;

    /**
     * Because this is transactional, a RuntimeException from the stream insert, point update,
     * coupon confirmation or count-card inserts rolls back all of them together.
     */
    @Transactional(rollbackFor = RuntimeException.class)
    public void handler(MbrOrderDTO mbrOrderDTO) {
        log.info("消费后事件参数：{}", JSON.toJSONString(mbrOrderDTO));
        // Resolved once and shared by every later step, so all of them see the same Member and
        // MbrAccount instances.
        Membership membership = identifyMembership(mbrOrderDTO);
        PayEntryEnum payEntry = PayEntryEnum.of(mbrOrderDTO.getPayEntry());
        // Stays null unless the order was paid by stored-value card; the point path accepts null
        // and then links no stored stream.
        MbrStoredStream mbrStoredStream = null;
        // Three outcomes: a stored-card payment records a stream, a cash payment does nothing
        // here, and every other entry syncs payment data.
        if (PayEntryEnum.MSCARDPAY == payEntry) {
            // 储值卡消费 - 记录消费流水
            mbrStoredStream = recordConsumerStoredStream(membership, mbrOrderDTO);
        } else if (PayEntryEnum.CASHPAY != payEntry) {
            // 同步聚合点的支付数据
            syncOrderPaySuccessData(mbrOrderDTO);
        }

        // Points are granted before the account is saved, so the score added in memory by
        // changeScore is included in the final update.
        if (membership.isMember()) {
            // 消费赠送积分
            consumerGrandScore(mbrOrderDTO, membership, mbrStoredStream);
            // 优惠券使用
            if (null != mbrOrderDTO.getMbrHasCouponId()) {
                // Confirmed only when the order carries a coupon id.
                couponDomainService.confirmUseCoupon(new MbrHasCouponId(mbrOrderDTO.getMbrHasCouponId()));
            }
            // 售卖次卡,不异步？
            processBuyCountCard(mbrOrderDTO, membership);
            // 直接更新会员可用积分
            mbrAccountRepository.updateIgnoreAvailableValue(membership.getMbrAccount());
        }
    }

    /**
     * Issues count cards only for orders flagged with Const.ENABLE. For each count-card line item,
     * it creates one member card per unit bought, adds one sku row per product on the card and
     * sends a message.
     */
    private void processBuyCountCard(MbrOrderDTO mbrOrderDTO, Membership membership) {
        // 检查此次延时压是否需要处理次卡
        if (mbrOrderDTO.getHasCountCard().byteValue() != Const.ENABLE.byteValue()) {
            return;
        }
        // 是否购买的有次卡商品
        List<MbrOrderProDetailDTO> skus = mbrOrder2DalMapper.findOrderProDetails(mbrOrderDTO.getId());
        if (CollectionUtils.isEmpty(skus)) {
            return;
        }
        Member member = membership.getMember();
        String mopenid = membership.getMopenid();
        // Fetched once for the whole order; supplies the store name and merchant id used in every
        // message below.
        OperatorDTO operatorDTO = merchantUserInfoDalMapper.selectOperator(mbrOrderDTO.getMerchantUserId());
        for (MbrOrderProDetailDTO dto : skus) {
            // Only count-card lines produce cards; ordinary products are skipped.
            if (ProTypeEnum.COUNT_CARD.value != dto.getType().byteValue()) {
                continue;
            }
            // 根据购买的次卡数量创建会员次卡
            for (int quantity = dto.getQuantity().intValue(); quantity-- > 0;) {
                // 创建表关系
                CountcardDetailDTO countCardDetail = mbrCountcardService.getDetailBySkuId(dto.getProSkuId());
                InMbrHasCountCard mbrHasCountCard = new InMbrHasCountCard();
                // Stores the whole card detail as a JSON snapshot on the member's card.
                mbrHasCountCard.setCountCardImage(JSON.toJSONString(countCardDetail));
                mbrHasCountCard.setMbrCountCardId(countCardDetail.getId());
                mbrHasCountCard.setMbrCountCardName(countCardDetail.getName());
                mbrHasCountCard.setMbrId(member.getId().getId());
                mbrHasCountCard.setOrderNumber(mbrOrderDTO.getOrderNumber());
                mbrHasCountCard.setStatus((byte) 0);
                // The sku rows and the message URL below read mbrHasCountCard.getId(), so this
                // insert must fill in the generated key.
                mbrHasCountCardDalMapper.insertSelective(mbrHasCountCard);
                List<CountcardProSkuDTO> proList = countCardDetail.getProList();
                int countCardTotalCount = 0;
                if (!CollectionUtils.isEmpty(proList)) {
                    for (CountcardProSkuDTO countcardProSkuDTO : proList) {
                        InMbrHasCountCardSku countCardItem = new InMbrHasCountCardSku();
                        countCardItem.setLimitCount(countcardProSkuDTO.getLimitCount());
                        // Each product starts with all of its uses left: remaining equals the
                        // limit.
                        countCardItem.setRemainCount(countcardProSkuDTO.getLimitCount());
                        countCardItem.setMbrCountCardId(mbrHasCountCard.getMbrCountCardId());
                        countCardItem.setMbrHasCountCardId(mbrHasCountCard.getId());
                        countCardItem.setMbrId(member.getId().getId());
                        countCardItem.setProSkuId(countcardProSkuDTO.getProSkuId());
                        countCardItem.setProSkuImage(countcardProSkuDTO.getImageUrl());
                        countCardItem.setProSkuName(countcardProSkuDTO.getProSkuName());
                        countCardItem.setProSkuPrice(countcardProSkuDTO.getProSkuPrice());
                        mbrHasCountCardSkuDalMapper.insertSelective(countCardItem);
                        // Total uses shown in the message. For example, products limited to 5 and
                        // 3 give 8, and an empty product list gives 0.
                        countCardTotalCount += countCardItem.getRemainCount();
                    }
                }
                MbrBuyCountCardMsg buyCountCardMsg = new MbrBuyCountCardMsg(member.getMemberCardNum(),
                    countCardDetail.getName(), countCardTotalCount, operatorDTO.getStoreName());
                // The URL is passed as a supplier, so it is built only when the message code asks
                // for it.
                buyCountCardMsg.setUrlSupplier(
                    () -> mbrUrlComponent.getH5CountCardDetailUrl(mbrOrderDTO.getMerchantId(), mbrHasCountCard.getId()));
                try {
                    memberMsgDomainService.sendWxMsg(mopenid, member.getId().getId(), operatorDTO.getMerchantId(),
                        buyCountCardMsg);
                } catch (Exception e) {
                    // A failed send is printed and swallowed; the card and sku rows already
                    // inserted stay in the transaction.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 记录消费流水
     */
    private MbrStoredStream recordConsumerStoredStream(Membership membership, MbrOrderDTO mbrOrderDTO) {
        // Records the paid amount with the account's current available balance as a CONSUMER
        // stream tied to the order, operator and store.
        BigDecimal paidAmount = mbrOrderDTO.getPaidAmount();
        Member member = membership.getMember();
        MbrAccount mbrAccount = membership.getMbrAccount();
        MbrStoredStream mbrStoredStream = new MbrStoredStream(member.getId(), paidAmount,
            mbrAccount.getAvailableBalance(), MbrStoredType.CONSUMER, null, "消费", new MbrOrderId(mbrOrderDTO.getId()),
            null, mbrOrderDTO.getMerchantUserId(), mbrOrderDTO.getStoreUserId(), mbrOrderDTO.getStoreId());
        // The saved stream must carry an id, because the message below and the score stream both
        // read it.
        mbrStoredStreamRepository.save(mbrStoredStream);

        // 发送储值变动消息
        if (paidAmount.compareTo(BigDecimal.ZERO) > 0) {
            try {
                memberMsgDomainService.sendMbrCardConsumerMsg(member, mbrAccount, mbrOrderDTO,
                    mbrStoredStream.getId().getId());
            } catch (Exception e) {
                // A send failure is only logged as a warning, so the stream stays saved.
                log.warn("储值变动消息发送失败,内容:{},异常:{}", JSON.toJSONString(mbrStoredStream), e.getMessage());
            }
        }
        return mbrStoredStream;
    }

    /**
     * 直接给会员账户增加积分
     *
     * @param member
     * @param score
     */
    private void plusScore(Member member, Long score) {
        // Reads the account row to get its opNum, then passes it with the score to plusScore.
        MbrAccountDTO mbrAccountDTO = mbrAccountDalMapper.queryByMemberId(member.getId().getId());
        Long updated = mbrAccountDalMapper.plusScore(mbrAccountDTO.getMemberId(), score, mbrAccountDTO.getOpNum());
        // An update count below 1 is treated as failure and thrown, so the caller's transaction
        // can roll back.
        if (updated < 1L) {
            // 更新失败
            throw new BaseException("", "增加积分失败，请稍候重试");
        }
    }

    /**
     * 购物赠送积分
     * @param mbrOrderDTO
     * @param membership
     * @param mbrStoredStream
     */
    private void consumerGrandScore(MbrOrderDTO mbrOrderDTO, Membership membership,
        MbrStoredStream mbrStoredStream) {
        BigDecimal paidAmount = mbrOrderDTO.getPaidAmount();
        Member member = membership.getMember();
        MbrAccount mbrAccount = membership.getMbrAccount();

        // Points are granted by default; only the stored-card check below can turn them off.
        boolean needGrandScore = true;
        // 储值卡赠送积分
        if (PayEntryEnum.MSCARDPAY.value == mbrOrderDTO.getPayEntry()) {
            // For stored-card payments, only a merchant config whose value equals 0 disables
            // points; a missing config keeps them on.
            MbrConfig config = mbrConfigRepository.findByMerchantId(member.getOperationInfo().getMerchantId());
            if (null != config && Objects.equals(config.getCardConsumerGrantScore(), 0)) {
                // 不赠送储值卡消费积分
                needGrandScore = false;
            }
        }
        if (needGrandScore) {
            MbrScoreGrandTotalRule mbrScoreGrandTotalRule =
                mbrScoreGrandTotalRuleRepository.fromMerchantId(member.getOperationInfo().getMerchantId());
            // 记录消费积分流水
            if(null != mbrScoreGrandTotalRule){
                // Points come from the rule applied to the paid amount; the result may be zero.
                Long score = mbrScoreGrandTotalRule.calcObtainScore(paidAmount);
                recordConsumerGrandScoreStream(mbrOrderDTO, member, mbrAccount, mbrStoredStream, score);
            }
        }
    }

    /**
     * 记录消费积分流水
     * @param mbrOrderDTO
     * @param member
     * @param mbrAccount
     * @param mbrStoredStream
     * @param score
     * @return
     */
    private MbrScoreStream recordConsumerGrandScoreStream(MbrOrderDTO mbrOrderDTO, Member member,
        MbrAccount mbrAccount, MbrStoredStream mbrStoredStream, Long score) {
        // Zero or negative scores return null without touching the account or writing a stream;
        // the caller ignores the return value.
        if (0L >= score) {
            return null;
        }
        BigDecimal paidAmount = mbrOrderDTO.getPaidAmount();
        // 将积分更新到会员账户上
        plusScore(member, score);
        // For example, a payment of 12.50 earning 12 points reads "消费12.50元赠送12积分", since
        // BigDecimal keeps its scale.
        String remark = "消费" + paidAmount + "元赠送" + score + "积分";
        // 更新账户上的可用积分数值
        mbrAccount.changeScore(score, MbrScoreType.CONSUMER);
        // Links the stored-value stream only for stored-card payments; otherwise the link is null.
        MbrScoreStream mbrScoreStream = new MbrScoreStream(member.getId(), score, MbrScoreType.CONSUMER,
            null == mbrStoredStream ? null : mbrStoredStream.getId(), null, null, mbrOrderDTO.getOrderPayNumber(),
            mbrAccount.getAvailableScore(), remark, PayEntry.getPayEntry(mbrOrderDTO.getPayEntry()),
            mbrOrderDTO.getMerchantUserId(), mbrOrderDTO.getStoreUserId(), mbrOrderDTO.getStoreId(),
            mbrOrderDTO.getId(), null);

        mbrScoreStreamRepository.save(mbrScoreStream);
        return mbrScoreStream;
    }
}
