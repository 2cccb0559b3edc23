/*
 * Manages a merchant's score gift rules: creating them, editing them before they start, logically
 * deleting them, ending an activity and adjusting stock. Operations on an existing rule load it by
 * id, check that it exists, and check ownership wherever a merchant id is passed. Most of them let
 * the domain object change itself and then write it back with update. The first three run in
 * REPEATABLE_READ transactions that roll back on any Exception, while finishActivity and
 * updateInventory carry no transaction annotation.
 */
package com.brivitra.member.business.score.ddd.application;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.dddbase.application.Application;
import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreGiftRuleId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.score.ddd.application.command.CreateMbrScoreGiftRuleCommand;
import com.brivitra.member.business.score.ddd.application.command.ModifyMbrScoreGiftRuleCommand;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreGiftRule;
import com.brivitra.member.business.score.ddd.domain.repository.MbrScoreGiftRuleRepository;

import java.util.Date;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Service
public class MbrScoreGiftRuleApplication implements Application {
    private final MbrScoreGiftRuleRepository mbrScoreGiftRuleRepository;
    private Logger logger = LoggerFactory.getLogger(MbrScoreGiftRuleApplication.class);
    @Autowired
    public MbrScoreGiftRuleApplication(MbrScoreGiftRuleRepository mbrScoreGiftRuleRepository) {
        this.mbrScoreGiftRuleRepository = mbrScoreGiftRuleRepository;
    }

    /**
     * rollbackFor=Exception makes checked exceptions roll back too. By default Spring rolls back
     * only on unchecked ones.
     */
    @Transactional(isolation=Isolation.REPEATABLE_READ, rollbackFor=Exception.class)
    public void createMbrScoreGiftRule(CreateMbrScoreGiftRuleCommand command) throws Exception {
        // 商户最多能有50个积分兑换规则
        int count = mbrScoreGiftRuleRepository.countByMerchantId(new MerchantId(command.getMerchantId()));
        // A merchant with 49 rules may add a 50th. One with 50 gets an IllegalArgumentException
        // from Assert, and nothing is saved.
        Assert.isTrue(count < 50,"积分兑换规则最多只能有50个");
        // A new rule gets 0L in the slot where modify passes command.getCount(). Every other value
        // comes straight from the command.
        MbrScoreGiftRule mbrMbrScoreGiftRule = new MbrScoreGiftRule(new MerchantId(command.getMerchantId()), command.getScore(), command.getGoodsName(), command.getGoodsPrice(), command.getImageURL(), 0L, command.getExchangeLimit(), command.getRemark(), command.getTotalGiftLimit(), command.getStartTime(), command.getEndTime());
        mbrScoreGiftRuleRepository.save(mbrMbrScoreGiftRule);
    }

    @Transactional(isolation=Isolation.REPEATABLE_READ, rollbackFor=Exception.class)
    public void modifyMbrScoreGiftRule(ModifyMbrScoreGiftRuleCommand command) throws Exception {
        logger.info("修改积分兑换规则参数:" + command);
        Assert.notNull(command.getMerchantId(), "商户id不能为空");
        MbrScoreGiftRule mbrMbrScoreGiftRule = mbrScoreGiftRuleRepository.fromId(new MbrScoreGiftRuleId(command.getId()));
        Assert.notNull(mbrMbrScoreGiftRule, "积分兑换规则不存在");
        Assert.isTrue(mbrMbrScoreGiftRule.getMerchantId().getId() == command.getMerchantId(), "规则不属于当前商户");
        // Edits are refused once the current time is past the start time. For example, a rule
        // starting at 10:00 can be changed at 09:59 but not at 10:01.
        if (new Date().after(mbrMbrScoreGiftRule.getStartTime())) {
            throw new BaseException("", "活动已开始，无法修改");
        }
        mbrMbrScoreGiftRule.updateModifyScoreGift(command.getScore(), command.getGoodsName(), command.getGoodsPrice(), command.getImageURL(), command.getCount(), command.getExchangeLimit(), command.getRemark(), command.getTotalGiftLimit(), command.getStartTime(), command.getEndTime());
        // The rule is given the command's id again, the same id it was loaded by, before it is
        // written back.
        mbrMbrScoreGiftRule.setId(new MbrScoreGiftRuleId(command.getId()));
        mbrScoreGiftRuleRepository.update(mbrMbrScoreGiftRule);
    }

    @Transactional(isolation=Isolation.REPEATABLE_READ, rollbackFor=Exception.class)
    public void delMbrScoreGiftRule(Long id, Long merchantId) throws Exception {
        logger.info("删除积分兑换id：" + id);
        Assert.notNull(merchantId, "商户id不能为空");
        // 逻辑删除积分兑换规则
        MbrScoreGiftRule mbrMbrScoreGiftRule = mbrScoreGiftRuleRepository.fromId(new MbrScoreGiftRuleId(id));
        Assert.notNull(mbrMbrScoreGiftRule, "积分兑换规则不存在");
        Assert.isTrue(mbrMbrScoreGiftRule.getMerchantId().getId() == merchantId, "该规则不属于当前商户");
        // disable changes only the loaded object; the update below stores the change.
        mbrMbrScoreGiftRule.disable();
        mbrMbrScoreGiftRule.setId(new MbrScoreGiftRuleId(id));
        mbrScoreGiftRuleRepository.update(mbrMbrScoreGiftRule);
    }


    /**
     * 结束活动
     * @param id 积分兑换规则ID
     * @param merchantId 商户ID
     */
    public void finishActivity(Long id, Long merchantId) {
        // A null id fails here with a NullPointerException before any lookup. A null merchantId
        // cannot equal a set merchant id, so it is refused with the permission error.
        Objects.requireNonNull(id);
        MbrScoreGiftRule giftRule = mbrScoreGiftRuleRepository.fromId(new MbrScoreGiftRuleId(id));
        if(giftRule == null) {
            throw new BaseException("", "积分兑换规则不存在");
        }
        if(!Objects.equals(merchantId, giftRule.getMerchantId().getId())) {
            throw new BaseException("", "您无权限操作");
        }
        giftRule.finishActivity();
        mbrScoreGiftRuleRepository.update(giftRule);
    }

    /**
     * 活动更新库存
     * @param id 积分兑换规则ID
     * @param number 数量
     */
    public void updateInventory(Long id, Integer number) {
        Objects.requireNonNull(id);
        MbrScoreGiftRule giftRule = mbrScoreGiftRuleRepository.fromId(new MbrScoreGiftRuleId(id));
        if(giftRule == null) {
            throw new BaseException("", "积分兑换规则不存在");
        }
        Date now = new Date();
        // Stock may still change before the activity starts or while it runs. Only a rule whose
        // end time is already past is rejected.
        if(giftRule.getEndTime().before(now)) {
            throw new BaseException("", "兑换活动已结束");
        }
        // Inventory goes through the repository's updateGoodsInventory with the rule and the
        // number, not through update as in the other methods.
        mbrScoreGiftRuleRepository.updateGoodsInventory(giftRule, number);
    }
}
