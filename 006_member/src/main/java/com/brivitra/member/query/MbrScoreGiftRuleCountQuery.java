/*
 * Reports on score-gift redemptions for a merchant or one of its stores: top-ten charts by time,
 * store and gift, paged counts by store and gift, and paged detail rows. Every query goes through
 * the one injected mapper with a RowBounds window, and the mapper rows are converted into DTOs.
 * Public methods check the required ids with Assert, which throws IllegalArgumentException when
 * one is null. The merchant-wide variants then clear the store id on the caller's own condition
 * object before delegating to a shared private helper. Paged results take their total from a
 * PageInfo built over the list the mapper returned.
 */
package com.brivitra.member.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.member.query.condition.MemberScoreGiftByTimeCondition;
import com.brivitra.member.query.condition.MemberScoreGiftCountListByStoreCondition;
import com.brivitra.member.query.condition.ScoreGiftRuleByTimeCondition;
import com.brivitra.member.query.condition.ScoreGiftRuleCountByGiftCondition;
import com.brivitra.member.query.condition.ScoreGiftRuleCountByStoreCondition;
import com.brivitra.member.query.dal.mapper.ScoreGiftRuleCountDalMapper;
import com.brivitra.member.query.dal.model.MemberScoreGiftList;
import com.brivitra.member.query.dal.model.ScoreGiftRuleCountByGift;
import com.brivitra.member.query.dal.model.ScoreGiftRuleCountByTime;
import com.brivitra.member.query.dal.model.ScoreGiftRuleCountChartByStore;
import com.brivitra.member.query.dal.model.ScoreGiftRuleCountListByStore;
import com.brivitra.member.query.dto.MemberScoreGiftListDTO;
import com.brivitra.member.query.dto.ScoreGiftRuleCountByGiftDTO;
import com.brivitra.member.query.dto.ScoreGiftRuleCountByStoreDTO;
import com.brivitra.member.query.dto.ScoreGiftRuleCountByTimeDTO;
import com.brivitra.member.share.member.model.MbrSourceTerminal;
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
     * The single data source for every query here; it is set once through the constructor.
     */
    private final ScoreGiftRuleCountDalMapper scoreGiftRuleCountDalMapper;

    @Autowired
    public MbrScoreGiftRuleCountQuery(ScoreGiftRuleCountDalMapper scoreGiftRuleCountDalMapper) {
        this.scoreGiftRuleCountDalMapper = scoreGiftRuleCountDalMapper;
    }

    /**
     * 按时间统计查询前10
     * @param condition 按时间统计查询条件
     * @return 返回List列表
     */
    private List<ScoreGiftRuleCountByTimeDTO> countTop10ByTime(ScoreGiftRuleByTimeCondition condition) {
        // Skips no rows and keeps at most ten, which makes this a top-ten query whichever mapper
        // method runs below.
        RowBounds rb = new RowBounds(0,10);
        List<ScoreGiftRuleCountByTime> list ;
        //判断日期
        if(condition.getStartTime()!=null&&condition.getEndTime()!=null) {
            // The span is in milliseconds and is only computed when both ends are present; with
            // either end null the daily-or-coarser countByTime query runs.
            Long time = condition.getEndTime().getTime() - condition.getStartTime().getTime();
            // 86,400,000 ms is 24 hours, so a span of up to one day is grouped by hour. For
            // example, 00:00 to 23:00 gives 82,800,000 and uses hours, while a two-day span of
            // 172,800,000 falls to countByTime.
            if(time<=86400000L) {
                list = scoreGiftRuleCountDalMapper.countByTimeWithHour(condition, rb);
            }else {
                list = scoreGiftRuleCountDalMapper.countByTime(condition, rb);
            }
        }else {
            list = scoreGiftRuleCountDalMapper.countByTime(condition, rb);
        }
        return CJBeanUtils.convertCollection(list,ScoreGiftRuleCountByTimeDTO.class);
    }

    /**
     * Clears the store id on the caller's own condition so that the count covers the whole
     * merchant even if a store id was sent.
     */
    public List<ScoreGiftRuleCountByTimeDTO> countTop10ByTimeForMerchant(ScoreGiftRuleByTimeCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        condition.setStoreId(null);
        return countTop10ByTime(condition);
    }

    /**
     * Keeps the store id, so the same helper narrows the result to one store.
     */
    public List<ScoreGiftRuleCountByTimeDTO> countTop10ByTimeForStore(ScoreGiftRuleByTimeCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        return countTop10ByTime(condition);
    }

    public List<ScoreGiftRuleCountByStoreDTO> countTop10ByStoreForMerchant(ScoreGiftRuleCountByStoreCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        RowBounds rb = new RowBounds(0, 10);
        List<ScoreGiftRuleCountChartByStore> list = scoreGiftRuleCountDalMapper.countChartByStore(condition, rb);
        // The same fallback is used in countByStoreForMerchant: when a row has no store name, the
        // DTO shows the row's user name instead.
        return CJBeanUtils.convertCollection(list, ScoreGiftRuleCountByStoreDTO.class, (source, target) -> {
            if (source.getStoreName() == null) {
                target.setStoreName(source.getUserName());
            }
        });
    }

    public PagingResult<ScoreGiftRuleCountByStoreDTO> countByStoreForMerchant(MemberScoreGiftCountListByStoreCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // The window comes from the incoming condition's offset() and limit() before its
        // properties are copied.
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());
        ScoreGiftRuleCountByStoreCondition condition2 = new ScoreGiftRuleCountByStoreCondition();
        // Spring's copyProperties copies the properties whose names match, because the mapper
        // takes the store-count condition type rather than the list condition.
        BeanUtils.copyProperties(condition,condition2);
        List<ScoreGiftRuleCountListByStore> list = scoreGiftRuleCountDalMapper.countListByStore(condition2, rb);
        // The PageInfo is built over the mapper's list, and its total is what the returned
        // PagingResult reports.
        PageInfo<ScoreGiftRuleCountListByStore> pageInfo = new PageInfo<>(list);
        List<ScoreGiftRuleCountByStoreDTO> dtoList = CJBeanUtils.convertCollection(list,ScoreGiftRuleCountByStoreDTO.class,(source, target) -> {
            if (source.getStoreName() == null) {
                target.setStoreName(source.getUserName());
            }
        });
        return new PagingResult<>(pageInfo.getTotal(),dtoList);
    }

    /**
     * 按礼品统计查询
     * @param condition 按礼品统计查询条件
     * @return 返回paginResult
     */
    private PagingResult<ScoreGiftRuleCountByGiftDTO> countByGift(ScoreGiftRuleCountByGiftCondition condition){
        // Offset and limit come from the condition's page fields, which the top-ten callers below
        // set to page 1 with size 10.
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());
        List<ScoreGiftRuleCountByGift> list = scoreGiftRuleCountDalMapper.countByGift(condition,rb);
        PageInfo<ScoreGiftRuleCountByGift> pageInfo = new PageInfo<ScoreGiftRuleCountByGift>(list);
        List<ScoreGiftRuleCountByGiftDTO> dtoList = CJBeanUtils.convertCollection(list,ScoreGiftRuleCountByGiftDTO.class);
        return new PagingResult<>(pageInfo.getTotal(),dtoList);
    }

    /**
     * 查询商户下按礼品查询前10
     * @param condition 按礼品查询
     * @return dtolist
     */
    public List<ScoreGiftRuleCountByGiftDTO> countTop10ByGiftForMerchant(ScoreGiftRuleCountByGiftCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // Forces page 1 with size 10 so the shared paged helper returns the first ten rows; only
        // the items are kept and the total is dropped.
        condition.setPageNumber(1);
        condition.setPageSize(10);
        PagingResult<ScoreGiftRuleCountByGiftDTO> pr = countByGift(condition);
        return pr.getItems();
    }

    public List<ScoreGiftRuleCountByGiftDTO> countTop10ByGiftForStore(ScoreGiftRuleCountByGiftCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        condition.setPageNumber(1);
        condition.setPageSize(10);
        PagingResult<ScoreGiftRuleCountByGiftDTO> pr = countByGift(condition);
        return pr.getItems();
    }

    public PagingResult<ScoreGiftRuleCountByGiftDTO> countByGiftForMerchant(ScoreGiftRuleCountByGiftCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // Null store id here means merchant-wide, matching the other ForMerchant methods.
        condition.setStoreId(null);
        return countByGift(condition);
    }

    public PagingResult<ScoreGiftRuleCountByGiftDTO> countByGiftForStore(ScoreGiftRuleCountByGiftCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        return countByGift(condition);
    }

    /**
     * 按时间查询详细
     */
    private PagingResult<MemberScoreGiftListDTO> queryDetailByTime(MemberScoreGiftByTimeCondition condition){
        // The five public query methods below all end here and differ only in the ids they assert
        // and how they adjust the condition.
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());
        List<MemberScoreGiftList> list = scoreGiftRuleCountDalMapper.queryDetailByTime(condition,rb);
        PageInfo<MemberScoreGiftList> pageInfo = new PageInfo<>(list);
        // Each row's numeric terminal type is turned into a display name through the name field of
        // the MbrSourceTerminal returned by getSourceTerminal.
        List<MemberScoreGiftListDTO> dtoList = CJBeanUtils.convertCollection(list, MemberScoreGiftListDTO.class, (source, target) -> {
            target.setTerminalTypeName(MbrSourceTerminal.getSourceTerminal(source.getTerminalType()).name);
        });
        return new PagingResult<>(pageInfo.getTotal(), dtoList);
    }

    public PagingResult<MemberScoreGiftListDTO> queryByTimeForMerchant(MemberScoreGiftByTimeCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        condition.setStoreId(null);
        return queryDetailByTime(condition);
    }

    public PagingResult<MemberScoreGiftListDTO> queryByTimeForStore(MemberScoreGiftByTimeCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        return queryDetailByTime(condition);
    }

    public PagingResult<MemberScoreGiftListDTO> queryByTimeForStoreGift(MemberScoreGiftByTimeCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        // Moves the end time forward one calendar day on the caller's condition before querying,
        // so an end value E becomes E plus one day.
        condition.setEndTime(addDate(condition.getEndTime()));
        return queryDetailByTime(condition);
    }

    /**
     * Unlike queryByTimeForMerchant, any store id on the condition is left as given.
     */
    public PagingResult<MemberScoreGiftListDTO> queryByStoreForMerchant(MemberScoreGiftByTimeCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        return queryDetailByTime(condition);
    }

    public PagingResult<MemberScoreGiftListDTO> queryByStoreGiftForMerchant(MemberScoreGiftByTimeCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // Same one-day extension of the end time as queryByTimeForStoreGift, without requiring a
        // store id.
        condition.setEndTime(addDate(condition.getEndTime()));
        return queryDetailByTime(condition);
    }

    /**
     * Adds one day in the default time zone and locale through Calendar. The date must not be
     * null, since Calendar.setTime reads it.
     */
    public Date addDate(Date date) {
        Calendar cld = Calendar.getInstance();
        cld.setTime(date);
        cld.add(Calendar.DATE, 1);
        return cld.getTime();//获取一天后的时间
    }
}
