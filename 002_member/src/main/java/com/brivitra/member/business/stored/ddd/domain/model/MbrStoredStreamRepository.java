/*
 * Converts stored-value entries between the domain MbrStoredStream and the InMbrStoredStream row,
 * using the injected mapper. Each lookup builds an Example with a type criterion and one key, runs
 * selectByExample, and wraps only the first row, returning null when nothing matches. save and
 * update first turn the entity into a row through unbox and stamp a timestamp; save then copies
 * the generated key back onto the entity. The last two helpers work on raw rows: one deletes all
 * rows of a member, the other returns rows by member and type.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

import com.brivitra.dddbase.Repository;
import com.brivitra.member.business.basic.ddd.domain.model.MbrStoredStreamId;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.stored.dao.mapper.InMbrStoredStreamMapper;
import com.brivitra.member.business.stored.dao.model.InMbrStoredStream;
import com.brivitra.member.business.stored.dao.model.InMbrStoredStreamExample;

import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrStoredStreamRepository implements Repository<MbrStoredStream, MbrStoredStreamId> {

    @Autowired
    private InMbrStoredStreamMapper inMbrStoredStreamMapper;

    @Override
    public MbrStoredStream fromId(MbrStoredStreamId mbrStoredStreamId) {

        // Passes the raw long key straight to the mapper, and the row it returns goes directly to
        // wrap.
        InMbrStoredStream inMbrStoredStream = inMbrStoredStreamMapper.selectByPrimaryKey(mbrStoredStreamId.getId());

        return wrap(inMbrStoredStream);
    }

    @Deprecated
    public MbrStoredStream fromPid(Long pid) {

        // Matches only RECHARGE_GIFT rows with the given pid. The query sets no ordering, so when
        // several rows match, the database order decides which one is returned.
        InMbrStoredStreamExample example = new InMbrStoredStreamExample();
        InMbrStoredStreamExample.Criteria criteria = example.createCriteria();
        criteria.andTypeEqualTo(MbrStoredType.RECHARGE_GIFT.value);
        criteria.andPidEqualTo(pid);
        List<InMbrStoredStream> inMbrStoredStreams = inMbrStoredStreamMapper.selectByExample(example);

        return inMbrStoredStreams.isEmpty() ? null : wrap(inMbrStoredStreams.get(0));
    }

    /**
     * Matches rows by type and member order id. Returns the first row, or null when none match.
     */
    public MbrStoredStream from(Long mbrOrderId, MbrStoredType type) {
        InMbrStoredStreamExample example = new InMbrStoredStreamExample();
        InMbrStoredStreamExample.Criteria criteria = example.createCriteria();
        criteria.andTypeEqualTo(type.value);
        criteria.andMbrOrderIdEqualTo(mbrOrderId);
        List<InMbrStoredStream> inMbrStoredStreams = inMbrStoredStreamMapper.selectByExample(example);
        return inMbrStoredStreams.isEmpty() ? null : wrap(inMbrStoredStreams.get(0));
    }

    /**
     * Matches rows by type and refund id, read from the mbrRefundId column. Returns the first row,
     * or null when none match.
     */
    public MbrStoredStream fromMbrRefundId(Long mbrRefundId, MbrStoredType type) {
        InMbrStoredStreamExample example = new InMbrStoredStreamExample();
        InMbrStoredStreamExample.Criteria criteria = example.createCriteria();
        criteria.andTypeEqualTo(type.value);
        criteria.andMbrRefundIdEqualTo(mbrRefundId);
        List<InMbrStoredStream> inMbrStoredStreams = inMbrStoredStreamMapper.selectByExample(example);
        return inMbrStoredStreams.isEmpty() ? null : wrap(inMbrStoredStreams.get(0));
    }

    @Override
    public void update(MbrStoredStream mbrStoredStream) {
        InMbrStoredStream in = unbox(mbrStoredStream);
        // The selective update skips null properties, so any null field on the entity leaves its
        // column unchanged, while updateTime always becomes now.
        in.setUpdateTime(new Date());

        inMbrStoredStreamMapper.updateByPrimaryKeySelective(in);
    }

    @Override
    public void save(MbrStoredStream mbrStoredStream) {

        InMbrStoredStream in = unbox(mbrStoredStream);
        // createTime is always now; updateTime is not set on insert.
        in.setCreateTime(new Date());

        inMbrStoredStreamMapper.insertSelective(in);
        // The entity has an id only after this line, and it relies on the mapper filling in the
        // generated key during insertSelective.
        mbrStoredStream.setId(new MbrStoredStreamId(in.getId()));
    }

    /**
     * Each wrapped id is unwrapped through an Optional, so an absent id, member, order or refund
     * becomes a null column. Type is read directly, so it must be non-null.
     */
    private InMbrStoredStream unbox(MbrStoredStream mbrStoredStream) {
        InMbrStoredStream in = new InMbrStoredStream();
        final Optional<MbrStoredStream> optional = Optional.ofNullable(mbrStoredStream);
        // A new entity has no id, which leaves this column null so the insert lets the database
        // assign one.
        in.setId(optional.map(MbrStoredStream::getId).map(MbrStoredStreamId::getId).orElse(null));
        in.setAmount(mbrStoredStream.getAmount());
        in.setMemberId(optional.map(MbrStoredStream::getMemberId).map(MemberId::getId).orElse(null));
        in.setPid(mbrStoredStream.getPid());
        in.setPostTradingBalance(mbrStoredStream.getPostTradingBalance());
        in.setRemark(mbrStoredStream.getRemark());
        in.setType(mbrStoredStream.getType().value);
        in.setMbrOrderId(optional.map(MbrStoredStream::getMbrOrderId).map(MbrOrderId::getId).orElse(null));
        in.setMbrRefundId(optional.map(MbrStoredStream::getMbrOrderRefundId).map(MbrOrderRefundId::getId).orElse(null));
        in.setMerchantUserId(mbrStoredStream.getMerchantUserId());
        in.setStoreUserId(mbrStoredStream.getStoreUserId());
        in.setStoreId(mbrStoredStream.getStoreId());
        return in;
    }

    /**
     * Rebuilds the entity from a row. A type code with no matching constant becomes a null type,
     * and the order and refund ids are wrapped only when their columns are present.
     */
    private MbrStoredStream wrap(InMbrStoredStream in) {
        // A MemberId is always built here, even when the memberId column is null.
        MbrStoredStream domain = new MbrStoredStream(new MemberId(in.getMemberId()),
                in.getAmount(),
                in.getPostTradingBalance(),
                in.getType() == null ? null : MbrStoredType.getStoredType(in.getType().byteValue()),
                in.getPid(), in.getRemark(),
                null == in.getMbrOrderId() ? null : new MbrOrderId(in.getMbrOrderId().longValue()),
                null == in.getMbrRefundId() ? null : new MbrOrderRefundId(in.getMbrRefundId().longValue()),
                in.getMerchantUserId(),in.getStoreUserId(),in.getStoreId());
        // The id is copied only when the row has one.
        if (null != in.getId()) {
            domain.setId(new MbrStoredStreamId(in.getId()));
        }
        return domain;

    }

    /**
     * Reads every row of the member, then deletes them one at a time by primary key. If there are
     * no rows, it returns without deleting anything.
     */
    public void deleteByMemberId(Long memberId){
        InMbrStoredStreamExample example =new InMbrStoredStreamExample();
        example.createCriteria().andMemberIdEqualTo(memberId);
        List<InMbrStoredStream> list= null == example? null:inMbrStoredStreamMapper.selectByExample(example);
        if(null==list|| list.size()<=0){
             return;
        }
        list.forEach(inMbrStoredStream -> {
            inMbrStoredStreamMapper.deleteByPrimaryKey(inMbrStoredStream.getId());
        });
    }

    /**
     * Returns raw persistence rows rather than wrapped domain entries, matched by member and type
     * code.
     */
    public List<InMbrStoredStream> findStoredStreamByMbrAndType(Long memberId, MbrStoredType type){

        InMbrStoredStreamExample example = new InMbrStoredStreamExample();
        example.createCriteria().andMemberIdEqualTo(memberId).andTypeEqualTo(type.value);
        List<InMbrStoredStream> inMbrStoredStreams = inMbrStoredStreamMapper.selectByExample(example);
        return inMbrStoredStreams;
    }

}
