/*
 * Manages a merchant's score gift rules: create, edit, soft delete, finish and stock changes. Each
 * operation except creation first loads the rule by id, and most then check that it belongs to the
 * calling merchant before changing it. Changes are made on the domain object and written back
 * through the repository. Create, modify and delete run in REPEATABLE_READ transactions that roll
 * back on any exception, while finishActivity and updateInventory have no transaction annotation.
 */
package com.brivitra.member.score.ddd.application;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.dddbase.application.Application;
import com.brivitra.member.basic.ddd.domain.model.MbrScoreGiftRuleId;
import com.brivitra.member.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.score.ddd.application.command.CreateMbrScoreGiftRuleCommand;
import com.brivitra.member.score.ddd.application.command.ModifyMbrScoreGiftRuleCommand;
import com.brivitra.member.score.ddd.domain.model.MbrScoreGiftRule;
import com.brivitra.member.score.ddd.domain.repository.MbrScoreGiftRuleRepository;

import java.util.Date;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * 积分兑换规则的应用层
 *
 */
@Service
public class MbrScoreGiftRuleApplication implements Application {

    /**
     * Set once through the constructor, which Spring calls with the repository bean.
     */
    private final MbrScoreGiftRuleRepository mbrScoreGiftRuleRepository;

    private Logger logger = LoggerFactory.getLogger(MbrScoreGiftRuleApplication.class);

    @Autowired
    public MbrScoreGiftRuleApplication(MbrScoreGiftRuleRepository mbrScoreGiftRuleRepository){
        this.mbrScoreGiftRuleRepository = mbrScoreGiftRuleRepository;
    }

    /**
     * 创建 积分兑换规则
     * @param command
     */
    @Transactional(isolation = Isolation.REPEATABLE_READ, rollbackFor = Exception.class)
    public void createMbrScoreGiftRule(CreateMbrScoreGiftRuleCommand command) throws Exception {

        //查询总数，不能超过50个
        int count = mbrScoreGiftRuleRepository.countByMerchantId(new MerchantId(command.getMerchantId()));
        // The limit lets the 50th rule in. With 49 existing rules the check passes and the
        // merchant ends with 50, but with 50 it throws IllegalArgumentException and the
        // transaction rolls back.
        Assert.isTrue(count < 50, "积分兑换规则最多只能有50个");

        // The 0L sits in the position where modifyMbrScoreGiftRule passes command.getCount().
        MbrScoreGiftRule mbrMbrScoreGiftRule = new MbrScoreGiftRule(new MerchantId(command.getMerchantId()), command.getScore(), command.getGoodsName(),
                command.getGoodsPrice(), command.getImageURL(), 0L, command.getExchangeLimit(), command.getRemark(), command.getTotalGiftLimit(),
                command.getStartTime(), command.getEndTime());

        //保存
        mbrScoreGiftRuleRepository.save(mbrMbrScoreGiftRule);

    }

    /**
     * 修改积分兑换规则
     * @param command
     * @throws Exception
     */
    @Transactional(isolation = Isolation.REPEATABLE_READ, rollbackFor = Exception.class)
    public void modifyMbrScoreGiftRule(ModifyMbrScoreGiftRuleCommand command) throws Exception{
        logger.info("修改积分兑换规则参数:"+command);

        // The merchant id is asserted non-null, but the rule id is not. It goes straight into
        // MbrScoreGiftRuleId.
        Assert.notNull(command.getMerchantId(), "商户id不能为空");

        MbrScoreGiftRule mbrMbrScoreGiftRule = mbrScoreGiftRuleRepository.fromId(new MbrScoreGiftRuleId(command.getId()));
        Assert.notNull(mbrMbrScoreGiftRule, "积分兑换规则不存在");

        // Ownership is checked before the start time, so another merchant's rule fails with this
        // message even if its activity has begun.
        Assert.isTrue(mbrMbrScoreGiftRule.getMerchantId().getId() == command.getMerchantId(), "规则不属于当前商户");

        // Only a rule whose start time is still ahead can be edited. At exactly the start instant,
        // after is false and the edit goes through.
        if(new Date().after(mbrMbrScoreGiftRule.getStartTime())){
            throw new BaseException("","活动已开始，无法修改");
        }

        //1.更新规则信息
        mbrMbrScoreGiftRule.updateModifyScoreGift(command.getScore(), command.getGoodsName(),
                command.getGoodsPrice(), command.getImageURL(), command.getCount(),
                command.getExchangeLimit(), command.getRemark(), command.getTotalGiftLimit(),
                command.getStartTime(), command.getEndTime());
        // The id is set again from the command, the same value used for the lookup, before the
        // update call.
        mbrMbrScoreGiftRule.setId(new MbrScoreGiftRuleId(command.getId()));

        //2.执行修改
        mbrScoreGiftRuleRepository.update(mbrMbrScoreGiftRule);

    }

    /**
     * 删除 积分兑换规则
     * @param id
     * @param merchantId
     * @throws Exception
     */
    @Transactional(isolation = Isolation.REPEATABLE_READ, rollbackFor = Exception.class)
    public void delMbrScoreGiftRule(Long id, Long merchantId) throws Exception {
        logger.info("删除积分兑换id："+id);

        Assert.notNull(merchantId, "商户id不能为空");
        //1.查询当前要删除的积分兑换规则
        MbrScoreGiftRule mbrMbrScoreGiftRule = mbrScoreGiftRuleRepository.fromId(new MbrScoreGiftRuleId(id));
        Assert.isTrue(mbrMbrScoreGiftRule.getMerchantId().getId() == merchantId, "该规则不属于当前商户");

        // Deletion is soft: the rule is disabled and written back with update, and no row is
        // removed here.
        mbrMbrScoreGiftRule.disable();
        mbrMbrScoreGiftRule.setId(new MbrScoreGiftRuleId(id));

        //2.执行删除
        mbrScoreGiftRuleRepository.update(mbrMbrScoreGiftRule);
    }

    /**
     * 结束积分兑换活动
     * @param id
     * @param merchantId
     */
    public void finishActivity(Long id,Long merchantId) {
        // A null id fails here before any lookup. A null merchantId is allowed through but can
        // only pass the later check if the rule's merchant id is also null.
        Objects.requireNonNull(id);
        //1.查询当前要结束的积分兑换规则是否存在
        MbrScoreGiftRule giftRule = mbrScoreGiftRuleRepository.fromId(new MbrScoreGiftRuleId(id));
        if(giftRule == null){
            throw new BaseException("","积分兑换规则不存在");
        }
        if(!Objects.equals(merchantId,giftRule.getMerchantId().getId())){
            throw new BaseException("","您无权限操作");
        }
        // The domain object makes the finishing change, and update persists it.
        giftRule.finishActivity();
        mbrScoreGiftRuleRepository.update(giftRule);
    }

    /**
     * 更新积分兑换商品库存
     * @param id
     * @param number
     */
    public void updateInventory(Long id, Integer number) {
        Objects.requireNonNull(id);
        //1.查询当前积分兑换规则是否存在
        MbrScoreGiftRule giftRule = mbrScoreGiftRuleRepository.fromId(new MbrScoreGiftRuleId(id));
        if(giftRule == null){
            throw new BaseException("","积分兑换规则不存在");
        }

        //判断结束时间
        Date now = new Date();
        // The activity counts as ended only when its end time is strictly before now. A rule
        // ending exactly now still accepts the stock change.
        if(giftRule.getEndTime().before(now)){
            throw new BaseException("","兑换活动已结束");
        }
        // The rule and the raw number, which may be null, go to the repository, and the repository
        // applies the stock change.
        mbrScoreGiftRuleRepository.updateGoodsInventory(giftRule, number);
    }
}
