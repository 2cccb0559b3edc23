/*
 * Application service for merchant coupons: it creates, edits, copies, deletes and restocks coupon
 * definitions, and it handles members claiming and redeeming them. Each public method loads its
 * aggregate through a repository by coupon number, id, verify code or WeChat card id, and rejects
 * a missing coupon with MbrCouponNotExistException where it checks for one. It then calls a domain
 * method on the aggregate and writes the result back. Store restrictions live in separate
 * coupon–store relation rows, which are rebuilt on edit and read during redemption. WeChat work
 * (card creation and update, push, claim, unlock) is handed to CouponDomainService, while JS-SDK
 * signing and code decryption use tokens cached by MemberRedisDomainService.
 */
package com.brivitra.member.business.coupon.ddd.application;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.wx.WXCardSignUtils;
import com.brivitra.commons.wx.jssdk.WXJssdkCardSign;
import com.brivitra.dddbase.domain.shared.Timestamp;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreDTO;
import com.brivitra.member.business.basic.ddd.domain.exception.ParamNotNullException;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.basic.ddd.domain.model.StoreId;
import com.brivitra.member.business.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.business.basic.ddd.query.MerchantUserInfoQuery;
import com.brivitra.member.business.coupon.dao.model.InMbrCouponUseStore;
import com.brivitra.member.business.coupon.ddd.application.command.CreateMbrCouponCommand;
import com.brivitra.member.business.coupon.ddd.application.command.ModifyMbrCouponCommand;
import com.brivitra.member.business.coupon.ddd.application.result.VerifyCouponResult;
import com.brivitra.member.business.coupon.ddd.domain.exception.MbrCouponNotExistException;
import com.brivitra.member.business.coupon.ddd.domain.model.InvalidRemindType;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCoupon;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCouponId;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCouponSourceType;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCouponType;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCouponUseStore;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCoupon;
import com.brivitra.member.business.coupon.ddd.domain.model.ValidType;
import com.brivitra.member.business.coupon.ddd.domain.model.VerifyTerminal;
import com.brivitra.member.business.coupon.ddd.domain.model.WxAuditStatus;
import com.brivitra.member.business.coupon.ddd.domain.model.WxSyncStatus;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrCouponRepository;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrCouponUseStoreRepository;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrHasCouponRepository;
import com.brivitra.member.business.coupon.ddd.domain.service.CouponDomainService;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import weixin.popular.api.CardAPI;
import weixin.popular.bean.card.code.decrypt.CodeDecrypt;
import weixin.popular.bean.card.code.decrypt.CodeDecryptResult;

/**
 * 会员卡券应用服务
 */
@Service
public class MbrCouponApplication {

    /**
     * Loads and persists coupon definitions by number, id or WeChat card id, and applies inventory
     * changes.
     */
    private final MbrCouponRepository mbrCouponRepository;

    /**
     * Holds the coupon–store relation rows; an empty set for a coupon means redemption skips every
     * store check.
     */
    private final MbrCouponUseStoreRepository mbrCouponUseStoreRepository;

    /**
     * Holds the coupons members own, looked up by their verify code.
     */
    private final MbrHasCouponRepository mbrHasCouponRepository;

    private final CouponDomainService couponDomainService;

    private final MemberRedisDomainService memberRedisDomainService;

    /**
     * Used here only to write the short-lived lock key after an app redemption.
     */
    private final RedisTemplate redisTemplate;

    /**
     * Supplies store records whose enable flag decides whether a store may still redeem.
     */
    private final MerchantUserInfoQuery merchantUserInfoQuery;

    @Autowired
    public MbrCouponApplication(MbrCouponRepository mbrCouponRepository, MbrCouponUseStoreRepository mbrCouponUseStoreRepository, MbrHasCouponRepository mbrHasCouponRepository, CouponDomainService couponDomainService, MemberRedisDomainService memberRedisDomainService, RedisTemplate redisTemplate, MerchantUserInfoQuery merchantUserInfoQuery) {
        this.mbrCouponRepository = mbrCouponRepository;
        this.mbrCouponUseStoreRepository = mbrCouponUseStoreRepository;
        this.mbrHasCouponRepository = mbrHasCouponRepository;
        this.couponDomainService = couponDomainService;
        this.memberRedisDomainService = memberRedisDomainService;
        this.redisTemplate = redisTemplate;
        this.merchantUserInfoQuery = merchantUserInfoQuery;
    }

    /**
     * 创建会员卡券
     *
     * @param command 创建会员卡券命令
     * @return 会员卡券
     */
    @Transactional(rollbackFor = Exception.class)
    public MbrCoupon createMbrCoupon(CreateMbrCouponCommand command) {
        // A claimed-type coupon must carry both activity bounds and a per-member claim limit;
        // other source types skip this check.
        MbrCouponSourceType sourceType = MbrCouponSourceType.getSourceType(command.getCouponSourceType());
        if(sourceType==MbrCouponSourceType.CLAIMED){
            if(command.getActTimeEnd()==null || command.getActTimeStart()==null || command.getClaimUpperLimit()==null){
                throw new ParamNotNullException();
            }
        }
        // The command's total inventory is passed for two consecutive arguments, so a new coupon
        // starts with both inventory figures equal. The WeChat audit status starts as not audited.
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
                command.getActTimeEnd(),
                command.getWxColor(),
                command.getSyncType(),
                command.getWxCenterSubTitle(),
                WxAuditStatus.NOT_AUDITED,
                null,
                null
        );
        // Two separate Date instances are taken at the same moment.
        mbrCoupon.setTimestamp(new Timestamp(new Date(),new Date()));
        //用于保存卡券
        mbrCouponRepository.save(mbrCoupon);
        //关联卡券与门店
        relateCouponAndStore(mbrCoupon.getId(), command.getStoreIds());

        return mbrCoupon;
    }

    /**
     * 创建卡券到微信（微信代金券）
     *
     * @param mbrCouponId 会员卡券id
     * @param merchantName 商户名称
     */
    @Transactional(rollbackFor = Exception.class)
    public void createWxCashCoupon(MbrCouponId mbrCouponId, String merchantName) {
        couponDomainService.createWxCashCard(mbrCouponId, merchantName);
    }

    /**
     * 修改会员卡券
     *
     * @param command 修改会员卡券命令
     * @return 会员卡券
     */
    @Transactional(rollbackFor = Exception.class)
    public MbrCoupon updateMbrCoupon(ModifyMbrCouponCommand command) {
        // Same claimed-type validation as on create, run after the existence check so that an
        // unknown coupon number is reported first.
        MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(command.getCouponNumber());
        if (mbrCoupon == null) {
            throw new MbrCouponNotExistException();
        }
        MbrCouponSourceType sourceType = MbrCouponSourceType.getSourceType(command.getCouponSourceType());
        if(sourceType==MbrCouponSourceType.CLAIMED){
            if(command.getActTimeEnd()==null || command.getActTimeStart()==null || command.getClaimUpperLimit()==null){
                throw new ParamNotNullException();
            }
        }
        mbrCoupon.updateCoupon(
                command.getName(),
                command.getAmount(),
                MbrCouponType.getType(command.getType()),
                sourceType,
                command.getLogo(),
                command.getMiniExpendLimit(),
                command.getClaimUpperLimit(),
                command.getTotalInventory(),
                ValidType.getType(command.getValidType()),
                command.getClaimedTime(),
                command.getValidTimeStart(),
                command.getValidTimeEnd(),
                command.getUseTimeWeek(),
                command.getUseTimeDay(),
                InvalidRemindType.getType(command.getRemindType()),
                command.getActTimeStart(),
                command.getRemark(),
                command.getActTimeEnd(),
                command.getWxColor(),
                command.getSyncType(),
                command.getWxCenterSubTitle()
        );
        // Store relations are replaced wholesale: every old row is deleted and the new list is
        // saved in the same transaction, so omitting storeIds clears all restrictions.
        mbrCouponRepository.update(mbrCoupon);
        //删除原有关联关系
        mbrCouponUseStoreRepository.deleteByMbrCouponId(mbrCoupon.getId());
        //重新进行关联
        relateCouponAndStore(mbrCoupon.getId(), command.getStoreIds());

        return mbrCoupon;
    }

    /**
     * 修改卡券到微信（微信代金券）
     *
     * @param mbrCouponId 会员卡券id
     * @param merchantName 商户名称
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateWxCashCoupon(MbrCouponId mbrCouponId, String merchantName) {
        couponDomainService.updateWxCashCard(mbrCouponId, merchantName);
    }

    /**
     * 建立卡券与门店的使用关联关系
     *
     * @param mbrCouponId 卡券
     * @param storeIds 门店id
     */
    private void relateCouponAndStore(MbrCouponId mbrCouponId, String storeIds){
        // Each comma-separated token must parse as a long. For "3,7" two relation rows are saved;
        // a token that does not parse throws NumberFormatException, which in the transactional
        // callers rolls back the coupon save as well. A blank string saves nothing, leaving the
        // coupon usable at any store.
        if(StringUtils.isNotBlank(storeIds)) {
            String[] ids = storeIds.split(",");
            for (String id : ids) {
                MbrCouponUseStore couponUseStore = new MbrCouponUseStore(mbrCouponId, new StoreId(Long.parseLong(id)));
                mbrCouponUseStoreRepository.save(couponUseStore);
            }
        }
    }

    /**
     * 增加卡券总库存
     *
     * @param couponNumber 卡券编号
     * @param amount 增加的数量
     */
    public void addMbrCouponInventory(String couponNumber, Long amount) {
        MbrCoupon oldMbrCoupon = mbrCouponRepository.fromCouponNumber(couponNumber);
        if (oldMbrCoupon == null) {
            throw new MbrCouponNotExistException();
        }
        // The domain check runs before any arithmetic. The mode argument here differs from the one
        // used in subtractMbrCouponInventory.
        oldMbrCoupon.checkInventory(1, amount);
        // Total and available inventory shift by the same amount: total 100 and available 40 plus
        // 10 become 110 and 50.
        long newInventory = oldMbrCoupon.getTotalInventory() + amount;
        long newAvailInventory = oldMbrCoupon.getAvailInventory() + amount;
        mbrCouponRepository.inventoryUpdate(oldMbrCoupon, newInventory, newAvailInventory);
    }

    /**
     * 减少卡券总库存
     *
     * @param couponNumber 卡券编号
     * @param amount 减少的数量
     */
    public void subtractMbrCouponInventory(String couponNumber, Long amount) {
        Objects.requireNonNull(couponNumber);
        MbrCoupon oldMbrCoupon = mbrCouponRepository.fromCouponNumber(couponNumber);
        if (oldMbrCoupon == null) {
            throw new MbrCouponNotExistException();
        }
        oldMbrCoupon.checkInventory(2, amount);
        // Mirrors the add case, e.g. total 100, available 40 minus 10 gives 90 and 30;
        // checkInventory runs first and sees the requested amount.
        long newInventory = oldMbrCoupon.getTotalInventory() - amount;
        long newAvailInventory = oldMbrCoupon.getAvailInventory() - amount;
        mbrCouponRepository.inventoryUpdate(oldMbrCoupon, newInventory, newAvailInventory);
    }

    /**
     * 结束活动
     *
     * @param couponNumber 卡券编号
     */
    public void finishActivity(String couponNumber) {
        Objects.requireNonNull(couponNumber);
        MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(couponNumber);
        if (mbrCoupon == null) {
            throw new MbrCouponNotExistException();
        }
        // The domain object changes its own activity state; the repository only persists it.
        mbrCoupon.finishActivity();
        mbrCouponRepository.update(mbrCoupon);
    }

    /**
     * 删除卡券
     *
     * @param couponNumber 卡券编号
     */
    @Transactional(rollbackFor = Exception.class)
    public void deleteMbrCoupon(String couponNumber) {
        Objects.requireNonNull(couponNumber);
        MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(couponNumber);
        if (mbrCoupon == null) {
            throw new MbrCouponNotExistException();
        }
        // Deletion is refused only while the activity is running. With start yesterday and end
        // tomorrow it throws. With no end time, an end already passed, or a start still in the
        // future, the coupon is deleted.
        Date now = new Date();
        if (mbrCoupon.getActTimeStart().before(now) && mbrCoupon.getActTimeEnd() != null && mbrCoupon.getActTimeEnd().after(now)) {
            throw new IllegalArgumentException("活动已开始,无法删除");
        }
        mbrCouponRepository.delete(mbrCoupon.getId());
        // Relation rows go after the coupon in the same transaction, so a failure in either leaves
        // both in place.
        mbrCouponUseStoreRepository.deleteByMbrCouponId(mbrCoupon.getId());
    }

    /**
     * 复制卡券
     *
     * @param couponNumber 卡券编号
     * @return 复制的卡券
     */
    public MbrCoupon copyMbrCoupon(String couponNumber) {
        Objects.requireNonNull(couponNumber);
        MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(couponNumber);
        if (mbrCoupon == null) {
            throw new MbrCouponNotExistException();
        }
        // The aggregate builds the copy itself; only the copy is saved, the source coupon is left
        // untouched.
        MbrCoupon newCoupon = mbrCoupon.copyMbrCoupon();
        mbrCouponRepository.save(newCoupon);
        return newCoupon;
    }

    /**
     * 推送会员卡券
     *
     * @param couponNumber 卡券编号
     */
    public String pushMbrCoupon(String couponNumber) {
        Objects.requireNonNull(couponNumber);
        MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(couponNumber);
        if (mbrCoupon == null) {
            throw new MbrCouponNotExistException();
        }
        // The lookup serves only to confirm the coupon exists and to supply its owning merchant id
        // to the push.
        return couponDomainService.pushCoupon(couponNumber, mbrCoupon.getMerchantId().getId());
    }

    /**
     * 会员领券
     *
     * @param curMerchantId 当前商户id
     * @param memberId 会员id
     * @param couponNumber 优惠券编号
     * @return 会员卡券
     */
    public MbrHasCoupon memberClaimCoupon(Long curMerchantId, MemberId memberId, String couponNumber) {
        return couponDomainService.memberClaimCoupon(curMerchantId, memberId, couponNumber);
    }

    /**
     * 核销优惠券
     *
     * @param verifyCode 核销码
     * @param storeId 门店id
     * @param storeUserId 门店用户id
     * @param orderAmount 订单金额
     * @return 核销结果
     */
    public VerifyCouponResult verifyMbrHasCoupon(String verifyCode, Long storeId, Long storeUserId, BigDecimal orderAmount, Long merchantId) {
        // Callers that give no terminal are treated as the app, which takes the locking and
        // recording path.
        return verifyMbrHasCoupon(verifyCode, storeId, storeUserId, orderAmount, merchantId, VerifyTerminal.APP);
    }

    /**
     * 核销优惠券
     *
     * @param verifyCode 核销码
     * @param storeId 门店id
     * @param storeUserId 门店用户id
     * @param orderAmount 订单金额
     * @return 核销结果
     */
    public VerifyCouponResult verifyMbrHasCoupon(String verifyCode, Long storeId, Long storeUserId, BigDecimal orderAmount, Long merchantId, VerifyTerminal verifyTerminal) {
        Objects.requireNonNull(verifyCode);
        // Both the owned coupon and its definition must resolve, otherwise a BaseException with an
        // empty code and a user-facing message is thrown.
        MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromVerifyCode(verifyCode);
        if (mbrHasCoupon == null) {
            throw new BaseException("", "未知券码，请扫描/输入正确券码");
        }
        MbrCoupon mbrCoupon = mbrCouponRepository.fromId(mbrHasCoupon.getMbrCouponId());
        if (mbrCoupon == null) {
            throw new BaseException("", "未找到核销码对应的卡券信息");
        }
        // The PC terminal only validates the owned coupon and never records or saves it. Every
        // other terminal locks it in memory first; the lock is persisted only if all later checks
        // pass and the update below is reached.
        if(VerifyTerminal.PC.equals(verifyTerminal)){//PC端的核销
            //检测卡券
            mbrHasCoupon.check();
        }else{//APP端的核销
            //锁定
            mbrHasCoupon.lock();
        }
        //检测卡券信息
        mbrCoupon.checkVerifyCode(orderAmount, mbrHasCoupon.getClaimTime());
        if (mbrCoupon.getMerchantId().getId() != merchantId) {
            throw new BaseException("", "该卡券不属于该商户");
        }
        //判断优惠券门店是否可用
        List<InMbrCouponUseStore> stores = mbrCouponUseStoreRepository.fromMbrCouponId(mbrHasCoupon.getMbrCouponId());
        // No relation rows means the coupon is valid at every store. Given coupon stores [3, 7],
        // storeId 5 fails the match; storeId 3 then also needs the first record returned for that
        // store to carry enable flag 0.
        if (CollectionUtils.isNotEmpty(stores)) {
            if (storeId != null) {
                boolean match = stores.stream().anyMatch(i -> Objects.equals(storeId, i.getStoreId()));
                if(!match) {
                    throw new BaseException("", "该券不适用本门店");
                }
                //判断门店注销
                List<StoreDTO> storeList = merchantUserInfoQuery.findStore(storeId, merchantId);
                if (CollectionUtils.isEmpty(storeList) || !storeList.get(0).getEnable().equals((byte) 0)) {
                    throw new BaseException("", "门店已被注销，无法核销");
                }
            }else{
                // With no store given, redemption passes if any related store has enable flag 0,
                // or if the query returns no stores at all; it fails only when every returned
                // store has another flag.
                List<Long> storeIds = stores.stream().map(InMbrCouponUseStore::getStoreId).collect(Collectors.toList());
                List<StoreDTO> storeList = merchantUserInfoQuery.findStores(storeIds, merchantId);
                if (CollectionUtils.isNotEmpty(storeList)) {
                    long enableCount = storeList.stream().filter(s -> s.getEnable() == 0).count();
                    if (enableCount == 0) {
                        throw new BaseException("", "门店已被注销，无法核销");
                    }
                }
            }
        }
        //核销卡券
        if(!VerifyTerminal.PC.equals(verifyTerminal)) {
            // Records the redeeming store, staff user and terminal on the owned coupon. The Redis
            // key "COUPON_LOCK_" plus the verify code expires after one minute, and the database
            // update follows.
            mbrHasCoupon.verifyRecord(storeId, storeUserId, null,verifyTerminal);
            redisTemplate.opsForValue().set("COUPON_LOCK_"+mbrHasCoupon.getVerifyCode(),mbrHasCoupon.getVerifyCode(),1L, TimeUnit.MINUTES);
            //保存
            mbrHasCouponRepository.update(mbrHasCoupon);
        }
        // The result carries both the definition and the owned coupon, so the caller can read
        // amounts and the redemption record together.
        VerifyCouponResult result = new VerifyCouponResult();
        result.setMbrCoupon(mbrCoupon);
        result.setMbrHasCoupon(mbrHasCoupon);
        return result;
    }

    /**
     * 解锁会员优惠券
     *
     * @param verifyCode 核销码
     */
    public void unlockMbrHasCoupon(String verifyCode) {
        Objects.requireNonNull(verifyCode);
        // Unlocking is delegated entirely; this method adds only the null check on the code.
        couponDomainService.unlockCoupon(verifyCode);
    }

    /**
     * 获取微信卡券签名
     *
     * @param merchantId 商户id
     * @param cardId 微信卡券id
     * @param code 卡券code
     * @return 卡券签名
     */
    public WXJssdkCardSign wxGetCard(Long merchantId, String cardId, String code){
        // The merchant's JS-SDK card ticket comes from the Redis-backed service. A blank ticket
        // throws instead of signing, and the last signing argument is always null here.
        String api_ticket = memberRedisDomainService.getMerchantJsCardTicket(merchantId);
        if (StringUtils.isNotBlank(api_ticket)) {
            return WXCardSignUtils.jssdkCardSign(api_ticket,cardId,code,null);
        }
        throw new BaseException("","获取签名信息出错");
    }

    /**
     * 解密微信code
     *
     * @param encryptCode 加密的code
     * @param merchantId 商户id
     * @return 微信code
     */
    public String codeDecrypt(String encryptCode, MerchantId merchantId, int count){
        // Retry counter: the public overload starts at 1, so attempts 1, 2 and 3 each call WeChat
        // once, and the fourth recursive call throws before any request. A fresh access token is
        // read on every attempt.
        if (count>3){
            throw new BaseException("","微信code解码失败");
        }
        CodeDecrypt codeDecrypt = new CodeDecrypt();
        codeDecrypt.setEncryptCode(encryptCode);
        String accessToken = memberRedisDomainService.getMerchantAccessToken(merchantId.getId());
        CodeDecryptResult result = CardAPI.codeDecrypt(accessToken, codeDecrypt);
        if (result.isSuccess()){
            return result.getCode();
        }
        // Any unsuccessful result, whatever its error, triggers a retry with the counter raised by
        // one.
        count++;
        return codeDecrypt(encryptCode,merchantId,count);
    }

    /**
     * 解密微信code
     *
     * @param encryptCode 加密的code
     * @param merchantId 商户id
     * @return 微信code
     */
    public String codeDecrypt(String encryptCode, MerchantId merchantId){
        // Entry point that starts the counter at 1, allowing at most three decrypt requests.
        return this.codeDecrypt(encryptCode,merchantId,1);
    }

    /**
     * 微信卡券审核通过
     *
     * @param wxCardId 微信卡券id
     */
    public void wxAuditSuccess(String wxCardId){
        // Audit callbacks locate the coupon by its WeChat card id, change its audit state in the
        // domain object and write it back.
        MbrCoupon mbrCoupon = mbrCouponRepository.fromWxCardId(wxCardId);
        mbrCoupon.wxAuditSuccess();
        mbrCouponRepository.update(mbrCoupon);
    }

    /**
     * 微信卡券审核失败
     *
     * @param wxCardId 微信卡券id
     */
    public void wxAuditFailed(String wxCardId, String refuseReason){
        MbrCoupon mbrCoupon = mbrCouponRepository.fromWxCardId(wxCardId);
        // The refusal reason is handed to the aggregate together with the failed state.
        mbrCoupon.wxAuditFailed(refuseReason);
        mbrCouponRepository.update(mbrCoupon);
    }

    /**
     * 修改用户优惠卡的同步微信的状态
     */
    public void mbrHasCouponSyncStatus(String code,WxSyncStatus syncStatus){
        // The WeChat code is used as the owned coupon's verify code to find it; the new sync
        // status is set on the owned coupon and saved.
        MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromVerifyCode(code);
        mbrHasCoupon.wxSyncStatus(syncStatus);
        mbrHasCouponRepository.update(mbrHasCoupon);
    }

}
