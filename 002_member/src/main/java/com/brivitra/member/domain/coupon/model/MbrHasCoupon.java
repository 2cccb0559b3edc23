/*
 * Models a coupon a member has claimed, with its verification lifecycle and separate WeChat verify
 * and sync flags. A fresh claim starts UNUSED with a generated verify code. verifySuccess moves it
 * to FROZEN and records where and when it was verified; use() then marks it USED, or unlock()
 * returns it to UNUSED, and overdueVerifyStatus() marks it OVERDUE. Every state-changing method
 * ends with the inherited update() call. The twelve-argument constructor rebuilds an instance from
 * stored values and leaves the id and timestamp to its caller.
 */
package com.brivitra.member.domain.coupon.model;

import com.brivitra.dddbase.Entity;
import com.brivitra.dddbase.domain.shared.Timestamp;
import com.brivitra.member.domain.payment.MbrRandomUtils;
import com.brivitra.member.share.coupon.model.MbrCouponId;
import com.brivitra.member.share.coupon.model.MbrHasCouponId;
import com.brivitra.member.share.coupon.model.VerifyStatus;
import com.brivitra.member.share.coupon.model.VerifyTerminal;
import com.brivitra.member.share.coupon.model.WxSyncStatus;
import com.brivitra.member.share.coupon.model.WxVerifyStatus;
import com.brivitra.member.share.member.model.MemberId;
import com.brivitra.member.share.merchant.StoreId;
import com.brivitra.member.share.merchant.StoreUserId;

import java.util.Date;

/**
 * 用户拥有卡券表
 */
public class MbrHasCoupon extends Entity<MbrHasCouponId> {
    /**
     * 会员
     */
    private MemberId memberId;
    /**
     * 商家卡券表
     */
    private MbrCouponId mbrCouponId;
    /**
     * 核销状态
     */
    private VerifyStatus verifyStatus;
    /**
     * 领取时间
     */
    private Date claimTime;
    /**
     * 核销门店
     */
    private StoreId verifyStoreId;
    /**
     * 核销门店员工
     */
    private StoreUserId verifyStoreUserId;
    /**
     * 核销时间
     */
    private Date verifyTime;
    /**
     * 核销终端
     */
    private VerifyTerminal verifyTerminal;
    /**
     * 核销码
     */
    private String verifyCode;
    /**
     * 使用时间
     */
    private Date useTime;
    /**
     * 微信核销状态
     */
    private WxVerifyStatus wxVerifyStatus;
    /**
     * 微信同步状态
     */
    private WxSyncStatus wxSyncStatus;

    /**
     * Creates a new claim with status UNUSED, the claim time set to now and a fresh verify code.
     * The terminal and both WeChat statuses stay null here; the repository stores them as defaults
     * (terminal 1, the others 0) when it persists the coupon. The timestamp is set because the
     * repository reads getTimestamp() on every save and update.
     */
    public MbrHasCoupon(MemberId memberId, MbrCouponId mbrCouponId) {
        this.memberId = memberId;
        this.mbrCouponId = mbrCouponId;
        this.verifyStatus = VerifyStatus.UNUSED;
        this.claimTime = new Date();
        this.verifyCode = generateVerifyCode();
        this.setTimestamp(new Timestamp(new Date(), new Date()));
    }

    /**
     * 卡券过期
     */
    public void overdueVerifyStatus() {
        // Overwrites whatever status the coupon had; no prior state is checked.
        this.verifyStatus = VerifyStatus.OVERDUE;
        this.update();
    }

    /**
     * 核销成功
     * @param verifyStoreId 核销门店
     * @param verifyStoreUserId 核销门店用户
     */
    public void verifySuccess(Long verifyStoreId, Long verifyStoreUserId) {
        // Unlike unlock(), this does not check the current status. A null store or store-user id
        // keeps the earlier value rather than clearing it, while the verify time is always reset
        // to now.
        this.verifyStatus = VerifyStatus.FROZEN;
        if (verifyStoreId != null) {
            this.verifyStoreId = new StoreId(verifyStoreId);
        }
        if (verifyStoreUserId != null) {
            this.verifyStoreUserId = new StoreUserId(verifyStoreUserId);
        }
        this.verifyTime = new Date();
        this.update();
    }

    /**
     * 使用卡券
     */
    public void use() {
        // Sets USED from any prior state and records the use time; the verify store, user and time
        // from verifySuccess are kept.
        this.verifyStatus = VerifyStatus.USED;
        this.useTime = new Date();
        this.update();
    }

    /**
     * 解锁核销
     */
    public void unlock() {
        // Only a FROZEN coupon can be unlocked; any other status throws IllegalStateException with
        // no message. The verify store, user and time are not cleared on unlock.
        if (this.verifyStatus != VerifyStatus.FROZEN) {
            throw new IllegalStateException();
        }
        verifyStatus = VerifyStatus.UNUSED;
        this.update();
    }

    /**
     * 微信核销不可用
     */
    public void wxUnavaliable() {
        this.wxVerifyStatus = WxVerifyStatus.INVALID;
        this.update();
    }

    /**
     * 微信核销
     */
    public void wxVerified() {
        this.wxVerifyStatus = WxVerifyStatus.VERIFIED;
        this.update();
    }

    /**
     * 微信同步完成
     */
    public void wxSynced() {
        this.wxSyncStatus = WxSyncStatus.SYNCED;
        this.update();
    }


    /**
     * Delegates to the shared random utility, and uniqueness is not checked here. The repository's
     * fromVerifyCode throws when a code matches more than one row.
     */
    private String generateVerifyCode() {
        return MbrRandomUtils.generateMbrCouponVerifyCode();
    }

    public MemberId getMemberId() {
        return memberId;
    }

    public MbrCouponId getMbrCouponId() {
        return mbrCouponId;
    }

    public VerifyStatus getVerifyStatus() {
        return verifyStatus;
    }

    public Date getClaimTime() {
        return claimTime;
    }

    public StoreId getVerifyStoreId() {
        return verifyStoreId;
    }

    public StoreUserId getVerifyStoreUserId() {
        return verifyStoreUserId;
    }

    public Date getVerifyTime() {
        return verifyTime;
    }

    public VerifyTerminal getVerifyTerminal() {
        return verifyTerminal;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public Date getUseTime() {
        return useTime;
    }

    public WxVerifyStatus getWxVerifyStatus() {
        return wxVerifyStatus;
    }

    public WxSyncStatus getWxSyncStatus() {
        return wxSyncStatus;
    }

    /**
     * Rehydration constructor that assigns all twelve values as given, with no defaults and no
     * code generation. It sets neither id nor timestamp, so the repository's convertToEntity must
     * set both before the entity can be saved or updated.
     */
    public MbrHasCoupon(MemberId memberId, MbrCouponId mbrCouponId, VerifyStatus verifyStatus, Date claimTime, StoreId verifyStoreId, StoreUserId verifyStoreUserId, Date verifyTime, VerifyTerminal verifyTerminal, String verifyCode, Date useTime, WxVerifyStatus wxVerifyStatus, WxSyncStatus wxSyncStatus) {
        this.memberId = memberId;
        this.mbrCouponId = mbrCouponId;
        this.verifyStatus = verifyStatus;
        this.claimTime = claimTime;
        this.verifyStoreId = verifyStoreId;
        this.verifyStoreUserId = verifyStoreUserId;
        this.verifyTime = verifyTime;
        this.verifyTerminal = verifyTerminal;
        this.verifyCode = verifyCode;
        this.useTime = useTime;
        this.wxVerifyStatus = wxVerifyStatus;
        this.wxSyncStatus = wxSyncStatus;
    }
}
