/*
 * Spring service managing a merchant's score-gift rules, which pair a score with a goods name,
 * stored through ScoreGiftRepository. Each method runs in a REPEATABLE_READ transaction that rolls
 * back on any Exception. Each uses Spring Assert, which throws IllegalArgumentException, to reject
 * bad input before the repository writes anything. Create caps a merchant at 50 rules. Modify and
 * delete load the rule by id, require that it belongs to the given merchant, change it in memory
 * and persist it with update.
 */
package com.brivitra.member.application;

import com.brivitra.dddbase.application.Application;
import com.brivitra.domain.merchant.model.MerchantId;
import com.brivitra.domain.scoregift.model.ScoreGift;
import com.brivitra.domain.scoregift.model.ScoreGiftId;
import com.brivitra.domain.scoregift.model.ScoreGiftRepository;
import com.brivitra.member.application.command.CreateScoreGiftCommand;
import com.brivitra.member.application.command.ModifyScoreGiftCommand;
import com.brivitra.member.application.result.CreateScoreGiftResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Service
public class ScoreGiftApplication implements Application {
    private final ScoreGiftRepository scoreGiftRepository;
    private Logger logger = LoggerFactory.getLogger(ScoreGiftApplication.class);

    @Autowired
    public ScoreGiftApplication(ScoreGiftRepository scoreGiftRepository) {
        this.scoreGiftRepository = scoreGiftRepository;
    }

    /**
     * 创建积分兑换规则
     */
    @Transactional(isolation = Isolation.REPEATABLE_READ,rollbackFor = Exception.class)
    public CreateScoreGiftResult createScoreGift(CreateScoreGiftCommand command) throws Exception {
        logger.info("创建积分兑换规则参数："+command);
        Assert.notNull(command.getMerchantId(),"商户id不能为空");
        int count = scoreGiftRepository.countByMerchantId(new MerchantId(command.getMerchantId()));
        // With 49 existing rules the check passes and the new one makes 50; at 50 the Assert
        // fails, so 50 is the ceiling.
        Assert.isTrue(count < 50,"积分兑换规则最多只能有50个");
        ScoreGift scoreGift = new ScoreGift(new MerchantId(command.getMerchantId()),command.getScore(),command.getGoodsName());
        scoreGiftRepository.save(scoreGift);
        CreateScoreGiftResult createScoreGiftResult = new CreateScoreGiftResult();
        // Copies score and goodsName, the properties both classes share; the result has no
        // merchantId setter, and id is filled from the saved gift on the next line.
        BeanUtils.copyProperties(command,createScoreGiftResult);
        createScoreGiftResult.setId(scoreGift.getId().getId());
        return createScoreGiftResult;
    }

    /**
     * 积分兑换规则修改
     */
    @Transactional(isolation = Isolation.REPEATABLE_READ,rollbackFor = Exception.class)
    public void modifyScoreGift(ModifyScoreGiftCommand command) throws Exception {
        logger.info("修改积分兑换规则参数:"+command);
        Assert.notNull(command.getMerchantId(),"商户id不能为空");
        ScoreGift scoreGift = scoreGiftRepository.fromId(new ScoreGiftId(command.getId()));
        // A null lookup result is rejected here with its own message before the ownership check
        // below dereferences it.
        Assert.notNull(scoreGift,"积分兑换规则不存在");
        Assert.isTrue(scoreGift.getMerchantId().getId() == command.getMerchantId().longValue(),"规则不属于当前商户");
        scoreGift.updateModifyScoreGift(command.getScore(),command.getGoodsName());
        scoreGiftRepository.update(scoreGift);
    }

    /**
     * 积分兑换规则删除
     */
    @Transactional(isolation = Isolation.REPEATABLE_READ,rollbackFor = Exception.class)
    public void delScoreGift(Long id,Long merchantId) throws Exception {
        logger.info("删除积分兑换id："+id);
        Assert.notNull(merchantId,"商户id不能为空");
        ScoreGift scoreGift = scoreGiftRepository.fromId(new ScoreGiftId(id));
        Assert.isTrue(scoreGift.getMerchantId().getId() == merchantId.longValue(),"该规则不属于当前商户");
        // Soft delete: the rule is disabled and saved with update instead of being removed, so its
        // record stays in the repository.
        scoreGift.disable();
        scoreGiftRepository.update(scoreGift);
    }
}
