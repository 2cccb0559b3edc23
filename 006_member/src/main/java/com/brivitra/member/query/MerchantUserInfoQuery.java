/*
 * Looks up a merchant's users and its default merchant user id. The member-based variant first
 * loads the member, then reuses the merchant-based lookup with that member's merchant id.
 */
package com.brivitra.member.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.member.dao.mapper.InMemberMapper;
import com.brivitra.member.dao.mapper.model.InMember;
import com.brivitra.member.query.dal.mapper.MerchantUserInfoDalMapper;
import com.brivitra.member.query.dal.model.MerchantUser;
import com.brivitra.member.query.dto.MerchantUserDTO;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class MerchantUserInfoQuery{


    @Autowired
    private MerchantUserInfoDalMapper merchantUserInfoDalMapper;

    @Autowired
    private InMemberMapper inMemberMapper;

    /**
     * 根据商户id查询商户用户
     * @param merchantId 商户id
     * @return List<MerchantUserDTO>
     */
    public List<MerchantUserDTO> searchMerchantUserByMerchantId(Long merchantId) throws Exception{
        // A null merchant id throws IllegalArgumentException before any query runs.
        Assert.notNull(merchantId, "商户id不能为空");

        List<MerchantUser> list = merchantUserInfoDalMapper.selectMerchantUserListByMerchantId(merchantId);
        List<MerchantUserDTO> respList = null;
        // Only a null list throws; an empty list is passed on to the conversion.
        if (list == null) {
            throw new Exception("当前商户下，商户用户不存在！");
        }

        // The third argument passed to convertCollection is null.
        respList = CJBeanUtils.convertCollection(list, MerchantUserDTO.class, null);
        return respList;
    }

    /**
     * 根据商户id查询默认商户用户id
     * @param merchantId
     * @return
     */
    public Long getDefaultMerchantUserId(Long merchantId){
        // When several default user ids come back, the first is returned; an empty result yields
        // null.
        List<Long> list = merchantUserInfoDalMapper.selectDefaultMerchantUserId(merchantId);
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 根据会员id查询商户的默认收银用户id
     * @param memberId
     * @return
     */
    public Long getDefaultMerchantUserIdWithMemberId(Long memberId){
        // The member must exist, because a null member makes getMerchantId() throw a
        // NullPointerException.
        InMember member = inMemberMapper.selectByPrimaryKey(memberId);
        return getDefaultMerchantUserId(member.getMerchantId());
    }



}
