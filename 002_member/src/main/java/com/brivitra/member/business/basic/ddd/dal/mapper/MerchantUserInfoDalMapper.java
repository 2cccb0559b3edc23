/*
 * Declares MyBatis lookups for merchant users, store users, operators, QR codes and default
 * merchant-user ids. Single-id methods return one object, or null when nothing matches. The
 * list-taking variants selectStoreUserInfoList and selectOperatorList fetch many records in one
 * call. Their un-annotated List argument is exposed to the statement under MyBatis's collection
 * names.
 */
package com.brivitra.member.business.basic.ddd.dal.mapper;

import com.brivitra.member.business.basic.ddd.dal.dto.MerchantComponent;
import com.brivitra.member.business.basic.ddd.dal.dto.MerchantUser;
import com.brivitra.member.business.basic.ddd.dal.dto.MerchantUserInfo;
import com.brivitra.member.business.basic.ddd.dal.dto.OperatorDTO;
import com.brivitra.member.business.basic.ddd.dal.dto.QrcodeDTO;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreUserInfo;
import com.brivitra.member.business.basic.ddd.dal.dto.UserDTO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 商户用户信息获取
 */
public interface MerchantUserInfoDalMapper {

    /**
     * Returns an empty list rather than null when the merchant has no users.
     */
    List<MerchantUser> selectMerchantUserListByMerchantId(@Param("merchantId") Long merchantId);

    /**
     * 获取默认店员的用户id
     * @param merchantId
     * @return
     */
    List<Long> selectDefaultMerchantUserIds(Long merchantId);

    /**
     * 获取默认店员的用户id
     * @param merchantId
     * @return
     */
    Long selectDefaultMerchantUserId(Long merchantId);

    /**
     * This is a single-row lookup: it returns null for an unknown id and throws
     * TooManyResultsException if the statement matches more than one row.
     */
    MerchantUserInfo selectMerchantUserInfo(Long merchantUserId);

    /**
     * Looks up by username string; more than one matching row makes MyBatis throw
     * TooManyResultsException.
     */
    MerchantUser selectMerchantUserByUsername(String username);


    /**
     * This is the one-id counterpart of selectStoreUserInfoList and returns null when no row
     * matches.
     */
    StoreUserInfo selectStoreUserInfo(Long storeUserId);

    /**
     * 根据门店用户id集合获取门店用户信息
     * @param storeUserIds
     * @return
     */
    List<StoreUserInfo> selectStoreUserInfoList(List<Long> storeUserIds);


    /**
     * This is the one-id counterpart of selectOperatorList and returns null for an unknown
     * operator id.
     */
    OperatorDTO selectOperator(Long operatorId);

    /**
     * 根据操作员id集合获取操作员信息
     * @param operatorIds
     * @return
     */
    List<OperatorDTO> selectOperatorList(List<Long> operatorIds);

    /**
     * Returns the stored value as a String, or null when the user id has no row.
     */
    String selectMerchantUserPassword(Long merchantUserId);

    /**
     * 根据门店id获取拥有该门店的用户信息列表
     * @param storeId
     * @return
     */
    List<UserDTO> selectUserByStoreId(@Param("storeId") Long storeId,@Param("merchantId") Long merchantId);

    /**
     *  根据用户id、plat获取用户组件
     * @param merchantUserId
     * @return
     */
    List<MerchantComponent> selectMerchantComponent(@Param("merchantUserId") Long merchantUserId,@Param("plat") Integer plat);

    /**
     * Returns null when no QR code row matches the id.
     */
    QrcodeDTO selectByQrcodeId(Long id);

    /**
     * Returns a boxed Long, so no matching row gives null.
     */
    Long selectDefMuidByStoreUserId(Long storeUserId);

    /**
     * Resolves from a store id rather than a store-user id, with the same null result when nothing
     * matches.
     */
    Long selectDefMuidByStoreId(Long storeId);
}
