/*
 * Records one change to a member's score: the member, the points, the MbrScoreType of the change
 * and the score total after it. It also carries optional links to a stored-value stream and a gift
 * rule, refund and pay numbers, order and refund ids, a pay entry, a remark, and the merchant
 * user, store user and store involved. The entity has no logic of its own. The constructor takes
 * every field in one call, and each field has a setter, so callers can fill in or change any field
 * after construction. Neither the constructor nor the setters set the entity id.
 */
package com.brivitra.member.business.score.ddd.domain.model;

import com.brivitra.dddbase.Entity;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreGiftRuleId;
import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreStreamId;
import com.brivitra.member.business.basic.ddd.domain.model.MbrStoredStreamId;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;

public class MbrScoreStream extends Entity<MbrScoreStreamId> {

	/** 会员id */
	private MemberId memberId;

	/**
	 * 积分
	 */
	private Long score;

	/** 积分类型 */
	private MbrScoreType type;

	/** 会员储值流水id */
	private MbrStoredStreamId mbrStoredStreamId;

	/** 会员积分礼品规则表ID */
	private MbrScoreGiftRuleId mbrScoreGiftRuleId;

	/** 订单退款单号 */
	private String orderRefundNum;

	/** 支付单号 */
	private String orderPayNum;
	/**积分交易后的积分总数*/
	private Long postTradingScore;

	private String remark;

	/**
	 * This field and those below it are only stored and returned; no code here reads them.
	 */
	private PayEntry payEntry;

	private Long merchantUserId;

	private Long storeUserId;

	private Long storeId;

	private Long mbrOrderId;

	private Long mbrRefundId;


	public MemberId getMemberId() {
		return memberId;
	}

	public Long getScore() {
		return score;
	}

	public MbrScoreType getType() {
		return type;
	}

	public MbrStoredStreamId getMbrStoredStreamId() {
		return mbrStoredStreamId;
	}

	public MbrScoreGiftRuleId getMbrScoreGiftRuleId() {
		return mbrScoreGiftRuleId;
	}

	public String getOrderRefundNum() {
		return orderRefundNum;
	}

	public String getOrderPayNum() {
		return orderPayNum;
	}

	public Long getPostTradingScore() {
		return postTradingScore;
	}

	public String getRemark() {
		return remark;
	}

	public PayEntry getPayEntry() {
		return payEntry;
	}

	public Long getMerchantUserId() {
		return merchantUserId;
	}

	public Long getStoreUserId() {
		return storeUserId;
	}

	public Long getStoreId() {
		return storeId;
	}

	public Long getMbrOrderId() {
		return mbrOrderId;
	}

	public Long getMbrRefundId() {
		return mbrRefundId;
	}

	/**
	 * The setters bypass the constructor, so an entry can be changed after it is built; nothing
	 * keeps postTradingScore in step with score when either one changes.
	 */
	public void setMemberId(MemberId memberId) {
		this.memberId = memberId;
	}

	public void setScore(Long score) {
		this.score = score;
	}

	public void setType(MbrScoreType type) {
		this.type = type;
	}

	public void setMbrStoredStreamId(MbrStoredStreamId mbrStoredStreamId) {
		this.mbrStoredStreamId = mbrStoredStreamId;
	}

	public void setMbrScoreGiftRuleId(MbrScoreGiftRuleId mbrScoreGiftRuleId) {
		this.mbrScoreGiftRuleId = mbrScoreGiftRuleId;
	}

	public void setOrderRefundNum(String orderRefundNum) {
		this.orderRefundNum = orderRefundNum;
	}

	public void setOrderPayNum(String orderPayNum) {
		this.orderPayNum = orderPayNum;
	}

	public void setPostTradingScore(Long postTradingScore) {
		this.postTradingScore = postTradingScore;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setPayEntry(PayEntry payEntry) {
		this.payEntry = payEntry;
	}

	public void setMerchantUserId(Long merchantUserId) {
		this.merchantUserId = merchantUserId;
	}

	public void setStoreUserId(Long storeUserId) {
		this.storeUserId = storeUserId;
	}

	public void setStoreId(Long storeId) {
		this.storeId = storeId;
	}

	public void setMbrOrderId(Long mbrOrderId) {
		this.mbrOrderId = mbrOrderId;
	}

	public void setMbrRefundId(Long mbrRefundId) {
		this.mbrRefundId = mbrRefundId;
	}

	/**
	 * 生成会员积分流水
	 **/
	public MbrScoreStream(
			MemberId memberId, Long score, MbrScoreType type, MbrStoredStreamId mbrStoredStreamId,
			MbrScoreGiftRuleId mbrScoreGiftRuleId, String orderRefundNum, String orderPayNum, Long postTradingScore,
			String remark, PayEntry payEntry, Long merchantUserId, Long storeUserId, Long storeId, Long mbrOrderId, Long mbrRefundId) {
		// Copies each argument as given without checks, so any null is stored as it is and only
		// surfaces when a caller reads that field.
		this.memberId = memberId;
		this.score = score;
		this.type = type;
		this.mbrStoredStreamId = mbrStoredStreamId;
		this.mbrScoreGiftRuleId = mbrScoreGiftRuleId;
		this.orderRefundNum = orderRefundNum;
		this.orderPayNum = orderPayNum;
		this.postTradingScore = postTradingScore;
		this.remark = remark;
		this.payEntry = payEntry;
		this.merchantUserId = merchantUserId;
		this.storeUserId = storeUserId;
		this.storeId = storeId;
		this.mbrOrderId = mbrOrderId;
		this.mbrRefundId = mbrRefundId;
	}
}
