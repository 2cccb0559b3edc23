/*
 * Builds coupon marketing statistics for a merchant by combining several mapper queries and
 * turning counts into percentage strings. Each public method fetches raw counts and treats a
 * missing row as zero or leaves fields untouched. It then divides each count by a total and passes
 * the ratio through formatPercent. Ratios are first rounded to two decimals by NumberFormat and
 * only then scaled by 100, so percentages come out whole: 1 of 3 gives "0.33" and then "33.00". A
 * zero total is shown as the literal "00.00".
 */
package com.brivitra.member.business.coupon.ddd.query;

import com.brivitra.member.business.coupon.ddd.dal.dto.MbrActivityPullNewEffect;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrActivityRetention;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrCouponMarketingInfo;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrReceiveByDay;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrUsedInfo;
import com.brivitra.member.business.coupon.ddd.dal.mapper.MbrCouponMarketingMapper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 营销部分
 *
 */
@Component
public class MbrCouponMarketingQuery {

    @Autowired
    private MbrCouponMarketingMapper couponMarketingMapper;

    /**
     * @param marchantId
     * @param name
     * @return MbrCouponMarketingInfo
     * @MethodName: getGerneralInfo
     * @Description: 优惠券营销数据总览
     */
    public MbrCouponMarketingInfo getGerneralInfo(long marchantId, String name) {
        // The first row matching both merchant and name is taken as the coupon to report on; an
        // empty result makes the method return null.
        List<MbrCouponMarketingInfo> couponList = couponMarketingMapper
            .selectCoupon(marchantId, name);
        if (CollectionUtils.isEmpty(couponList)) {
            return null;
        }
        MbrCouponMarketingInfo mbrCouponMarketingInfo = couponList.get(0);
        // A second query, keyed by that coupon id, overwrites the coupon id, order total and
        // preferential amount when it returns a row; otherwise the first query's values stay.
        MbrCouponMarketingInfo mbrCouponMarketingInfo1 = couponMarketingMapper
            .selectCouponByMerchantId(marchantId, mbrCouponMarketingInfo.getCouponId());
        if (mbrCouponMarketingInfo1 != null) {
            mbrCouponMarketingInfo.setCouponId(mbrCouponMarketingInfo1.getCouponId());
            mbrCouponMarketingInfo.setOrderTotalMoney(mbrCouponMarketingInfo1.getOrderTotalMoney());
            mbrCouponMarketingInfo
                .setPreferentialMoney(mbrCouponMarketingInfo1.getPreferentialMoney());
        }
        // The used count comes from a separate query; without a row, the used number from the
        // first query is kept.
        MbrUsedInfo usedInfo = couponMarketingMapper
            .selectCouponUsed(marchantId, mbrCouponMarketingInfo.getCouponId());
        if (usedInfo != null) {
            mbrCouponMarketingInfo.setUsedNum(usedInfo.getUsedNum());
        }
        NumberFormat nt = NumberFormat.getInstance();
        //保留两位小数
        nt.setMinimumFractionDigits(2);
        nt.setMaximumFractionDigits(2);
        long usedNum = mbrCouponMarketingInfo.getUsedNum();
        long receiveNum = mbrCouponMarketingInfo.getReceiveNum();
        String conversion;
        // If either count is zero the division is skipped, which also avoids dividing by a zero
        // receive count.
        if (usedNum == 0 || receiveNum == 0) {
            mbrCouponMarketingInfo.setConversion("00.00");
        } else {
            //领取数为100，使用数为20时，会得到0.2
            conversion = nt.format(((double) usedNum / (double) receiveNum));
            //然后将上面得到的的转换为20.00百分比
            mbrCouponMarketingInfo.setConversion(formatPercent(conversion));
        }
        return mbrCouponMarketingInfo;
    }

    /**
     * @param marchantId
     * @param couponId
     * @return List<MbrReceiveByDay>
     * @MethodName: receiveCouponByDay
     * @Description: 7天内领取数据
     */
    public List<MbrReceiveByDay> receiveCouponByDay(long marchantId, int couponId) {
        // The mapper's per-day rows are returned unchanged.
        List<MbrReceiveByDay> byDay = couponMarketingMapper.receiveCouponByDay(marchantId, couponId);
        return byDay;
    }

    /**
     * @param marchantId
     * @param couponId
     * @return MbrActivityPullNewEffect
     * @MethodName: activityPullNewEffect
     * @Description: 拉新效果
     */
    public MbrActivityPullNewEffect activityPullNewEffect(long marchantId, int couponId) {
        //新客
        MbrActivityPullNewEffect pullNewNum = couponMarketingMapper
            .selectNewNum(marchantId, couponId);
        // Each of the three counts defaults to 0 when its query returns no row, so a missing row
        // just adds nothing to the total.
        int newNum = 0;
        if (pullNewNum != null) {
            newNum = pullNewNum.getNewNum();
        }
        //回头客
        MbrActivityPullNewEffect pullRepeatCustomers = couponMarketingMapper
            .selectRepeatCustomers(marchantId, couponId);
        int repeatCustomersNum = 0;
        if (pullRepeatCustomers != null) {
            repeatCustomersNum = pullRepeatCustomers.getRepeatCustomersNum();
        }
        //挽回流失
        MbrActivityPullNewEffect pullSaveLoseNum = couponMarketingMapper
            .selectSaveLoseNum(marchantId, couponId);
        int saveLoseNum = 0;
        if (pullSaveLoseNum != null) {
            saveLoseNum = pullSaveLoseNum.getSaveLoseNum();
        }
        //总数
        int totalNum = newNum + repeatCustomersNum + saveLoseNum;
        // A new object holds the three counts and their shares instead of any of the query rows.
        MbrActivityPullNewEffect activityPullNewEffect = new MbrActivityPullNewEffect();
        activityPullNewEffect.setNewNum(newNum);
        activityPullNewEffect.setRepeatCustomersNum(repeatCustomersNum);
        activityPullNewEffect.setSaveLoseNum(saveLoseNum);
        NumberFormat nt = NumberFormat.getInstance();
        //保留两位小数
        nt.setMinimumFractionDigits(2);
        nt.setMaximumFractionDigits(2);
        // With a zero total all three shares become "00.00", and the branches below then all skip
        // because every count is zero.
        if (totalNum == 0) {
            activityPullNewEffect.setNewAccountedFor("00.00");
            activityPullNewEffect.setRepeatAccountedFor("00.00");
            activityPullNewEffect.setSaveAccountedFor("00.00");
        }
        String accountedFor;
        // A share is only computed for a nonzero count, so a zero count with a nonzero total
        // leaves that share unset. Example: new 2, repeat 1 and lost 1 give a total of 4 and
        // shares "50.00", "25.00" and "25.00".
        if (newNum != 0) {
            //新客拉新占比
            accountedFor = nt.format(((double) newNum / (double) totalNum));
            activityPullNewEffect.setNewAccountedFor(format(accountedFor));
        }
        if (repeatCustomersNum != 0) {
            //回头客拉新占比
            accountedFor = nt.format(((double) repeatCustomersNum / (double) totalNum));
            activityPullNewEffect.setRepeatAccountedFor(format(accountedFor));
        }
        if(saveLoseNum != 0){
            //挽回流失占比
            accountedFor = nt.format(((double) saveLoseNum / (double) totalNum));
            activityPullNewEffect.setSaveAccountedFor(format(accountedFor));
        }
        return activityPullNewEffect;
    }

    /**
     * @MethodName: activityRetention
     * @Description: 客户留存转化率
     * @param marchantId
     * @param couponId
     * @return
     */
    public MbrActivityRetention activityRetention(long marchantId, int couponId) {
        // The 7, 30 and 90 day counts come from the same query, with the window length as its
        // first argument, and each count defaults to 0.
        int sevenNum = 0;
        int oneMonthNum = 0;
        int threeMonthNum = 0;
        //7天
        MbrActivityRetention retention = couponMarketingMapper
            .selectactivityRetention(7, marchantId, couponId);
        // The 7-day row is the object that is returned; the 30 and 90 day counts and all shares
        // are written into it.
        if (retention != null) {
            sevenNum = retention.getNum();
            retention.setSevenDayNum(sevenNum);
        }
        //一个月
        MbrActivityRetention inMbrActivityRetention = couponMarketingMapper
            .selectactivityRetention(30, marchantId, couponId);
        if (inMbrActivityRetention != null) {
            oneMonthNum = inMbrActivityRetention.getNum();
            retention.setOneMonthNum(oneMonthNum);
        }

        //三个月
        MbrActivityRetention inMbrActivityRetention1 = couponMarketingMapper
            .selectactivityRetention(90, marchantId, couponId);
        if (inMbrActivityRetention1 != null) {
            threeMonthNum = inMbrActivityRetention1.getNum();
            retention.setThreeMonthNum(threeMonthNum);
        }
        //总数
        int totalNum = sevenNum + oneMonthNum + threeMonthNum;
        NumberFormat nt = NumberFormat.getInstance();
        //保留两位小数
        nt.setMinimumFractionDigits(2);
        nt.setMaximumFractionDigits(2);
        // Shares are relative to the sum of the three window counts, not to any outside base. For
        // example, 6, 3 and 1 give "60.00", "30.00" and "10.00".
        if (totalNum == 0) {
            retention.setSevenConversion("00.00");
            retention.setOneMonthConversion("00.00");
            retention.setThreeMonthConversion("00.00");
        }
        String accountedFor;
        if (sevenNum != 0) {
            //7天占比
            accountedFor = nt.format(((double) sevenNum / (double) totalNum));
            retention.setSevenConversion(format(accountedFor));
        }
        if (oneMonthNum != 0) {
            accountedFor = nt.format(((double) oneMonthNum / (double) totalNum));
            retention.setOneMonthConversion(format(accountedFor));
        }
        if (threeMonthNum != 0) {
            accountedFor = nt.format(((double) threeMonthNum / (double) totalNum));
            retention.setThreeMonthConversion(format(accountedFor));
        }
        return retention;
    }


    /**
     * @param source 1.00/0.90转换
     * @return java.lang.String
     * @MethodName: format
     * @Description: 转换
     */
    private String format(String source) {
        // A share such as "0.33" becomes the percentage "33.00", on the scale of the conversion.
        return formatPercent(source);
    }

    /**
     * 保留两位小数并转换为百分比
     *
     * @param source
     * @return String
     */
    private String formatPercent(String source) {

        // A ratio already rounded to exactly "1.00" maps straight to "100.00". Anything else is
        // parsed, multiplied by 100 and printed with two decimals, so "0.25" becomes "25.00".
        if (!"1.00".equals(source)) {
            //保留两位小数
            return new DecimalFormat("###.00").format(Double.parseDouble(source) * 100);

        } else {
            return "100.00";
        }
    }


}
