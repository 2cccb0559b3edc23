/*
 * Manages coupon templates and the member-held coupons issued from them. Templates are loaded by
 * coupon number, changed through MbrCoupon's own methods and written back through the repository.
 * Store restrictions are kept as separate coupon/store rows: they are rewritten on update and
 * removed on delete. Pushing, claiming and unlocking go to CouponDomainService. Verification finds
 * a held coupon by its verify code, checks its status, the order amount and the store, then marks
 * it used. The methods marked @Transactional roll back template and store-row writes together on
 * any exception.
 */
package com.brivitra.member.application;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.dddbase.domain.shared.Timestamp;
import com.brivitra.member.application.command.CreateMbrCouponCommand;
import com.brivitra.member.application.command.ModifyMbrCouponCommand;
import com.brivitra.member.application.result.VerifyCouponResult;
import com.brivitra.member.dao.mapper.model.InMbrCouponUseStore;
import com.brivitra.member.domain.coupon.model.MbrCoupon;
import com.brivitra.member.domain.coupon.model.MbrCouponNotExistException;
import com.brivitra.member.domain.coupon.model.MbrCouponRepository;
import com.brivitra.member.domain.coupon.model.MbrCouponUseStore;
import com.brivitra.member.domain.coupon.model.MbrCouponUseStoreRepository;
import com.brivitra.member.domain.coupon.model.MbrHasCoupon;
import com.brivitra.member.domain.coupon.model.MbrHasCouponRepository;
import com.brivitra.member.domain.coupon.service.CouponDomainService;
import com.brivitra.member.share.coupon.model.InvalidRemindType;
import com.brivitra.member.share.coupon.model.MbrCouponId;
import com.brivitra.member.share.coupon.model.MbrCouponSourceType;
import com.brivitra.member.share.coupon.model.MbrCouponType;
import com.brivitra.member.share.coupon.model.MbrHasCouponId;
import com.brivitra.member.share.coupon.model.ValidType;
import com.brivitra.member.share.coupon.model.VerifyStatus;
import com.brivitra.member.share.exception.ParamNotNullException;
import com.brivitra.member.share.member.model.MemberId;
import com.brivitra.member.share.merchant.MerchantId;
import com.brivitra.member.share.merchant.StoreId;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MbrCouponApplication {

    /**
     * All collaborators are final and set only through the constructor.
     */
    private final MbrCouponRepository mbrCouponRepository ;
    private final MbrCouponUseStoreRepository mbrCouponUseStoreRepository;
    private final MbrHasCouponRepository mbrHasCouponRepository;
    private final CouponDomainService couponDomainService;

    @Autowired
    public MbrCouponApplication(MbrCouponRepository mbrCouponRepository,
                                MbrCouponUseStoreRepository mbrCouponUseStoreRepository,
                                MbrHasCouponRepository mbrHasCouponRepository,
                                CouponDomainService couponDomainService) {
        this.mbrCouponRepository = mbrCouponRepository;
        this.mbrCouponUseStoreRepository = mbrCouponUseStoreRepository;
        this.mbrHasCouponRepository = mbrHasCouponRepository;
        this.couponDomainService = couponDomainService;
    }

    @Transactional(rollbackFor = Exception.class)
    public MbrCoupon createMbrCoupon(CreateMbrCouponCommand command) {

        MbrCouponSourceType sourceType = MbrCouponSourceType.getSourceType(command.getCouponSourceType());

        // CLAIMED coupons need an activity window and a per-member claim limit. Other source types
        // may leave these null.
        if (sourceType == MbrCouponSourceType.CLAIMED &&
                (command.getActTimeEnd() == null || command.getActTimeStart() == null || command.getClaimUpperLimit() ==
                        null)) {
            throw new ParamNotNullException();
        }
        // The same total inventory fills both inventory arguments, so a new coupon starts with
        // available stock equal to total stock.
        MbrCoupon mbrCoupon = new MbrCoupon(
            MbrCoupon.genCouponNumber(),
            new MerchantId(command.getMerchantId()),
            command.getName(),
            command.getAmount(),
            MbrCouponType.getType(command.getType()),
            command.getLogo(),
            ValidType.getType(command.getValidType()),
            command.getValidTimeStart(),
            command.getValidTimeEnd(),
            command.getClaimedTime(),
            command.getTotalInventory(),
            command.getTotalInventory(),
            command.getRemark(),
            command.getMiniExpendLimit(),
            command.getClaimUpperLimit(),
            InvalidRemindType.getType(command.getRemindType()),
            command.getUseTimeWeek(),
            command.getUseTimeDay(),
            sourceType,
            command.getActTimeStart(),
            command.getActTimeEnd()
        );

        mbrCoupon.setTimestamp(new Timestamp(new Date(), new Date()));

        // Store links are created only after the save, and they use the coupon's id as it stands
        // at that point.
        mbrCouponRepository.save(mbrCoupon);

        //关联门店
        relateCouponAndStore(mbrCoupon.getId(), command.getStoreIds());
        return mbrCoupon;
    }

    @Transactional(rollbackFor = Exception.class)
    public void updateMbrCoupon(ModifyMbrCouponCommand command) {
        MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(command.getCouponNumber());
        if (mbrCoupon == null) {
            throw new MbrCouponNotExistException();
        }
        // The coupon's fields are replaced from the command. An unknown coupon number fails above
        // before anything changes.
        mbrCoupon.updateCoupon(
            command.getName(),
            command.getAmount(),
            MbrCouponType.getType(command.getType()),
            command.getLogo(),
            ValidType.getType(command.getValidType()),
            command.getValidTimeStart(),
            command.getValidTimeEnd(),
            command.getClaimedTime(),
            command.getTotalInventory(),
            command.getRemark(),
            command.getMiniExpendLimit(),
            command.getClaimUpperLimit(),
            InvalidRemindType.getType(command.getRemindType()),
            command.getUseTimeWeek(),
            command.getUseTimeDay(),
            MbrCouponSourceType.getSourceType(command.getCouponSourceType()),
            command.getActTimeStart(),
            command.getActTimeEnd());

        mbrCouponRepository.update(mbrCoupon);

        //清除原来已经关联好的门店
        mbrCouponUseStoreRepository.deleteByMbrCouponId(mbrCoupon.getId());
        //重新关联选择的门店
        relateCouponAndStore(mbrCoupon.getId(), command.getStoreIds());
    }

    /**
     * storeIds is comma-separated. For example, "12,15" gives two rows, for stores 12 and 15. A
     * null or blank value writes nothing. A part such as " 15" or an empty middle part makes
     * Long.parseLong throw.
     */
    private void relateCouponAndStore(MbrCouponId mbrCouponId, String storeIds) {
        if (StringUtils.isNotBlank(storeIds)) {
            String[] ids = storeIds.split(",");
            for (String id : ids) {
                MbrCouponUseStore couponUseStore = new MbrCouponUseStore(mbrCouponId, new StoreId(Long.parseLong(id)));
                mbrCouponUseStoreRepository.save(couponUseStore);
            }
        }
    }

    public void addMbrCouponInventory(String couponNumber, Long amount) {
        MbrCoupon oldMbrCoupon = mbrCouponRepository.fromCouponNumber(couponNumber);
        if (oldMbrCoupon == null) {
            throw new MbrCouponNotExistException();
        }
        // checkInventory runs before any arithmetic, so a rejected amount never reaches the
        // repository. The amount is unboxed below, so it must not be null.
        oldMbrCoupon.checkInventory(1, amount);
        // Total and available inventory grow by the same amount. For example, total 100, available
        // 40 and amount 10 give 110 and 50.
        long newInventory = oldMbrCoupon.getTotalInventory() + amount;
        long newAvailInventory = oldMbrCoupon.getAvailInventory() + amount;
        mbrCouponRepository.inventoryUpdate(oldMbrCoupon, newInventory, newAvailInventory);
    }

    public void subtractMbrCouponInventory(String couponNumber, Long amount) {

        Objects.requireNonNull(couponNumber);
        MbrCoupon oldMbrCoupon = mbrCouponRepository.fromCouponNumber(couponNumber);
        if (oldMbrCoupon == null) {
            throw new MbrCouponNotExistException();
        }
        oldMbrCoupon.checkInventory(2, amount);
        // Both counts shrink by the same amount. For example, total 100, available 40 and amount
        // 10 give 90 and 30.
        long newInventory = oldMbrCoupon.getTotalInventory() - amount;
        long newAvailInventory = oldMbrCoupon.getAvailInventory() - amount;
        mbrCouponRepository.inventoryUpdate(oldMbrCoupon, newInventory, newAvailInventory);
    }

    public void finishActivity(String couponNumber) {
        Objects.requireNonNull(couponNumber);
        MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(couponNumber);
        if (mbrCoupon == null) {
            throw new MbrCouponNotExistException();
        }
        // The coupon's own finishActivity changes its state, and the update persists it.
        mbrCoupon.finishActivity();
        mbrCouponRepository.update(mbrCoupon);
    }

    @Transactional(rollbackFor = Exception.class)
    public void deleteMbrCoupon(String couponNumber) {
        Objects.requireNonNull(couponNumber);
        MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(couponNumber);
        if (mbrCoupon == null) {
            throw new MbrCouponNotExistException();
        }
        // One moment is used for both the start and the end comparison.
        Date now = new Date();
        // Deletion is refused only while the activity has started and its end is still in the
        // future. A missing start or end date never blocks deletion.
        if (mbrCoupon.getActTimeStart() != null && mbrCoupon.getActTimeStart().before(now)
                && mbrCoupon.getActTimeEnd() != null
                && mbrCoupon.getActTimeEnd().after(now)) {
            throw new IllegalArgumentException("活动已开始,无法删除");
        }
        // The template and its store rows are deleted in the same transaction.
        mbrCouponRepository.delete(mbrCoupon.getId());
        mbrCouponUseStoreRepository.deleteByMbrCouponId(mbrCoupon.getId());
    }

    public MbrCoupon copyMbrCoupon(String couponNumber) {
        Objects.requireNonNull(couponNumber);
        MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(couponNumber);
        if (mbrCoupon == null) {
            throw new MbrCouponNotExistException();
        }
        // Only the copied coupon is saved here; no store rows are created for it, so the copy
        // carries no store restriction.
        MbrCoupon newCoupon = mbrCoupon.copyMbrCoupon();
        mbrCouponRepository.save(newCoupon);
        return newCoupon;
    }

    public String pushMbrCoupon(String couponNumber) {
        Objects.requireNonNull(couponNumber);
        MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(couponNumber);
        if (mbrCoupon == null) {
            throw new MbrCouponNotExistException();
        }
        // The merchant id comes from the stored coupon, not from the caller.
        return couponDomainService.pushCoupon(couponNumber, mbrCoupon.getMerchantId().getId());
    }

    public MbrHasCoupon memberClaimCoupon(MemberId memberId, String couponNumber) {
        return couponDomainService.memberClaimCoupon(memberId, couponNumber);
    }

    public VerifyCouponResult verifyMbrHasCoupon(String verifyCode, Long storeId, Long storeUserId,
                                                 BigDecimal orderAmount) {
        Objects.requireNonNull(verifyCode);
        // Lookups go from held coupon to template; each missing record fails with its own message.
        MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromVerifyCode(verifyCode);
        if (mbrHasCoupon == null) {
            throw new BaseException("", "未找到核销码对应的会员卡券信息");
        }
        MbrCoupon mbrCoupon = mbrCouponRepository.fromId(mbrHasCoupon.getMbrCouponId());
        if (mbrCoupon == null) {
            throw new BaseException("", "未找到核销码对应的卡券信息");
        }
        // Any status other than UNUSED is rejected, and the status's name becomes the error
        // message.
        if (mbrHasCoupon.getVerifyStatus() != VerifyStatus.UNUSED) {
            throw new BaseException("", mbrHasCoupon.getVerifyStatus().name);
        }
        // The order-amount and claim-time rules live in MbrCoupon and throw from there when they
        // fail.
        mbrCoupon.checkVerifyCode(orderAmount,mbrHasCoupon.getClaimTime());
        // The store check applies only when a store is given and the coupon has store rows. For
        // example, with rows for 12 and 15, store 15 passes and store 20 throws.
        if (storeId != null) { 
            List<InMbrCouponUseStore> stores = mbrCouponUseStoreRepository.fromMbrCouponId(mbrHasCoupon.getMbrCouponId());
            if(null != stores && stores.size() >0){
                boolean match = stores.stream().anyMatch(i -> Objects.equals(storeId, i.getStoreId()));
                if(!match){
                    throw new BaseException("", "该卡券无法在当前门店使用");
                }
            }
        }
        // The held coupon is marked used with the verifying store and staff, then persisted before
        // the result is built.
        mbrHasCoupon.verifySuccess(storeId,storeUserId);
        mbrHasCouponRepository.update(mbrHasCoupon);
        VerifyCouponResult result = new VerifyCouponResult();
        result.setMbrHasCouponId(mbrHasCoupon.getId().getId());
        result.setName(mbrCoupon.getName());
        result.setAmount(mbrCoupon.getAmount());
        return result;
    }

    public void unlockMbrHasCoupon(String verifyCode) {
        Objects.requireNonNull(verifyCode);
        // The verify code alone identifies the held coupon for the domain service to unlock.
        couponDomainService.unlockCoupon(verifyCode);
    }

}
