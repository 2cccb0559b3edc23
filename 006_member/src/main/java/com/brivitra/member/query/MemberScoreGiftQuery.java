/*
 * Pages score-gift redemption detail rows for merchants and stores. Every public method asserts
 * its ids, may adjust the caller's condition, and then delegates to queryByTime, which queries
 * ScoreGiftDalMapper and converts the rows to DTOs. Merchant-wide time queries clear storeId. The
 * "Gift" variants move endTime one day later through addDate before querying, so the range reaches
 * one day past the given end.
 */
package com.brivitra.member.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.domain.shared.model.ClientTerminalType;
import com.brivitra.member.dal.mapper.ScoreGiftDalMapper;
import com.brivitra.member.dal.model.MemberScoreGiftList;
import com.brivitra.member.query.condition.MemberScoreGiftByTimeCondition;
import com.brivitra.member.query.dto.MemberScoreGiftListDTO;
import com.github.pagehelper.PageInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class MemberScoreGiftQuery {
    private Logger logger = LoggerFactory.getLogger(MemberScoreGiftQuery.class);

    private final ScoreGiftDalMapper scoreGiftDalMapper;

    @Autowired
    public MemberScoreGiftQuery(ScoreGiftDalMapper scoreGiftDalMapper) {
        this.scoreGiftDalMapper = scoreGiftDalMapper;
    }

    /**
     * The total comes from a PageInfo over the mapper's list. Each DTO gets a terminal type name
     * looked up from the row's terminalType code.
     */
    private PagingResult<MemberScoreGiftListDTO> queryByTime (MemberScoreGiftByTimeCondition condition){
        RowBounds rb=new RowBounds(condition.offset(),condition.limit());
        List<MemberScoreGiftList> list = scoreGiftDalMapper.queryByTime(condition,rb);
        logger.info("根据时间查询兑换明细:"+list);
        PageInfo<MemberScoreGiftList> pageInfo=new PageInfo<>(list);
        List<MemberScoreGiftListDTO> dtoList=CJBeanUtils.convertCollection(list, MemberScoreGiftListDTO.class, (source, target) -> {
            // Runs for every row, and the lookup result is dereferenced without a null check, so
            // every row needs a terminalType that ClientTerminalType resolves.
            target.setTerminalTypeName(ClientTerminalType.getTerminalType(source.getTerminalType()).name);
        });
        return new PagingResult<>(pageInfo.getTotal(), dtoList);
    }

    /**
     * Sets storeId to null on the passed condition, so rows from all stores of the merchant are
     * returned.
     */
    public PagingResult<MemberScoreGiftListDTO> queryByTimeForMerchant (MemberScoreGiftByTimeCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        condition.setStoreId(null);
        return this.queryByTime(condition);
    }

    /**
     * Both ids are required; the condition is passed on unchanged, including its endTime.
     */
    public PagingResult<MemberScoreGiftListDTO> queryByTimeForStore (MemberScoreGiftByTimeCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        return this.queryByTime(condition);
    }

    /**
     * Like queryByTimeForStore, except endTime is first moved one day later. A null endTime fails
     * in addDate with a NullPointerException.
     */
    public PagingResult<MemberScoreGiftListDTO> queryByTimeForStoreGift (MemberScoreGiftByTimeCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        condition.setEndTime(this.addDate(condition.getEndTime()));//结束时间加一天
        return this.queryByTime(condition);
    }

    /**
     * Unlike queryByTimeForMerchant, storeId is left as given, so a caller may narrow the results
     * to one store or leave it unset.
     */
    public PagingResult<MemberScoreGiftListDTO> queryByStoreForMerchant (MemberScoreGiftByTimeCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        return this.queryByTime(condition);
    }

    /**
     * Merchant-level version with the one-day endTime extension. storeId is not cleared and
     * endTime must be non-null.
     */
    public PagingResult<MemberScoreGiftListDTO> queryByStoreGiftForMerchant (MemberScoreGiftByTimeCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        condition.setEndTime(this.addDate(condition.getEndTime()));//结束时间加一天
        return this.queryByTime(condition);
    }

    /**
     * Returns a new Date one calendar day after the argument, using the default time zone of a
     * fresh Calendar. The last day of a month rolls over to the first of the next month.
     */
    public Date addDate(Date date){
        Calendar cld = Calendar.getInstance();
        cld.setTime(date);
        cld.add(Calendar.DATE, 1);
        return cld.getTime();
    }

}
