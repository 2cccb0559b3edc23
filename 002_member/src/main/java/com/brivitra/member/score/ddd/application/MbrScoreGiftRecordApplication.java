/*
 * Redeems a claim code for a merchant. It looks up the gift record by code and merchant, loads the
 * record's gift rule, checks that the record belongs to the calling merchant, marks the goods as
 * claimed and saves the record. Only after the update call returns does it publish a
 * ClaimCodeExchangeEvent as JSON on a Redis channel. It then hands the rule's goods details back
 * to the caller, so a failed lookup, ownership check or claimGoods sends no event.
 */
package com.brivitra.member.score.ddd.application;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.member.basic.ddd.domain.model.MbrScoreGiftRuleId;
import com.brivitra.member.score.ddd.application.command.ClaimCodeValidationCommand;
import com.brivitra.member.score.ddd.application.result.ClaimCodeValidationResult;
import com.brivitra.member.score.ddd.domain.event.ClaimCodeExchangeEvent;
import com.brivitra.member.score.ddd.domain.model.MbrScoreGiftRecord;
import com.brivitra.member.score.ddd.domain.model.MbrScoreGiftRule;
import com.brivitra.member.score.ddd.domain.repository.MbrScoreGiftRecordRepository;
import com.brivitra.member.score.ddd.domain.repository.MbrScoreGiftRuleRepository;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

/**
 * @Description: 积分兑换记录 应用层
 */
@Service
public class MbrScoreGiftRecordApplication {

    @Autowired
    private MbrScoreGiftRecordRepository mbrScoreGiftRecordRepository;
    @Autowired
    private MbrScoreGiftRuleRepository mbrScoreGiftRuleRepository;
    @Autowired
    private RedisTemplate redisTemplate;
    /**
     * Serialises the event payload through JacksonUtils.
     */
    @Autowired
    private ObjectMapper objectMapper;

    /**
     * 核销兑换码
     * @param command
     * @return
     */
    public ClaimCodeValidationResult validation(ClaimCodeValidationCommand command) {
        // 查询记录数据
        MbrScoreGiftRecord mbrScoreGiftRecord = mbrScoreGiftRecordRepository.fromClaimCode(command.getClaimCode(), command.getMerchantId());
        if(null == mbrScoreGiftRecord) {
            throw new BaseException("","兑换记录不存在");
        }
        // 查询规则数据
        MbrScoreGiftRule mbrScoreGiftRule = mbrScoreGiftRuleRepository.fromId(mbrScoreGiftRecord.getMbrScoreGiftRuleId());
        if(null == mbrScoreGiftRule) {
            throw new BaseException("","积分兑换规则不存在");
        }
        // This ownership check runs after both lookups, so a missing rule is reported before a
        // merchant mismatch. Objects.equals compares values, so two boxed ids with the same number
        // pass.
        if(!Objects.equals(mbrScoreGiftRecord.getMerchantId().getId(), command.getMerchantId())){
            throw new BaseException("","不可跨商户操作");
        }
        // The redeeming store, store user and merchant user are handed to the record here. The
        // claim time that the event reads later is taken from the record after this call.
        mbrScoreGiftRecord.claimGoods(command.getStoreId(), command.getStoreUserId(), command.getMerchantUserId());
        mbrScoreGiftRecordRepository.update(mbrScoreGiftRecord);
        ClaimCodeExchangeEvent exchangeEvent = new ClaimCodeExchangeEvent(mbrScoreGiftRecord.getMemberId().getId(),
                mbrScoreGiftRecord.getClaimCode(), mbrScoreGiftRecord.getClaimTime());
        // Redis pub/sub only delivers to subscribers connected at the moment of sending, and
        // nothing is stored for later readers.
        redisTemplate.convertAndSend("claimcode_use_success", JacksonUtils.toJson(objectMapper, exchangeEvent));
        // The result is built only from the rule's id, name, goods name, price and image, not from
        // the record.
        return new ClaimCodeValidationResult(mbrScoreGiftRule.getId().getId(),mbrScoreGiftRule.getName(), mbrScoreGiftRule.getGoodsName(),
                mbrScoreGiftRule.getGoodsPrice(),mbrScoreGiftRule.getImageUrl());
    }
}
