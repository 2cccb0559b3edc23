/*
 * Loads and stores member-to-user mapping records by converting between the domain MbrUserMapping
 * and the InMbrUserMapping row handled by InMbrUserMappingMapper. Each lookup builds an example
 * criteria on merchant, mapping type and one identifier column, runs selectByExample, and wraps
 * the first row, or returns null when nothing matches. Writes go through unbox, which copies the
 * entity's fields into a fresh row. The repository then stamps createTime on save or updateTime on
 * update before the selective insert or update.
 */
package com.brivitra.member.basic.ddd.domain.model;

import com.brivitra.dddbase.Repository;
import com.brivitra.member.basic.dao.mapper.InMbrUserMappingMapper;
import com.brivitra.member.basic.dao.model.InMbrUserMapping;
import com.brivitra.member.basic.dao.model.InMbrUserMappingExample;
import com.brivitra.member.common.utils.PayChannel;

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
        // A missing key yields null here instead of a wrapped empty mapping.
        if (inMbrUserMapping == null) return null;
        return wrap(inMbrUserMapping);
    }

    @Override
    public void update(MbrUserMapping mbrUserMapping) {
        InMbrUserMapping in = unbox(mbrUserMapping);
        // This overwrites the update time unbox copied from the entity's timestamp. The selective
        // update skips null fields, so fields that are null in the entity leave their columns as
        // they were.
        in.setUpdateTime(new Date());
        inMbrUserMappingMapper.updateByPrimaryKeySelective(in);
    }

    @Override
    public void save(MbrUserMapping mbrUserMapping) {
        InMbrUserMapping in = unbox(mbrUserMapping);
        // Unlike MemberRepository.save, no generated key is read back into the entity after the
        // insert.
        in.setCreateTime(new Date());
        inMbrUserMappingMapper.insertSelective(in);
    }

    public MbrUserMapping from(MemberId memberId, MerchantId merchantId, MbrUserMappingType type) {
        InMbrUserMappingExample example = new InMbrUserMappingExample();
        example.createCriteria().andMemberIdEqualTo(memberId.getId())
                .andMerchantIdEqualTo(merchantId.getId())
                .andTypeEqualTo(type.value);
        List<InMbrUserMapping> inMbrUserMappings = inMbrUserMappingMapper.selectByExample(example);
        // When several rows match, only the first one the mapper returns is used. No ordering is
        // set on the example.
        if (inMbrUserMappings.isEmpty()) return null;
        InMbrUserMapping inMbrUserMapping = inMbrUserMappings.get(0);
        return wrap(inMbrUserMapping);
    }

    public MbrUserMapping from(String openid, MerchantId merchantId, MbrUserMappingType type, PayChannel payChannel) {
        InMbrUserMappingExample example = new InMbrUserMappingExample();
        InMbrUserMappingExample.Criteria criteria = example.createCriteria();
        criteria.andMerchantIdEqualTo(merchantId.getId()).andTypeEqualTo(type.value);
        // Only PayChannel.WX filters on the openId column. Every other channel, including a null
        // channel, filters on wopenId. For example, ALIPAY with "abc" matches rows whose wopenId
        // is "abc".
        if(PayChannel.WX == payChannel){
            criteria.andOpenIdEqualTo(openid);
        }else{
            criteria.andWopenIdEqualTo(openid);
        }
        List<InMbrUserMapping> inMbrUserMappings = inMbrUserMappingMapper.selectByExample(example);
        if (inMbrUserMappings.isEmpty()) return null;
        InMbrUserMapping inMbrUserMapping = inMbrUserMappings.get(0);
        return wrap(inMbrUserMapping);
    }

    /**
     * Same pattern as the other lookups, keyed on the mopenId column within one merchant and type.
     */
    public MbrUserMapping fromMopenId(String mopenid,MerchantId merchantId, MbrUserMappingType type) {
        InMbrUserMappingExample example = new InMbrUserMappingExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId.getId())
                .andMopenIdEqualTo(mopenid)
                .andTypeEqualTo(type.value);
        List<InMbrUserMapping> inMbrUserMappings = inMbrUserMappingMapper.selectByExample(example);
        if (inMbrUserMappings.isEmpty()) return null;
        InMbrUserMapping inMbrUserMapping = inMbrUserMappings.get(0);
        return wrap(inMbrUserMapping);
    }

    /**
     * The stored type byte is resolved through MbrUserMappingType.fromValue, so a code with no
     * matching constant gives a null type.
     */
    private MbrUserMapping wrap(InMbrUserMapping in) {
        MbrUserMapping mbrUserMapping = new MbrUserMapping(
                new MemberId(in.getMemberId()),
                new MerchantId(in.getMerchantId()),
                in.getOpenId(),
                in.getMopenId(),
                MbrUserMappingType.fromValue(in.getType()),
                in.getAopenId(),
                in.getAiFaceImg(),
                in.getWopenId());
        // The row id is attached after construction because the constructor takes no id.
        mbrUserMapping.setId(new MbrUserMappingId(in.getId()));
        return mbrUserMapping;
    }

    private InMbrUserMapping unbox(MbrUserMapping m) {
        InMbrUserMapping in = new InMbrUserMapping();
        // Optional.of throws NullPointerException for a null mapping, so m must be non-null. Each
        // chain then turns a missing nested value into null; an entity without an id, for example,
        // gives a row with a null id.
        Optional<MbrUserMapping> optional = Optional.of(m);
        in.setId(optional.map(o -> o.getId()).map(o -> o.getId()).orElse(null));
        in.setMemberId(optional.map(o -> o.getMemberId()).map(o -> o.getId()).orElse(null));
        in.setMerchantId(optional.map(o -> o.getMerchantId()).map(o -> o.getId()).orElse(null));
        in.setOpenId(optional.map(o -> o.getOpenId()).orElse(null));
        in.setMopenId(optional.map(o -> o.getMopenId()).orElse(null));
        in.setType(optional.map(o -> o.getType()).map(o -> o.value).orElse(null));
        // save keeps this copied value, while update replaces it with the current time.
        in.setUpdateTime(optional.map(o -> o.getTimestamp()).map(o -> o.getUpdateTime()).orElse(null));
        in.setAopenId(optional.map(o -> o.getAopenId()).orElse(null));
        in.setAiFaceImg(optional.map(o -> o.getAiFaceImg()).orElse(null));
        in.setWopenId(optional.map(o -> o.getWopenId()).orElse(null));
        return in;
    }

    /**
     * Only the first row for this member and merchant is deleted, whatever its type. The row is
     * wrapped only to read its id.
     */
    public void deleteByMemberId(MemberId  memberId,MerchantId merchantId){
        InMbrUserMappingExample example = new InMbrUserMappingExample();
        example.createCriteria().andMemberIdEqualTo(memberId.getId()).andMerchantIdEqualTo(merchantId.getId());
        List<InMbrUserMapping> list =  inMbrUserMappingMapper.selectByExample(example);
        if (list != null && list.size() > 0){
            MbrUserMapping mbrUserMapping = wrap(list.get(0));
            inMbrUserMappingMapper.deleteByPrimaryKey(mbrUserMapping.getId().getId());
        }
    }

    /**
     * Takes the merchant key as a raw Long rather than a MerchantId, and treats both a null list
     * and an empty list as no match.
     */
    public MbrUserMapping getInMbrUserMappingByAopenId(Long merchantId, MbrUserMappingType type, String aopenId){
        InMbrUserMappingExample example = new InMbrUserMappingExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId).andTypeEqualTo(type.value).andAopenIdEqualTo(aopenId);
        List<InMbrUserMapping> list =  inMbrUserMappingMapper.selectByExample(example);
        if (list == null || list.size() == 0) return null;
        return wrap(list.get(0));
    }

}
