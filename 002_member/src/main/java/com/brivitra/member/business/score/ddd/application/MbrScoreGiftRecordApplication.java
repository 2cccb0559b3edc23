/*
 * Redeems a member's score gift by claim code at a store. validation finds the exchange record by
 * claim code and merchant, loads its gift rule, checks that the record belongs to the calling
 * merchant, then marks the goods claimed and persists the record. It then announces the claim as
 * JSON on a Redis channel and returns the gift's details taken from the rule.
 */
package com.brivitra.member.business.score.ddd.application;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreGiftRuleId;
import com.brivitra.member.business.score.ddd.application.command.ClaimCodeValidationCommand;
import com.brivitra.member.business.score.ddd.application.result.ClaimCodeValidationResult;
import com.brivitra.member.business.score.ddd.domain.event.ClaimCodeExchangeEvent;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreGiftRecord;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreGiftRule;
import com.brivitra.member.business.score.ddd.domain.repository.MbrScoreGiftRecordRepository;
import com.brivitra.member.business.score.ddd.domain.repository.MbrScoreGiftRuleRepository;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class MbrScoreGiftRecordApplication {

    @Autowired
    private MbrScoreGiftRecordRepository mbrScoreGiftRecordRepository;
    @Autowired
    private MbrScoreGiftRuleRepository mbrScoreGiftRuleRepository;
    @Autowired
    private RedisTemplate redisTemplate;
    @Autowired
    private ObjectMapper objectMapper;

    /**
     * 验证领取
     * @param command ClaimCodeValidationCommand
     * @return ClaimCodeValidationResult
     */
    public ClaimCodeValidationResult validation(ClaimCodeValidationCommand command) {
        // Both the claim code and the merchant id go to the lookup. A null result ends the call
        // with a BaseException before anything is changed.
        MbrScoreGiftRecord mbrScoreGiftRecord = mbrScoreGiftRecordRepository.fromClaimCode(command.getClaimCode(),command.getMerchantId());
        if(null == mbrScoreGiftRecord){
            throw new BaseException("", "兑换记录不存在");
        }
        MbrScoreGiftRule mbrScoreGiftRule = mbrScoreGiftRuleRepository.fromId(mbrScoreGiftRecord.getMbrScoreGiftRuleId());
        if(null == mbrScoreGiftRule){
            throw new BaseException("", "积分兑换规则不存在");
        }
        // Objects.equals compares the ids by value rather than by reference. A mismatch throws
        // before the record is modified.
        if(!Objects.equals(mbrScoreGiftRecord.getMerchantId().getId(), command.getMerchantId())) {
            throw new BaseException("", "不可跨商户操作");
        }
        // claimGoods receives the store, store user and merchant user. The change reaches storage
        // only through the update on the next line.
        mbrScoreGiftRecord.claimGoods(command.getStoreId(), command.getStoreUserId(), command.getMerchantUserId());
        mbrScoreGiftRecordRepository.update(mbrScoreGiftRecord);
        //领取成功
        ClaimCodeExchangeEvent exchangeEvent = new ClaimCodeExchangeEvent(mbrScoreGiftRecord.getMemberId().getId(),mbrScoreGiftRecord.getClaimCode(), mbrScoreGiftRecord.getClaimTime());
        // The message is published only after the update has returned, so a failed update sends
        // nothing. The channel name is what listeners subscribe to.
        redisTemplate.convertAndSend("claimcode_use_success", JacksonUtils.toJson(objectMapper, exchangeEvent));
        return new ClaimCodeValidationResult(mbrScoreGiftRule.getId().getId(), mbrScoreGiftRule.getName(), mbrScoreGiftRule.getGoodsName(), mbrScoreGiftRule.getGoodsPrice(), mbrScoreGiftRule.getImageUrl());
    }

}
