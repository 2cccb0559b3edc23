/*
 * Answers read-only coupon questions for merchants, stores and members: paged coupon lists, the
 * stores where a coupon applies, coupon details with their stores, a member's newest unused copy
 * of a coupon, and lookups by WeChat card id or verify code. Most queries go to a custom DAL
 * mapper, while the generated coupon and member-coupon mappers serve example-based lookups.
 * Store-scoped listing first collects the coupon ids linked to the store, then reuses the merchant
 * listing with that id filter. Missing detail rows raise BaseException, while example lookups that
 * find nothing return null.
 */
package com.brivitra.member.coupon.ddd.query;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.member.basic.ddd.dal.dto.StoreList;
import com.brivitra.member.coupon.dao.mapper.InMbrCouponMapper;
import com.brivitra.member.coupon.dao.mapper.InMbrHasCouponMapper;
import com.brivitra.member.coupon.dao.model.InMbrCoupon;
import com.brivitra.member.coupon.dao.model.InMbrCouponExample;
import com.brivitra.member.coupon.dao.model.InMbrHasCoupon;
import com.brivitra.member.coupon.dao.model.InMbrHasCouponExample;
import com.brivitra.member.coupon.ddd.dal.dto.MbrCouponDetail;
import com.brivitra.member.coupon.ddd.dal.dto.MbrCouponList;
import com.brivitra.member.coupon.ddd.dal.dto.MbrHasCouponDetail;
import com.brivitra.member.coupon.ddd.dal.dto.MbrHasCouponList;
import com.brivitra.member.coupon.ddd.dal.mapper.MbrCouponDalMapper;
import com.brivitra.member.coupon.ddd.domain.model.MbrHasCouponId;
import com.brivitra.member.coupon.ddd.domain.model.VerifyStatus;
import com.brivitra.member.coupon.ddd.query.condition.MbrCouponListCondition;
import com.brivitra.member.stored.ddd.dal.mapper.StoreInfoDalMapper;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrCouponQuery {

    /**
     * Only this mapper is constructor-injected; the other mappers are set by field injection after
     * construction, so they cannot be used inside the constructor.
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
     * 查询商户优惠券列表
     * @param condition
     * @return
     */
    public PagingResult<MbrCouponList> findMbrCouponListForMerchant(MbrCouponListCondition condition) {

        return findMbrCouponListBase(condition);
    }

    /**
     * 查询门店优惠券列表
     * @param condition
     * @return
     */
    public PagingResult<MbrCouponList> findMbrCouponListForStore(MbrCouponListCondition condition) {
        // The store id is required because it drives the coupon id filter; a null id fails fast
        // with a NullPointerException carrying this message.
        Objects.requireNonNull(condition.getStoreId(), "门店id不能为空");

        List<Long> storeHasCouponList = findStoreHasCouponList(condition.getStoreId());

        // The caller's condition object is modified: its coupon id filter is replaced by the
        // store's coupon ids before the shared listing runs.
        condition.setMbrCouponIds(storeHasCouponList);

        return findMbrCouponListBase(condition);
    }

    private PagingResult<MbrCouponList> findMbrCouponListBase(MbrCouponListCondition condition) {
        // Page number and size come from the condition. The count query runs first and the item
        // query only when the total is positive, so an empty result has total 0 and no items set.
        PagingResult<MbrCouponList> result = new PagingResult<>(condition.getPageNumber(), condition.getPageSize());
        Integer total = mbrCouponDalMapper.countMbrCouponList(condition);
        result.setTotal(total);

        if (total > 0) {
            List<MbrCouponList> mbrCouponLists = mbrCouponDalMapper.findMbrCouponList(condition);
            result.setItems(mbrCouponLists);
        }
        return result;
    }

    public List<StoreList> findStoreListByMerchantId(Long merchantId, String couponName) {
        if (merchantId == null) {
            throw new IllegalArgumentException("商户id不能为空");
        }
        return mbrCouponDalMapper.findStoreListByMerchantId(merchantId, couponName);
    }

    public List<StoreList> findStoreListByCouponNumber(String couponNumber, String couponName) {
        if (couponNumber == null) {
            throw new IllegalArgumentException("卡券id不能为空");
        }
        return mbrCouponDalMapper.findStoreListByCouponNumber(couponNumber, couponName);
    }

    public List<Long> findStoreHasCouponList(Long storeId) {
        Objects.requireNonNull(storeId);
        return mbrCouponDalMapper.findStoreHasCouponList(storeId);
    }

    public List<MbrHasCouponList> findMbrHasCouponList(Long memberId, Integer status, Long merchantId) {
        return mbrCouponDalMapper.findMbrHasCouponList(memberId, status, merchantId);
    }

    public MbrCouponDetail getMbrCouponDetailInfo(String couponNumber) {
        Objects.requireNonNull(couponNumber);
        MbrCouponDetail mbrCouponDetail = mbrCouponDalMapper.getMbrCouponDetailInfo(couponNumber);
        if (mbrCouponDetail == null) {
            throw new BaseException("", "卡券信息不存在");
        }

        // Stores are looked up by the detail row's id once the detail is found. totalStoreNum is
        // the list size, so zero stores give 0 and leave the store ids and single-store name
        // unset.
        List<StoreList> stores = mbrCouponDalMapper.findStoresByMbrHasCouponId(mbrCouponDetail.getId());
        mbrCouponDetail.setTotalStoreNum(stores.size());
        mbrCouponDetail.setStoreLists(stores);

        if (!stores.isEmpty()) {
            // The single-store name is filled only for exactly one store. Store ids are joined
            // with commas in list order, so stores 3 and 7 give "3,7".
            if (stores.size() == 1) {
                mbrCouponDetail.setOnlyOneStoreName(stores.get(0).getName());
            }
            String collect = stores.stream().map(s -> String.valueOf(s.getId())).collect(Collectors.joining(","));
            mbrCouponDetail.setStoreIds(collect);
        }
        return mbrCouponDetail;
    }

    public MbrHasCouponDetail getMbrHasCouponDetail(MbrHasCouponId mbrHasCouponId) {
        MbrHasCouponDetail detail = mbrCouponDalMapper.getMbrHasCouponDetail(mbrHasCouponId.getId());

        if (detail == null) {
            throw new BaseException("", "卡券信息不存在");
        }

        // 查询适用门店
        List<StoreList> storeList = mbrCouponDalMapper.findStoreListByCouponNumber(detail.getCouponNumber(), null);
        detail.setStoreLists(storeList);

        return detail;
    }

    /**
     * 获取会员最近领取且未使用的券
     *
     * @param memberId
     * @param couponNumber
     * @return
     */
    public InMbrHasCoupon getNewestReceived(Long memberId, String couponNumber) {
        //1. coupon number  -->  id
        InMbrCouponExample e = new InMbrCouponExample();
        // Step one maps the coupon number to an id using the first matching coupon row; an unknown
        // number ends the lookup with null.
        e.createCriteria().andCouponNumberEqualTo(couponNumber);
        List<InMbrCoupon> inMbrCoupons = inMbrCouponMapper.selectByExample(e);
        if (inMbrCoupons.isEmpty()) {
            return null;
        }
        Long mbrCouponId = inMbrCoupons.get(0).getId();

        //2. id  ---> 领取信息
        InMbrHasCouponExample example = new InMbrHasCouponExample();
        // Only unused copies of that coupon owned by the member match, and descending create_time
        // puts the most recently received one first.
        example.createCriteria().andMemberIdEqualTo(memberId).andMbrCouponIdEqualTo(mbrCouponId)
                .andVerifyStatusEqualTo(VerifyStatus.UNUSED.code);
        example.setOrderByClause("create_time desc");
        List<InMbrHasCoupon> inMbrHasCoupons = inMbrHasCouponMapper.selectByExample(example);
        return inMbrHasCoupons.isEmpty() ? null : inMbrHasCoupons.get(0);
    }

    /**
     * 判断微信卡券是否是本地数据库微信卡券中的券
     *
     * @param wxCardId
     * @return true:查到的结果大于0；false: 否则
     */
    public boolean isMbrCoupon(String wxCardId) {
        InMbrCouponExample example = new InMbrCouponExample();
        example.createCriteria().andWxCardIdEqualTo(wxCardId);
        // Any count above zero means the WeChat card id belongs to a local coupon.
        long count = inMbrCouponMapper.countByExample(example);
        return count > 0;
    }

    public InMbrHasCoupon queryInMbrHasCoupon(String couponVerifyCode) {
        InMbrHasCouponExample example = new InMbrHasCouponExample();
        example.createCriteria().andVerifyCodeEqualTo(couponVerifyCode);
        List<InMbrHasCoupon> inMbrHasCoupons = inMbrHasCouponMapper.selectByExample(example);
        // A verify code is expected to match at most one received coupon: no match gives null, and
        // several matches raise a BaseException whose message includes the code and the row count.
        if (inMbrHasCoupons.isEmpty()) {
            return null;
        } else if(inMbrHasCoupons.size() > 1) {
            throw new BaseException("", couponVerifyCode + "查询到"+inMbrHasCoupons.size()+"条数据!");
        }
        return inMbrHasCoupons.get(0);
    }
}
