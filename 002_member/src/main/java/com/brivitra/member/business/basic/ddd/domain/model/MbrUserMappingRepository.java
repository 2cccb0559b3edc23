/*
 * Spring component that maps MbrUserMapping entities to and from InMbrUserMapping rows through
 * InMbrUserMappingMapper. Each lookup builds an InMbrUserMappingExample from the merchant, usually
 * the type, and one key column. It runs selectByExample and wraps the first row, returning null
 * when nothing matches. wrap and unbox are the only conversion points. save stamps the create time
 * and update stamps the update time on the row just before the mapper call.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.Repository;
import com.brivitra.member.business.basic.dao.mapper.InMbrUserMappingMapper;
import com.brivitra.member.business.basic.dao.model.InMbrUserMapping;
import com.brivitra.member.business.basic.dao.model.InMbrUserMappingExample;
import com.brivitra.member.business.common.utils.PayChannel;

import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrUserMappingRepository implements Repository<MbrUserMapping, MbrUserMappingId> {

    @Autowired
    private InMbrUserMappingMapper inMbrUserMappingMapper;

    @Override
    public MbrUserMapping fromId(MbrUserMappingId mbrUserMappingId) {
        InMbrUserMapping inMbrUserMapping = inMbrUserMappingMapper.selectByPrimaryKey(mbrUserMappingId.getId());
        if (inMbrUserMapping == null) {
            return null;
        }
        return wrap(inMbrUserMapping);
    }

    @Override
    public void update(MbrUserMapping mbrUserMapping) {
        InMbrUserMapping in = unbox(mbrUserMapping);
        // The time set here replaces whatever unbox copied from the entity's timestamp.
        in.setUpdateTime(new Date());
        inMbrUserMappingMapper.updateByPrimaryKeySelective(in);
    }

    @Override
    public void save(MbrUserMapping mbrUserMapping) {
        InMbrUserMapping in = unbox(mbrUserMapping);
        in.setCreateTime(new Date());
        inMbrUserMappingMapper.insertSelective(in);
    }

    /**
     * Finds the mapping for a member in a merchant for one type; if several rows match, the first
     * one returned is used.
     */
    public MbrUserMapping from(MemberId memberId, MerchantId merchantId, MbrUserMappingType type) {
        InMbrUserMappingExample example = new InMbrUserMappingExample();
        example.createCriteria().andMemberIdEqualTo(memberId.getId()).andMerchantIdEqualTo(merchantId.getId())
                .andTypeEqualTo(type.value);
        List<InMbrUserMapping> inMbrUserMappings = inMbrUserMappingMapper.selectByExample(example);
        if (inMbrUserMappings.isEmpty()) {
            return null;
        }
        InMbrUserMapping inMbrUserMapping = inMbrUserMappings.get(0);
        return wrap(inMbrUserMapping);
    }

    public MbrUserMapping from(String openid, MerchantId merchantId, MbrUserMappingType type,PayChannel payChannel) {
        InMbrUserMappingExample example = new InMbrUserMappingExample();
        InMbrUserMappingExample.Criteria criteria = example.createCriteria();
        criteria.andMerchantIdEqualTo(merchantId.getId()).andTypeEqualTo(type.value);
        // WX and POLY_2 match the given openid against the row's openId; every other channel,
        // including a null channel, matches it against wopenId. For example, PayChannel.WX with
        // merchant 5 and type ALIPAY filters on merchant 5, type 1 and openId equal to openid.
        if(PayChannel.WX ==payChannel || PayChannel.POLY_2==payChannel ){
            criteria.andOpenIdEqualTo(openid);
        }else{
            criteria.andWopenIdEqualTo(openid);
        }
        List<InMbrUserMapping> inMbrUserMappings = inMbrUserMappingMapper.selectByExample(example);
        if (inMbrUserMappings.isEmpty()) {
            return null;
        }
        InMbrUserMapping inMbrUserMapping = inMbrUserMappings.get(0);
        return wrap(inMbrUserMapping);
    }

    /**
     * Looks up by mopenId within a merchant and type, returning null when absent.
     */
    public MbrUserMapping fromMopenId(String mopenid, MerchantId merchantId, MbrUserMappingType type) {
        InMbrUserMappingExample example = new InMbrUserMappingExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId.getId()).andMopenIdEqualTo(mopenid)
               .andTypeEqualTo(type.value);
        List<InMbrUserMapping> inMbrUserMappings = inMbrUserMappingMapper.selectByExample(example);
        if (inMbrUserMappings.isEmpty()) {
            return null;
        }
        InMbrUserMapping inMbrUserMapping = inMbrUserMappings.get(0);
        return wrap(inMbrUserMapping);
    }

    /**
     * Rebuilds the entity and copies the row id onto it; a stored type byte that matches no
     * MbrUserMappingType becomes a null type.
     */
    private MbrUserMapping wrap(InMbrUserMapping in) {
        MbrUserMapping mbrUserMapping = new MbrUserMapping(new MemberId(in.getMemberId()),
                new MerchantId(in.getMerchantId()), in.getOpenId(), in.getMopenId(),
                MbrUserMappingType.fromValue(in.getType()), in.getAopenId(),in.getAiFaceImg(),in.getWopenId());
        mbrUserMapping.setId(new MbrUserMappingId(in.getId()));
        return mbrUserMapping;
    }

    private InMbrUserMapping unbox(MbrUserMapping m) {
        InMbrUserMapping in = new InMbrUserMapping();
        // Optional.of throws NullPointerException for a null entity; after that, each map chain
        // turns a missing id, member, merchant, type or timestamp into a null field instead of
        // failing.
        Optional<MbrUserMapping> optional = Optional.of(m);

        in.setId(optional.map(o -> o.getId()).map(o -> o.getId()).orElse(null));
        in.setMemberId(optional.map(o -> o.getMemberId()).map(o -> o.getId()).orElse(null));
        in.setMerchantId(optional.map(o -> o.getMerchantId()).map(o -> o.getId()).orElse(null));
        in.setOpenId(optional.map(o -> o.getOpenId()).orElse(null));
        in.setMopenId(optional.map(o -> o.getMopenId()).orElse(null));
        in.setType(optional.map(o -> o.getType()).map(o -> o.value).orElse(null));
        in.setUpdateTime(optional.map(o -> o.getTimestamp()).map(o -> o.getUpdateTime()).orElse(null));
        in.setAopenId(optional.map(o -> o.getAopenId()).orElse(null));
        in.setAiFaceImg(optional.map(o -> o.getAiFaceImg()).orElse(null));
        in.setWopenId(optional.map(o -> o.getWopenId()).orElse(null));
        return in;
    }

    /**
     * Matches rows of any type for the member and merchant and deletes only the first one
     * returned; with no match, nothing is deleted.
     */
    public void deleteByMemberId(MemberId memberId,MerchantId merchantId){
        InMbrUserMappingExample example = new InMbrUserMappingExample();
        example.createCriteria().andMemberIdEqualTo(memberId.getId()).andMerchantIdEqualTo(merchantId.getId());
        List<InMbrUserMapping> list = inMbrUserMappingMapper.selectByExample(example);
        if (list != null && list.size() > 0){
            MbrUserMapping mbrUserMapping = wrap(list.get(0));
            inMbrUserMappingMapper.deleteByPrimaryKey(mbrUserMapping.getId().getId());
        }
    }

    /**
     * Takes a raw merchant id rather than a MerchantId; returns the first row with this aopenId
     * for the merchant and type, or null.
     */
    public MbrUserMapping getInMbrUserMappingByAopenId(Long merchantId,MbrUserMappingType type,String aopenId){
        InMbrUserMappingExample example = new InMbrUserMappingExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId).andTypeEqualTo(type.value).andAopenIdEqualTo(aopenId);
        List<InMbrUserMapping> list = inMbrUserMappingMapper.selectByExample(example);
        if (list != null && list.size() != 0){
            return wrap(list.get(0));
        }
        return  null;
    }
}
