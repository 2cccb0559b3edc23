/*
 * Loads and stores member-card order refunds through a MyBatis-style mapper, converting between
 * the MbrOrderRefund entity and the InMbrOrderRefund row. Reads go from the mapper through wrap,
 * which rebuilds the entity and attaches its id and timestamp. Writes go through unbox to the
 * mapper, and the repository stamps the current time as the create or update time just before the
 * call. A new refund must be saved before it is updated, because it gets its id only from the
 * inserted row.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

import com.brivitra.dddbase.Entity;
import com.brivitra.dddbase.LongIdentity;
import com.brivitra.dddbase.Repository;
import com.brivitra.dddbase.domain.shared.Timestamp;
import com.brivitra.domain.shared.model.PayTerminal;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.stored.dal.mapper.MbrOrderRefund2DalMapper;
import com.brivitra.member.business.stored.dao.model.InMbrOrderRefund;
import com.brivitra.member.business.stored.dao.model.InMbrOrderRefundExample;

import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrOrderRefundRepository implements Repository<MbrOrderRefund, MbrOrderRefundId> {

	@Autowired
	private MbrOrderRefund2DalMapper mbrOrderRefund2DalMapper;

	/**
	 * Returns null when no row has this key.
	 */
	@Override
	public MbrOrderRefund fromId(MbrOrderRefundId mbrOrderRefundId) {
		InMbrOrderRefund in = mbrOrderRefund2DalMapper.selectByPrimaryKey(mbrOrderRefundId.getId());
		return in == null ? null : wrap(in);
	}

	/**
	 * Looks up a refund by its refund number. With several matching rows, the first one the mapper
	 * returns is used; with none, the result is null.
	 */
	public MbrOrderRefund fromRefundNumber(String refundNumber){
		InMbrOrderRefundExample inMbrOrderRefundExample = new InMbrOrderRefundExample();
		InMbrOrderRefundExample.Criteria criteria = inMbrOrderRefundExample.createCriteria();
		criteria.andMbrRefundNumberEqualTo(refundNumber);
		List<InMbrOrderRefund> list = mbrOrderRefund2DalMapper.selectByExample(inMbrOrderRefundExample);
		if(list.isEmpty()){
		    return null;
        }
		InMbrOrderRefund in = list.get(0);
		return in ==null ? null : wrap(in);
	}



	/**
	 * The entity must already carry an id, because unbox copies it into the row as the key for the
	 * update.
	 */
	@Override
	public void update(MbrOrderRefund mbrOrderRefund) {
		InMbrOrderRefund in = unbox(mbrOrderRefund);
		// The current time replaces any update time the entity carried.
		in.setUpdateTime(new Date());
		mbrOrderRefund2DalMapper.updateByPrimaryKeySelective(in);
	}

	@Override
	public void save(MbrOrderRefund mbrOrderRefund) {
		InMbrOrderRefund in = unbox(mbrOrderRefund);
		in.setCreateTime(new Date());
		mbrOrderRefund2DalMapper.insertSelective(in);
		// The id is read back from the row after insertSelective. The insert must fill in the
		// generated key, or unboxing a null into MbrOrderRefundId's long parameter throws
		// NullPointerException.
		mbrOrderRefund.setId(new MbrOrderRefundId(in.getId()));
	}


	
	/**
	 * An unknown status code becomes a null status, and a null terminal code becomes a null
	 * terminal. A row without an id throws when the id is unboxed.
	 */
	private MbrOrderRefund wrap(InMbrOrderRefund in) {
		MbrOrderRefund mbrOrderRefund = new MbrOrderRefund(
		    new MbrOrderId(in.getMbrOrderId()),
			in.getMbrRefundNumber(),
		    in.getOrderPayRefundNumber(),
			new MerchantId(in.getMerchantId()),
			in.getMerchantUserId(),
			new MemberId(in.getMemberId()),
			in.getStoreId(),
			in.getStoreUserId(),
			MbrOrderRefundStatus.of(in.getStatus()),
			in.getRefundAmount(),
			in.getRefundTime(),
			null == in.getTerminal()? null: PayTerminal.getPayTerminal(in.getTerminal())
		);
		mbrOrderRefund.setId(new MbrOrderRefundId(in.getId()));
		mbrOrderRefund.setTimestamp(new Timestamp(in.getCreateTime(), in.getUpdateTime()));
		return mbrOrderRefund;
	}
	
	/**
	 * Optional.of throws on a null refund. A missing id or timestamp, as on a new refund before
	 * save, becomes null columns. Status must be set, because its value is read directly.
	 */
	private InMbrOrderRefund unbox(MbrOrderRefund mbrOrderRefund) {
		Optional<MbrOrderRefund> optional = Optional.of(mbrOrderRefund);
		InMbrOrderRefund in = new InMbrOrderRefund();
		in.setId(optional.map(Entity::getId).map(LongIdentity::getId).orElse(null));
		in.setMbrOrderId(mbrOrderRefund.getMbrOrderId().getId());
		in.setMbrRefundNumber(mbrOrderRefund.getMbrRefundNumber());
		in.setOrderPayRefundNumber(mbrOrderRefund.getOrderPayRefundNumber());
		in.setMemberId(mbrOrderRefund.getMemberId().getId());
		in.setMerchantId(mbrOrderRefund.getMerchantId().getId());
		in.setMerchantUserId(mbrOrderRefund.getMerchantUserId());
		in.setRefundAmount(mbrOrderRefund.getRefundAmount());
		in.setRefundTime(mbrOrderRefund.getRefundTime());
		in.setStatus(mbrOrderRefund.getStatus().value);
		in.setStoreId(mbrOrderRefund.getStoreId());
		in.setStoreUserId(mbrOrderRefund.getStoreUserId());
		in.setTerminal(null==mbrOrderRefund.getTerminal()? null: mbrOrderRefund.getTerminal().code);
		Optional<Timestamp> timestamp = optional.map(Entity::getTimestamp);
		in.setCreateTime(timestamp.map(Timestamp::getCreateTime).orElse(null));
		in.setUpdateTime(timestamp.map(Timestamp::getUpdateTime).orElse(null));
		return in;
	}

}
