/*
 * Maps member coupon entities to and from the InMbrHasCoupon row type and reads and writes them
 * through the generated mapper. Lookups by primary key and by verify code build entities with
 * convertToEntity. The member-plus-coupon lookup returns raw rows instead. Writes go through
 * convertToIn, which copies the entity and then sets ids, timestamps and enum codes explicitly,
 * filling defaults for null enums. save writes the generated id back onto the entity after the
 * insert.
 */
package com.brivitra.member.domain.coupon.model;

import com.brivitra.commons.BeanUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.dddbase.Entity;
import com.brivitra.dddbase.LongIdentity;
import com.brivitra.dddbase.Repository;
import com.brivitra.dddbase.domain.shared.Timestamp;
import com.brivitra.member.dao.mapper.InMbrCouponMapper;
import com.brivitra.member.dao.mapper.InMbrHasCouponMapper;
import com.brivitra.member.dao.mapper.model.InMbrHasCoupon;
import com.brivitra.member.dao.mapper.model.InMbrHasCouponExample;
import com.brivitra.member.share.coupon.model.MbrCouponId;
import com.brivitra.member.share.coupon.model.MbrHasCouponId;
import com.brivitra.member.share.coupon.model.VerifyStatus;
import com.brivitra.member.share.coupon.model.VerifyTerminal;
import com.brivitra.member.share.coupon.model.WxSyncStatus;
import com.brivitra.member.share.coupon.model.WxVerifyStatus;
import com.brivitra.member.share.member.model.MemberId;
import com.brivitra.member.share.merchant.StoreId;
import com.brivitra.member.share.merchant.StoreUserId;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 会员拥有卡券
 */
@Component
public class MbrHasCouponRepository implements Repository<MbrHasCoupon, MbrHasCouponId> {

    private final InMbrHasCouponMapper inMbrHasCouponMapper;

    private final InMbrCouponMapper inMbrCouponMapper;

    @Autowired
    public MbrHasCouponRepository(InMbrHasCouponMapper inMbrHasCouponMapper, InMbrCouponMapper inMbrCouponMapper) {
        this.inMbrHasCouponMapper = inMbrHasCouponMapper;
        this.inMbrCouponMapper = inMbrCouponMapper;
    }

    @Override
    public MbrHasCoupon fromId(MbrHasCouponId id) {
        // A missing row is not returned as null: if the mapper returns null, the requireNonNull in
        // convertToEntity throws NullPointerException.
        Objects.requireNonNull(id, "会员拥有卡券表id不能为空");
        InMbrHasCoupon inMbrHasCoupon = inMbrHasCouponMapper.selectByPrimaryKey(id.getId());

        return convertToEntity(inMbrHasCoupon);
    }

    @Override
    public void update(MbrHasCoupon entity) {
        Objects.requireNonNull(entity);
        InMbrHasCoupon in = this.convertToIn(entity);
        // Selective update keyed by the entity's id. Because convertToIn always supplies codes for
        // the four enum fields, those columns are written even when the entity holds null.
        inMbrHasCouponMapper.updateByPrimaryKeySelective(in);
    }

    @Override
    public void save(MbrHasCoupon entity) {
        Objects.requireNonNull(entity);
        InMbrHasCoupon inMbrHasCoupon = this.convertToIn(entity);
        inMbrHasCouponMapper.insertSelective(inMbrHasCoupon);
        // The id is read back from the row object after the insert and set on the entity, so save
        // relies on the mapper filling in the generated key. Before this step the entity's id is
        // null, and convertToIn sends a null id.
        entity.setId(new MbrHasCouponId(inMbrHasCoupon.getId()));
    }

    /**
     * 根据会员和MbrCouponId查找会员拥有卡券
     * @param memberId 会员
     * @param mbrCouponId MbrCouponId
     * @return 会员拥有卡券列表，无记录时为空列表
     */
    public List<InMbrHasCoupon> fromMbrCouponId(MemberId memberId, MbrCouponId mbrCouponId) {
        Objects.requireNonNull(memberId);
        Objects.requireNonNull(mbrCouponId);

        // Matches on both member and coupon definition, so when a member holds several copies of
        // the same coupon, all of them are returned.
        InMbrHasCouponExample example = new InMbrHasCouponExample();
        example.createCriteria().andMemberIdEqualTo(memberId.getId())
            .andMbrCouponIdEqualTo(mbrCouponId.getId());
        List<InMbrHasCoupon> inMbrHasCoupons = inMbrHasCouponMapper.selectByExample(example);
        // A null and an empty mapper result both become a new empty list, so callers never receive
        // null.
        if (inMbrHasCoupons == null || inMbrHasCoupons.size() == 0) {
            return new ArrayList<>();
        }
        return inMbrHasCoupons;
    }

    /**
     * 根据核销码查询会员拥有卡券
     * @param verifyCode 核销码
     * @return MbrHasCoupon
     */
    public MbrHasCoupon fromVerifyCode(String verifyCode) {
        Objects.requireNonNull(verifyCode);
        InMbrHasCouponExample example = new InMbrHasCouponExample();
        // Matches on the code alone, whatever the coupon's status.
        example.createCriteria().andVerifyCodeEqualTo(verifyCode);
        List<InMbrHasCoupon> inMbrHasCoupons = inMbrHasCouponMapper.selectByExample(example);
        // No match returns null. More than one match throws BaseException with an empty code,
        // because a verify code must identify a single coupon.
        if (inMbrHasCoupons == null || inMbrHasCoupons.size() == 0) {
            return null;
        } else if (inMbrHasCoupons.size() > 1) {
            throw new BaseException("", "数据异常，重复的核销码");
        }
        return this.convertToEntity(inMbrHasCoupons.get(0));
    }

    /**
     * Enum columns are decoded through each enum's lookup method, and nullable store ids stay null
     * through Optional. The row's id and create/update times are set after construction because
     * the rehydration constructor takes neither.
     */
    private MbrHasCoupon convertToEntity(InMbrHasCoupon in) {
        Objects.requireNonNull(in);
        MbrHasCoupon mbrHasCoupon = new MbrHasCoupon(
            new MemberId(in.getMemberId()),
            new MbrCouponId(in.getMbrCouponId()),
            VerifyStatus.getStatus(in.getVerifyStatus()),
            in.getClaimTime(),
            Optional.ofNullable(in.getVerifyStoreId()).map(StoreId::new).orElse(null),
            Optional.ofNullable(in.getVerifyStoreUserId()).map(StoreUserId::new).orElse(null),
            in.getVerifyTime(),
            VerifyTerminal.getTerminal(in.getVerifyTerminal()),
            in.getVerifyCode(),
            in.getUseTime(),
            WxVerifyStatus.getWxVerifyStatus(in.getWxVerifyStatus()),
            WxSyncStatus.getWxSyncStatus(in.getWxSyncStatus()));
        mbrHasCoupon.setId(new MbrHasCouponId(in.getId()));
        mbrHasCoupon.setTimestamp(new Timestamp(in.getCreateTime(), in.getUpdateTime()));
        return mbrHasCoupon;
    }

    private InMbrHasCoupon convertToIn(MbrHasCoupon mbrHasCoupon) {
        Objects.requireNonNull(mbrHasCoupon);
        InMbrHasCoupon in = new InMbrHasCoupon();
        // The generic property copy runs first. Every field set below then overwrites its result
        // with the raw column value the row expects, since the entity holds wrapped ids and enums.
        BeanUtils.convertBean(mbrHasCoupon, in);
        // An unsaved entity yields a null id here, which lets the insert generate one.
        in.setId(Optional.of(mbrHasCoupon).map(Entity::getId).map(LongIdentity::getId).orElse(null));
        // getTimestamp() must be non-null here: the new-claim constructor sets it, and
        // convertToEntity sets it after rehydrating.
        in.setCreateTime(mbrHasCoupon.getTimestamp().getCreateTime());
        in.setUpdateTime(mbrHasCoupon.getTimestamp().getUpdateTime());
        in.setUseTime(mbrHasCoupon.getUseTime());
        in.setMemberId(Optional.of(mbrHasCoupon).map(MbrHasCoupon::getMemberId).map(LongIdentity::getId).orElse(null));
        in.setMbrCouponId(Optional.of(mbrHasCoupon).map(MbrHasCoupon::getMbrCouponId).map(LongIdentity::getId).orElse(null));
        // Null enums get defaults: status 0, terminal 1, and 0 for both WeChat sync and verify.
        // For example, a freshly claimed coupon, whose terminal and WeChat statuses are null, is
        // stored with terminal 1 and both WeChat codes 0.
        in.setVerifyStatus(Optional.of(mbrHasCoupon).map(MbrHasCoupon::getVerifyStatus).map(status -> status.code).orElse(0));
        in.setVerifyStoreId(Optional.of(mbrHasCoupon).map(MbrHasCoupon::getVerifyStoreId).map(LongIdentity::getId).orElse(null));
        in.setVerifyStoreUserId(Optional.of(mbrHasCoupon).map(MbrHasCoupon::getVerifyStoreUserId).map(LongIdentity::getId).orElse(null));
        in.setVerifyTerminal(Optional.of(mbrHasCoupon).map(MbrHasCoupon::getVerifyTerminal).map(terminal -> terminal.code).orElse(1));
        in.setWxSyncStatus(Optional.of(mbrHasCoupon).map(MbrHasCoupon::getWxSyncStatus).map(wxSyncStatus -> wxSyncStatus.code).orElse(0));
        in.setWxVerifyStatus(Optional.of(mbrHasCoupon).map(MbrHasCoupon::getWxVerifyStatus).map(wxVerifyStatus -> wxVerifyStatus.code).orElse(0));
        return in;
    }


}
