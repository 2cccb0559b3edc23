/*
 * Maps member-owned coupon records between the InMbrHasCoupon table row and the MbrHasCoupon
 * domain entity, and queries them through the generated mapper. Reads select rows by primary key,
 * by verify code or by member and coupon, then pass each row through convertToEntity. Writes pass
 * the entity through convertToIn and then use the selective insert or update. After an insert the
 * database id is copied back onto the entity, so a saved entity can later be updated through the
 * same repository.
 */
package com.brivitra.member.business.coupon.ddd.domain.repository;

import com.brivitra.commons.BeanUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.dddbase.Entity;
import com.brivitra.dddbase.LongIdentity;
import com.brivitra.dddbase.Repository;
import com.brivitra.dddbase.domain.shared.Timestamp;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.StoreId;
import com.brivitra.member.business.basic.ddd.domain.model.StoreUserId;
import com.brivitra.member.business.coupon.dao.mapper.InMbrCouponMapper;
import com.brivitra.member.business.coupon.dao.mapper.InMbrHasCouponMapper;
import com.brivitra.member.business.coupon.dao.model.InMbrHasCoupon;
import com.brivitra.member.business.coupon.dao.model.InMbrHasCouponExample;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCouponId;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCoupon;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCouponId;
import com.brivitra.member.business.coupon.ddd.domain.model.VerifyStatus;
import com.brivitra.member.business.coupon.ddd.domain.model.VerifyTerminal;
import com.brivitra.member.business.coupon.ddd.domain.model.WxSyncStatus;
import com.brivitra.member.business.coupon.ddd.domain.model.WxVerifyStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrHasCouponRepository implements Repository<MbrHasCoupon, MbrHasCouponId> {

    /**
     * Table mapper that every read, write and count in this repository goes through.
     */
    private final InMbrHasCouponMapper inMbrHasCouponMapper;

    private final InMbrCouponMapper inMbrCouponMapper;

    @Autowired
    public MbrHasCouponRepository(InMbrHasCouponMapper inMbrHasCouponMapper, InMbrCouponMapper inMbrCouponMapper) {
        this.inMbrHasCouponMapper = inMbrHasCouponMapper;
        this.inMbrCouponMapper = inMbrCouponMapper;
    }

    @Override
    public MbrHasCoupon fromId(MbrHasCouponId id) {
        Objects.requireNonNull(id, "会员拥有卡券表id不能为空");
        // If the mapper returns null for a missing key, convertToEntity's requireNonNull throws
        // NullPointerException instead of this method returning null.
        InMbrHasCoupon inMbrHasCoupon = inMbrHasCouponMapper.selectByPrimaryKey(id.getId());
        return convertToEntity(inMbrHasCoupon);
    }

    @Override
    public void update(MbrHasCoupon entity) {
        Objects.requireNonNull(entity);
        InMbrHasCoupon in = convertToIn(entity);
        // A selective update writes only non-null columns, but convertToIn fills the status and
        // terminal codes with defaults, so those columns are written even when the entity leaves
        // them unset; for example an entity with no verify terminal stores code 1.
        inMbrHasCouponMapper.updateByPrimaryKeySelective(in);
    }

    @Override
    public void save(MbrHasCoupon entity) {
        Objects.requireNonNull(entity);
        InMbrHasCoupon inMbrHasCoupon = convertToIn(entity);
        inMbrHasCouponMapper.insertSelective(inMbrHasCoupon);
        // The new id is read back from the row object, so the insert mapping must write the
        // generated key into it; otherwise the entity gets an id wrapping null.
        entity.setId(new MbrHasCouponId(inMbrHasCoupon.getId()));
    }

    /**
     * Returns raw table rows, not entities, for one member and one coupon definition; all matches
     * come back, and a null or empty result becomes a fresh empty list so callers can iterate
     * without a null check.
     */
    public List<InMbrHasCoupon> fromMbrCouponId(MemberId memberId, MbrCouponId mbrCouponId) {
        Objects.requireNonNull(memberId);
        Objects.requireNonNull(mbrCouponId);
        InMbrHasCouponExample example = new InMbrHasCouponExample();
        example.createCriteria().andMemberIdEqualTo(memberId.getId())
                .andMbrCouponIdEqualTo(mbrCouponId.getId());
        List<InMbrHasCoupon> inMbrHasCoupons = inMbrHasCouponMapper.selectByExample(example);
        if (inMbrHasCoupons == null || inMbrHasCoupons.size() == 0) {
            return new ArrayList<>();
        }
        return inMbrHasCoupons;
    }

    /**
     * 根据核销码查询
     */
    public MbrHasCoupon fromVerifyCode(String verifyCode) {
        Objects.requireNonNull(verifyCode);
        InMbrHasCouponExample example = new InMbrHasCouponExample();
        example.createCriteria().andVerifyCodeEqualTo(verifyCode);
        List<InMbrHasCoupon> inMbrHasCoupons = inMbrHasCouponMapper.selectByExample(example);
        if (inMbrHasCoupons == null || inMbrHasCoupons.size() == 0) {
            // No matching verify code gives null, so callers must check before use.
            return null;
        }
        if (inMbrHasCoupons.size() > 1) {
            // A verify code must identify one coupon, so two or more matching rows raise
            // BaseException instead of picking one.
            throw new BaseException("", "数据异常，重复的核销码");
        }
        return convertToEntity(inMbrHasCoupons.get(0));
    }


    private MbrHasCoupon convertToEntity(InMbrHasCoupon in) {
        Objects.requireNonNull(in);
        // The verifying store and store user stay null when the row has none, instead of wrapping
        // a null id; each enum column is decoded by its own lookup method.
        MbrHasCoupon mbrHasCoupon = new MbrHasCoupon(new MemberId(in.getMemberId()),
                new MbrCouponId(in.getMbrCouponId()), VerifyStatus.getStatus(in.getVerifyStatus()),
                in.getClaimTime(), Optional.ofNullable(in.getVerifyStoreId()).map(StoreId::new).orElse(null),
                Optional.ofNullable(in.getVerifyStoreUserId()).map(StoreUserId::new).orElse(null),
                in.getVerifyTime(), VerifyTerminal.getTerminal(in.getVerifyTerminal()),
                in.getVerifyCode(), in.getUseTime(), WxVerifyStatus.getWxVerifyStatus(in.getWxVerifyStatus()),
                WxSyncStatus.getWxSyncStatus(in.getWxSyncStatus()), in.getNote());
        mbrHasCoupon.setId(new MbrHasCouponId(in.getId()));
        // Creation and update times travel together in one Timestamp value object, which
        // convertToIn splits back into two columns.
        mbrHasCoupon.setTimestamp(new Timestamp(in.getCreateTime(), in.getUpdateTime()));
        return mbrHasCoupon;
    }

    private InMbrHasCoupon convertToIn(MbrHasCoupon mbrHasCoupon) {
        Objects.requireNonNull(mbrHasCoupon);
        InMbrHasCoupon in = new InMbrHasCoupon();
        // The bean copy runs first; the explicit setters below then overwrite the id, the times
        // and every wrapped id or enum field with raw column values.
        BeanUtils.convertBean(mbrHasCoupon, in);
        // An unsaved entity has no id, so this maps to null and the insert leaves key assignment
        // to the database.
        in.setId(Optional.of(mbrHasCoupon).map(Entity::getId)
                .map(LongIdentity::getId).orElse(null));
        // The entity's Timestamp must be set, since both of its fields are read without a null
        // guard.
        in.setCreateTime(mbrHasCoupon.getTimestamp().getCreateTime());
        in.setUpdateTime(mbrHasCoupon.getTimestamp().getUpdateTime());
        in.setUseTime(mbrHasCoupon.getUseTime());
        in.setMemberId(Optional.of(mbrHasCoupon).map(MbrHasCoupon::getMemberId)
                .map(MemberId::getId).orElse(null));
        in.setMbrCouponId(Optional.of(mbrHasCoupon).map(MbrHasCoupon::getMbrCouponId)
                .map(MbrCouponId::getId).orElse(null));
        // Unset enum fields fall back to default codes: 0 for verify status and both Wx statuses,
        // 1 for the verify terminal.
        in.setVerifyStatus(Optional.of(mbrHasCoupon).map(MbrHasCoupon::getVerifyStatus)
                .map(status -> status.code).orElse(0));
        in.setVerifyStoreId(Optional.of(mbrHasCoupon).map(MbrHasCoupon::getVerifyStoreId)
                .map(StoreId::getId).orElse(null));
        in.setVerifyStoreUserId(Optional.of(mbrHasCoupon).map(MbrHasCoupon::getVerifyStoreUserId)
                .map(StoreUserId::getId).orElse(null));
        in.setVerifyTerminal(Optional.of(mbrHasCoupon).map(MbrHasCoupon::getVerifyTerminal)
                .map(terminal -> terminal.code).orElse(1));
        in.setWxSyncStatus(Optional.of(mbrHasCoupon).map(MbrHasCoupon::getWxSyncStatus)
                .map(wxSyncStatus -> wxSyncStatus.code).orElse(0));
        in.setWxVerifyStatus(Optional.of(mbrHasCoupon).map(MbrHasCoupon::getWxVerifyStatus)
                .map(wxVerifyStatus -> wxVerifyStatus.code).orElse(0));
        return in;
    }

    /**
     * 查询卡券size
     */
    public Long getCouponSizeByMemberId(Long memberId, Integer verifyStatus) {
        InMbrHasCouponExample mbrHasCouponExample = new InMbrHasCouponExample();
        // Counts rows matching both the verify status code and the raw member id, so a caller can
        // learn how many coupons of one status a member holds without loading any of them.
        mbrHasCouponExample.createCriteria().andVerifyStatusEqualTo(verifyStatus).andMemberIdEqualTo(memberId);
        return inMbrHasCouponMapper.countByExample(mbrHasCouponExample);
    }
}
