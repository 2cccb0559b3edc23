/*
 * Manages a merchant's points-gift rules: creating, modifying, soft-deleting, finishing and
 * changing stock. Modify, delete and finish load a rule by id, check that it belongs to the given
 * merchant, change it through a domain method and write it back with update. Create counts the
 * merchant's rules first and saves a new rule. The first three methods run in repeatable-read
 * transactions that roll back on any exception, while finishActivity and updateInventory carry no
 * transactional annotation here. Spring Assert failures surface as IllegalArgumentException, and
 * the other checks throw BaseException.
 */
package com.brivitra.member.application;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.dddbase.application.Application;
import com.brivitra.member.application.command.CreateMbrScoreGiftRuleCommand;
import com.brivitra.member.application.command.ModifyMbrScoreGiftRuleCommand;
import com.brivitra.member.domain.score.model.MbrScoreGiftRule;
import com.brivitra.member.domain.score.model.MbrScoreGiftRuleRepository;
import com.brivitra.member.share.member.model.MbrScoreGiftRuleId;
import com.brivitra.member.share.merchant.MerchantId;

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
     * 创建积分兑换规则
     */
    @Transactional(isolation = Isolation.REPEATABLE_READ, rollbackFor = Exception.class)
    public void createMbrScoreGiftRule(CreateMbrScoreGiftRuleCommand command) throws Exception {
        // The cap is checked against countByMerchantId: with 49 rules the check passes and one
        // more is saved, and at 50 it fails.
        int count = mbrScoreGiftRuleRepository.countByMerchantId(new MerchantId(command.getMerchantId()));
        Assert.isTrue(count < 50, "积分兑换规则最多只能有50个");

        MbrScoreGiftRule mbrMbrScoreGiftRule = new MbrScoreGiftRule(new MerchantId(command.getMerchantId()), command.getScore(),
                command.getGoodsName(), command.getGoodsPrice(), command.getImageURL(),
                0L, command.getExchangeLimit(), command.getRemark(),
                command.getTotalGiftLimit(), command.getStartTime(), command.getEndTime());

        mbrScoreGiftRuleRepository.save(mbrMbrScoreGiftRule);
    }

    /**
     * 修改积分兑换规则
     */
    @Transactional(isolation = Isolation.REPEATABLE_READ, rollbackFor = Exception.class)
    public void modifyMbrScoreGiftRule(ModifyMbrScoreGiftRuleCommand command) throws Exception {
        logger.info("修改积分兑换规则参数:" + command);
        Assert.notNull(command.getMerchantId(),"商户id不能为空");

        MbrScoreGiftRule mbrMbrScoreGiftRule = mbrScoreGiftRuleRepository.fromId(new MbrScoreGiftRuleId(command.getId()));
        Assert.notNull(mbrMbrScoreGiftRule, "积分兑换规则不存在");
        Assert.isTrue(mbrMbrScoreGiftRule.getMerchantId().getId() == command.getMerchantId(), "规则不属于当前商户");


        // A rule can be modified only while its start time still lies in the future; once the
        // current time is past it, the change is refused.
        if (new Date().after(mbrMbrScoreGiftRule.getStartTime())) {
            throw new BaseException("", "活动已开始，无法修改");
        }

        //更新
        mbrMbrScoreGiftRule.updateModifyScoreGift(command.getScore(),
                command.getGoodsName(), command.getGoodsPrice(), command.getImageURL(), command.getCount(),
                command.getExchangeLimit(), command.getRemark(), command.getTotalGiftLimit(),
                command.getStartTime(), command.getEndTime());
        // The id is set again from the command before update; it is the same id the rule was
        // loaded by.
        mbrMbrScoreGiftRule.setId(new MbrScoreGiftRuleId(command.getId()));
        mbrScoreGiftRuleRepository.update(mbrMbrScoreGiftRule);

    }

    /**
     * 删除积分兑换
     */
    @Transactional(isolation = Isolation.REPEATABLE_READ, rollbackFor = Exception.class)
    public void delMbrScoreGiftRule(Long id, Long merchantId) throws Exception {

        logger.info("删除积分兑换id：" + id);

        Assert.notNull(merchantId, "商户id不能为空");

        //获取想要删除的兑换
        MbrScoreGiftRule mbrMbrScoreGiftRule = mbrScoreGiftRuleRepository.fromId(new MbrScoreGiftRuleId(id));
        Assert.isTrue(mbrMbrScoreGiftRule.getMerchantId().getId() == merchantId, "该规则不属于当前商户");

        // Deletion is soft: disable() changes the rule's state and the row is updated, not
        // removed.
        mbrMbrScoreGiftRule.disable();
        mbrMbrScoreGiftRule.setId(new MbrScoreGiftRuleId(id));
        mbrScoreGiftRuleRepository.update(mbrMbrScoreGiftRule);
    }

    /**
     * 结束积分兑换活动
     */
    public void finishActivity(Long id,Long merchantId){
        // A null id fails here with NullPointerException before any lookup.
        Objects.requireNonNull(id);
        MbrScoreGiftRule giftRule = mbrScoreGiftRuleRepository.fromId(new MbrScoreGiftRuleId(id));
        if(giftRule == null){
            throw new BaseException("","积分兑换规则不存在");
        }
        // Objects.equals compares the two ids by value, so a null merchantId is refused unless the
        // rule's own merchant id is null too.
        if(!Objects.equals(merchantId,giftRule.getMerchantId().getId())){
            throw new BaseException("","您无权限操作");
        }
        giftRule.finishActivity();
        mbrScoreGiftRuleRepository.update(giftRule);
    }

    /**
     * No merchant check is made here. The only refusal besides a missing rule is an end time
     * already in the past, and the loaded rule and number go to the repository, which applies the
     * stock change.
     */
    public void updateInventory(Long id,Integer number){
        Objects.requireNonNull(id);
        MbrScoreGiftRule giftRule = mbrScoreGiftRuleRepository.fromId(new MbrScoreGiftRuleId(id));
        if(giftRule == null){
            throw new BaseException("","积分兑换规则不存在");
        }
        Date now =  new Date();
        if(giftRule.getEndTime().before(now)){
            throw new BaseException("","兑换活动已结束");
        }
        mbrScoreGiftRuleRepository.updateGoodsInventory(giftRule,number);
    }
}
