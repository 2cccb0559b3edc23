/*
 * Stores and loads MbrUserMapping domain objects through the InMbrUserMapping mapper, converting
 * with wrap on the way in and unbox on the way out. Each lookup builds an InMbrUserMappingExample
 * criteria, runs selectByExample and uses only the first row of the result list, returning null
 * when the list is empty. save stamps the create time and update stamps the update time before
 * calling the selective mapper methods. Both go through unbox, so a null field in the domain
 * object becomes a null column value.
 */
package com.brivitra.member.domain.member.model;

import com.brivitra.dddbase.Repository;
import com.brivitra.member.dao.mapper.InMbrUserMappingMapper;
import com.brivitra.member.dao.mapper.model.InMbrUserMapping;
import com.brivitra.member.dao.mapper.model.InMbrUserMappingExample;
import com.brivitra.member.share.member.model.MbrUserMappingId;
import com.brivitra.member.share.member.model.MbrUserMappingType;
import com.brivitra.member.share.member.model.MemberId;
import com.brivitra.member.share.merchant.MerchantId;

import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 会员用户和用户授权id(openId)的映射仓储
 * 
 * 
 */
@Component
public class MbrUserMappingRepository implements Repository<MbrUserMapping, MbrUserMappingId> {
    
    @Autowired
    private InMbrUserMappingMapper inMbrUserMappingMapper;

    @Override
    public MbrUserMapping fromId(MbrUserMappingId mbrUserMappingId) {
        // The key comes straight from the id object, so a null mbrUserMappingId fails here; a
        // missing row gives null rather than an exception.
        InMbrUserMapping inMbrUserMapping = inMbrUserMappingMapper.selectByPrimaryKey(mbrUserMappingId.getId());
        if (inMbrUserMapping == null) return null;
        return wrap(inMbrUserMapping);
    }

    @Override
    public void update(MbrUserMapping mbrUserMapping) {
        // unbox copies the update time from the domain timestamp, but the next line always
        // replaces it with the current time.
        InMbrUserMapping in = unbox(mbrUserMapping);
        in.setUpdateTime(new Date());
        inMbrUserMappingMapper.updateByPrimaryKeySelective(in);
    }

    @Override
    public void save(MbrUserMapping mbrUserMapping) {
        InMbrUserMapping in = unbox(mbrUserMapping);
        // unbox never sets a create time, so this is the only place it is filled; the id passed
        // through may still be null for a new mapping.
        in.setCreateTime(new Date());
        inMbrUserMappingMapper.insertSelective(in);
    }
    /**
     * 查询
     * @param memberId
     * @param merchantId
     * @param type
     * @return
     */
    public MbrUserMapping from(MemberId memberId,MerchantId merchantId,MbrUserMappingType type) {
        // All three conditions must match together, so one member can hold one mapping per
        // merchant and type; if several rows match, only the first is used.
        InMbrUserMappingExample example = new InMbrUserMappingExample();
		example.createCriteria()
		.andMemberIdEqualTo(memberId.getId())
		.andMerchantIdEqualTo(merchantId.getId())
		.andTypeEqualTo(type.value);
		List<InMbrUserMapping> inMbrUserMappings = inMbrUserMappingMapper.selectByExample(example);
		if (inMbrUserMappings.isEmpty()) {
			return null;
		}
		InMbrUserMapping inMbrUserMapping = inMbrUserMappings.get(0);
		// Built directly rather than through wrap, so member, merchant and type come from the
		// caller's arguments. Only openId, mopenId, aopenId, aiFaceImg and the id are read from
		// the row.
		MbrUserMapping mbrUserMapping = new MbrUserMapping(
				memberId, merchantId, inMbrUserMapping.getOpenId(),inMbrUserMapping.getMopenId(), type,
                inMbrUserMapping.getAopenId(),inMbrUserMapping.getAiFaceImg()
				);
		mbrUserMapping.setId(new MbrUserMappingId(inMbrUserMapping.getId()));
		return mbrUserMapping;
    }
    /**
     * 查询
     * @param openid
     * @param merchantId
     * @param type
     * @return
     */
    public MbrUserMapping from(String openid,MerchantId merchantId,MbrUserMappingType type) {
    	// Same pattern as the member lookup, keyed by the openId string instead of the member id.
    	InMbrUserMappingExample example = new InMbrUserMappingExample();
    	example.createCriteria()
    	.andMerchantIdEqualTo(merchantId.getId())
    	.andOpenIdEqualTo(openid)
    	.andTypeEqualTo(type.value);
    	List<InMbrUserMapping> inMbrUserMappings = inMbrUserMappingMapper.selectByExample(example);
    	if (inMbrUserMappings.isEmpty()) {
    		return null;
    	}
    	InMbrUserMapping inMbrUserMapping = inMbrUserMappings.get(0);
    	return wrap(inMbrUserMapping);
    }

    /**
     * 转换成领域对象
     * 
     * @param in
     * @return
     */
    private MbrUserMapping wrap(InMbrUserMapping in) {
        // The stored type number is narrowed with byteValue and mapped back through
        // MbrUserMappingType.fromValue.
        MbrUserMapping mbrUserMapping = new MbrUserMapping(
        		new MemberId(in.getMemberId()), new MerchantId(in.getMerchantId()),
        				in.getOpenId(), in.getMopenId(), MbrUserMappingType.fromValue(in.getType().byteValue()) , in.getAopenId(),in.getAiFaceImg()
        		);
        mbrUserMapping.modifyAopenId(in.getAopenId());// 修改
        mbrUserMapping.setId(new MbrUserMappingId(in.getId()));
        return mbrUserMapping;
    }

    /**
     * 转换成持久对象
     * 
     * @param m
     * @return
     */
    private InMbrUserMapping unbox(MbrUserMapping m) {
    	InMbrUserMapping in = new InMbrUserMapping();
        // Optional.of throws on a null mapping. Each map chain yields null when a nested value is
        // missing, so a mapping without an id unboxes with a null id.
        Optional<MbrUserMapping> optional = Optional.of(m);
        in.setId(optional.map(o -> o.getId()).map(o -> o.getId()).orElse(null));
        in.setMemberId(optional.map(o -> o.getMemberId()).map(o -> o.getId()).orElse(null));
        in.setMerchantId(optional.map(o -> o.getMerchantId()).map(o -> o.getId()).orElse(null));
        in.setOpenId(optional.map(o -> o.getOpenId()).orElse(null));
        in.setMopenId(optional.map(o -> o.getMopenId()).orElse(null));
        in.setType(optional.map(o -> o.getType()).map(o -> o.value).orElse(null));
        // Only the update time is carried over from the timestamp; create time is left for save to
        // set.
        in.setUpdateTime(optional.map(o -> o.getTimestamp()).map(o -> o.getUpdateTime()).orElse(null));
        in.setAopenId(optional.map(o -> o.getAopenId()).orElse(null));
        in.setAiFaceImg(optional.map(o -> o.getAiFaceImg()).orElse(null));
        return in;
    }

	/**
	 * Matches on member and merchant without the type, and deletes only the first matching row by
	 * its primary key; nothing happens when no row matches.
	 */
	public void deleteByMemberId(MemberId memberId, MerchantId merchantId) {
		InMbrUserMappingExample example = new InMbrUserMappingExample();
		example.createCriteria()
		.andMemberIdEqualTo(memberId.getId())
		.andMerchantIdEqualTo(merchantId.getId());
		List<InMbrUserMapping> list = inMbrUserMappingMapper.selectByExample(example);
		if (list != null && list.size() > 0) {
			MbrUserMapping mbrUserMapping = wrap(list.get(0));
			inMbrUserMappingMapper.deleteByPrimaryKey(mbrUserMapping.getId().getId());
		}
	}

	/**
	 * Returns true when no mapping of any merchant or type uses this openid, so true means the
	 * openid is not yet taken.
	 */
	public boolean checkOpenId(String openid) {
		InMbrUserMappingExample example = new InMbrUserMappingExample();
		example.createCriteria().andOpenIdEqualTo(openid);
		List<InMbrUserMapping> list = inMbrUserMappingMapper.selectByExample(example);
		if (list == null || list.size() == 0) {
			return true;
		}
		return false;
	}

    /**
     * Returns the raw persistence row, not a domain object: the first match across all merchants
     * and types, or null.
     */
    public InMbrUserMapping getInMbrUserMappingByAopenId(String aopenId) {
        InMbrUserMappingExample example = new InMbrUserMappingExample();
        example.createCriteria().andAopenIdEqualTo(aopenId);
        List<InMbrUserMapping> list = inMbrUserMappingMapper.selectByExample(example);

        if(list == null || list.size() == 0){
            return null;
        }else{
            return list.get(0);
        }

    }
    
}
