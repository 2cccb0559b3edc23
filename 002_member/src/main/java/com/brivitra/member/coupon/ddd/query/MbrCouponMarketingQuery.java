/*
 * Builds the statistics shown for one merchant coupon in the coupon center. These are general
 * figures with a use-to-receive rate, a per-day receive trend, a split of new, returning and
 * won-back customers, and 7, 30 and 90 day retention. Each method runs several mapper queries
 * keyed by merchant id and coupon name, and merges the results into one DTO. A null row counts as
 * zero or leaves a field unset. Ratios are formatted to two decimals and passed through format,
 * which scales them to percentage strings, while a zero denominator yields the fixed string
 * "00.00".
 */
package com.brivitra.member.coupon.ddd.query;

import com.brivitra.member.coupon.ddd.dal.dto.MbrActivityPullNewEffect;
import com.brivitra.member.coupon.ddd.dal.dto.MbrActivityRetention;
import com.brivitra.member.coupon.ddd.dal.dto.MbrCouponMarketingInfo;
import com.brivitra.member.coupon.ddd.dal.dto.MbrReceiveByDay;
import com.brivitra.member.coupon.ddd.dal.dto.MbrUsedInfo;
import com.brivitra.member.coupon.ddd.dal.mapper.MbrCouponMarketingMapper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @描述: 领券中心首页数据
 */
@Component
public class MbrCouponMarketingQuery {

    /**
     * Field-injected mapper that runs every statistics query in this class.
     */
    @Autowired
    private MbrCouponMarketingMapper couponMarketingMapper;

    /**
     * 通过优惠券名称 查询优惠券一般信息
     *
     * @param marchantId 商户ID
     * @param couponName 优惠券名
     * @return 返回会员卡券营销信息
     */
    public MbrCouponMarketingInfo getGerneralInfo(long marchantId, String couponName) {
        // The base row must exist; without it no further queries run and the caller gets null.
        MbrCouponMarketingInfo mbrCouponMarketingInfo = this.couponMarketingMapper.selectCoupon(marchantId, couponName);

        if (mbrCouponMarketingInfo == null) {
            return null;
        }

        //查询订单总金额和优惠总金额
        MbrCouponMarketingInfo mbrCouponMarketingInfo1 = this.couponMarketingMapper.selectCouponByMerchantId(
                marchantId, couponName);

        // Coupon id, order total and preferential amount come from a second query and overwrite
        // the base row's values only when that query returns a row.
        if (mbrCouponMarketingInfo1 != null) {
            mbrCouponMarketingInfo.setCouponId(mbrCouponMarketingInfo1.getCouponId());

            mbrCouponMarketingInfo.setOrderTotalMoney(mbrCouponMarketingInfo1.getOrderTotalMoney());

            mbrCouponMarketingInfo.setPreferentialMoney(mbrCouponMarketingInfo1.getPreferentialMoney());
        }

        //查询核销数
        MbrUsedInfo usedInfo = this.couponMarketingMapper.selectCouponUsed(marchantId, couponName);
        // With no usage row, the used count stays whatever the base row held.
        if (usedInfo != null) {
            mbrCouponMarketingInfo.setUsedNum(usedInfo.getUsedNum());
        }

        //转化率= 核销数/领取数
        NumberFormat nt = NumberFormat.getInstance();
        nt.setMinimumFractionDigits(2);
        nt.setMaximumFractionDigits(2);
        long usedNum = mbrCouponMarketingInfo.getUsedNum();
        long receiveNum = mbrCouponMarketingInfo.getReceiveNum();
        // If either count is zero the rate is the constant "00.00", which also keeps the division
        // from running when nothing was received.
        if (usedNum != 0 && receiveNum != 0) {
            // The ratio is formatted as a fraction and turned into a percent: 3 used of 12 received
            // gives "0.25", shown as "25.00", and 12 of 12 gives "100.00".
            String conversion = nt.format((double) usedNum / receiveNum);
            mbrCouponMarketingInfo.setConversion(format(conversion));
        } else {
            mbrCouponMarketingInfo.setConversion("00.00");
        }
        return mbrCouponMarketingInfo;
    }

    /**
     * @描述: 领券趋势
     *
     */
    public List<MbrReceiveByDay> receiveCouponByDay(long marchantId, String couponName) {

        // Whatever list the mapper returns is passed back unchanged.
        List<MbrReceiveByDay> byDay = this.couponMarketingMapper.receiveCouponByDay(marchantId, couponName);

        return byDay;
    }

    /**
     * @描述: 活动拉新效果
     *
     */
    public MbrActivityPullNewEffect activityPullNewEffect(long marchantId, String couponName) {
        //新增用户数
        MbrActivityPullNewEffect pullNewNum = this.couponMarketingMapper.selectNewNum(marchantId, couponName);

        // A missing new-user row counts as zero, as do the returning and win-back rows below, so
        // the total is always a plain sum.
        int num = 0;
        if (pullNewNum != null) {
            num = pullNewNum.getNewNum();
        }

        //老用户回流
        MbrActivityPullNewEffect pullRepeatCustomers = this.couponMarketingMapper.selectRepeatCustomers(
                marchantId, couponName);

        int repeatCustomers = 0;
        if (pullRepeatCustomers != null) {
            repeatCustomers = pullRepeatCustomers.getRepeatCustomersNum();
        }

        //流失挽回
        MbrActivityPullNewEffect pullSaveLoseNum = this.couponMarketingMapper.selectSaveLoseNum(marchantId,couponName);

        int saveLoseNum = 0;
        if (pullSaveLoseNum != null) {
            saveLoseNum = pullSaveLoseNum.getSaveLoseNum();
        }

        //总人数
        int totalNum = num + repeatCustomers + saveLoseNum;

        // A fresh DTO is built rather than reusing a query row, so only the three counts and their
        // shares are set on it.
        MbrActivityPullNewEffect activityPullNewEffect = new MbrActivityPullNewEffect();
        activityPullNewEffect.setNewNum(num);

        activityPullNewEffect.setRepeatCustomersNum(repeatCustomers);

        activityPullNewEffect.setSaveLoseNum(saveLoseNum);

        //占比
        NumberFormat nt = NumberFormat.getInstance();
        nt.setMinimumFractionDigits(2);
        nt.setMaximumFractionDigits(2);

        // All three shares become "00.00" only when the total is zero; none of the share checks
        // below can then run, because each needs a nonzero count.
        if (totalNum == 0) {
            activityPullNewEffect.setNewAccountedFor("00.00");
            activityPullNewEffect.setRepeatAccountedFor("00.00");
            activityPullNewEffect.setSaveAccountedFor("00.00");
        }

        if (num != 0) {
            // Shares are percents of the three-way total: 2 new, 1 repeat and 1 win-back give
            // "50.00", "25.00", "25.00". A count of 0 with a nonzero total leaves that share unset.
            String accountedFor = nt.format((double) num / totalNum);

            activityPullNewEffect.setNewAccountedFor(format(accountedFor));
        }

        if (repeatCustomers != 0) {
            String accountedFor = nt.format((double) repeatCustomers / totalNum);

            activityPullNewEffect.setRepeatAccountedFor(format(accountedFor));
        }

        if (saveLoseNum != 0) {
            String accountedFor = nt.format((double) saveLoseNum / totalNum);

            activityPullNewEffect.setSaveAccountedFor(format(accountedFor));
        }
        return activityPullNewEffect;
    }

    /**
     * @描述: 留存
     *
     */
    public MbrActivityRetention activityRetention(long marchantId, String couponName) {

        // Each window count starts at zero and stays zero when its query returns null, so the
        // total below never meets a null.
        int sevenNum = 0;//7日留存
        int oneMonthNum = 0;//30日留存
        int threeMonthNum = 0;//90日留存
        //7日留存
        MbrActivityRetention retention = this.couponMarketingMapper.selectactivityRetention(7, marchantId,
                couponName);

        if (retention == null) {
            retention = new MbrActivityRetention();
        } else {
            sevenNum = retention.getNum();
            retention.setSevenDayNum(sevenNum);
        }

        //30日留存
        MbrActivityRetention inMbrActivityRetention = this.couponMarketingMapper.selectactivityRetention(30,
                marchantId, couponName);

        if (inMbrActivityRetention != null) {
            oneMonthNum = inMbrActivityRetention.getNum();
            // If the 7-day query returned null, retention is the empty object created above.
            retention.setOneMonthNum(oneMonthNum);
        }

        //90日留存
        MbrActivityRetention inMbrActivityRetention1 = this.couponMarketingMapper.selectactivityRetention(90,
                marchantId, couponName);

        if (inMbrActivityRetention1 != null) {
            threeMonthNum = inMbrActivityRetention1.getNum();
            retention.setThreeMonthNum(threeMonthNum);
        }

        // The three window counts are summed and each share is taken of that sum, e.g. 5, 3 and 2
        // give "50.00", "30.00", "20.00".
        int totalNum = sevenNum + oneMonthNum + threeMonthNum;

        //占比
        NumberFormat nt = NumberFormat.getInstance();
        nt.setMinimumFractionDigits(2);
        nt.setMaximumFractionDigits(2);
        // With a zero total all three conversions are "00.00"; otherwise a window whose count is
        // zero does not have its conversion set here.
        if (totalNum == 0) {
            retention.setSevenConversion("00.00");
            retention.setOneMonthConversion("00.00");
            retention.setThreeMonthConversion("00.00");
        }

        if (sevenNum != 0) {
            String accountedFor = nt.format((double) sevenNum / totalNum);

            retention.setSevenConversion(format(accountedFor));
        }

        if (oneMonthNum != 0) {
            String accountedFor = nt.format((double) oneMonthNum / totalNum);

            retention.setOneMonthConversion(format(accountedFor));
        }

        if (threeMonthNum != 0) {
            String accountedFor = nt.format((double) threeMonthNum / totalNum);

            retention.setThreeMonthConversion(format(accountedFor));
        }

        // When the 7-day query finds nothing, a new object carrying the counts and shares is
        // returned.
        return retention;
    }

    /**
     * A share such as "0.33" becomes the percentage "33.00", on the same scale as a full share,
     * "1.00", which becomes "100.00".
     */
    private String format(String source) {

        // Any share other than exactly "1.00" is multiplied by 100 and rendered with pattern
        // ###.00. For example, "0.07" gives 7.0 and then "7.00", and "0.29" gives
        // 28.999999999999996, which the pattern rounds back to "29.00".
        if (!"1.00".equals(source)) {
            return new DecimalFormat("###.00").format(Double.parseDouble(source) * 100);
        }
        // The full share is returned as a literal instead of being scaled.
        return "100.00";
    }
}
