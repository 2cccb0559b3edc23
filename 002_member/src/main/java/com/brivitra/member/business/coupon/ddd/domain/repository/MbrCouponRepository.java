/*
 * Stores coupon aggregates through InMbrCouponMapper, converting with convertToEntity on reads and
 * convertToIn on writes. Lookups by id, coupon number or wx card id return null when no row
 * matches; the latter two throw BaseException when more than one row matches. save widens the
 * activity window to whole days before inserting. inventoryUpdate writes only if available
 * inventory is unchanged since it was read. delete marks the row deleted = 1 instead of removing
 * it.
 */
package com.brivitra.member.business.coupon.ddd.domain.repository;

import com.brivitra.commons.BeanUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.dddbase.Repository;
import com.brivitra.dddbase.domain.shared.Timestamp;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.coupon.dao.mapper.InMbrCouponMapper;
import com.brivitra.member.business.coupon.dao.model.InMbrCoupon;
import com.brivitra.member.business.coupon.dao.model.InMbrCouponExample;
import com.brivitra.member.business.coupon.ddd.domain.model.InvalidRemindType;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCoupon;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCouponId;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCouponSourceType;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCouponType;
import com.brivitra.member.business.coupon.ddd.domain.model.ValidType;
import com.brivitra.member.business.coupon.ddd.domain.model.WxAuditStatus;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrCouponRepository implements Repository<MbrCoupon, MbrCouponId> {

    private final InMbrCouponMapper inMbrCouponMapper;

    @Autowired
    public MbrCouponRepository(InMbrCouponMapper inMbrCouponMapper) {
        this.inMbrCouponMapper = inMbrCouponMapper;
    }

    @Override
    public MbrCoupon fromId(MbrCouponId id) {
        // Rejects a null id with NullPointerException before any query runs.
        Objects.requireNonNull(id);

        InMbrCoupon inMbrCoupon = inMbrCouponMapper.selectByPrimaryKey(id.getId());
        if (inMbrCoupon == null) {
            return null;
        }

        return this.convertToEntity(inMbrCoupon);
    }

    @Override
    public void update(MbrCoupon entity) {
        Objects.requireNonNull(entity);

        InMbrCoupon inMbrCoupon = this.convertToIn(entity);
        // The whole aggregate is converted, so every non-null field it holds is written back by
        // primary key.
        inMbrCouponMapper.updateByPrimaryKeySelective(inMbrCoupon);
    }

    /*
     * 通过卡券编号找到会员卡券
     * @param couponNumber
     * @return
     */
    public MbrCoupon fromCouponNumber(String couponNumber) {
        Objects.requireNonNull(couponNumber);
        InMbrCouponExample example = new InMbrCouponExample();
        example.createCriteria().andCouponNumberEqualTo(couponNumber);
        List<InMbrCoupon> inMbrCoupons = inMbrCouponMapper.selectByExample(example);
        // The coupon number is treated as unique: zero rows gives null, and two or more raise
        // BaseException with code "-1".
        if (inMbrCoupons == null || inMbrCoupons.size() == 0) {
            return null;
        }else if (inMbrCoupons.size() > 1) {
            throw new BaseException("-1", "卡券数据异常");
        }
        return this.convertToEntity(inMbrCoupons.get(0));
    }

    /**
     * Same contract as fromCouponNumber, but it filters on the wx card id column.
     */
    public MbrCoupon fromWxCardId(String wxCardId) {
        Objects.requireNonNull(wxCardId);

        InMbrCouponExample example = new InMbrCouponExample();
        example.createCriteria().andWxCardIdEqualTo(wxCardId);
        List<InMbrCoupon> inMbrCoupons = inMbrCouponMapper.selectByExample(example);

        if (inMbrCoupons == null || inMbrCoupons.size() == 0) {
            return null;
        } else if (inMbrCoupons.size() > 1) {
            throw new BaseException("-1", "卡券数据异常");
        }

        return this.convertToEntity(inMbrCoupons.get(0));
    }

    /**
     * 更新库存
     * @param oldCoupon 老卡券
     * @param newInventory 新总库存
     * @param newAvailInventory 需要更新的可用库存
     */
    public void inventoryUpdate(MbrCoupon oldCoupon, Long newInventory, Long newAvailInventory) {
        Objects.requireNonNull(oldCoupon);
        Objects.requireNonNull(newInventory);
        Objects.requireNonNull(newAvailInventory);

        // Optimistic check: the row is updated only if its available inventory still equals the
        // value read earlier. If another writer changed it first, nothing is updated and an
        // error is raised, so callers know the change did not take effect.
        InMbrCouponExample example = new InMbrCouponExample();
        example.createCriteria()
                .andIdEqualTo(oldCoupon.getId().getId())
                .andAvailInventoryEqualTo(oldCoupon.getAvailInventory());

        // The row is built from the old snapshot, so its other non-null fields are written too;
        // only the two inventory values and the update time are replaced.
        InMbrCoupon inMbrCoupon = this.convertToIn(oldCoupon);
        inMbrCoupon.setTotalInventory(newInventory);
        inMbrCoupon.setAvailInventory(newAvailInventory);
        inMbrCoupon.setUpdateTime(new Date());
        // Example: oldCoupon was read with available inventory 10 and another writer has since set
        // it to 9. The where clause id = X and avail = 10 matches no row, the update count is 0,
        // and BaseException "-1" is thrown.
        if (inMbrCouponMapper.updateByExampleSelective(inMbrCoupon, example) == 0) {
            throw new BaseException("-1", "库存已变更，请重试");
        }
    }

    @Override
    public void save(MbrCoupon entity) {
        InMbrCoupon in = this.convertToIn(entity);
        // Every newly saved coupon starts with deleted = 0, whatever the entity held.
        in.setDeleted(0);
        // Moves the end to 23:59:59 of its own day and truncates the start to midnight. For
        // example, a 14:30 start becomes 00:00 and a 09:10 end becomes 23:59:59, both on the same
        // day. Both times must be non-null, because DateUtils rejects null dates. Milliseconds of
        // the end are left as given.
        Date endTime = DateUtils.setHours(in.getActTimeEnd(), 23);
        endTime = DateUtils.setMinutes(endTime, 59);
        endTime = DateUtils.setSeconds(endTime, 59);
        in.setActTimeEnd(endTime);
        in.setActTimeStart(DateUtils.truncate(in.getActTimeStart(), Calendar.DATE));
        // A plain insert rather than a selective one, so null fields are written as-is. The
        // generated key is expected back in in.getId() for the next line.
        inMbrCouponMapper.insert(in);
        entity.setId(new MbrCouponId(in.getId()));
    }

    public void delete(MbrCouponId mbrCouponId) {
        Objects.requireNonNull(mbrCouponId);

        // Reads the current row so that its fields are written back alongside the flag, which
        // means the coupon must exist.
        MbrCoupon oldMbrCoupon = this.fromId(mbrCouponId);

        InMbrCoupon inMbrCoupon = this.convertToIn(oldMbrCoupon);
        inMbrCoupon.setDeleted(1);

        inMbrCouponMapper.updateByPrimaryKeySelective(inMbrCoupon);
    }

    /**
     * Each enum column goes through its type's own lookup. The merchant id is wrapped without a
     * null check, and the Timestamp is built from the create and update times.
     */
    private MbrCoupon convertToEntity(InMbrCoupon in) {
        Objects.requireNonNull(in);

        MbrCoupon mbrCoupon = new MbrCoupon(in.getCouponNumber(),
                new MerchantId(in.getMerchantId()),
                in.getName(),
                in.getAmount(),
                MbrCouponType.getType(in.getType()),
                in.getLogo(),
                ValidType.getType(in.getValidType()),
                in.getValidTimeStart(),
                in.getValidTimeEnd(),
                in.getClaimedTime(),
                in.getTotalInventory(),
                in.getAvailInventory(),
                in.getRemark(),
                in.getMiniExpendLimit(),
                in.getClaimUpperLimit(),
                InvalidRemindType.getType(in.getRemindType()),
                in.getUseTimeWeek(),
                in.getUseTimeDay(),
                MbrCouponSourceType.getSourceType(in.getCouponSourceType()),
                in.getActTimeStart(),
                in.getActTimeEnd(),
                in.getWxColor(),
                in.getSyncType(),
                in.getWxCenterSubTitle(),
                WxAuditStatus.getWxAuditStatus(in.getWxAuditStatus()),
                in.getWxCardId(),
                in.getWxRefuseReason());
        mbrCoupon.setId(new MbrCouponId(in.getId()));
        mbrCoupon.setTimestamp(new Timestamp(in.getCreateTime(), in.getUpdateTime()));

        return mbrCoupon;
    }

    private InMbrCoupon convertToIn(MbrCoupon mbrCoupon) {
        Objects.requireNonNull(mbrCoupon);

        InMbrCoupon in = new InMbrCoupon();
        // The explicit setters below overwrite whatever convertBean left in id, timestamps,
        // merchant id and the enum-typed columns, turning wrappers into raw ids and codes.
        BeanUtils.convertBean(mbrCoupon, in);

        // Optional.of is safe because mbrCoupon was checked just above. Each map chain turns a
        // null id or enum into a null column.
        Optional<MbrCoupon> coupon = Optional.of(mbrCoupon);

        in.setId(coupon.map(MbrCoupon::getId).map(MbrCouponId::getId).orElse(null));
        // Timestamp and merchant id have no null guard, so the entity must carry both.
        in.setCreateTime(mbrCoupon.getTimestamp().getCreateTime());
        in.setUpdateTime(mbrCoupon.getTimestamp().getUpdateTime());
        in.setMerchantId(mbrCoupon.getMerchantId().getId());
        in.setType(coupon.map(MbrCoupon::getType).map(type -> type.code).orElse(null));
        in.setValidType(coupon.map(MbrCoupon::getValidType).map(type -> type.code).orElse(null));
        in.setRemindType(coupon.map(MbrCoupon::getRemindType).map(type -> type.code).orElse(null));

        in.setCouponSourceType(coupon.map(MbrCoupon::getCouponSourceType).map(type -> type.code).orElse(null));

        in.setWxAuditStatus(coupon.map(MbrCoupon::getWxAuditStatus).map(type -> type.code).orElse(null));

        return in;
    }
}
