/*
 * Reads coupon data for the merchant and store back offices and for members. Paged lists share one
 * base routine that counts first and fetches rows only when the count is positive. The store
 * variant first narrows the condition to that store's configured coupon ids. Detail lookups throw
 * when the record is absent and attach the stores linked to its coupon number.
 */
package com.brivitra.member.query;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.member.dao.mapper.InMbrCouponMapper;
import com.brivitra.member.dao.mapper.InMbrHasCouponMapper;
import com.brivitra.member.dao.mapper.model.InMbrCoupon;
import com.brivitra.member.dao.mapper.model.InMbrCouponExample;
import com.brivitra.member.dao.mapper.model.InMbrHasCoupon;
import com.brivitra.member.dao.mapper.model.InMbrHasCouponExample;
import com.brivitra.member.query.condition.MbrCouponListCondition;
import com.brivitra.member.query.dal.mapper.MbrCouponDalMapper;
import com.brivitra.member.query.dal.model.MbrCouponDetail;
import com.brivitra.member.query.dal.model.MbrCouponList;
import com.brivitra.member.query.dal.model.MbrHasCouponDetail;
import com.brivitra.member.query.dal.model.MbrHasCouponList;
import com.brivitra.member.query.dal.model.StoreList;
import com.brivitra.member.share.coupon.model.MbrHasCouponId;
import com.brivitra.member.share.coupon.model.VerifyStatus;

import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrCouponQuery {
    private final MbrCouponDalMapper mbrCouponDalMapper;

    @Autowired
    private InMbrCouponMapper inMbrCouponMapper;

    @Autowired
    private InMbrHasCouponMapper inMbrHasCouponMapper;

    @Autowired
    public MbrCouponQuery(MbrCouponDalMapper mbrCouponDalMapper) {
        this.mbrCouponDalMapper = mbrCouponDalMapper;
    }

    /**
     * 商户后台的分页查询
     */
    public PagingResult<MbrCouponList> findMbrCouponListForMerchant(MbrCouponListCondition condition){
        return findMbrCouponListBase(condition);
    }

    /**
     * 门店后台的分页查询 针对门店查询设置查询条件
     */
    public PagingResult<MbrCouponList> findMbrCouponListForStore(MbrCouponListCondition condition){
        Objects.requireNonNull(condition.getStoreId(), "门店id不能为空");
        // This changes the caller's condition object: its coupon id list is replaced with the ids
        // configured for the store before the shared paged query runs.
        List<Long> storeHasCouponList = findStoreHasCouponList(condition.getStoreId());
        condition.setMbrCouponIds(storeHasCouponList);
        return findMbrCouponListBase(condition);
    }

    /**
     * 商户后台与门店后台的分页查询相同的逻辑提取
     */
    private PagingResult<MbrCouponList> findMbrCouponListBase(MbrCouponListCondition condition){
        // Page number and size come from the condition; when the count is zero the row query is
        // skipped and only the total is set on the result.
        PagingResult<MbrCouponList> result = new PagingResult<>(condition.getPageNumber(), condition.getPageSize());
        Integer total = mbrCouponDalMapper.countMbrCouponList(condition);
        result.setTotal(total);
        if (total > 0) {
            List<MbrCouponList> mbrCouponLists = mbrCouponDalMapper.findMbrCouponList(condition);
            result.setItems(mbrCouponLists);
        }
        return result;
    }

    /**
     * 根据商户id查找门店列表
     */
    public List<StoreList> findStoreListByMerchantId(Long merchantId, String name){
        if (merchantId == null){
            throw new IllegalArgumentException("商户id不能为空");
        }
        return mbrCouponDalMapper.findStoreListByMerchantId(merchantId, name);
    }

    /**
     * 根据卡券id查找门店列表
     */
    public List<StoreList> findStoreListByCouponNumber(String couponNumber, String name){
        if (couponNumber == null){
            throw new IllegalArgumentException("卡券id不能为空");
        }
        // Callers inside this class pass a null name here to get the coupon's stores without a
        // name filter.
        return mbrCouponDalMapper.findStoreListByCouponNumber(couponNumber,name);
    }

    /**
     * 查找门店配置卡券列表
     */
    public List<Long> findStoreHasCouponList(Long storeId){
        Objects.requireNonNull(storeId);
        return mbrCouponDalMapper.findStoreHasCouponList(storeId);
    }

    /**
     * 查找会员持有的卡券列表
     * @param status 卡券状态
     */
    public List<MbrHasCouponList> findMbrHasCouponList(Long memberId, Integer status){
        return mbrCouponDalMapper.findMbrHasCouponList(memberId,status);
    }

    /**
     * 查找卡券详情
     */
    public MbrCouponDetail getMbrCouponDetailInfo(String couponNumber){
        Objects.requireNonNull(couponNumber);
        MbrCouponDetail mbrCouponDetail = mbrCouponDalMapper.getMbrCouponDetailInfo(couponNumber);
        if (mbrCouponDetail == null) {
            throw new BaseException("", "卡券信息不存在");
        }
        // The coupon's linked stores are attached unfiltered, and the merchant's full store count
        // is set separately, so a coupon linked to 3 of 10 stores carries a list of 3 and a total
        // of 10.
        List<StoreList> storeList = mbrCouponDalMapper.findStoreListByCouponNumber(couponNumber,null);
        mbrCouponDetail.setStoreLists(storeList);
        //查找商户具有的门店数
        Integer storeNum = mbrCouponDalMapper.countStoreListByMerchantId(mbrCouponDetail.getMerchantId());
        mbrCouponDetail.setTotalStoreNum(storeNum);
        return mbrCouponDetail;
    }

    /**
     * 查找会员持有的卡券详情
     */
    public MbrHasCouponDetail getMbrHasCouponDetail(MbrHasCouponId mbrHasCouponId){
        // A null mbrHasCouponId fails before any query runs; a missing row raises the same
        // not-found exception as the coupon detail.
        MbrHasCouponDetail mbrHasCouponDetail = mbrCouponDalMapper.getMbrHasCouponDetail(mbrHasCouponId.getId());
        if (mbrHasCouponDetail == null) {
            throw new BaseException("", "卡券信息不存在");
        }
        // The store list is keyed by the held coupon's coupon number, matching what the coupon
        // detail attaches, but no total store count is set here.
        List<StoreList> storeList = mbrCouponDalMapper.findStoreListByCouponNumber(mbrHasCouponDetail.getCouponNumber(), null);
        mbrHasCouponDetail.setStoreLists(storeList);
        return mbrHasCouponDetail;
    }

    /**
     * 获取某个用户最新领取的一张某卡券
     *
     * @param couponNumber 卡券编号
     */
    public InMbrHasCoupon getNewestReceived(Long memberId, String couponNumber) {
        // The coupon number is resolved to a coupon id first; if several coupons share the number,
        // the first row returned is used, since no ordering is applied.
        InMbrCouponExample e = new InMbrCouponExample();
        e.createCriteria().andCouponNumberEqualTo(couponNumber);
        List<InMbrCoupon> inMbrCoupons = inMbrCouponMapper.selectByExample(e);

        // An unknown coupon number yields null rather than an exception, unlike the detail
        // lookups.
        if (inMbrCoupons.isEmpty()) {
            return null;
        }
        Long mbrCouponId = inMbrCoupons.get(0).getId();

        InMbrHasCouponExample inMbrHasCouponExample = new InMbrHasCouponExample();
        inMbrHasCouponExample.createCriteria().andMemberIdEqualTo(memberId).andMbrCouponIdEqualTo(mbrCouponId).andVerifyStatusEqualTo(VerifyStatus.UNUSED.code);
        // Only this member's unused holdings of the coupon are matched; sorting by create_time
        // descending makes the first row the most recently received one, and no holding gives
        // null.
        inMbrHasCouponExample.setOrderByClause("create_time desc");
        List<InMbrHasCoupon> inMbrHasCoupons = inMbrHasCouponMapper.selectByExample(inMbrHasCouponExample);

        return inMbrHasCoupons.isEmpty() ? null : inMbrHasCoupons.get(0);
    }
}
