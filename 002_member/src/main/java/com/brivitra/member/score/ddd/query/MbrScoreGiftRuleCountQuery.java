/*
 * Merchant- and store-level statistics on score gifts, all read through
 * ScoreGiftRuleCountDalMapper. Public methods check merchantId, and storeId for store variants,
 * then call one of three private helpers, or the mapper directly for the by-store counts. Before
 * delegating, several methods change the caller's condition: they clear storeId, force the page,
 * or shift endTime. Results are paged with MyBatis RowBounds, and paged totals come from a
 * PageHelper PageInfo built on the returned list. Rows are converted to DTOs by CJBeanUtils,
 * sometimes with a per-row fix-up lambda.
 */
package com.brivitra.member.score.ddd.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.member.basic.ddd.domain.model.MbrSourceTerminal;
import com.brivitra.member.score.ddd.dal.condition.MemberScoreGiftByTimeCondition;
import com.brivitra.member.score.ddd.dal.condition.MemberScoreGiftCountListByStoreCondition;
import com.brivitra.member.score.ddd.dal.condition.ScoreGiftRuleByTimeCondition;
import com.brivitra.member.score.ddd.dal.condition.ScoreGiftRuleCountByGiftCondition;
import com.brivitra.member.score.ddd.dal.condition.ScoreGiftRuleCountByStoreCondition;
import com.brivitra.member.score.ddd.dal.dto.MemberScoreGiftList;
import com.brivitra.member.score.ddd.dal.dto.ScoreGiftRuleCountByGift;
import com.brivitra.member.score.ddd.dal.dto.ScoreGiftRuleCountByTime;
import com.brivitra.member.score.ddd.dal.dto.ScoreGiftRuleCountChartByStore;
import com.brivitra.member.score.ddd.dal.dto.ScoreGiftRuleCountListByStore;
import com.brivitra.member.score.ddd.dal.mapper.ScoreGiftRuleCountDalMapper;
import com.brivitra.member.score.ddd.query.dto.MemberScoreGiftListDTO;
import com.brivitra.member.score.ddd.query.dto.ScoreGiftRuleCountByGiftDTO;
import com.brivitra.member.score.ddd.query.dto.ScoreGiftRuleCountByStoreDTO;
import com.brivitra.member.score.ddd.query.dto.ScoreGiftRuleCountByTimeDTO;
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

    private final ScoreGiftRuleCountDalMapper scoreGiftRuleCountDalMapper;

    @Autowired
    public MbrScoreGiftRuleCountQuery(ScoreGiftRuleCountDalMapper scoreGiftRuleCountDalMapper) {
        this.scoreGiftRuleCountDalMapper = scoreGiftRuleCountDalMapper;
    }


    /**
     * Shared by the two top-10 time methods, so the merchant and store scopes differ only in
     * whether storeId is set.
     */
    private List<ScoreGiftRuleCountByTimeDTO> countTop10ByTime(ScoreGiftRuleByTimeCondition condition) {
        // Limits the time series to its first 10 rows.
        RowBounds rb = new RowBounds(0, 10);
        List<ScoreGiftRuleCountByTime> list;
        // Hourly grouping needs both bounds, so a missing start or end always falls back to
        // countByTime.
        if (condition.getStartTime() != null && condition.getEndTime() != null) {
            Long time   = condition.getEndTime().getTime() - condition.getStartTime().getTime();
            // 时间跨度不超过一天时按小时统计
            if (time <= 86400000L){
                list = scoreGiftRuleCountDalMapper.countByTimeWithHour(condition, rb);
            } else {
                list = scoreGiftRuleCountDalMapper.countByTime(condition, rb);
            }
        } else {
            list = scoreGiftRuleCountDalMapper.countByTime(condition, rb);
        }
        return CJBeanUtils.convertCollection(list, ScoreGiftRuleCountByTimeDTO.class);
    }

    public List<ScoreGiftRuleCountByTimeDTO> countTop10ByTimeForMerchant(ScoreGiftRuleByTimeCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // Clears storeId on the caller's own condition so the counts cover the whole merchant.
        condition.setStoreId(null);
        return countTop10ByTime(condition);
    }

    public List<ScoreGiftRuleCountByTimeDTO> countTop10ByTimeForStore(ScoreGiftRuleByTimeCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // The store variant keeps storeId, narrowing the same query to one store.
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        return countTop10ByTime(condition);
    }

    public List<ScoreGiftRuleCountByStoreDTO> countTop10ByStoreForMerchant(ScoreGiftRuleCountByStoreCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // Top 10 by store, taken with RowBounds(0, 10) rather than page fields on the condition.
        RowBounds rb = new RowBounds(0, 10);
        List<ScoreGiftRuleCountChartByStore> list = scoreGiftRuleCountDalMapper.countChartByStore(condition, rb);
        return CJBeanUtils.convertCollection(list, ScoreGiftRuleCountByStoreDTO.class, (source, target) -> {
            // Rows with no store name show the user name instead, so the chart always gets a label
            // when userName is set.
            if (source.getStoreName() == null){
                target.setStoreName(source.getUserName());
            }
        });
    }

    public PagingResult<ScoreGiftRuleCountByStoreDTO> countByStoreForMerchant(MemberScoreGiftCountListByStoreCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // Paging comes from the caller's condition through offset() and limit().
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());
        ScoreGiftRuleCountByStoreCondition condition2 = new ScoreGiftRuleCountByStoreCondition();
        // The mapper takes a ScoreGiftRuleCountByStoreCondition, so readable properties with
        // matching names and types are copied across; other properties on the new object keep
        // their defaults.
        BeanUtils.copyProperties(condition, condition2);
        List<ScoreGiftRuleCountListByStore> list = scoreGiftRuleCountDalMapper.countListByStore(condition2, rb);
        // The reported total is read from this PageInfo, which is built before the list is
        // converted to DTOs.
        PageInfo<ScoreGiftRuleCountListByStore> pageInfo = new PageInfo<>(list);
        List<ScoreGiftRuleCountByStoreDTO> dtoList = CJBeanUtils.convertCollection(list, ScoreGiftRuleCountByStoreDTO.class, (source, target) -> {
            if (source.getStoreName() == null) {
                target.setStoreName(source.getUserName());
            }
        });
        return new PagingResult<>(pageInfo.getTotal(), dtoList);
    }

    /**
     * The paged gift count shared by the top-10 and full-list gift methods.
     */
    private PagingResult<ScoreGiftRuleCountByGiftDTO> countByGift(ScoreGiftRuleCountByGiftCondition condition) {
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());
        List<ScoreGiftRuleCountByGift> list = scoreGiftRuleCountDalMapper.countByGift(condition, rb);
        PageInfo<ScoreGiftRuleCountByGift> pageInfo = new PageInfo<>(list);
        List<ScoreGiftRuleCountByGiftDTO> dtoList = CJBeanUtils.convertCollection(list, ScoreGiftRuleCountByGiftDTO.class);
        return new PagingResult<>(pageInfo.getTotal(), dtoList);
    }

    public List<ScoreGiftRuleCountByGiftDTO> countTop10ByGiftForMerchant(ScoreGiftRuleCountByGiftCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // Overwrites the caller's paging with page 1, size 10, then returns only the items,
        // dropping the total.
        condition.setPageNumber(1);
        condition.setPageSize(10);
        PagingResult<ScoreGiftRuleCountByGiftDTO> pr = this.countByGift(condition);
        return pr.getItems();
    }

    public List<ScoreGiftRuleCountByGiftDTO> countTop10ByGiftForStore(ScoreGiftRuleCountByGiftCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        condition.setPageNumber(1);
        condition.setPageSize(10);
        PagingResult<ScoreGiftRuleCountByGiftDTO> pr = this.countByGift(condition);
        return pr.getItems();
    }

    public PagingResult<ScoreGiftRuleCountByGiftDTO> countByGiftForMerchant(ScoreGiftRuleCountByGiftCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // Clears storeId so the merchant list spans all stores, mirroring
        // countTop10ByTimeForMerchant.
        condition.setStoreId(null);
        return this.countByGift(condition);
    }

    public PagingResult<ScoreGiftRuleCountByGiftDTO> countByGiftForStore(ScoreGiftRuleCountByGiftCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        return this.countByGift(condition);
    }


    /**
     * Shared detail query for every queryBy* method. The scope is set only by how the caller left
     * storeId and endTime.
     */
    private PagingResult<MemberScoreGiftListDTO> queryDetailByTime(MemberScoreGiftByTimeCondition condition){
        RowBounds rb = new RowBounds(condition.offset(),condition.limit());
        List<MemberScoreGiftList> list = scoreGiftRuleCountDalMapper.queryDetailByTime(condition,rb);
        PageInfo<MemberScoreGiftList> pageInfo = new PageInfo<>(list);
        List<MemberScoreGiftListDTO> dtoList = CJBeanUtils.convertCollection(list,MemberScoreGiftListDTO.class,
                (s,t) -> t.setTerminalTypeName(MbrSourceTerminal.getSourceTerminal(s.getTerminalType()).name)
        );
        return new PagingResult<>(pageInfo.getTotal(),dtoList);
    }

    public PagingResult<MemberScoreGiftListDTO> queryByTimeForMerchant(MemberScoreGiftByTimeCondition condition){
        Assert.notNull(condition.getMerchantId(),"商户id不能为空");
        condition.setStoreId(null);
        return queryDetailByTime(condition);
    }

    public PagingResult<MemberScoreGiftListDTO> queryByTimeForStore(MemberScoreGiftByTimeCondition condition){
        Assert.notNull(condition.getMerchantId(),"商户id不能为空");
        Assert.notNull(condition.getStoreId(),"门店id不能为空");
        return queryDetailByTime(condition);
    }

    public PagingResult<MemberScoreGiftListDTO> queryByTimeForStoreGift(MemberScoreGiftByTimeCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        // Moves endTime one calendar day later before querying; endTime must be non-null here,
        // since addDate dereferences it.
        condition.setEndTime(this.addDate(condition.getEndTime()));
        return queryDetailByTime(condition);
    }

    public PagingResult<MemberScoreGiftListDTO> queryByStoreForMerchant(MemberScoreGiftByTimeCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // Unlike queryByTimeForMerchant, any storeId set by the caller is kept rather than
        // cleared.
        return queryDetailByTime(condition);
    }

    public PagingResult<MemberScoreGiftListDTO> queryByStoreGiftForMerchant(MemberScoreGiftByTimeCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // Same end-date shift as queryByTimeForStoreGift, but storeId is neither required nor
        // cleared.
        condition.setEndTime(this.addDate(condition.getEndTime()));
        return queryDetailByTime(condition);
    }

    /**
     * Adds one calendar day in the default time zone and returns a new Date, leaving the argument
     * unchanged. An input at midnight comes back at midnight a day later, even when a
     * daylight-saving change makes that day longer or shorter than 24 hours.
     */
    public Date addDate(Date date){
        Calendar cld = Calendar.getInstance();
        cld.setTime(date);
        cld.add(Calendar.DATE,1);
        return cld.getTime();
    }
}
