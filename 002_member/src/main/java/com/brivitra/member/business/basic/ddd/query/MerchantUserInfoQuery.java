/*
 * Read-only query service that looks up merchant users, their store and user details and store
 * lists through three injected mapper beans, holding no other state. The three-argument
 * getDefaultMerchantUserId resolves an id through a chain of sources and stops at the first
 * non-null result: the QR code's cashier, then the QR code's store, then the given store, then the
 * merchant's first default user. The member-based variant loads the member and hands its merchant
 * id to the merchant-level lookup. The remaining methods either copy a mapper row into a DTO or
 * return mapper results unchanged.
 */
package com.brivitra.member.business.basic.ddd.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.member.business.basic.dao.model.InMember;
import com.brivitra.member.business.basic.ddd.dal.dto.MerchantComponent;
import com.brivitra.member.business.basic.ddd.dal.dto.MerchantUser;
import com.brivitra.member.business.basic.ddd.dal.dto.MerchantUserInfo;
import com.brivitra.member.business.basic.ddd.dal.dto.QrcodeDTO;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreDTO;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreUserInfo;
import com.brivitra.member.business.basic.ddd.dal.dto.UserDTO;
import com.brivitra.member.business.basic.ddd.dal.mapper.MemberDalMapper;
import com.brivitra.member.business.basic.ddd.dal.mapper.MerchantUserInfoDalMapper;
import com.brivitra.member.business.basic.ddd.query.dto.MerchantUserDTO;
import com.brivitra.member.business.basic.ddd.query.dto.UserInfoDTO;
import com.brivitra.member.business.stored.ddd.dal.mapper.StoreInfoDalMapper;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class MerchantUserInfoQuery {
    @Autowired
    private MerchantUserInfoDalMapper merchantUserInfoDalMapper;
    @Autowired
    private MemberDalMapper memberDalMapper;
    @Autowired
    private StoreInfoDalMapper storeInfoDalMapper;

    /**
     * 查询商户用户
     * @param merchantId
     * @return
     * @throws Exception
     */
    public List<MerchantUserDTO> searchMerchantUserByMerchantId(Long merchantId) throws Exception{
        // A null merchantId throws IllegalArgumentException with this message before any query
        // runs.
        Assert.notNull(merchantId, "商户id不能为空");
        List<MerchantUser> list = merchantUserInfoDalMapper.selectMerchantUserListByMerchantId(merchantId);
        List<MerchantUserDTO> respList = null;
        // Only a null result throws the checked Exception; an empty list is not null, so it is
        // converted to an empty DTO list.
        if(list == null){
            throw new Exception("当前商户下，商户用户不存在！");
        }else{
            respList = CJBeanUtils.convertCollection(list,MerchantUserDTO.class,null);
        }
        return respList;
    }

    /**
     * Returns the first id the mapper yields, or null when it yields none; which id comes first
     * depends on the query's ordering.
     */
    public Long getDefaultMerchantUserId(Long merchantId) {
        List<Long> list = merchantUserInfoDalMapper.selectDefaultMerchantUserIds(merchantId);
        if (list.isEmpty()) return null;
        return list.get(0);
    }

    /**
     * @param qrcodeId 门店二维码id
     * @param storedId 收银员使用使用门店id
     * @param merchantId
     *
     * 门店二维码绑定了收银员，则返回收银员所关联到的商户用户id
     * 门店二维码未绑定收银员，则返回门店id所关联到的商户用户id
     */
    public Long getDefaultMerchantUserId(Long qrcodeId, Long storedId, Long merchantId) {
        // Each later step runs only while merchantUserId is still null, so the earliest source
        // that yields an id wins.
        Long merchantUserId = null;
        if (qrcodeId != null) {
            QrcodeDTO qrcodeDTO = merchantUserInfoDalMapper.selectByQrcodeId(qrcodeId);
            if (qrcodeDTO != null) {
                Long storeUserId = qrcodeDTO.getStoreUserId();
                // A null, zero or negative cashier id counts as unbound. For example, a QR code
                // with storeUserId 0 and storeId 12 resolves through store 12, and if that yields
                // null and storedId is 7, store 7 is tried next.
                if (storeUserId != null && storeUserId > 0) {
                    merchantUserId = merchantUserInfoDalMapper.selectDefMuidByStoreUserId(storeUserId);
                } else {
                    Long qrcodeStoredId = qrcodeDTO.getStoreId();
                    if (qrcodeStoredId != null && qrcodeStoredId > 0) {
                        merchantUserId = merchantUserInfoDalMapper.selectDefMuidByStoreId(qrcodeStoredId);
                    }
                }
            }
        }

        // Also reached when qrcodeId is null or matches no QR code row.
        if (merchantUserId == null && storedId != null) {
            merchantUserId = merchantUserInfoDalMapper.selectDefMuidByStoreId(storedId);
        }

        // Final fallback to the merchant-wide default; the result stays null only when every
        // supplied source yields nothing.
        if (merchantUserId == null && merchantId != null) {
            merchantUserId = getDefaultMerchantUserId(merchantId);
        }
        return merchantUserId;
    }


    /**
     * @param memberId 会员
     */
    public Long getDefaultMerchantUserIdWithMemberId(Long memberId) {
        InMember member = memberDalMapper.selectByPrimaryKey(memberId);
        // The member's merchant id is passed on, so the result is that merchant's first default
        // merchant user id.
        return getDefaultMerchantUserId(member.getMerchantId());
    }

    public UserInfoDTO queryUserInfo(Long merchantUserId) {

        MerchantUserInfo merchantUserInfo = merchantUserInfoDalMapper.selectMerchantUserInfo(merchantUserId);
        if (merchantUserInfo == null) {
            return null;
        }

        UserInfoDTO dto = new UserInfoDTO();
        // copyProperties copies every property readable on the source and writable on the DTO with
        // the same name and type.
        BeanUtils.copyProperties(merchantUserInfo, dto);
        // userType and realname are set after the copy, so they replace whatever the merchant row
        // supplied for those names.
        dto.setUserType(0);
        //老板的真实姓名
        dto.setRealname(merchantUserInfo.getMerchantContact());

        // Only rows that carry a store user id take the cashier branch; if no cashier row is
        // found, the merchant-level values stay.
        if (null != merchantUserInfo.getStoreUserId()) {
            // 若是收银员账号,将基他相关信息也赋值
            StoreUserInfo storeUserInfo = merchantUserInfoDalMapper.selectStoreUserInfo(merchantUserInfo.getStoreUserId());
            if (null != storeUserInfo) {
                // Runs last, so any property name shared with the cashier row overwrites the value
                // already on the DTO, including those set just above.
                BeanUtils.copyProperties(storeUserInfo, dto);
            }
        }

        return dto;
    }
    public MerchantUserDTO queryMerchantUserInfoByUsername(String username) {

        MerchantUser merchantUser = merchantUserInfoDalMapper.selectMerchantUserByUsername(username);
        if (merchantUser == null) {
            // An unknown username yields null rather than an empty DTO.
            return null;
        }
        MerchantUserDTO dto = new MerchantUserDTO();
        BeanUtils.copyProperties(merchantUser,dto);
        return dto;
    }
    /**
     * 根据UserId查询用户密码
     *
     * @param merchantUserId 商户用户id
     * @return String 密码
     */
    public String queryUserPassword(Long merchantUserId) {

        // A null id returns null without running a query.
        if (null == merchantUserId) {
            return null;
        } else {
            return merchantUserInfoDalMapper.selectMerchantUserPassword(merchantUserId);
        }

    }

    public List<MerchantComponent> queryMerchantComponentList(Long merchantUserId, Integer plat) {

        return merchantUserInfoDalMapper.selectMerchantComponent(merchantUserId, plat);

    }

    /**
     * The store methods and findUser delegate straight to the mappers and return their lists as
     * given.
     */
    public List<StoreDTO> findStore(Long storeId, Long merchantId) {

        List<StoreDTO> storeDTOS = storeInfoDalMapper.selectStore(storeId, merchantId);

        return storeDTOS;
    }

    public List<StoreDTO> findStores(List<Long> storeIds, Long merchantId) {
        List<StoreDTO> storeDTOS = storeInfoDalMapper.selectStores(storeIds, merchantId);
        return storeDTOS;
    }

    public List<UserDTO> findUser(Long storeId, Long merchantId) {

        return merchantUserInfoDalMapper.selectUserByStoreId(storeId, merchantId);

    }
}
