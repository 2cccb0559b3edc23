/*
 * Converts member score-stream domain objects to and from InMbrScoreStream rows through one
 * injected mapper. Writes go through unbox, which copies domain fields into a new row object.
 * Reads go through wrap, which rebuilds the domain object and then restores its id. The lookup
 * methods filter by an order number, an order id or a stored-stream id together with a score type,
 * and return the first match or null. deleteByMemberId removes a member's rows one primary key at
 * a time.
 */
package com.brivitra.member.business.score.ddd.domain.repository;

import com.brivitra.dddbase.Repository;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreGiftRuleId;
import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreStreamId;
import com.brivitra.member.business.basic.ddd.domain.model.MbrStoredStreamId;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.score.dao.mapper.InMbrScoreStreamMapper;
import com.brivitra.member.business.score.dao.model.InMbrScoreStream;
import com.brivitra.member.business.score.dao.model.InMbrScoreStreamExample;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreStream;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreType;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrScoreStreamRepository implements Repository<MbrScoreStream, MbrScoreStreamId> {

    @Autowired
    private InMbrScoreStreamMapper inMbrScoreStreamMapper;

    @Override
    public MbrScoreStream fromId(MbrScoreStreamId id) {
        // The id argument must be non-null because it is dereferenced here. wrap turns a missing
        // row into null, so an unknown id returns null instead of throwing.
        InMbrScoreStream inMbrScoreStream = inMbrScoreStreamMapper.selectByPrimaryKey(id.getId());
        return wrap(inMbrScoreStream);
    }

    @Override
    public void update(MbrScoreStream mbrScoreStream) {
        InMbrScoreStream inMbrScoreStream = unbox(mbrScoreStream);
        // unbox already copies a present id. This line dereferences getId() without a check, so
        // update only works on a stream that already has an id; otherwise it throws a
        // NullPointerException.
        inMbrScoreStream.setId(mbrScoreStream.getId().getId());
        inMbrScoreStream.setUpdateTime(new Date());
        // A selective update skips null row fields. Optional values that unbox left null keep
        // their stored column values instead of being cleared.
        inMbrScoreStreamMapper.updateByPrimaryKeySelective(inMbrScoreStream);

    }

    @Override
    public void save(MbrScoreStream mbrScoreStream) {
        InMbrScoreStream inMbrScoreStream = unbox(mbrScoreStream);
        inMbrScoreStream.setCreateTime(new Date());
        inMbrScoreStreamMapper.insertSelective(inMbrScoreStream);
        // The id is read back from the row after the insert, so the caller's domain object carries
        // whatever id the insert set on the row.
        mbrScoreStream.setId(new MbrScoreStreamId(inMbrScoreStream.getId()));

    }

    /**
     * memberId and type are dereferenced without checks, so both must be set. The stored-stream
     * id, gift-rule id, order numbers and pay entry are copied only when present. Missing ones
     * stay null on the row, which the selective insert and update then skip.
     */
    private InMbrScoreStream unbox(MbrScoreStream mbrScoreStream) {
        InMbrScoreStream in = new InMbrScoreStream();
        in.setMemberId(mbrScoreStream.getMemberId().getId());
        in.setScore(mbrScoreStream.getScore());
        in.setType(mbrScoreStream.getType().value);

        if (null != mbrScoreStream.getMbrStoredStreamId()) {
            in.setMbrStoredStreamId(mbrScoreStream.getMbrStoredStreamId().getId());
        }
        if (null != mbrScoreStream.getMbrScoreGiftRuleId()) {
            in.setMbrScoreGiftRuleId(mbrScoreStream.getMbrScoreGiftRuleId().getId());
        }
        if (null != mbrScoreStream.getOrderRefundNum()) {
            in.setOrderRefundNum(mbrScoreStream.getOrderRefundNum());
        }
        if (null != mbrScoreStream.getOrderPayNum()) {
            in.setOrderPayNum(mbrScoreStream.getOrderPayNum());
        }
        in.setPostTradingScore(mbrScoreStream.getPostTradingScore());
        in.setRemark(mbrScoreStream.getRemark());
        if (null != mbrScoreStream.getPayEntry()) {
            in.setPayEntry(mbrScoreStream.getPayEntry().value);
        }
        in.setMerchantUserId(mbrScoreStream.getMerchantUserId());
        in.setStoreUserId(mbrScoreStream.getStoreUserId());
        in.setStoreId(mbrScoreStream.getStoreId());
        // A new stream has no id yet, so its row goes to insertSelective with a null id.
        if(null != mbrScoreStream.getId()){
            in.setId(mbrScoreStream.getId().getId());
        }
        in.setMbrOrderId(mbrScoreStream.getMbrOrderId());
        in.setMbrRefundId(mbrScoreStream.getMbrRefundId());
        return in;
    }

    /**
     * The type is narrowed with byteValue() before MbrScoreType.getScoreType resolves it. Nullable
     * references become null domain values instead of wrappers around null.
     */
    private MbrScoreStream wrap(InMbrScoreStream in) {
        if (in == null) return null;
        MbrScoreStream mbrScoreStream = new MbrScoreStream(new MemberId(in.getMemberId()),
                in.getScore(),
                in.getType() == null ? null : MbrScoreType.getScoreType(in.getType().byteValue()),
                in.getMbrStoredStreamId() == null ? null : new MbrStoredStreamId(in.getMbrStoredStreamId()),
                in.getMbrScoreGiftRuleId() == null ? null : new MbrScoreGiftRuleId(in.getMbrScoreGiftRuleId()),
                in.getOrderRefundNum(),
                in.getOrderPayNum(),
                in.getPostTradingScore(),
                in.getRemark(),
                null == in.getPayEntry() ? null : PayEntry.getPayEntry(in.getPayEntry()),
                in.getMerchantUserId(),
                in.getStoreUserId(),
                in.getStoreId(),
                in.getMbrOrderId(),
                in.getMbrRefundId());
        // The constructor takes no id, so the id is set afterwards, and only when the row has one.
        if(null != in.getId()){
            mbrScoreStream.setId(new MbrScoreStreamId(in.getId()));
        }
        return mbrScoreStream;
    }

    /**
     * type must be non-null, since type.value is read. When several rows share the pay order
     * number and type, the first row returned wins; no ordering is set on the example.
     */
    public MbrScoreStream fromPayOrderNumberAndType(String payOrderNumber, MbrScoreType type) {
        InMbrScoreStreamExample example = new InMbrScoreStreamExample();
        example.createCriteria().andOrderPayNumEqualTo(payOrderNumber).andTypeEqualTo(type.value);
        List<InMbrScoreStream> inMbrScoreStreams = inMbrScoreStreamMapper.selectByExample(example);
        if (inMbrScoreStreams.isEmpty()) return null;
        InMbrScoreStream inMbrScoreStream = inMbrScoreStreams.get(0);
        return wrap(inMbrScoreStream);
    }

    /**
     * Works the same way as the pay-order lookup, but matches on the member order id.
     */
    public MbrScoreStream fromMbrOrderIdAndType(Long mbrOrderId, MbrScoreType type) {
        InMbrScoreStreamExample example = new InMbrScoreStreamExample();
        example.createCriteria().andMbrOrderIdEqualTo(mbrOrderId).andTypeEqualTo(type.value);
        List<InMbrScoreStream> inMbrScoreStreams = inMbrScoreStreamMapper.selectByExample(example);
        if (inMbrScoreStreams.isEmpty()) return null;
        InMbrScoreStream inMbrScoreStream = inMbrScoreStreams.get(0);
        return wrap(inMbrScoreStream);
    }

    /**
     * Works the same way, but matches on the refund order number.
     */
    public MbrScoreStream fromOrderRefundNumAndType(String refundOrderNumber, MbrScoreType type) {
        InMbrScoreStreamExample example = new InMbrScoreStreamExample();
        example.createCriteria().andOrderRefundNumEqualTo(refundOrderNumber).andTypeEqualTo(type.value);
        List<InMbrScoreStream> inMbrScoreStreams = inMbrScoreStreamMapper.selectByExample(example);
        if (inMbrScoreStreams.isEmpty()) return null;
        InMbrScoreStream inMbrScoreStream = inMbrScoreStreams.get(0);
        return wrap(inMbrScoreStream);
    }

    /**
     * Works the same way, but matches on the stored-stream id.
     */
    public MbrScoreStream fromMbrStoreStreamIdAndType(Long mbrStoredSteamId, MbrScoreType type) {
        InMbrScoreStreamExample example = new InMbrScoreStreamExample();
        example.createCriteria().andMbrStoredStreamIdEqualTo(mbrStoredSteamId).andTypeEqualTo(type.value);
        List<InMbrScoreStream> inMbrScoreStreams = inMbrScoreStreamMapper.selectByExample(example);
        if (inMbrScoreStreams.isEmpty()) return null;
        InMbrScoreStream inMbrScoreStream = inMbrScoreStreams.get(0);
        return wrap(inMbrScoreStream);
    }

    public void deleteByMemberId(Long memberId) {

        InMbrScoreStreamExample example = new InMbrScoreStreamExample();
        // Every row for the member is selected first. Each one is then deleted by primary key in a
        // separate statement, and a member with no rows causes no deletes.
        example.createCriteria().andMemberIdEqualTo(memberId);
        List<InMbrScoreStream> list = inMbrScoreStreamMapper.selectByExample(example);
        if (list != null && list.size() > 0) {
            list.forEach(inMbrScoreStream -> {
                inMbrScoreStreamMapper.deleteByPrimaryKey(inMbrScoreStream.getId());
            });
        }


    }

}
