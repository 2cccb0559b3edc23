/*
 * Handles the follow-up work once a member's stored-value recharge order is paid, inside one
 * transaction started by handler. handler resolves the recharge rule, checks that the paid amount
 * equals the rule amount, then credits the balance and records a recharge stream. It then grants
 * the rule's gift, checks for a level upgrade and its gift package, syncs the order, persists the
 * account, sends a WeChat message and runs the invitation reward for a first recharge. Each step
 * updates the same Membership object, so later steps read balances and scores that earlier steps
 * have already changed.
 */
package com.brivitra.member.business.stored.ddd.domain.subscribe.mq;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.member.business.basic.dao.model.InMember;
import com.brivitra.member.business.basic.ddd.dal.dto.MbrAccountDTO;
import com.brivitra.member.business.basic.ddd.dal.dto.OperatorDTO;
import com.brivitra.member.business.basic.ddd.domain.model.MbrAccount;
import com.brivitra.member.business.basic.ddd.domain.model.Member;
import com.brivitra.member.business.basic.ddd.domain.model.msg.MbrCardRechargeMsg;
import com.brivitra.member.business.basic.ddd.domain.model.msg.MbrLevelUpgradeMsg;
import com.brivitra.member.business.basic.mvc.service.MbrLevelService;
import com.brivitra.member.business.basic.mvc.service.dto.MbrLevelDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MbrLevelDetailDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MbrLevelPackageDTO;
import com.brivitra.member.business.common.Const;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCoupon;
import com.brivitra.member.business.invitation.dal.mapper.MbrInvitationActivityFlowDalMapper;
import com.brivitra.member.business.invitation.dao.model.InMbrInvitationActivityFlow;
import com.brivitra.member.business.invitation.dao.model.InMbrInvitationActivityFlowExample;
import com.brivitra.member.business.invitation.enums.InvitationActivityGainRuleType;
import com.brivitra.member.business.invitation.mvc.command.ProcessActivityRewardCommand;
import com.brivitra.member.business.invitation.mvc.service.MbrInvitationActivityService;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreStream;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.business.stored.dao.model.InMbrStoredStream;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderId;
import com.brivitra.member.business.stored.ddd.domain.model.MbrRechargeRule;
import com.brivitra.member.business.stored.ddd.domain.model.MbrRechargeRuleId;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredStream;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredType;
import com.brivitra.member.business.stored.ddd.domain.model.RechargeRuleRepository;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * Relies on collaborators inherited from AbstractPostService (repositories, mappers, message and
 * coupon services) besides the four injected here.
 */
@Service
public class PostRechargeService extends AbstractPostService {
	
    private static final Logger log = LoggerFactory.getLogger(PostRechargeService.class);

    @Autowired
    private RechargeRuleRepository rechargeRuleRepository;

    @Autowired
    private MbrLevelService mbrLevelService;

    @Autowired
    private MbrInvitationActivityService mbrInvitationActivityService;

    @Autowired
    private MbrInvitationActivityFlowDalMapper mbrInvitationActivityFlowDalMapper;

    /**
     * Rolls back on any RuntimeException escaping this method. The early returns for card
     * payments, a missing rule or an amount mismatch commit without crediting anything.
     */
    @Transactional(rollbackFor = RuntimeException.class)
    public void handler(MbrOrderDTO mbrOrderDTO) {
        log.info("充值后事件参数：{}", JSON.toJSONString(mbrOrderDTO));
        // Membership is resolved before the payment-entry check, so lookup work also happens for
        // MSCARDPAY orders that return right after.
        Membership membership = identifyMembership(mbrOrderDTO);
        PayEntryEnum payEntry = PayEntryEnum.of(mbrOrderDTO.getPayEntry());
        BigDecimal paidAmount = mbrOrderDTO.getPaidAmount();
        Long mbrRechargeRuleId = mbrOrderDTO.getMbrRechargeRuleId();
        MbrRechargeRule mbrRechargeRule = null;
        if (PayEntryEnum.MSCARDPAY == payEntry) {
            return;
        }
        // For Const.CUTOMER_RECHARGE the rule is built by MbrRechargeRule.custom from the paid
        // amount itself, so the amount check below compares the amount with the rule built from
        // it. rechargeGiftService returns early for such orders, so they get no rule gift.
        if (Const.CUTOMER_RECHARGE.equals(mbrRechargeRuleId)) {
            mbrRechargeRule = MbrRechargeRule.custom(paidAmount);
        } else {
            mbrRechargeRule = rechargeRuleRepository.fromId(new MbrRechargeRuleId(mbrRechargeRuleId));
            if (mbrRechargeRule == null) {
                log.warn("充值规则不存在{}", mbrRechargeRuleId);
                return;
            }
        }
        // compareTo ignores scale, so a paid 100.00 passes against a rule amount of 100. A paid
        // 99.99 against 100 logs the order and rule and returns before any balance change.
        if (paidAmount.compareTo(mbrRechargeRule.getAmount()) != 0) {
            log.warn("会员充值金额校验不通过,订单:{},充值规则:{}", JSON.toJSONString(mbrOrderDTO), JSON.toJSONString(mbrRechargeRule));
            return;
        }
        // Must run first among the credit steps: the gift and upgrade streams use this stream's id
        // as their parent, and the first-recharge check counts RECHARGE streams that include it.
        MbrStoredStream mbrStoredStream = recordRechargeStoredStream(membership, mbrOrderDTO);
        // A failure while granting the recharge gift is logged and swallowed, so the balance
        // credited above still stands. Any database writes made by the gift before it failed are
        // not rolled back by this transaction.
        try {
            rechargeGiftService(mbrOrderDTO, membership, mbrStoredStream, mbrRechargeRule);
        } catch (Exception e) {
            log.error("充值赠送处理失败,订单:{}", JSON.toJSONString(mbrOrderDTO), e);
        }
        // The upgrade is judged on this order's paid amount alone, not on the accumulated balance.
        processMbrLevelUpgrade(mbrOrderDTO, membership, mbrStoredStream);
        // For COUPON gifts, rechargeGiftService has already set mbrHasCouponId on this same DTO
        // before it is synced.
        syncOrderPaySuccessData(mbrOrderDTO);
        // Writes the in-memory account only after the recharge and every gift have been applied to
        // it, so one update carries all of their changes.
        mbrAccountRepository.updateIgnoreAvailableValue(membership.getMbrAccount());
        // The message reports the available balance after the recharge and any amount gifts,
        // because it reads the account after those steps.
        sendRechargeMsg(mbrOrderDTO, membership, mbrStoredStream);
        processFirstRecharge(mbrOrderDTO, membership, mbrStoredStream);
    }

    /**
     * Looks up the operator by the order's merchant user id to get the merchant name and id for
     * the message.
     */
    private void sendRechargeMsg(MbrOrderDTO mbrOrderDTO, Membership membership, MbrStoredStream mbrStoredStream) {
        OperatorDTO operatorDTO = merchantUserInfoDalMapper.selectOperator(mbrOrderDTO.getMerchantUserId());
        MbrCardRechargeMsg cardRechargeMsg = new MbrCardRechargeMsg(
                membership.getMember().getMemberCardNum(),
                mbrOrderDTO.getPaidAmount(),
                mbrOrderDTO.getPaidTime(),
                membership.getMbrAccount().getAvailableBalance(),
                operatorDTO.getMerchantName());
        // The supplier defers building the stored-detail link until the message service asks for
        // it. The link points at the recharge stream's id.
        cardRechargeMsg.setUrlSupplier(() -> mbrUrlComponent.getH5StoredDetailUrl(operatorDTO.getMerchantId(), mbrStoredStream.getId().getId()));
        // A send failure is printed and ignored, so a messaging problem does not undo the
        // recharge.
        try {
            memberMsgDomainService.
                    sendWxMsg(mbrOrderDTO.getMemberId(), operatorDTO.getMerchantId(), cardRechargeMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //升级逻辑
    private void processMbrLevelUpgrade(MbrOrderDTO mbrOrderDTO, Membership membership, MbrStoredStream rechargeStream) {
        // Picks the single highest level this order's paid amount qualifies for that ranks above
        // the member's current level. It updates the member's level row, grants the level package
        // and sends a WeChat upgrade message.
        Member member = membership.getMember();
        List<MbrLevelDTO> levelList = mbrLevelService.findList(mbrOrderDTO.getMerchantId());
        if (CollectionUtils.isEmpty(levelList)) {
            return;
        }
        // Sorting by oneRechargeAmount from highest to lowest makes the first qualifying level in
        // the loop below the highest one the payment reaches.
        levelList = levelList.stream()
                .sorted(Comparator.comparing(e -> ((MbrLevelDTO) e).getRule().getOneRechargeAmount()).reversed())
                .collect(Collectors.toList());
        MbrLevelDTO currentLevel = null;
        // The current level is the list entry whose id equals the member's level id. It stays null
        // when the member has no level or that level is not in this merchant's list.
        for (MbrLevelDTO l : levelList) {
            if (Objects.equals(l.getId(), member.getMbrLevelId())) {
                currentLevel = l;
            }
        }
        MbrLevelDTO upgradeLevel = null;
        for (MbrLevelDTO levelDTO : levelList) {
            BigDecimal oneRechargeAmount = levelDTO.getRule().getOneRechargeAmount();
            // Skips levels whose threshold is above the paid amount. With thresholds 1000, 500 and
            // 100 and a payment of 600, the 1000 level is skipped.
            if (mbrOrderDTO.getPaidAmount().compareTo(oneRechargeAmount) < 0) {
                continue;
            }
            // With no current level, the first affordable level is taken. In the example above
            // that is the 500 level.
            if (currentLevel == null) {
                upgradeLevel = levelDTO;
                break;
            } else {
                // With a current level, only a higher threshold counts. With current level 100 and
                // payment 600, level 500 is chosen. With current level 500, level 500 is skipped
                // and 100 is not higher, so there is no upgrade.
                if (!Objects.equals(currentLevel.getId(), levelDTO.getId()) && oneRechargeAmount.compareTo(currentLevel.getRule().getOneRechargeAmount()) > 0) {
                    upgradeLevel = levelDTO;
                    break;
                }
            }

        }
        if (upgradeLevel != null) {
            //可以升级
            MbrLevelDetailDTO levelDetail = mbrLevelService.getDetail(upgradeLevel.getId());
            //数据库数据修改
            InMember memberUpdate = new InMember();
            // A selective update with only id and level id changes just the member's level column
            // in the database.
            memberUpdate.setId(member.getId().getId());
            memberUpdate.setMbrLevelId(upgradeLevel.getId());
            memberDalMapper.updateByPrimaryKeySelective(memberUpdate);
            // A level without a package still gets the upgrade and the message, whose remark then
            // holds only the closing line.
            MbrLevelPackageDTO levelPackage = levelDetail.getLevelPackage();
            List<String> upgradeMsgRemarks = new ArrayList<>(8);
            if (levelPackage != null) {
                //赠送礼包
                BigDecimal giftAmount = levelPackage.getGiftAmount();
                // Null or non-positive gift amounts and scores are skipped, so they neither write
                // streams nor appear in the message remark.
                if (giftAmount != null && giftAmount.compareTo(BigDecimal.ZERO) > 0) {
                    recordLevelUpgradeGiftStoredStream(mbrOrderDTO, membership, rechargeStream, giftAmount);
                    upgradeMsgRemarks.add("赠送金额:" + giftAmount + "元");
                }
                Integer giftScore = levelPackage.getGiftScore();
                if (giftScore != null && giftScore > 0) {
                    recordLevelUpgradeGiftScoreStream(mbrOrderDTO, membership, rechargeStream, giftScore.longValue());
                    upgradeMsgRemarks.add("赠送积分:" + giftScore);
                }
                List<MbrLevelPackageDTO.Coupon> giftCouponList = levelPackage.getGiftCouponList();
                if (!CollectionUtils.isEmpty(giftCouponList)) {
                    // peek grants each coupon as the joining collector consumes the stream, so
                    // every coupon is granted once while its name is built.
                    String couponNames = giftCouponList.stream()
                            .peek(c -> couponDomainService.giftMemberCoupon(member.getId(), c.getCouponNumber()))
                            .map(c -> c.getAmount() + "元代金券")
                            .collect(Collectors.joining(","));
                    upgradeMsgRemarks.add("赠送卡券:{" + couponNames + "}");
                }
                List<MbrLevelPackageDTO.Sku> giftSkuList = levelPackage.getGiftSkuList();
                if (!CollectionUtils.isEmpty(giftSkuList)) {
                    String skuNames = giftSkuList.stream().map(MbrLevelPackageDTO.Sku::getProSkuName).collect(Collectors.joining(","));
                    upgradeMsgRemarks.add("赠送商品:{" + skuNames + "}");
                }
            }
            // Remarks are joined with semicolons into a single message field, ending with this
            // line.
            upgradeMsgRemarks.add("点击查看我的会员卡");
            // 消息推送
            MbrLevelUpgradeMsg mbrLevelUpgradeMsg = new MbrLevelUpgradeMsg(
                    upgradeLevel.getName(),
                    new Date(),
                    upgradeLevel.getEquities().getDiscount(),
                    upgradeMsgRemarks.stream().collect(Collectors.joining(";")));
            // The index link is built lazily by the message service through this supplier.
            mbrLevelUpgradeMsg.setUrlSupplier(() -> mbrUrlComponent.getH5IndexUrl(mbrOrderDTO.getMerchantId()));
            // Unlike sendRechargeMsg, this send is not wrapped in a try block, so an exception
            // here propagates out of handler.
            String mopenid = membership.getMopenid();
            memberMsgDomainService.sendWxMsg(mopenid, member.getId().getId(),
                    mbrOrderDTO.getMerchantId(), mbrLevelUpgradeMsg);
        }
    }

    private void processFirstRecharge(MbrOrderDTO mbrOrderDTO, Membership membership, MbrStoredStream rechargeStream){
        Member member = membership.getMember();
        Long memberId = member.getId().getId();
        Long merchantId = mbrOrderDTO.getMerchantId();
        //得到会员充值储值流水
        List<InMbrStoredStream> inMbrStoredStreams = mbrStoredStreamRepository.findStoredStreamByMbrAndType(memberId, MbrStoredType.RECHARGE);
        // The reward runs only when the lookup returns exactly one RECHARGE stream. handler calls
        // this after the current recharge's stream has been saved.
        if (inMbrStoredStreams.size() == 1){
            InMbrInvitationActivityFlowExample example = new InMbrInvitationActivityFlowExample();
            example.createCriteria().andMerchantIdEqualTo(merchantId).andInvitedMbrIdEqualTo(memberId);
            List<InMbrInvitationActivityFlow> inMbrInvitationActivityFlows = mbrInvitationActivityFlowDalMapper.selectByExample(example);
            // Only a member recorded as invited by this merchant qualifies, and only the first
            // matching flow is used when there are several.
            if (inMbrInvitationActivityFlows.size() > 0){
                InMbrInvitationActivityFlow inMbrInvitationActivityFlow = inMbrInvitationActivityFlows.get(0);
                // The command ties the reward to the RECHARGE gain rule and to this recharge's
                // stream id.
                ProcessActivityRewardCommand command = ProcessActivityRewardCommand.builder()
                        .invitationActivityGainRuleType(InvitationActivityGainRuleType.RECHARGE)
                        .merchantId(merchantId)
                        .invitationAcivityId(inMbrInvitationActivityFlow.getInvitationActivityId())
                        .recommendMbrId(inMbrInvitationActivityFlow.getRecommendMbrId())
                        .invitedMbrId(memberId)
                        .storedId(rechargeStream.getId().getId()).build();
                mbrInvitationActivityService.processActivityReward(command);
            }
        }
    }

    //会员充值储值流水
    private MbrStoredStream recordRechargeStoredStream(Membership membership, MbrOrderDTO mbrOrderDTO) {
        // Credits the paid amount and saves a RECHARGE stream whose balance-after value comes from
        // the account once the credit is applied.
        Member member = membership.getMember();
        MbrAccount mbrAccount = membership.getMbrAccount();
        BigDecimal paidAmount = mbrOrderDTO.getPaidAmount();
        // plusBanlance changes the stored balance, and changeMoney updates the in-memory account
        // that later steps and handler's account update read.
        plusBanlance(member, paidAmount);
        mbrAccount.changeMoney(paidAmount, MbrStoredType.RECHARGE);
        // The stream has no parent id and references the order, so gift streams can point back to
        // it.
        MbrStoredStream mbrStoredStream = new MbrStoredStream(
                member.getId(),
                paidAmount,
                mbrAccount.getAvailableBalance(),
                MbrStoredType.RECHARGE,
                null,
                "充值",
                new MbrOrderId(mbrOrderDTO.getId()),
                null,
                mbrOrderDTO.getMerchantUserId(),
                mbrOrderDTO.getStoreUserId(),
                mbrOrderDTO.getStoreId());
        // Saving assigns the stream id that the gift streams, the detail URL and the invitation
        // command read later.
        mbrStoredStreamRepository.save(mbrStoredStream);
        return mbrStoredStream;
    }

    /**
     * Adds score through the account mapper. It passes the opNum read just before together with
     * the member id.
     */
    private void plusScore(Member member, Long score) {
        MbrAccountDTO mbrAccountDTO = mbrAccountDalMapper.queryByMemberId(member.getId().getId());
        Long aLong = mbrAccountDalMapper.plusScore(mbrAccountDTO.getMemberId(), score, mbrAccountDTO.getOpNum());
        // A result below 1 is treated as failure and throws BaseException.
        if (aLong < 1) {
            throw new BaseException("", "增加积分失败，请稍候重试");
        }
    }

    // 储值相关的礼品处理
    private void rechargeGiftService(MbrOrderDTO mbrOrderDTO, Membership membership, MbrStoredStream mbrStoredStream, MbrRechargeRule mbrRechargeRule) {

        // Orders with the Const.CUTOMER_RECHARGE rule id receive no recharge gift.
        if (Const.CUTOMER_RECHARGE.equals(mbrOrderDTO.getMbrRechargeRuleId())) {
            return;
        }
        Member member = membership.getMember();
        MbrAccount mbrAccount = membership.getMbrAccount();
        // Exactly one gift kind applies per rule. A gift type outside the three cases grants
        // nothing.
        switch (mbrRechargeRule.getMbrGiftType()) {
            case SCROE:
                // 赠送积分
                Long score = mbrRechargeRule.getGiftScore();
                // A gift score below 1 returns before the score stream method, which repeats the
                // same check.
                if (1 > score) {
                    return;
                }
                recordRechargeGiftScoreStream(mbrOrderDTO, member, mbrAccount, mbrStoredStream, mbrRechargeRule);
                break;
            case AMOUNT:
                // 赠送储值
                recordRechargeGiftStoredStream(mbrOrderDTO, member, mbrAccount, mbrRechargeRule, mbrStoredStream);
                break;
            case COUPON:
                // 优惠券
                MbrHasCoupon mbrHasCoupon = couponDomainService.giftMemberCoupon(member.getId(), mbrRechargeRule.getCouponNumber());
                // Stores the granted coupon's id on the order DTO so it is carried into the order
                // sync that handler runs next.
                mbrOrderDTO.setMbrHasCouponId(mbrHasCoupon.getId().getId());
                break;
            default:
                break;
        }
    }

    // 记录赠送积分流水
    private void recordRechargeGiftScoreStream(MbrOrderDTO mbrOrderDTO, Member member, MbrAccount mbrAccount, MbrStoredStream mbrStoredStream, MbrRechargeRule mbrRechargeRule) {
        // Gives the rule's gift score, updates the stored and in-memory score, and saves a GIFT
        // score stream.
        Long score = mbrRechargeRule.getGiftScore();
        if (0 >= score) {
            return;
        }
        // The stored score is incremented first, and plusScore throws if the mapper reports no
        // change, so no stream is written for a failed increment.
        plusScore(member, score);
        mbrAccount.changeScore(score, MbrScoreType.GIFT);
        // For a rule of 100 with 50 gift score the remark reads "充100元送50积分".
        String remark = "充" + mbrRechargeRule.getAmount() + "元送" + score + "积分";
        // The score stream is linked to the recharge stream's id and records the order id, order
        // pay number and payment entry.
        MbrScoreStream mbrScoreStream = new MbrScoreStream(member.getId(),
                mbrRechargeRule.getGiftScore(),
                MbrScoreType.GIFT,
                mbrStoredStream.getId(),
                null,
                null,
                mbrOrderDTO.getOrderPayNumber(),
                mbrAccount.getAvailableScore(),
                remark,
                PayEntry.getPayEntry(mbrOrderDTO.getPayEntry()),
                mbrOrderDTO.getMerchantUserId(),
                mbrOrderDTO.getStoreUserId(),
                mbrOrderDTO.getStoreId(),
                mbrOrderDTO.getId(),
                null);
        mbrScoreStreamRepository.save(mbrScoreStream);
    }

    // 记录赠送储值流水
    private void recordRechargeGiftStoredStream(MbrOrderDTO mbrOrderDTO, Member member, MbrAccount mbrAccount, MbrRechargeRule rule, MbrStoredStream parent) {
        // Gives the rule's gift amount as a RECHARGE_GIFT stored stream that is a child of the
        // recharge stream. A zero or negative amount writes nothing.
        BigDecimal giftAmount = rule.getGiftAmount();
        if (giftAmount.compareTo(BigDecimal.ZERO) <= 0) {
            return;
        }
        // As with the recharge itself, both the stored balance and the in-memory account are
        // credited, so the stream's balance-after includes the gift.
        plusBanlance(member, giftAmount);
        mbrAccount.changeMoney(giftAmount, MbrStoredType.RECHARGE_GIFT);
        // For a 100 recharge with a 20 gift the remark reads "充100元送20元".
        String remark = "充" + parent.getAmount() + "元送" + giftAmount + "元";
        // Reuses the parent's order id and passes the parent's id, so the gift can be traced to
        // the recharge that triggered it.
        MbrStoredStream mbrStoredStream = new MbrStoredStream(
                member.getId(),
                giftAmount,
                mbrAccount.getAvailableBalance(),
                MbrStoredType.RECHARGE_GIFT,
                parent.getId().getId(),
                remark,
                parent.getMbrOrderId(),
                null,
                mbrOrderDTO.getMerchantUserId(),
                mbrOrderDTO.getStoreUserId(),
                mbrOrderDTO.getStoreId());
        mbrStoredStreamRepository.save(mbrStoredStream);
    }

    //记录升级赠送储值流水
    private void recordLevelUpgradeGiftStoredStream(MbrOrderDTO mbrOrderDTO, Membership membership, MbrStoredStream parent, BigDecimal giftAmount) {
        // Credits a level-upgrade gift amount as an UPGRADE_GIFT stream under the recharge stream.
        // The caller already filters out non-positive amounts, and this check repeats that.
        if (giftAmount.compareTo(BigDecimal.ZERO) <= 0) {
            return;
        }
        Member member = membership.getMember();
        MbrAccount mbrAccount = membership.getMbrAccount();
        // Applied after any recharge gift, so with a 100 recharge, a 20 gift and a 30 upgrade gift
        // the balance-after here is 150 above the starting balance.
        plusBanlance(member, giftAmount);
        mbrAccount.changeMoney(giftAmount, MbrStoredType.UPGRADE_GIFT);
        // The remark records only the upgrade amount, for example "升级送30元".
        String remark = "升级送" + giftAmount + "元";
        MbrStoredStream mbrStoredStream = new MbrStoredStream(
                member.getId(),
                giftAmount,
                mbrAccount.getAvailableBalance(),
                MbrStoredType.UPGRADE_GIFT,
                parent.getId().getId(),
                remark,
                parent.getMbrOrderId(),
                null,
                mbrOrderDTO.getMerchantUserId(),
                mbrOrderDTO.getStoreUserId(),
                mbrOrderDTO.getStoreId());
        mbrStoredStreamRepository.save(mbrStoredStream);
    }

    //记录升级赠送积分流水
    private void recordLevelUpgradeGiftScoreStream(MbrOrderDTO mbrOrderDTO, Membership membership, MbrStoredStream mbrStoredStream, Long score) {
        // Gives the level package's score as an UPGRADE_GIFT score stream linked to the recharge
        // stream. A zero or negative score writes nothing.
        if (0 >= score) {
            return;
        }
        Member member = membership.getMember();
        MbrAccount mbrAccount = membership.getMbrAccount();
        plusScore(member, score);
        // Updating the in-memory score first makes the stream's available-score field include this
        // gift.
        mbrAccount.changeScore(score, MbrScoreType.UPGRADE_GIFT);
        String remark = "升级送" + score + "积分";
        // The score stream records the order id, order pay number and payment entry of the order
        // that caused the upgrade.
        MbrScoreStream mbrScoreStream = new MbrScoreStream(member.getId(),
                score,
                MbrScoreType.UPGRADE_GIFT,
                mbrStoredStream.getId(),
                null,
                null,
                mbrOrderDTO.getOrderPayNumber(),
                mbrAccount.getAvailableScore(),
                remark,
                PayEntry.getPayEntry(mbrOrderDTO.getPayEntry()),
                mbrOrderDTO.getMerchantUserId(),
                mbrOrderDTO.getStoreUserId(),
                mbrOrderDTO.getStoreId(),
                mbrOrderDTO.getId(),
                null);
        mbrScoreStreamRepository.save(mbrScoreStream);
    }

}
