/*
 * Persists the per-merchant member configuration, translating between the domain MbrConfig and the
 * InMbrConfig row through unbox and wrap. Reads (fromId, findByMerchantId) fetch rows and pass
 * them through wrap. Writes (save, update) pass the aggregate through unbox and then call the
 * selective mapper methods. save writes the generated key back onto the aggregate, so callers can
 * read its id once save returns.
 */
package com.brivitra.member.business.coupon.ddd.domain.repository;

import com.brivitra.dddbase.Repository;
import com.brivitra.member.business.basic.dao.mapper.InMbrConfigMapper;
import com.brivitra.member.business.basic.dao.model.InMbrConfig;
import com.brivitra.member.business.basic.dao.model.InMbrConfigExample;
import com.brivitra.member.business.basic.ddd.domain.model.CustomRecharge;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.coupon.ddd.domain.model.CardCoverEnum;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrConfig;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrConfigId;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCouponId;
import com.brivitra.member.business.coupon.ddd.domain.model.SwicthEnum;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrConfigRepository implements Repository<MbrConfig,MbrConfigId> {
    @Autowired
    private InMbrConfigMapper inMbrConfigMapper;
    @Override
    public MbrConfig fromId(MbrConfigId mbrConfigId) {
        // mbrConfigId must be non-null, and its raw id is the primary key.
        InMbrConfig in = inMbrConfigMapper.selectByPrimaryKey(mbrConfigId.getId());
        return wrap(in);
    }

    @Override
    public void update(MbrConfig mbrConfig) {
        InMbrConfig in = unbox(mbrConfig);
        inMbrConfigMapper.updateByPrimaryKeySelective(in);
    }

    @Override
    public void save(MbrConfig mbrConfig) {
        InMbrConfig in = unbox(mbrConfig);
        inMbrConfigMapper.insertSelective(in);
        // Relies on insertSelective filling in the generated key on the same row object. Without
        // it, the new MbrConfigId would wrap null.
        mbrConfig.setId(new MbrConfigId(in.getId()));
    }

    /**
     * 商户Id找到会员配置
     * @param merchantId
     * @return
     */
    public MbrConfig findByMerchantId(MerchantId merchantId){
        InMbrConfigExample example=new InMbrConfigExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId.getId());
        List<InMbrConfig> list = inMbrConfigMapper.selectByExample(example);
        // An empty result gives null. If several rows share the merchant id, only the first one
        // returned is wrapped.
        return list.isEmpty()?null:wrap(list.get(0));
    }

    public InMbrConfig unbox(MbrConfig mbrConfig){
        InMbrConfig in=new InMbrConfig();
        // Each wrapper (id, recharge option, cover choice, coupon id, switch) is unwrapped to its
        // raw id or code, and a null wrapper becomes a null column.
        in.setId(null==mbrConfig.getId()?null:mbrConfig.getId().getId());
        in.setCustomRecharge(null==mbrConfig.getCustomRecharge()?null:mbrConfig.getCustomRecharge().value);
        in.setSubscribePnGiftScore(mbrConfig.getSubscribePnGiftScore());
        in.setCardConsumerGrantScore(mbrConfig.getCardConsumerGrantScore());
        // Timestamp and merchant id are dereferenced without null checks, so every config passed
        // in must carry both.
        in.setUpdateTime(mbrConfig.getTimestamp().getUpdateTime());
        in.setCreateTime(mbrConfig.getTimestamp().getCreateTime());

        in.setMerchantId(mbrConfig.getMerchantId().getId());
        in.setCardCoverChoice(null==mbrConfig.getCardCoverChoice()?null:mbrConfig.getCardCoverChoice().code);
        in.setCardColour(mbrConfig.getCardColour());
        in.setCardPicture(mbrConfig.getCardPicture());
        in.setCardName(mbrConfig.getCardName());
        in.setContactNumber(mbrConfig.getContactNumber());
        in.setCardPrivilegeExplain(mbrConfig.getCardPrivilegeExplain());
        in.setCardUseNotice(mbrConfig.getCardUseNotice());
        in.setGiftScore(mbrConfig.getGiftScore());
        in.setGiftMbrCouponId(null==mbrConfig.getGiftMbrCouponId()?null:mbrConfig.getGiftMbrCouponId().getId());
        in.setWxSyncSwitch(null==mbrConfig.getWxSyncSwitch()?null:mbrConfig.getWxSyncSwitch().code);
        in.setStoredFunc(mbrConfig.getStoredFunc());
        return in;
    }

    public MbrConfig wrap(InMbrConfig in){
        // Arguments are positional and must follow the constructor's order. The row id is wrapped
        // even when null, while merchant id, enum codes and the gift coupon id become null
        // wrappers when their column is null. Create time is passed before update time.
        MbrConfig m=new MbrConfig(new MbrConfigId(in.getId())
        ,in.getMerchantId() == null?null:new MerchantId(in.getMerchantId())
        ,in.getCustomRecharge()==null?null:CustomRecharge.getCustomRecharge(in.getCustomRecharge())
        ,in.getSubscribePnGiftScore()
        ,in.getCardConsumerGrantScore()
        ,in.getCardCoverChoice()==null?null:CardCoverEnum.fromCode(in.getCardCoverChoice())
        ,in.getCardColour()
        ,in.getCardPicture()
        ,in.getCardName()
        ,in.getContactNumber()
        ,in.getCardPrivilegeExplain()
        ,in.getCardUseNotice()
        ,in.getGiftScore()
        ,in.getGiftMbrCouponId()==null?null:new MbrCouponId(in.getGiftMbrCouponId())
        ,in.getWxSyncSwitch() == null?null:SwicthEnum.fromCode(in.getWxSyncSwitch())
        ,in.getCreateTime()
        ,in.getUpdateTime());
        return m;
    }
}
