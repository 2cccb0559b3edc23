/*
 * Answers read-only coupon queries for merchants, stores and members through the coupon mappers.
 * Listing runs through one shared paging routine, and the store variant first narrows the
 * condition to the coupon ids that store holds. Detail lookups fetch a coupon or a member-held
 * coupon and attach its stores, throwing BaseException when the record is missing. The exception
 * is the overload taking a held coupon id, which returns null instead. The remaining methods
 * resolve held coupons by coupon number or verify code, and test whether a card id belongs to a
 * stored coupon.
 */
package com.brivitra.member.business.coupon.ddd.query;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreList;
import com.brivitra.member.business.coupon.dao.mapper.InMbrCouponMapper;
import com.brivitra.member.business.coupon.dao.mapper.InMbrHasCouponMapper;
import com.brivitra.member.business.coupon.dao.model.InMbrCoupon;
import com.brivitra.member.business.coupon.dao.model.InMbrCouponExample;
import com.brivitra.member.business.coupon.dao.model.InMbrHasCoupon;
import com.brivitra.member.business.coupon.dao.model.InMbrHasCouponExample;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrCouponDetail;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrCouponList;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrHasCouponDetail;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrHasCouponList;
import com.brivitra.member.business.coupon.ddd.dal.mapper.MbrCouponDalMapper;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCouponId;
import com.brivitra.member.business.coupon.ddd.domain.model.VerifyStatus;
import com.brivitra.member.business.coupon.ddd.query.condition.MbrCouponListCondition;
import com.brivitra.member.business.stored.ddd.dal.mapper.StoreInfoDalMapper;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrCouponQuery {

    /**
     * This mapper is set through the constructor; the other mappers are injected into fields after
     * construction.
     */
    private final MbrCouponDalMapper mbrCouponDalMapper;

    @Autowired
    private InMbrCouponMapper inMbrCouponMapper;

    @Autowired
    private InMbrHasCouponMapper inMbrHasCouponMapper;

    @Autowired
    private StoreInfoDalMapper storeInfoDalMapper;

    @Autowired
    public MbrCouponQuery(MbrCouponDalMapper mbrCouponDalMapper) {
        this.mbrCouponDalMapper = mbrCouponDalMapper;
    }

    /**
     * 商户端查询会员卡券列表
     *
     * @param condition 查询条件
     * @return
     */
    public PagingResult<MbrCouponList> findMbrCouponListForMerchant(MbrCouponListCondition condition) {
        return findMbrCouponListBase(condition);
    }

    /**
     * 门店端查询会员卡券列表
     *
     * @param condition 查询条件
     * @return
     */
    public PagingResult<MbrCouponList> findMbrCouponListForStore(MbrCouponListCondition condition) {
        // A store id is required; without it a NullPointerException carrying the message is thrown
        // before any query runs.
        Objects.requireNonNull(condition.getStoreId(), "门店id不能为空");
        List<Long> storeHasCouponList = findStoreHasCouponList(condition.getStoreId());
        // This writes the store's coupon ids into the caller's condition object, so anyone reusing
        // that object afterwards still has the filter.
        condition.setMbrCouponIds(storeHasCouponList);
        return findMbrCouponListBase(condition);
    }

    private PagingResult<MbrCouponList> findMbrCouponListBase(MbrCouponListCondition condition) {
        PagingResult<MbrCouponList> result = new PagingResult<>(condition.getPageNumber(),
            condition.getPageSize());
        // The count runs first and the item query only runs when the count is positive, so an
        // empty page costs one query and its items stay at the PagingResult default.
        Integer total = mbrCouponDalMapper.countMbrCouponList(condition);
        result.setTotal(total);
        if (total > 0) {
            List<MbrCouponList> mbrCouponLists = mbrCouponDalMapper
                .findMbrCouponList(condition);
            result.setItems(mbrCouponLists);
        }
        return result;
    }

    /**
     * 返回某商户下所有卡券适用的门店
     *
     * @param merchantId 商户id
     * @return
     */
    public List<StoreList> findStoreListByMerchantId(Long merchantId, String name) {
        // A null merchant id is rejected with IllegalArgumentException, while the name is handed
        // to the mapper as given.
        if (merchantId == null) {
            throw new IllegalArgumentException("商户id不能为空");
        }
        return mbrCouponDalMapper.findStoreListByMerchantId(merchantId, name);
    }

    /**
     * 返回某卡券适用的门店
     *
     * @param couponNumber 卡券number
     * @return
     */
    public List<StoreList> findStoreListByCouponNumber(String couponNumber, String name) {
        // Only a null coupon number is rejected; the name is handed to the mapper as given.
        if (couponNumber == null) {
            throw new IllegalArgumentException("卡券id不能为空");
        }
        return mbrCouponDalMapper.findStoreListByCouponNumber(couponNumber, name);
    }

    /**
     * 返回某个门店的所有卡券id
     *
     * @param storeId 门店id
     * @return
     */
    public List<Long> findStoreHasCouponList(Long storeId) {
        Objects.requireNonNull(storeId);
        return mbrCouponDalMapper.findStoreHasCouponList(storeId);
    }

    /**
     * 查询某会员的优惠券列表
     *
     * @param memberId  会员id
     * @param status    卡券状态
     * @param merchantId 商户id
     * @return
     */
    public List<MbrHasCouponList> findMbrHasCouponList(Long memberId, Integer status, Long merchantId) {
        return mbrCouponDalMapper.findMbrHasCouponList(memberId, status, merchantId);
    }

    /**
     * 获取卡券详情(包括适用门店)
     *
     * @param couponNumber 优惠券编号
     * @return
     */
    public MbrCouponDetail getMbrCouponDetailInfo(String couponNumber) {
        Objects.requireNonNull(couponNumber);
        MbrCouponDetail mbrCouponDetail = mbrCouponDalMapper.getMbrCouponDetailInfo(couponNumber);
        // A missing coupon is an error here, unlike the overload below, which returns null.
        if (mbrCouponDetail == null) {
            throw new BaseException("", "卡券信息不存在");
        }

        // Stores are looked up by the detail's id. An empty list sets totalStoreNum to 0 and
        // leaves storeIds and onlyOneStoreName unset.
        List<StoreList> stores = mbrCouponDalMapper
            .findStoresByMbrHasCouponId(mbrCouponDetail.getId());
        mbrCouponDetail.setTotalStoreNum(stores.size());
        mbrCouponDetail.setStoreLists(stores);
        if (!stores.isEmpty()) {
            if (stores.size() == 1) {
                mbrCouponDetail.setOnlyOneStoreName(stores.get(0).getName());
            }
            // Store ids are joined with commas; for example, stores 3 and 7 give "3,7".
            String collect = stores.stream().map(s -> String.valueOf(s.getId()))
                .collect(Collectors.joining(","));
            mbrCouponDetail.setStoreIds(collect);
        }
        return mbrCouponDetail;
    }

    /**
     * 获取会员已领取卡券对应的卡券详情
     * @param mbrHasCouponId 会员已领取卡券id
     * @return
     */
    public MbrCouponDetail getMbrCouponDetailInfo(MbrHasCouponId mbrHasCouponId) {
        // The held coupon is resolved first, and then the coupon detail is loaded by its coupon
        // number straight from the mapper, so no stores are attached. A missing held coupon yields
        // null.
        MbrHasCouponDetail hasCouponDetail = mbrCouponDalMapper.getMbrHasCouponDetail(mbrHasCouponId.getId());
        if (hasCouponDetail == null) {
            return null;
        }
        return mbrCouponDalMapper.getMbrCouponDetailInfo(hasCouponDetail.getCouponNumber());



    }

    public MbrHasCouponDetail getMbrHasCouponDetail(MbrHasCouponId mbrHasCouponId) {
        MbrHasCouponDetail detail = mbrCouponDalMapper
            .getMbrHasCouponDetail(mbrHasCouponId.getId());
        if (detail == null) {
            throw new BaseException("", "卡券信息不存在");
        }
        // Stores are found by coupon number with a null name filter, unlike the coupon detail
        // above, which looks them up by id.
        List<StoreList> storeList = this.mbrCouponDalMapper.findStoreListByCouponNumber(detail.getCouponNumber(), null);
        detail.setStoreLists(storeList);
        return detail;


    }

    /**
     * 获取会员最新领取的一张未使用的卡券
     * @param memberId
     * @param couponNumber
     * @return
     */
    public InMbrHasCoupon getNewestReceived(Long memberId,String couponNumber){
        InMbrCouponExample e = new InMbrCouponExample();
        e.createCriteria().andCouponNumberEqualTo(couponNumber);
        // Only the first coupon with this number is used; with no coupon the method returns null
        // before querying held coupons.
        List<InMbrCoupon> inMbrCoupons = this.inMbrCouponMapper.selectByExample(e);
        if(inMbrCoupons.isEmpty()){
            return null;
        }
        Long mbrCouponId = inMbrCoupons.get(0).getId();
        InMbrHasCouponExample example = new InMbrHasCouponExample();
        // Keeps only the member's unused copies of that coupon and sorts them by create_time
        // descending, so the first row is the most recently received one.
        example.createCriteria().andMemberIdEqualTo(memberId).andMbrCouponIdEqualTo(mbrCouponId).andVerifyStatusEqualTo(VerifyStatus.UNUSED.code);
        example.setOrderByClause("create_time desc");
        List<InMbrHasCoupon> inMbrHasCoupons = this.inMbrHasCouponMapper.selectByExample(example);
        return inMbrHasCoupons.isEmpty()?null:inMbrHasCoupons.get(0);
    }

    /**
     * 是否是会员卡劵
     * @param wxCardId
     * @return
     */
    public boolean isMbrCoupon(String wxCardId){
        InMbrCouponExample example = new InMbrCouponExample();
        example.createCriteria().andWxCardIdEqualTo(wxCardId);
        // True when any coupon row carries this card id.
        long count = this.inMbrCouponMapper.countByExample(example);
        return count>0;
    }




    /**
     * 根据核销码查询会员已领取的卡劵
     * @param couponVerifyCode
     * @return
     */
    public InMbrHasCoupon queryInMbrHasCoupon(String couponVerifyCode) {
        InMbrHasCouponExample example = new InMbrHasCouponExample();
        example.createCriteria().andVerifyCodeEqualTo(couponVerifyCode);
        List<InMbrHasCoupon> inMbrHasCoupons = this.inMbrHasCouponMapper.selectByExample(example);
        if(inMbrHasCoupons.isEmpty()){
            return null;
        }
        // A verify code may identify at most one held coupon. None returns null, and more than one
        // throws BaseException naming the code and the row count.
        if(inMbrHasCoupons.size()>1){
           throw new BaseException("",couponVerifyCode+"查询到"+inMbrHasCoupons.size()+"条数据!");
        }
        return inMbrHasCoupons.get(0);
    }
}
