/*
 * A coupon a member has claimed, tracking its redemption status, where and by whom it was
 * redeemed, and WeChat state. Status moves from UNUSED to FROZEN through lock and back through
 * unlock, and from UNUSED to USED through useVerify. check applies the same rules without changing
 * anything. use and overdueVerifyStatus set their status whatever the current one is. verifyRecord
 * records store, clerk and time separately from the status change. Each mutator calls update()
 * after changing its fields.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.dddbase.Entity;
import com.brivitra.dddbase.domain.shared.Timestamp;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.StoreId;
import com.brivitra.member.business.basic.ddd.domain.model.StoreUserId;
import com.brivitra.member.business.stored.ddd.domain.MbrRandomUtils;
import lombok.Getter;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * 会员已有卡券
 */
@Getter
public class MbrHasCoupon extends Entity<MbrHasCouponId> {

    // 会员唯一编号
    private MemberId memberId;

    // 卡券ID
    private MbrCouponId mbrCouponId;

    // 核销状态
    private VerifyStatus verifyStatus;

    // 领取时间
    private Date claimTime;

    // 核销门店
    private StoreId verifyStoreId;

    // 核销人员
    private StoreUserId verifyStoreUserId;

    // 核销时间
    private Date verifyTime;

    // 核销终端
    private VerifyTerminal verifyTerminal;

    // 核销编号
    private String verifyCode;

    // 使用时间
    private Date useTime;

    // 微信核销状态
    private WxVerifyStatus wxVerifyStatus;

    // 微信同步状态
    private WxSyncStatus wxSyncStatus;

    // 备注
    private String note;

    /**
     * Claim-time constructor. A new holding starts UNUSED, with claim time now, a generated verify
     * code, and creation and update timestamps both set to now.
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
     * 过期
     */
    public void overdueVerifyStatus() {
        // Sets OVERDUE from any status, USED included. After that, useVerify, lock and check all
        // throw the expired message.
        this.verifyStatus = VerifyStatus.OVERDUE;
        update();
    }

    /**
     * 核销
     * @param storeId 门店
     * @param storeUserId 店员
     */
    public void verifyRecord(Long storeId, Long storeUserId) {
        // A null id leaves the earlier store or clerk value in place, so a later call with nulls
        // keeps the first record. The verify time is replaced on every call.
        if (storeId != null) {
            this.verifyStoreId = new StoreId(storeId);
        }
        if (storeUserId != null) {
            this.verifyStoreUserId = new StoreUserId(storeUserId);
        }

        this.verifyTime = new Date();
        update();
    }

    /**
     * 核销
     * @param storeId 门店
     * @param storeUserId 店员
     */
    public void verifyRecord(Long storeId, Long storeUserId, String note, VerifyTerminal verifyTerminal) {
        // The same null-skip rule applies to the terminal. The note is kept unless the new one has
        // text, so a note of only spaces leaves the old note as it was.
        if (storeId != null) {
            this.verifyStoreId = new StoreId(storeId);
        }
        if (storeUserId != null) {
            this.verifyStoreUserId = new StoreUserId(storeUserId);
        }
        if(verifyTerminal != null){
            this.verifyTerminal = verifyTerminal;
        }
        if(StringUtils.isNotBlank(note)) {
            this.note = note;
        }

        this.verifyTime = new Date();
        update();
    }

    /**
     * Unlike useVerify, this sets USED without looking at the current status, so a FROZEN or
     * OVERDUE holding also becomes USED.
     */
    public void use() {
        this.verifyStatus = VerifyStatus.USED;
        this.useTime = new Date();
        update();
    }

    /**
     * 核销该卡券
     */
    public void useVerify() {
        // Only UNUSED can be redeemed through this method. A FROZEN holding has to be unlocked
        // first.
        switch (this.verifyStatus) {
            case USED:
                throw new BaseException("", "该券已被核销");
            case UNUSED:
                this.verifyStatus = VerifyStatus.USED;
                this.useTime = new Date();
                update();
                break;
            case FROZEN:
                throw new BaseException("", "该卡券已被冻结,请一分钟后重试");
            case OVERDUE:
                throw new BaseException("", "该券已过期");
            default:
                throw new UnsupportedOperationException("不支持的卡券状态");
        }
    }

    /**
     * 卡券冻结
     * @return 是否成功冻结
     */
    public boolean lock() {
        // Freezes an UNUSED holding and returns true. Every other status throws, so false is never
        // returned.
        switch (verifyStatus) {
            case FROZEN:
                throw new BaseException("", "该卡券已被冻结,请一分钟后重试");
            case UNUSED:
                this.verifyStatus = VerifyStatus.FROZEN;
                update();
                return true;
            case USED:
                throw new BaseException("", "该券已被核销");
            case OVERDUE:
                throw new BaseException("", "该券已过期");
            default:
                throw new UnsupportedOperationException("不支持的卡券状态");
        }
    }

    /**
     * Same status rules as lock but read-only: it passes only for UNUSED and changes nothing.
     */
    public void check() {
        switch (verifyStatus) {
            case FROZEN:
                throw new BaseException("", "该卡券已被冻结,请一分钟后重试");
            case UNUSED:
                return ;
            case USED:
                throw new BaseException("", "该券已被核销");
            case OVERDUE:
                throw new BaseException("", "该券已过期");
            default:
                throw new UnsupportedOperationException("不支持的卡券状态");
        }
    }

    /**
     * 卡券执行失败 -> 解冻重置状态
     * @return 是否是已冻结状态
     */
    public boolean unlock() {
        // Only FROZEN goes back to UNUSED. Any other status is left as it is, and false tells the
        // caller nothing was undone.
        if (VerifyStatus.FROZEN.equals(verifyStatus)) {
            this.verifyStatus = VerifyStatus.UNUSED;
            update();
            return true;
        }
        return false;
    }

    /**
     * 更改当前卡券为微信卡券不可用
     */
    public void wxUnavaliable() {
        // WeChat verify status is kept apart from verifyStatus, and neither method here changes
        // the other.
        this.wxVerifyStatus = WxVerifyStatus.INVALID;
        update();
    }

    /**
     * 卡券已被微信核销
     */
    public void wxVerified() {
        this.wxVerifyStatus = WxVerifyStatus.VERIFIED;
        update();
    }

    /**
     * Stores the given status as is, null included.
     */
    public void wxSyncStatus(WxSyncStatus syncStatus) {
        this.wxSyncStatus = syncStatus;
        update();
    }

    /**
     * 生成核销码
     */
    private String generateVerifyCode() {
        return MbrRandomUtils.generateMbrCouponVerifyCode();
    }

    /**
     * Rebuild constructor that takes every stored value as is. Unlike the claim-time constructor,
     * it generates no verify code and sets no timestamp.
     */
    public MbrHasCoupon(MemberId memberId, MbrCouponId mbrCouponId, VerifyStatus verifyStatus, Date claimTime, StoreId verifyStoreId, StoreUserId verifyStoreUserId, Date verifyTime, VerifyTerminal verifyTerminal, String verifyCode, Date useTime, WxVerifyStatus wxVerifyStatus, WxSyncStatus wxSyncStatus, String note) {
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
        this.note = note;
    }
}
