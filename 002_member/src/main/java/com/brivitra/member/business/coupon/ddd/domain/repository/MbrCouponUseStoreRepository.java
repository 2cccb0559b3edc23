/*
 * Stores the stores at which a coupon may be used, each row holding one coupon id and one store
 * id. save inserts a link and copies its generated key back. fromMbrCouponId returns raw rows, not
 * entities, and deleteByMbrCouponId deletes those rows one by one by primary key.
 */
package com.brivitra.member.business.coupon.ddd.domain.repository;

import com.brivitra.dddbase.Repository;
import com.brivitra.member.business.basic.ddd.domain.model.StoreId;
import com.brivitra.member.business.coupon.dao.mapper.InMbrCouponUseStoreMapper;
import com.brivitra.member.business.coupon.dao.model.InMbrCouponUseStore;
import com.brivitra.member.business.coupon.dao.model.InMbrCouponUseStoreExample;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCouponId;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCouponUseStore;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCouponUseStoreId;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrCouponUseStoreRepository implements Repository<MbrCouponUseStore, MbrCouponUseStoreId> {

    private final InMbrCouponUseStoreMapper inMbrCouponUseStoreMapper;

    @Autowired
    public MbrCouponUseStoreRepository(InMbrCouponUseStoreMapper inMbrCouponUseStoreMapper) {
        this.inMbrCouponUseStoreMapper = inMbrCouponUseStoreMapper;
    }

    @Override
    public MbrCouponUseStore fromId(MbrCouponUseStoreId id) {
        return null;
    }

    @Override
    public void update(MbrCouponUseStore entity) {

    }

    @Override
    public void save(MbrCouponUseStore entity) {
        Objects.requireNonNull(entity);

        InMbrCouponUseStore in = this.convertToIn(entity);
        inMbrCouponUseStoreMapper.insertSelective(in);
        // Depends on insertSelective writing the generated key into in. Otherwise the entity's id
        // wraps null.
        entity.setId(new MbrCouponUseStoreId(in.getId()));
    }

    public void deleteByMbrCouponId(MbrCouponId mbrCouponId) {
        // Issues one delete per linked row, so a coupon with no rows deletes nothing. A null id
        // fails in fromMbrCouponId with its message.
        List<InMbrCouponUseStore> in = fromMbrCouponId(mbrCouponId);
        for (InMbrCouponUseStore inMbrCouponUseStore : in) {
            inMbrCouponUseStoreMapper.deleteByPrimaryKey(inMbrCouponUseStore.getId());
        }
    }

    public List<InMbrCouponUseStore> fromMbrCouponId(MbrCouponId mbrCouponId) {
        Objects.requireNonNull(mbrCouponId, "会员卡券id不能为空");
        InMbrCouponUseStoreExample example = new InMbrCouponUseStoreExample();
        example.createCriteria().andMbrCouponIdEqualTo(mbrCouponId.getId());
        return inMbrCouponUseStoreMapper.selectByExample(example);
    }

    private InMbrCouponUseStore convertToIn(MbrCouponUseStore mbrCouponUseStore) {
        Objects.requireNonNull(mbrCouponUseStore);

        InMbrCouponUseStore in = new InMbrCouponUseStore();
        // Each Optional chain turns a missing id, coupon id or store id into a null column instead
        // of throwing.
        in.setId(Optional.of(mbrCouponUseStore).map(MbrCouponUseStore::getId).map(MbrCouponUseStoreId::getId).orElse(null));
        in.setMbrCouponId(Optional.of(mbrCouponUseStore).map(MbrCouponUseStore::getMbrCouponId).map(MbrCouponId::getId).orElse(null));
        in.setStoreId(Optional.of(mbrCouponUseStore).map(MbrCouponUseStore::getStoreId).map(StoreId::getId).orElse(null));
        return in;
    }

    /**
     * Null coupon or store ids stay null, while the row id is wrapped unconditionally.
     */
    private MbrCouponUseStore convertToEntity(InMbrCouponUseStore in) {
        Objects.requireNonNull(in);

        MbrCouponUseStore mbrCouponUseStore = new MbrCouponUseStore(
                in.getMbrCouponId() == null ? null : new MbrCouponId(in.getMbrCouponId()),
                in.getStoreId() == null ? null : new StoreId(in.getStoreId()));
        mbrCouponUseStore.setId(new MbrCouponUseStoreId(in.getId()));
        return mbrCouponUseStore;
    }
}
