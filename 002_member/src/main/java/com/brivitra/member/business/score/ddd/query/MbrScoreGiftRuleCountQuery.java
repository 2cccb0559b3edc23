/*
 * Builds score-gift exchange statistics for a merchant or one of its stores: top-ten charts by
 * time, store or gift, paged counts by store or gift, and paged exchange detail rows. The public
 * query methods check the merchant id (and the store id for store views), some merchant-wide views
 * clear the store id, and every query path moves the end time one day forward through addDate
 * before calling the single ScoreGiftRuleCountDalMapper with a RowBounds. Mapper rows are copied
 * into DTOs, and paged results take their total from PageInfo. The caller's condition object is
 * changed in place, so passing the same object again shifts its end time by another day.
 */
package com.brivitra.member.business.score.ddd.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.member.business.basic.ddd.domain.model.MbrSourceTerminal;
import com.brivitra.member.business.score.ddd.dal.condition.MemberScoreGiftByTimeCondition;
import com.brivitra.member.business.score.ddd.dal.condition.MemberScoreGiftCountListByStoreCondition;
import com.brivitra.member.business.score.ddd.dal.condition.ScoreGiftRuleByTimeCondition;
import com.brivitra.member.business.score.ddd.dal.condition.ScoreGiftRuleCountByGiftCondition;
import com.brivitra.member.business.score.ddd.dal.condition.ScoreGiftRuleCountByStoreCondition;
import com.brivitra.member.business.score.ddd.dal.dto.MemberScoreGiftList;
import com.brivitra.member.business.score.ddd.dal.dto.ScoreGiftRuleCountByGift;
import com.brivitra.member.business.score.ddd.dal.dto.ScoreGiftRuleCountByTime;
import com.brivitra.member.business.score.ddd.dal.dto.ScoreGiftRuleCountChartByStore;
import com.brivitra.member.business.score.ddd.dal.dto.ScoreGiftRuleCountListByStore;
import com.brivitra.member.business.score.ddd.dal.mapper.ScoreGiftRuleCountDalMapper;
import com.brivitra.member.business.score.ddd.query.dto.MemberScoreGiftListDTO;
import com.brivitra.member.business.score.ddd.query.dto.ScoreGiftRuleCountByGiftDTO;
import com.brivitra.member.business.score.ddd.query.dto.ScoreGiftRuleCountByStoreDTO;
import com.brivitra.member.business.score.ddd.query.dto.ScoreGiftRuleCountByTimeDTO;
import com.github.pagehelper.PageInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class MbrScoreGiftRuleCountQuery {

    /**
     * The one mapper behind every statistic and detail query in this class.
     */
    private final ScoreGiftRuleCountDalMapper scoreGiftRuleCountDalMapper;

    @Autowired
    public MbrScoreGiftRuleCountQuery(ScoreGiftRuleCountDalMapper scoreGiftTotalCountRuleDalMapper) {
        this.scoreGiftRuleCountDalMapper = scoreGiftTotalCountRuleDalMapper;
    }

    /**
     * Returns at most ten time buckets, because the RowBounds starts at row 0 and takes 10. If
     * either bound is missing, the day-grouped query runs. Otherwise the span, measured after the
     * end time is widened, picks hourly or daily grouping. The end time is changed on the caller's
     * condition, so the public wrappers must not widen it themselves.
     */
    private List<ScoreGiftRuleCountByTimeDTO> countTop10ByTime(ScoreGiftRuleByTimeCondition condition) {
        RowBounds rb = new RowBounds(0, 10);
        condition.setEndTime(condition.getEndTime() == null ? null : addDate(condition.getEndTime()));
        List<ScoreGiftRuleCountByTime> list;
        //时间差
        if (condition.getStartTime() == null || condition.getEndTime() == null){
            //全部
            list = scoreGiftRuleCountDalMapper.countByTime(condition, rb);
        } else {
            //如果時間差小于等于一天，则由小时统计
            Long time = condition.getEndTime().getTime() - condition.getStartTime().getTime();
            // 86400000 ms is exactly 24 hours, so a range of one day or less is grouped by hour
            // and anything longer by day; e.g. one picked day (its end moved a day forward above)
            // gives 86400000 and uses the hourly query.
            if (time <= 86400000L){
                list = scoreGiftRuleCountDalMapper.countByTimeWithHour(condition, rb);
            } else {
                //由天统计
                list = scoreGiftRuleCountDalMapper.countByTime(condition, rb);
            }
        }

        return CJBeanUtils.convertCollection(list, ScoreGiftRuleCountByTimeDTO.class);
    }

    public List<ScoreGiftRuleCountByTimeDTO> countTop10ByTimeForMerchant(ScoreGiftRuleByTimeCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // Clearing the store id makes the chart cover the whole merchant, even when the caller
        // sent a store.
        condition.setStoreId(null);

        return countTop10ByTime(condition);
    }

    public List<ScoreGiftRuleCountByTimeDTO> countTop10ByTimeForStore(ScoreGiftRuleByTimeCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // The store id is kept, so the mapper receives both ids for a store-level chart.
        Assert.notNull(condition.getStoreId(), "门店id不能为空");

        return countTop10ByTime(condition);
    }

    /**
     * 商户总计
     * 按门店列出，统计兑换数、积分数、获客数
     * 查询top10
     * @param condition
     * @return
     */
    public List<ScoreGiftRuleCountByStoreDTO> countTop10ByStoreForMerchant(ScoreGiftRuleCountByStoreCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // Only the first ten store rows are fetched. No hour or day grouping choice is made here,
        // unlike the time chart.
        RowBounds rb = new RowBounds(0, 10);
        condition.setEndTime(condition.getEndTime() == null ? null : addDate(condition.getEndTime()));

        List<ScoreGiftRuleCountChartByStore> list = scoreGiftRuleCountDalMapper.countChartByStore(condition, rb);

        // Rows with no store name take the user name as their label instead, so such rows still
        // show a name in the chart.
        return CJBeanUtils.convertCollection(list, ScoreGiftRuleCountByStoreDTO.class, (source, target) -> {
            if (source.getStoreName() == null) {
                target.setStoreName(source.getUserName());
            }
        });
    }

    /**
     * 商户获客统计
     * 按门店列出，统计兑换数、积分数、获客数
     * @param condition
     * @return
     */
    public PagingResult<ScoreGiftRuleCountByStoreDTO> countByStoreForMerchant(MemberScoreGiftCountListByStoreCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // Paging comes from the condition's offset() and limit(), read before the end time is
        // changed.
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());
        condition.setEndTime(condition.getEndTime() == null ? null : addDate(condition.getEndTime()));
        ScoreGiftRuleCountByStoreCondition condition2 = new ScoreGiftRuleCountByStoreCondition();
        // The copy happens after the end time is widened, so condition2 carries the widened value.
        // Properties are matched by name, and any property the target type lacks is not carried
        // over.
        BeanUtils.copyProperties(condition, condition2);

        List<ScoreGiftRuleCountListByStore> list = scoreGiftRuleCountDalMapper.countListByStore(condition2, rb);

        // The page total comes from PageInfo built over the returned list. No separate count query
        // is made in this method.
        PageInfo<ScoreGiftRuleCountListByStore> pageInfo = new PageInfo<>(list);
        List<ScoreGiftRuleCountByStoreDTO> dtoList = CJBeanUtils.convertCollection(list,
                ScoreGiftRuleCountByStoreDTO.class, (source, target) -> {
                    // Same store-name fallback as the top-ten store chart.
                    if (source.getStoreName() == null) {
                        target.setStoreName(source.getUserName());
                    }
                });

        return new PagingResult<>(pageInfo.getTotal(), dtoList);
    }

    /**
     * Shared by the top-ten and paged gift views. It widens the end time, fetches one page of gift
     * rows, copies them into DTOs and takes the total from PageInfo. It checks no ids itself; its
     * public callers do.
     */
    private PagingResult<ScoreGiftRuleCountByGiftDTO> countByGift(ScoreGiftRuleCountByGiftCondition condition) {
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());
        condition.setEndTime(condition.getEndTime() == null ? null : addDate(condition.getEndTime()));

        //积分兑换获客统计->实物 只要兑换次数
        List<ScoreGiftRuleCountByGift> list = scoreGiftRuleCountDalMapper.countByGift(condition, rb);

        PageInfo<ScoreGiftRuleCountByGift> pageInfo = new PageInfo<>(list);
        List<ScoreGiftRuleCountByGiftDTO> dtoList = CJBeanUtils.convertCollection(list, ScoreGiftRuleCountByGiftDTO.class);

        return new PagingResult<>(pageInfo.getTotal(), dtoList);
    }

    public List<ScoreGiftRuleCountByGiftDTO> countTop10ByGiftForMerchant(ScoreGiftRuleCountByGiftCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // Forcing page 1 with size 10 turns the paged gift query into a top-ten list. Any paging
        // values the caller set are overwritten.
        condition.setPageNumber(1);
        condition.setPageSize(10);

        PagingResult<ScoreGiftRuleCountByGiftDTO> pr = countByGift(condition);
        // Only the items are returned, and the page total is dropped.
        return pr.getItems();
    }

    public List<ScoreGiftRuleCountByGiftDTO> countTop10ByGiftForStore(ScoreGiftRuleCountByGiftCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        condition.setPageNumber(1);
        condition.setPageSize(10);

        PagingResult<ScoreGiftRuleCountByGiftDTO> pr = countByGift(condition);
        return pr.getItems();
    }


    /**
     * 商户积分兑换获客统计
     * 按实物列出，不限门店
     * @param condition
     * @return
     */
    public PagingResult<ScoreGiftRuleCountByGiftDTO> countByGiftForMerchant(ScoreGiftRuleCountByGiftCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // Clearing the store id makes the list cover every store of the merchant.
        condition.setStoreId(null);

        //积分兑换获客统计->实物 只要兑换次数
        return countByGift(condition);
    }

    /**
     * 门店积分兑换获客统计
     * 按实物（优惠券）列出，统计兑换数、积分数、获客数
     * @param condition
     * @return
     */
    public PagingResult<ScoreGiftRuleCountByGiftDTO> countByGiftForStore(ScoreGiftRuleCountByGiftCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");

        //积分兑换获客统计->实物 只要兑换次数
        return countByGift(condition);
    }

    /**
     * Does not touch the end time. Each public caller widens it once before calling, so one day is
     * added per call.
     */
    private PagingResult<MemberScoreGiftListDTO> queryDetailByTime(MemberScoreGiftByTimeCondition condition) {
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());

        List<MemberScoreGiftList> list = scoreGiftRuleCountDalMapper.queryDetailByTime(condition, rb);

        PageInfo<MemberScoreGiftList> pageInfo = new PageInfo<>(list);
        List<MemberScoreGiftListDTO> dtoList = CJBeanUtils.convertCollection(list, MemberScoreGiftListDTO.class,
                (source, target) -> target.setTerminalTypeName(MbrSourceTerminal.getSourceTerminal(source.getTerminalType()).name));

        return new PagingResult<>(pageInfo.getTotal(), dtoList);
    }

    /**
     * 查询明细-按时间
     * 商户-都查询
     * @param condition
     * @return
     */
    public PagingResult<MemberScoreGiftListDTO> queryByTimeForMerchant(MemberScoreGiftByTimeCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // Merchant view: with the store id cleared, detail rows from all stores are requested.
        condition.setStoreId(null);
        condition.setEndTime(condition.getEndTime() == null ? null : addDate(condition.getEndTime()));

        return queryDetailByTime(condition);
    }

    /**
     * 查询明细-按时间
     * 门店-都查询
     * @param condition
     * @return
     */
    public PagingResult<MemberScoreGiftListDTO> queryByTimeForStore(MemberScoreGiftByTimeCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // The store id is required and kept, so the mapper receives both ids.
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        condition.setEndTime(condition.getEndTime() == null ? null : addDate(condition.getEndTime()));
        return queryDetailByTime(condition);
    }

    /**
     * 查询明细-按时间-实物
     * 门店-实物
     * @param condition
     * @return
     */
    public PagingResult<MemberScoreGiftListDTO> queryByTimeForStoreGift(MemberScoreGiftByTimeCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        // The end time is pushed forward one calendar day, so a date picked as the last day
        // includes that whole day; a null end time is left as is.
        condition.setEndTime(condition.getEndTime() == null ? null : addDate(condition.getEndTime()));
        return queryDetailByTime(condition);
    }

    /**
     * 查询明细-按门店
     * 商户-都查询
     * @param condition
     * @return
     */
    public PagingResult<MemberScoreGiftListDTO> queryByStoreForMerchant(MemberScoreGiftByTimeCondition condition) {
        // The store id is not cleared here, so whatever value the caller set is passed on to the
        // mapper.
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        condition.setEndTime(condition.getEndTime() == null ? null : addDate(condition.getEndTime()));
        return queryDetailByTime(condition);
    }

    /**
     * 查询明细-按门店-实物
     * 商户-实物
     * @param condition
     * @return
     */
    public PagingResult<MemberScoreGiftListDTO> queryByStoreGiftForMerchant(MemberScoreGiftByTimeCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        condition.setEndTime(condition.getEndTime() == null ? null : addDate(condition.getEndTime()));
        // Runs the same steps as queryByStoreForMerchant: check the merchant id, widen the end
        // time, then run the shared detail query.
        return queryDetailByTime(condition);
    }

    /**
     * Adds one calendar day in the JVM default time zone and keeps the time of day, so a midnight
     * end becomes midnight of the next day. Across a daylight-saving change the result is 23 or 25
     * hours later, not 24.
     */
    public Date addDate(Date date){
        Calendar cld = Calendar.getInstance();
        cld.setTime(date);
        cld.add(Calendar.DATE, 1);
        return cld.getTime();
    }
}
