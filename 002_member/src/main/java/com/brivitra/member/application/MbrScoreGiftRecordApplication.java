/*
 * Redeems a points-gift claim code for a merchant. It finds the gift record by claim code and
 * merchant, loads the record's gift rule, and confirms that the record's own merchant matches the
 * caller. It then marks the goods as claimed and saves the record. After that it publishes a JSON
 * claim event on the Redis channel "claimcode_use_success" and returns the gift rule's id, name,
 * goods name, price and image.
 */
package com.brivitra.member.application;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.member.application.command.ClaimCodeValidationCommand;
import com.brivitra.member.application.result.ClaimCodeValidationResult;
import com.brivitra.member.domain.score.model.MbrScoreGiftRecord;
import com.brivitra.member.domain.score.model.MbrScoreGiftRecordRepository;
import com.brivitra.member.domain.score.model.MbrScoreGiftRule;
import com.brivitra.member.domain.score.model.MbrScoreGiftRuleRepository;
import com.brivitra.member.share.event.ClaimCodeExchangeEvent;
import com.brivitra.member.share.member.model.MbrScoreGiftRuleId;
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

    public ClaimCodeValidationResult validation(ClaimCodeValidationCommand command) {
        MbrScoreGiftRecord mbrScoreGiftRecord = mbrScoreGiftRecordRepository.fromClaimCode(command.getClaimCode(), command.getMerchantId());
        if (null == mbrScoreGiftRecord) {
            throw new BaseException("", "兑换记录不存在");
        }

        MbrScoreGiftRule mbrScoreGiftRule = mbrScoreGiftRuleRepository.fromId(mbrScoreGiftRecord.getMbrScoreGiftRuleId());
        if (null == mbrScoreGiftRule) {
            throw new BaseException("", "积分兑换规则不存在");
        }
        // Even though the lookup already received the merchant id, the record's own merchant id is
        // compared again, so a record owned by another merchant is refused before anything
        // changes.
        if (!Objects.equals(mbrScoreGiftRecord.getMerchantId().getId(), command.getMerchantId())) {
            throw new BaseException("", "不可跨商户操作");
        }
        // The claim changes only the in-memory record; the update that follows persists it. The
        // event is sent only after that update returns.
        mbrScoreGiftRecord.claimGoods(command.getStoreId(),command.getStoreUserId(),command.getMerchantUserId());
        mbrScoreGiftRecordRepository.update(mbrScoreGiftRecord);

        ClaimCodeExchangeEvent exchangeEvent = new ClaimCodeExchangeEvent(mbrScoreGiftRecord.getMemberId().getId(), mbrScoreGiftRecord.getClaimCode(), mbrScoreGiftRecord.getClaimTime());
        // convertAndSend uses Redis publish/subscribe, so only clients subscribed to the channel
        // at that moment get the event; it is not stored for later readers.
        redisTemplate.convertAndSend("claimcode_use_success", JacksonUtils.toJson(objectMapper,exchangeEvent));
        // The returned details come from the rule, not from the redeemed record.
        return new ClaimCodeValidationResult(mbrScoreGiftRule.getId().getId(), mbrScoreGiftRule.getName(), mbrScoreGiftRule.getGoodsName(),
                mbrScoreGiftRule.getGoodsPrice(), mbrScoreGiftRule.getImageUrl());
    }
}
