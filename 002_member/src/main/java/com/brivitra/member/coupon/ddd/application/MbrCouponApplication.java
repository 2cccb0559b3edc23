/*
 * Application service for merchant coupons and the coupons members hold. It creates, edits,
 * copies, deletes and pushes coupons, and adjusts their inventory. It verifies and unlocks held
 * coupons, and handles WeChat card signing, code decryption, audit results and sync status. Most
 * methods load an MbrCoupon by coupon number, throw MbrCouponNotExistException when it is absent,
 * call a domain method, and then save through the repository. Coupon-to-store links live in their
 * own repository and are rewritten whenever a coupon is created, edited or deleted. Verification
 * also writes a one-minute Redis key per verify code.
 */
package com.brivitra.member.coupon.ddd.application;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.wx.WXCardSignUtils;
import com.brivitra.commons.wx.jssdk.WXJssdkCardSign;
import com.brivitra.dddbase.domain.shared.Timestamp;
import com.brivitra.member.basic.ddd.domain.exception.ParamNotNullException;
import com.brivitra.member.basic.ddd.domain.model.MemberId;
import com.brivitra.member.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.basic.ddd.domain.model.StoreId;
import com.brivitra.member.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.coupon.dao.model.InMbrCouponUseStore;
import com.brivitra.member.coupon.ddd.application.command.CreateMbrCouponCommand;
import com.brivitra.member.coupon.ddd.application.command.ModifyMbrCouponCommand;
import com.brivitra.member.coupon.ddd.application.result.VerifyCouponResult;
import com.brivitra.member.coupon.ddd.domain.exception.MbrCouponNotExistException;
import com.brivitra.member.coupon.ddd.domain.model.InvalidRemindType;
import com.brivitra.member.coupon.ddd.domain.model.MbrCoupon;
import com.brivitra.member.coupon.ddd.domain.model.MbrCouponId;
import com.brivitra.member.coupon.ddd.domain.model.MbrCouponSourceType;
import com.brivitra.member.coupon.ddd.domain.model.MbrCouponType;
import com.brivitra.member.coupon.ddd.domain.model.MbrCouponUseStore;
import com.brivitra.member.coupon.ddd.domain.model.MbrHasCoupon;
import com.brivitra.member.coupon.ddd.domain.model.ValidType;
import com.brivitra.member.coupon.ddd.domain.model.WxAuditStatus;
import com.brivitra.member.coupon.ddd.domain.model.WxSyncStatus;
import com.brivitra.member.coupon.ddd.domain.repository.MbrCouponRepository;
import com.brivitra.member.coupon.ddd.domain.repository.MbrCouponUseStoreRepository;
import com.brivitra.member.coupon.ddd.domain.repository.MbrHasCouponRepository;
import com.brivitra.member.coupon.ddd.domain.service.CouponDomainService;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import weixin.popular.api.CardAPI;
import weixin.popular.bean.card.code.decrypt.CodeDecrypt;
import weixin.popular.bean.card.code.decrypt.CodeDecryptResult;

@Service
public class MbrCouponApplication {

    private final MbrCouponRepository mbrCouponRepository;

    /**
     * Holds the links between a coupon and the stores where it may be used. An empty set of links
     * means no store restriction when a coupon is verified.
     */
    private final MbrCouponUseStoreRepository mbrCouponUseStoreRepository;

    private final MbrHasCouponRepository mbrHasCouponRepository;

    private final CouponDomainService couponDomainService;

    private final MemberRedisDomainService memberRedisDomainService;

    /**
     * Used only for the short-lived verification lock key written in verifyMbrHasCoupon.
     */
    private final RedisTemplate redisTemplate;

    @Autowired
    public MbrCouponApplication(MbrCouponRepository mbrCouponRepository, MbrCouponUseStoreRepository mbrCouponUseStoreRepository,
                                MbrHasCouponRepository mbrHasCouponRepository, CouponDomainService couponDomainService,
                                MemberRedisDomainService memberRedisDomainService,RedisTemplate redisTemplate) {
        this.mbrCouponRepository = mbrCouponRepository;
        this.mbrCouponUseStoreRepository = mbrCouponUseStoreRepository;
        this.mbrHasCouponRepository = mbrHasCouponRepository;
        this.couponDomainService = couponDomainService;
        this.memberRedisDomainService = memberRedisDomainService;
        this.redisTemplate = redisTemplate;
    }

    /**
     * 创建优惠券
     * @param command
     */
    @Transactional(rollbackFor = Exception.class)
    public MbrCoupon createMbrCoupon(CreateMbrCouponCommand command) {
        // Claimed coupons must carry an activity start, an activity end and a claim upper limit.
        // Other source types skip this check.
        MbrCouponSourceType sourceType = MbrCouponSourceType.getSourceType(command.getCouponSourceType());
        if (sourceType == MbrCouponSourceType.CLAIMED) {
            if ((command.getActTimeEnd() == null || command.getActTimeStart() == null || command.getClaimUpperLimit() == null)) {
                throw new ParamNotNullException();
            }
        }
        // A new coupon always gets a freshly generated coupon number and starts as NOT_AUDITED.
        // The command's total inventory is passed for two adjacent constructor arguments.
        MbrCoupon mbrCoupon = new MbrCoupon(MbrCoupon.genCouponNumber(), new MerchantId(command.getMerchantId()), command.getName(),
                command.getAmount(), MbrCouponType.getType(command.getType()), command.getLogo(), ValidType.getType(command.getValidType()),
                command.getValidTimeStart(), command.getValidTimeEnd(), command.getClaimedTime(), command.getTotalInventory(),
                command.getTotalInventory(), command.getRemark(), command.getMiniExpendLimit(), command.getClaimUpperLimit(),
                InvalidRemindType.getType(command.getRemindType()), command.getUseTimeWeek(), command.getUseTimeDay(), sourceType,
                command.getActTimeStart(), command.getActTimeEnd(), command.getWxColor(), command.getSyncType(), command.getWxCenterSubTitle(),
                WxAuditStatus.NOT_AUDITED, null,null);
        // Two separate new Date() calls are made, so the two timestamps may differ by a few
        // milliseconds.
        mbrCoupon.setTimestamp(new Timestamp(new Date(),new Date()));
        // Store links are written after the save and use mbrCoupon.getId(). Because the method
        // rolls back on any Exception, a bad store id also undoes the coupon save.
        mbrCouponRepository.save(mbrCoupon);
        //保存优惠券与门店的关联关系
        this.relateCouponAndStore(mbrCoupon.getId(), command.getStoreIds());
        return mbrCoupon;
    }

    /**
     * 创建微信优惠券
     * @param mbrCouponId
     * @param merchantName
     */
    @Transactional(rollbackFor = Exception.class)
    public void createWxCashCoupon(MbrCouponId mbrCouponId,String merchantName) {
        couponDomainService.createWxCashCard(mbrCouponId, merchantName);
    }

    /**
     * 编辑优惠券
     * @param command
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public MbrCoupon updateMbrCoupon(ModifyMbrCouponCommand command) {
        // Edits are looked up by coupon number. A missing coupon stops the edit before any
        // validation.
        MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(command.getCouponNumber());
        if (mbrCoupon == null) {
            throw new MbrCouponNotExistException();
        }
        MbrCouponSourceType sourceType = MbrCouponSourceType.getSourceType(command.getCouponSourceType());
        if (sourceType == MbrCouponSourceType.CLAIMED) {
            if ((command.getActTimeEnd() == null || command.getActTimeStart() == null || command.getClaimUpperLimit() == null)) {
                throw new ParamNotNullException();
            }
        }
        // All editable fields are replaced in one call, so a null in the command is passed on as a
        // null value. It does not mean "keep the old value".
        mbrCoupon.updateCoupon(command.getName(), command.getAmount(), MbrCouponType.getType(command.getType()), sourceType,
                command.getLogo(), command.getMiniExpendLimit(), command.getClaimUpperLimit(), command.getTotalInventory(),
                ValidType.getType(command.getValidType()), command.getClaimedTime(), command.getValidTimeStart(),
                command.getValidTimeEnd(), command.getUseTimeWeek(), command.getUseTimeDay(),
                InvalidRemindType.getType(command.getRemindType()), command.getActTimeStart(), command.getRemark(), command.getActTimeEnd(), command.getWxColor(),
                command.getSyncType(),command.getWxCenterSubTitle());
        mbrCouponRepository.update(mbrCoupon);
        //先删除之前优惠券绑定的门店，再重新添加
        mbrCouponUseStoreRepository.deleteByMbrCouponId(mbrCoupon.getId());
        // Links are replaced wholesale. A blank storeIds after the delete leaves the coupon with
        // no store links.
        this.relateCouponAndStore(mbrCoupon.getId(), command.getStoreIds());
        return mbrCoupon;
    }

    /**
     * 编辑微信优惠券
     * @param mbrCouponId
     * @param merchantName
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateWxCashCoupon(MbrCouponId mbrCouponId,String merchantName) {
        couponDomainService.updateWxCashCard(mbrCouponId,merchantName);
    }

    /**
     * 保存优惠券与门店的关联关系
     * @param mbrCouponId
     * @param storeIds
     */
    private void relateCouponAndStore(MbrCouponId mbrCouponId, String storeIds) {
        // storeIds is a comma-separated list. For example, "3,7" saves two links, and the trailing
        // empty piece in "3,7," is dropped by split. Null or blank input saves nothing. A piece
        // such as "" in "3,,7", or " 7" with a space, makes Long.parseLong throw
        // NumberFormatException.
        if (StringUtils.isNotBlank(storeIds)) {
            String[] ids = storeIds.split(",");
            for (String id : ids) {
                MbrCouponUseStore couponUseStore = new MbrCouponUseStore(mbrCouponId,new StoreId(Long.parseLong(id)));
                mbrCouponUseStoreRepository.save(couponUseStore);
            }
        }
    }

    /**
     * 优惠券添加库存
     * @param couponNumber
     * @param amount
     */
    public void addMbrCouponInventory(String couponNumber, Long amount) {
        // Unlike the other lookups, couponNumber is not null-checked before the repository call.
        MbrCoupon oldMbrCoupon = mbrCouponRepository.fromCouponNumber(couponNumber);
        if (oldMbrCoupon == null) {
            throw new MbrCouponNotExistException();
        }
        // The add path passes 1 to checkInventory and the subtract path passes 2. Any rule
        // violation is thrown from there before anything is written.
        oldMbrCoupon.checkInventory(1,amount);
        // Total and available inventory both rise by the same amount. For example, total 100,
        // available 40 and amount 10 give 110 and 50. A null amount throws NullPointerException on
        // unboxing.
        long newInventory = oldMbrCoupon.getTotalInventory() + amount;
        long newAvailInventory = oldMbrCoupon.getAvailInventory() + amount;
        mbrCouponRepository.inventoryUpdate(oldMbrCoupon, newInventory, newAvailInventory);
    }

    /**
     * 优惠券减少库存
     * @param couponNumber
     * @param amount
     */
    public void subtractMbrCouponInventory(String couponNumber, Long amount) {
        Objects.requireNonNull(couponNumber);
        MbrCoupon oldMbrCoupon = mbrCouponRepository.fromCouponNumber(couponNumber);
        if (oldMbrCoupon == null) {
            throw new MbrCouponNotExistException();
        }
        oldMbrCoupon.checkInventory(2,amount);
        // Both counts fall by the same amount. For example, total 100, available 40 and amount 10
        // give 90 and 30.
        long newInventory = oldMbrCoupon.getTotalInventory() - amount;
        long newAvailInventory = oldMbrCoupon.getAvailInventory() - amount;
        mbrCouponRepository.inventoryUpdate(oldMbrCoupon, newInventory, newAvailInventory);
    }

    /**
     * 结束活动
     * @param couponNumber
     */
    public void finishActivity(String couponNumber) {
        Objects.requireNonNull(couponNumber);
        MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(couponNumber);
        if (mbrCoupon == null) {
            throw new MbrCouponNotExistException();
        }
        // The domain object decides how the activity ends; this method only persists the result.
        mbrCoupon.finishActivity();
        mbrCouponRepository.update(mbrCoupon);
    }

    /**
     * 删除优惠券
     * @param couponNumber
     */
    @Transactional(rollbackFor = Exception.class)
    public void deleteMbrCoupon(String couponNumber) {
        Objects.requireNonNull(couponNumber);
        MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(couponNumber);
        if (mbrCoupon == null) {
            throw new MbrCouponNotExistException();
        }
        Date now = new Date();
        // Deletion is refused only while now is strictly inside the activity window. A coupon with
        // a null start or end time has no window and may be deleted.
        if (mbrCoupon.getActTimeStart() != null && mbrCoupon.getActTimeEnd() != null
                && mbrCoupon.getActTimeStart().before(now) && mbrCoupon.getActTimeEnd().after(now)) {
            throw new IllegalArgumentException("活动已开始,无法删除");
        }
        // The coupon row and its store links are removed in the same transaction, so a failure in
        // either rolls back both.
        mbrCouponRepository.delete(mbrCoupon.getId());
        mbrCouponUseStoreRepository.deleteByMbrCouponId(mbrCoupon.getId());
    }

    /**
     * 复制优惠券
     * @param couponNumber
     * @return
     */
    public MbrCoupon copyMbrCoupon(String couponNumber) {
        Objects.requireNonNull(couponNumber);
        MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(couponNumber);
        if (mbrCoupon == null) {
            throw new MbrCouponNotExistException();
        }
        // Only the copied coupon is saved here; no store links are written for it in this method.
        MbrCoupon newCoupon = mbrCoupon.copyMbrCoupon();
        mbrCouponRepository.save(newCoupon);
        return newCoupon;
    }

    /**
     * 推券
     * @param couponNumber
     * @return
     */
    public String pushMbrCoupon(String couponNumber) {
        Objects.requireNonNull(couponNumber);
        MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(couponNumber);
        if (mbrCoupon == null) {
            throw new MbrCouponNotExistException();
        }
        // The existence check comes first, so pushing an unknown coupon number fails here. The
        // merchant id passed on is the coupon's own.
        return couponDomainService.pushCoupon(couponNumber, mbrCoupon.getMerchantId().getId());
    }

    /**
     * 用户领取优惠券
     * @param memberId
     * @param couponNumber
     */
    public MbrHasCoupon memberClaimCoupon(MemberId memberId,String couponNumber) {
        // Lookup, inventory and claim rules are all left to the domain service.
        return couponDomainService.memberClaimCoupon(memberId, couponNumber);
    }

    /**
     * 校验优惠券核销码
     * @param verifyCode
     * @return
     */
    public VerifyCouponResult verifyMbrHasCoupon(String verifyCode, Long storeId, Long storeUserId, BigDecimal orderAmount, Long merchantId) {
        // Order of checks: the held coupon by verify code, then its coupon, then the coupon's own
        // rules, then the merchant, then the store. Each failure throws before anything is
        // written.
        Objects.requireNonNull(verifyCode);
        MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromVerifyCode(verifyCode);
        if (mbrHasCoupon == null) {
            throw new BaseException("","未找到核销码对应的会员卡券信息");
        }
        //获取优惠券信息
        MbrCoupon mbrCoupon = mbrCouponRepository.fromId(mbrHasCoupon.getMbrCouponId());
        if (mbrCoupon == null) {
            throw new BaseException("", "未找到核销码对应的卡券信息");
        }
        // The lock is only set on the in-memory object. If a later check throws, update is never
        // called, so it is not saved.
        mbrHasCoupon.lock();
        //优惠券校验
        mbrCoupon.checkVerifyCode(orderAmount, mbrHasCoupon.getClaimTime());
        if (!Objects.equals(mbrCoupon.getMerchantId().getId(), merchantId)) {
             throw new BaseException("", "该卡券不属于该商户");
        }
        if (storeId != null) {
            // A null storeId skips the store check. An empty link list allows any store. For
            // example, links [5, 9] accept store 9 and reject store 4.
            List<InMbrCouponUseStore> stores = mbrCouponUseStoreRepository.fromMbrCouponId(mbrHasCoupon.getMbrCouponId());
            if (stores != null && stores.size() > 0) {
                boolean match = stores.stream().anyMatch( i -> Objects.equals(storeId, i.getStoreId()));
                if (!match) {
                      throw new BaseException("","该卡券无法在当前门店使用");
                }
            }
        }
        //会员优惠券核销
        mbrHasCoupon.verifyRecord(storeId, storeUserId);
        //锁定优惠券,防止短时间内核销两次
        redisTemplate.opsForValue().set("COUPON_LOCK_" + mbrHasCoupon.getVerifyCode(), mbrHasCoupon.getVerifyCode(), 1, TimeUnit.MINUTES);
        mbrHasCouponRepository.update(mbrHasCoupon);
        VerifyCouponResult result = new VerifyCouponResult();
        result.setMbrCoupon(mbrCoupon);
        result.setMbrHasCoupon(mbrHasCoupon);
        return result;
    }

    /**
     * 核销失败解锁优惠券
     * @param verifyCode
     */
    public void unlockMbrHasCoupon(String verifyCode) {
        Objects.requireNonNull(verifyCode);
        // Only the null check happens here; the unlock itself is done by the domain service.
        couponDomainService.unlockCoupon(verifyCode);
    }

    /**
     * The merchant's JS card ticket comes from Redis through the member Redis service. A blank or
     * missing ticket throws instead of producing a signature. The final signing argument is always
     * null.
     */
    public WXJssdkCardSign wxGetCard(Long merchantId, String cardId, String code) {
        String api_ticket = memberRedisDomainService.getMerchantJsCardTicket(merchantId);
        if (StringUtils.isNotBlank(api_ticket)) {
            WXJssdkCardSign sign = WXCardSignUtils.jssdkCardSign(api_ticket, cardId, code, null);
            return sign;
        }
        throw new BaseException("", "获取签名信息出错");
    }

    /**
     * 解码微信卡券code,失败时重试,超过3次抛出异常
     */
    public String codeDecrypt(String encryptCode, MerchantId merchantId, int count) {
        // Attempts are counted from 1, and the check runs before each call, so counts 1, 2 and 3
        // each reach WeChat and count 4 throws. That gives three calls in all, each fetching the
        // access token again.
        if (count > 3) {
            throw new BaseException("","微信code解码失败");
        }
        CodeDecrypt codeDecrypt = new CodeDecrypt();
        codeDecrypt.setEncryptCode(encryptCode);
        String accessToken = memberRedisDomainService.getMerchantAccessToken(merchantId.getId());
        CodeDecryptResult result = CardAPI.codeDecrypt(accessToken, codeDecrypt);
        if (result.isSuccess()) {
            return result.getCode();
        }
        ++count;
        return this.codeDecrypt(encryptCode, merchantId, count);
    }

    /**
     * Entry point that starts the retry counter at 1.
     */
    public String codeDecrypt(String encryptCode, MerchantId merchantId) {
        return this.codeDecrypt(encryptCode, merchantId, 1);
    }

    /**
     * 微信优惠券审核成功
     * @param wxCardId
     */
    public void wxAuditSuccess(String wxCardId) {
       // The coupon is found by its WeChat card id. Its audit state is changed by the domain
       // object, then saved.
       MbrCoupon mbrCoupon = mbrCouponRepository.fromWxCardId(wxCardId);
       mbrCoupon.wxAuditSuccess();
       mbrCouponRepository.update(mbrCoupon);
    }

    /**
     * 微信优惠券审核失败
     * @param wxCardId
     */
    public void wxAuditFailed(String wxCardId, String refuseReason) {
        // The refusal reason goes into the domain object along with the failed audit state.
        MbrCoupon mbrCoupon = mbrCouponRepository.fromWxCardId(wxCardId);
        mbrCoupon.wxAuditFailed(refuseReason);
        mbrCouponRepository.update(mbrCoupon);
    }

    /**
     * 更新会员卡券的微信同步状态
     * @param code
     * @param syncStatus
     */
    public void mbrHasCouponSyncStatus(String code, WxSyncStatus syncStatus) {
        // The code is treated as the held coupon's verify code when looking it up.
        MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromVerifyCode(code);
        mbrHasCoupon.wxSyncStatus(syncStatus);
        mbrHasCouponRepository.update(mbrHasCoupon);
    }
}
