/*
 * Read-side queries for coupons: paged coupon lists for merchant and store views, store lookups,
 * coupon detail views with their stores, a member's newest unused received coupon, and WeChat card
 * lookups. Most methods delegate to MbrCouponDalMapper; getNewestReceived and isMbrCoupon use the
 * example-based table mappers instead. The store view narrows the condition to the store's coupon
 * ids and then uses the same paging routine as the merchant view.
 */
package com.brivitra.member.query;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.member.dao.dal.StoreInfoDalMapper;
import com.brivitra.member.dao.mapper.InMbrCouponMapper;
import com.brivitra.member.dao.mapper.InMbrHasCouponMapper;
import com.brivitra.member.dao.mapper.model.InMbrCoupon;
import com.brivitra.member.dao.mapper.model.InMbrCouponExample;
import com.brivitra.member.dao.mapper.model.InMbrHasCoupon;
import com.brivitra.member.dao.mapper.model.InMbrHasCouponExample;
import com.brivitra.member.query.condition.MbrCouponListCondition;
import com.brivitra.member.query.condition.MbrWxCouponCondition;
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
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrCouponQuery {

    /**
     * Injected through the constructor; the table mappers are field-injected.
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
     * 商户端展示卡券列表
     */
    public PagingResult<MbrCouponList> findMbrCouponListForMerchant(MbrCouponListCondition condition){

        // The merchant view passes the caller's condition through unchanged.
        return findMbrCouponListBase(condition);
    }

    /**
     * 门店端展示卡券列表
     */
    public PagingResult<MbrCouponList> findMbrCouponListForStore(MbrCouponListCondition condition){
        // Throws NullPointerException with a message when no store id is given.
        Objects.requireNonNull(condition.getStoreId(), "门店id不能为空");
        List<Long> storeHasCouponList = findStoreHasCouponList(condition.getStoreId());
        // Overwrites any coupon ids already set on the caller's condition object.
        condition.setMbrCouponIds(storeHasCouponList);

        return findMbrCouponListBase(condition);
    }

    /**
     * Counts first and loads the page only when the total is positive, so an empty result carries
     * total 0 and no items are set.
     */
    private PagingResult<MbrCouponList> findMbrCouponListBase(MbrCouponListCondition condition){
        PagingResult<MbrCouponList> result = new PagingResult(condition.getPageNumber(),condition.getPageSize());

        Integer total = mbrCouponDalMapper.countMbrCouponList(condition);
        result.setTotal(total);
        if(total > 0){
            List<MbrCouponList> mbrCouponLists = mbrCouponDalMapper.findMbrCouponList(condition);
            result.setItems(mbrCouponLists);
        }

        return result;
    }

    /**
     * 查询商户下卡券所在的门店
     */
    public List<StoreList> findStoreListByMerchantId(Long merchantId,String name){
        // Null ids fail here with IllegalArgumentException, not with the NullPointerException used
        // elsewhere in this class.
        if (merchantId == null) {
            throw new IllegalArgumentException("商户id不能为空");
        }
        return mbrCouponDalMapper.findStoreListByMerchantId(merchantId,name);
    }

    /**
     * 查询卡券领取的门店
     */
    public List<StoreList> findStoreListByCouponNumber(String couponNumber,String name){
        if (couponNumber == null) {
            throw new IllegalArgumentException("卡券id不能为空");
        }
        return mbrCouponDalMapper.findStoreListByCouponNumber(couponNumber,name);
    }


    /**
     * 指定门店拥有卡券列表
     */
    public List<Long> findStoreHasCouponList(Long storeId){
        Objects.requireNonNull(storeId);
        return mbrCouponDalMapper.findStoreHasCouponList(storeId);
    }

    /**
     * 获取会员卡券列表
     */
    public List<MbrHasCouponList> findMbrHasCouponList(Long memberId,Integer status){
        // No null checks; memberId and status go straight to the mapper.
        return mbrCouponDalMapper.findMbrHasCouponList(memberId,status);
    }

    /**
     * 卡券信息
     */
    public MbrCouponDetail getMbrCouponDetailInfo(String couponNumber){
        Objects.requireNonNull(couponNumber);
        MbrCouponDetail mbrCouponDetail = mbrCouponDalMapper.getMbrCouponDetailInfo(couponNumber);

        if (mbrCouponDetail == null) {
            throw new BaseException("", "卡券信息不存在");
        }

        // Stores are looked up with the id of the coupon detail.
        List<StoreList> stores = mbrCouponDalMapper.findStoresByMbrHasCouponId(mbrCouponDetail.getId());

        mbrCouponDetail.setTotalStoreNum(stores.size());
        mbrCouponDetail.setStoreLists(stores);
        // With no stores, the total is 0 and neither the single store name nor the store id string
        // is set.
        if (stores.isEmpty()){
            return mbrCouponDetail;
        }

        //若需要展示的门店仅一个   则设置内容为该门店名称
        if (stores.size() == 1) {
            // With exactly one store, its name is exposed directly for display.
            mbrCouponDetail.setOnlyOneStoreName(stores.get(0).getName());
        }
        // For example, store ids 3 and 7 become "3,7".
        String collect = stores.stream().map(s -> String.valueOf(s.getId())).collect(Collectors.joining(","));
        mbrCouponDetail.setStoreIds(collect);

        return mbrCouponDetail;
    }

    public MbrHasCouponDetail getMbrHasCouponDetail(MbrHasCouponId mbrHasCouponId){
        MbrHasCouponDetail detail = mbrCouponDalMapper.getMbrHasCouponDetail(mbrHasCouponId.getId());
        if (detail == null) {
            throw new BaseException("", "卡券信息不存在");
        }

        // Passing null as the name applies no store name filter.
        List<StoreList> storeList = mbrCouponDalMapper.findStoreListByCouponNumber(detail.getCouponNumber(),null);

        detail.setStoreLists(storeList);

        return detail;
    }

    /**
     * Returns null when no coupon has the given number. If several coupons share the number, the
     * first row the mapper returns is used.
     */
    public InMbrHasCoupon getNewestReceived(Long memberId, String couponNumber) {

        // 查询会员卡券
        InMbrCouponExample e = new InMbrCouponExample();
        e.createCriteria().andCouponNumberEqualTo(couponNumber);
        List<InMbrCoupon> inMbrCoupons = inMbrCouponMapper.selectByExample(e);
        if (inMbrCoupons.isEmpty()) {
            return null;
        }
        Long mbrCouponId = inMbrCoupons.get(0).getId();


        InMbrHasCouponExample example = new InMbrHasCouponExample();
        // Only UNUSED coupons owned by this member for that coupon are considered.
        example.createCriteria().andMemberIdEqualTo(memberId).andMbrCouponIdEqualTo(mbrCouponId).andVerifyStatusEqualTo(VerifyStatus.UNUSED.code);
        // Newest first, so the first element is the most recently received coupon; an empty list
        // gives null.
        example.setOrderByClause("create_time desc");
        List<InMbrHasCoupon> inMbrHasCoupons = inMbrHasCouponMapper.selectByExample(example);

        return inMbrHasCoupons.isEmpty()?null:inMbrHasCoupons.get(0);
    }

    public String getOpenIdByCode(MbrWxCouponCondition condition) {
        return mbrCouponDalMapper.findOpenIdByWxCard(condition);
    }

    public boolean isMbrCoupon(String wxCardId) {
        InMbrCouponExample example = new InMbrCouponExample();
        example.createCriteria().andWxCardIdEqualTo(wxCardId);
        // True when at least one coupon row has this WeChat card id.
        long count = inMbrCouponMapper.countByExample(example);
        return count>0;
    }
}
