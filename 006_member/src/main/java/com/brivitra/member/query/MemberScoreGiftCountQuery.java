/*
 * Turns merchant and store requests for score-gift redemption statistics into calls on
 * ScoreGiftCountDalMapper and converts the rows to DTOs with CJBeanUtils. Each public method first
 * asserts the ids its scope needs, then funnels into countTop10ByTime, countByGift or its own
 * mapper call. Merchant-scoped variants set storeId to null on the caller's condition, so the
 * passed object is changed. Top-ten methods cap the rows with RowBounds(0, 10) or force page 1 of
 * size 10. Paged methods build a PagingResult whose total comes from a PageInfo wrapped around the
 * returned list.
 */
package com.brivitra.member.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.member.dal.mapper.ScoreGiftCountDalMapper;
import com.brivitra.member.dal.model.MemberScoreGiftCountByGift;
import com.brivitra.member.dal.model.MemberScoreGiftCountByTime;
import com.brivitra.member.dal.model.MemberScoreGiftCountChartByStore;
import com.brivitra.member.dal.model.MemberScoreGiftCountListByStore;
import com.brivitra.member.query.condition.MemberScoreGiftCountByGiftCondition;
import com.brivitra.member.query.condition.MemberScoreGiftCountByStoreCondition;
import com.brivitra.member.query.condition.MemberScoreGiftCountByTimeCondition;
import com.brivitra.member.query.condition.MemberScoreGiftCountListByStoreCondition;
import com.brivitra.member.query.dto.MemberScoreGiftCountByGiftDTO;
import com.brivitra.member.query.dto.MemberScoreGiftCountByStoreDTO;
import com.brivitra.member.query.dto.MemberScoreGiftCountByTimeDTO;
import com.github.pagehelper.PageInfo;

import java.util.List;

import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class MemberScoreGiftCountQuery {
    private Logger logger = LoggerFactory.getLogger(MemberScoreGiftCountQuery.class);

    private final ScoreGiftCountDalMapper scoreGiftCountDalMapper;

    @Autowired
    public MemberScoreGiftCountQuery(ScoreGiftCountDalMapper scoreGiftCountDalMapper) {
        this.scoreGiftCountDalMapper = scoreGiftCountDalMapper;
    }

    /**
     * Always asks the mapper for at most ten rows; the only decision is hourly versus daily
     * grouping.
     */
    private List<MemberScoreGiftCountByTimeDTO> countTop10ByTime(MemberScoreGiftCountByTimeCondition condition){
        RowBounds rb=new RowBounds(0,10);
        List<MemberScoreGiftCountByTime> list ;
        // With either bound missing no span can be measured, so the else branch falls back to
        // daily grouping.
        if(condition.getStartTime()!=null&&condition.getEndTime()!=null) {
            Long time = condition.getEndTime().getTime() - condition.getStartTime().getTime();
            // 时间跨度不超过一天时按小时统计，否则按天统计
            if (time <= 24 * 60 * 60 * 1000) {
                list = scoreGiftCountDalMapper.countByTimeWithHour(condition, rb);
                logger.info("每小时积分兑换：" + list);
            } else {
                list = scoreGiftCountDalMapper.countByTime(condition, rb);
                logger.info("每天积分兑换" + list);
            }
        }else{
            list = scoreGiftCountDalMapper.countByTime(condition,rb);
        }
        return CJBeanUtils.convertCollection(list, MemberScoreGiftCountByTimeDTO.class);
    }

    /**
     * Clears storeId on the passed condition so the count covers the whole merchant, whatever
     * store the caller set.
     */
    public List<MemberScoreGiftCountByTimeDTO> countTop10ByTimeForMerchant(MemberScoreGiftCountByTimeCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        condition.setStoreId(null);
        return this.countTop10ByTime(condition);
    }

    /**
     * Keeps storeId, so the count is limited to that store; both ids must be present or Assert
     * throws IllegalArgumentException.
     */
    public List<MemberScoreGiftCountByTimeDTO> countTop10ByTimeForStore(MemberScoreGiftCountByTimeCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        return this.countTop10ByTime(condition);
    }

    /**
     * Returns the ten store rows the mapper yields first; no paging total is computed.
     */
    public List<MemberScoreGiftCountByStoreDTO> countTop10ByStoreForMerchant(MemberScoreGiftCountByStoreCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        RowBounds rb=new RowBounds(0,10);
        List<MemberScoreGiftCountChartByStore> list = scoreGiftCountDalMapper.countChartByStore(condition,rb);
        // Rows with no storeName are labelled with their userName, so every ranked entry has a
        // display name.
        return CJBeanUtils.convertCollection(list,MemberScoreGiftCountByStoreDTO.class, (source, target) -> {
            if(source.getStoreName()==null){
                target.setStoreName(source.getUserName());
            }
        });
    }

    /**
     * Paged store table for a merchant: paging comes from the list condition, but the mapper
     * accepts only the by-store condition type.
     */
    public PagingResult<MemberScoreGiftCountByStoreDTO> countByStoreForMerchant(MemberScoreGiftCountListByStoreCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // offset() and limit() are read before the copy, so paging does not depend on what
        // copyProperties transfers.
        RowBounds rb=new RowBounds(condition.offset(),condition.limit());
        MemberScoreGiftCountByStoreCondition condition2=new MemberScoreGiftCountByStoreCondition();
        // Spring's copyProperties copies only properties whose names and types match on both
        // classes; the other fields of condition2 stay at their defaults.
        BeanUtils.copyProperties(condition,condition2);
        List<MemberScoreGiftCountListByStore> list = scoreGiftCountDalMapper.countListByStore(condition2,rb);
        // The PageInfo is built from the raw mapper list before conversion, because the total must
        // come from that list and not from the DTO list.
        PageInfo<MemberScoreGiftCountListByStore> pageInfo=new PageInfo<>(list);
        List<MemberScoreGiftCountByStoreDTO> dtoList=CJBeanUtils.convertCollection(list, MemberScoreGiftCountByStoreDTO.class, (source, target) -> {
            if(source.getStoreName()==null){
                target.setStoreName(source.getUserName());
            }
        });
        // The result carries only the total and the items; page number and size are not set here.
        return new PagingResult<>(pageInfo.getTotal(), dtoList);
    }
    
    /**
     * Shared by the four gift methods. Callers set merchantId, storeId and paging on the condition
     * before calling, and RowBounds is derived from that paging.
     */
    private PagingResult<MemberScoreGiftCountByGiftDTO> countByGift(MemberScoreGiftCountByGiftCondition condition){
        RowBounds rb=new RowBounds(condition.offset(),condition.limit());
        List<MemberScoreGiftCountByGift> list = scoreGiftCountDalMapper.countByGift(condition,rb);
        logger.info("根据兑换规则统计兑换量:"+list);
        // The PageInfo wraps the mapper's list, as in countByStoreForMerchant, so the total
        // reflects that list.
        PageInfo<MemberScoreGiftCountByGift> pageInfo=new PageInfo<>(list);
        List<MemberScoreGiftCountByGiftDTO> dtoList=CJBeanUtils.convertCollection(list, MemberScoreGiftCountByGiftDTO.class);
        return new PagingResult<>(pageInfo.getTotal(), dtoList);
    }

    /**
     * Overwrites the caller's paging with page 1 and size 10 and then discards the total,
     * returning only the items. Any storeId on the condition is kept, whereas
     * countByGiftForMerchant clears it.
     */
    public List<MemberScoreGiftCountByGiftDTO> countTop10ByGiftForMerchant(MemberScoreGiftCountByGiftCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        condition.setPageNumber(1);
        condition.setPageSize(10);
        PagingResult<MemberScoreGiftCountByGiftDTO> pr=this.countByGift(condition);
        return pr.getItems();
    }

    /**
     * Same forced page 1 of size 10 as the merchant variant, but storeId is required, so the
     * ranking is limited to one store.
     */
    public List<MemberScoreGiftCountByGiftDTO> countTop10ByGiftForStore(MemberScoreGiftCountByGiftCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        condition.setPageNumber(1);
        condition.setPageSize(10);
        PagingResult<MemberScoreGiftCountByGiftDTO> pr=this.countByGift(condition);
        return pr.getItems();
    }

    /**
     * Clears storeId so the paged gift counts span the whole merchant; the caller's pageNumber and
     * pageSize are used unchanged.
     */
    public PagingResult<MemberScoreGiftCountByGiftDTO> countByGiftForMerchant(MemberScoreGiftCountByGiftCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        condition.setStoreId(null);
        return this.countByGift(condition);
    }

    /**
     * Requires both ids and keeps the caller's paging, so results are paged gift counts for one
     * store.
     */
    public PagingResult<MemberScoreGiftCountByGiftDTO> countByGiftForStore(MemberScoreGiftCountByGiftCondition condition){
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        return this.countByGift(condition);
    }


}
