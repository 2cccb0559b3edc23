/*
 * Converts member score-gift exchange records between the domain model and database rows, reading
 * and writing them through the injected mapper. Every write turns the domain object into a row
 * with unbox, and every lookup that returns a record builds it back with wrap. save copies the row
 * id assigned during insert back onto the domain object, so a later update can find the row.
 * Lookups filter by claim code within a merchant, by member for deletion, and by member and gift
 * rule for counting.
 */
package com.brivitra.member.business.score.ddd.domain.repository;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.dddbase.Repository;
import com.brivitra.member.business.basic.ddd.domain.model.ClaimStatus;
import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreGiftRecordId;
import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreGiftRuleId;
import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreStreamId;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.score.dao.mapper.InMbrScoreGiftRecordMapper;
import com.brivitra.member.business.score.dao.model.InMbrScoreGiftRecord;
import com.brivitra.member.business.score.dao.model.InMbrScoreGiftRecordExample;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreGiftRecord;

import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 会员兑换积分商品记录 仓储实现
 */
@Component
public class MbrScoreGiftRecordRepository implements Repository<MbrScoreGiftRecord, MbrScoreGiftRecordId> {
    /**
     * Every query and write in this repository goes through this mapper.
     */
    @Autowired
    private InMbrScoreGiftRecordMapper inMbrScoreGiftRecordMapper;

    @Override
    public MbrScoreGiftRecord fromId(MbrScoreGiftRecordId mbrScoreGiftRecordId) {
        return null;
    }

    @Override
    public void update(MbrScoreGiftRecord mbrScoreGiftRecord) {
        // The selective update writes only the row's non-null fields, so domain fields left null
        // keep their stored values; the id set by save selects the row.
        Objects.requireNonNull(mbrScoreGiftRecord);
        InMbrScoreGiftRecord inMbrScoreGiftRecord = unbox(mbrScoreGiftRecord);
        inMbrScoreGiftRecordMapper.updateByPrimaryKeySelective(inMbrScoreGiftRecord);
    }

    @Override
    public void save(MbrScoreGiftRecord mbrScoreGiftRecord) {
        Objects.requireNonNull(mbrScoreGiftRecord);
        InMbrScoreGiftRecord inMbrScoreGiftRecord = unbox(mbrScoreGiftRecord);
        inMbrScoreGiftRecordMapper.insertSelective(inMbrScoreGiftRecord);
        // The row's id is read back after the insert and wrapped, so the caller's object carries
        // the new key for later update calls.
        mbrScoreGiftRecord.setId(new MbrScoreGiftRecordId(inMbrScoreGiftRecord.getId()));
    }

    public void deleteByMemberId(Long memberId) {
        // Rows are fetched first and then deleted one by one by primary key; an empty or null
        // result deletes nothing.
        InMbrScoreGiftRecordExample example = new InMbrScoreGiftRecordExample();
        example.createCriteria().andMemberIdEqualTo(memberId);
        List<InMbrScoreGiftRecord> list = inMbrScoreGiftRecordMapper.selectByExample(example);
        if (list != null && list.size() > 0) {
            list.forEach(e -> {
                inMbrScoreGiftRecordMapper.deleteByPrimaryKey(e.getId());
            });
        }
    }

    public MbrScoreGiftRecord fromClaimCode(String claimCode, Long merchantId) {
        Objects.requireNonNull(claimCode);
        InMbrScoreGiftRecordExample example = new InMbrScoreGiftRecordExample();
        // The claim code is matched only within the given merchant, so the same code under two
        // merchants resolves to separate records.
        example.createCriteria()
                .andClaimCodeEqualTo(claimCode)
                .andMerchantIdEqualTo(merchantId);
        List<InMbrScoreGiftRecord> records = inMbrScoreGiftRecordMapper.selectByExample(example);
        // No match raises the invalid pickup code error rather than returning null, so callers
        // never receive an empty result.
        if (records == null || records.size() == 0) {
            throw new BaseException("-1", "无效的取货码");
        }
        // The claim code must be unique per merchant: two rows with the same code and merchant
        // raise the data-anomaly error instead of picking one.
        if (records.size() > 1) {
            throw new BaseException("-1", "积分兑换记录数据异常");
        }
        return wrap(records.get(0));
    }

    /**
     * Both ids are dereferenced, so neither argument may be null; the result is the number of
     * exchange rows this member has under this rule.
     */
    public long queryGiftCount(MemberId memberId, MbrScoreGiftRuleId scoreGiftRuleId) {
        InMbrScoreGiftRecordExample example = new InMbrScoreGiftRecordExample();
        example.createCriteria().andMemberIdEqualTo(memberId.getId())
                .andMemberScoreGiftRuleIdEqualTo(scoreGiftRuleId.getId());
        return inMbrScoreGiftRecordMapper.countByExample(example);
    }

    /**
     * The four wrapped ids and the score stream id become null columns when absent, but timestamp
     * and claim status are dereferenced unguarded and must be set.
     */
    private InMbrScoreGiftRecord unbox(MbrScoreGiftRecord mbrScoreGiftRecord){
        Objects.requireNonNull(mbrScoreGiftRecord);
        InMbrScoreGiftRecord inMbrScoreGiftRecord = new InMbrScoreGiftRecord();
        inMbrScoreGiftRecord.setId(mbrScoreGiftRecord.getId()==null?null:mbrScoreGiftRecord.getId().getId());
        inMbrScoreGiftRecord.setMemberId(mbrScoreGiftRecord.getMemberId()==null?null:mbrScoreGiftRecord.getMemberId().getId());
        inMbrScoreGiftRecord.setMemberScoreGiftRuleId(mbrScoreGiftRecord.getMbrScoreGiftRuleId()==null?null:mbrScoreGiftRecord.getMbrScoreGiftRuleId().getId());
        inMbrScoreGiftRecord.setMerchantId(mbrScoreGiftRecord.getMerchantId()==null?null:mbrScoreGiftRecord.getMerchantId().getId());
        inMbrScoreGiftRecord.setStoreId(mbrScoreGiftRecord.getStoreId());
        inMbrScoreGiftRecord.setStoreUserId(mbrScoreGiftRecord.getStoreUserId());
        inMbrScoreGiftRecord.setMerchantUserId(mbrScoreGiftRecord.getMerchantUserId());
        inMbrScoreGiftRecord.setCreateTime(mbrScoreGiftRecord.getTimestamp().getCreateTime());
        inMbrScoreGiftRecord.setUpdateTime(mbrScoreGiftRecord.getTimestamp().getUpdateTime());
        inMbrScoreGiftRecord.setClaimCode(mbrScoreGiftRecord.getClaimCode());
        // The claim status is stored as its code and decoded again by ClaimStatus.getStatus in
        // wrap.
        inMbrScoreGiftRecord.setClaimStatus(mbrScoreGiftRecord.getClaimStatus().code);
        inMbrScoreGiftRecord.setClaimTime(mbrScoreGiftRecord.getClaimTime());
        inMbrScoreGiftRecord.setMbrScoreStreamId(
                null == mbrScoreGiftRecord.getMbrScoreStreamId() ? null : mbrScoreGiftRecord.getMbrScoreStreamId().getId());
        return inMbrScoreGiftRecord;
    }

    /**
     * Member, rule and merchant ids are wrapped even when the column is null, while a null score
     * stream id stays null instead of becoming an empty wrapper.
     */
    private MbrScoreGiftRecord wrap(InMbrScoreGiftRecord inMbrScoreGiftRecord){
        return new MbrScoreGiftRecord(
                new MbrScoreGiftRecordId(inMbrScoreGiftRecord.getId()),
                new MemberId(inMbrScoreGiftRecord.getMemberId()),
                new MbrScoreGiftRuleId(inMbrScoreGiftRecord.getMemberScoreGiftRuleId()),
                new MerchantId(inMbrScoreGiftRecord.getMerchantId()),
                inMbrScoreGiftRecord.getStoreId(),
                inMbrScoreGiftRecord.getStoreUserId(),
                inMbrScoreGiftRecord.getMerchantUserId(),
                inMbrScoreGiftRecord.getCreateTime(),
                inMbrScoreGiftRecord.getUpdateTime(),
                inMbrScoreGiftRecord.getClaimCode(),
                ClaimStatus.getStatus(inMbrScoreGiftRecord.getClaimStatus()),
                inMbrScoreGiftRecord.getClaimTime(),
                null == inMbrScoreGiftRecord.getMbrScoreStreamId() ? null : new MbrScoreStreamId(inMbrScoreGiftRecord.getMbrScoreStreamId())
        );
    }
}
