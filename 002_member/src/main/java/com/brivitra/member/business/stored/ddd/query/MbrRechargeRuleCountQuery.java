/*
 * Serves recharge-rule statistics as charts, paged lists and paged detail lists, each in a
 * merchant-wide form and a single-store form. Every public method checks the merchant id with
 * Spring's Assert, which throws IllegalArgumentException, and the store forms also check the store
 * id; the merchant forms then set the store id on the caller's condition to null before making the
 * same mapper call the store forms use. Paged methods hand a RowBounds to
 * RechargeRuleCountDalMapper and read the total through PageHelper's PageInfo. Rows are copied
 * into DTOs by CJBeanUtils, some with a callback that adds display names for terminal and payment
 * entry codes.
 */
package com.brivitra.member.business.stored.ddd.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.member.business.basic.ddd.domain.model.MbrSourceTerminal;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.stored.ddd.dal.condition.RechargeRuleCountChartCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.RechargeRuleCountDetailListCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.RechargeRuleCountListCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.RechargeRuleTerminalCountChartCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.RechargeRuleTerminalCountDetailListCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.RechargeRuleTerminalCountForListCondition;
import com.brivitra.member.business.stored.ddd.dal.dto.RechargeRuleCountChart;
import com.brivitra.member.business.stored.ddd.dal.dto.RechargeRuleCountDetailList;
import com.brivitra.member.business.stored.ddd.dal.dto.RechargeRuleCountList;
import com.brivitra.member.business.stored.ddd.dal.dto.RechargeRuleTerminalCountChart;
import com.brivitra.member.business.stored.ddd.dal.dto.RechargeRuleTerminalCountDetailList;
import com.brivitra.member.business.stored.ddd.dal.dto.RechargeRuleTerminalCountForList;
import com.brivitra.member.business.stored.ddd.dal.mapper.RechargeRuleCountDalMapper;
import com.brivitra.member.business.stored.ddd.query.dto.RechargeRuleCountChartDTO;
import com.brivitra.member.business.stored.ddd.query.dto.RechargeRuleCountDetailListDTO;
import com.brivitra.member.business.stored.ddd.query.dto.RechargeRuleCountListDTO;
import com.brivitra.member.business.stored.ddd.query.dto.RechargeRuleTerminalCountChartDTO;
import com.brivitra.member.business.stored.ddd.query.dto.RechargeRuleTerminalCountDetailListDTO;
import com.brivitra.member.business.stored.ddd.query.dto.RechargeRuleTerminalCountForListDTO;
import com.github.pagehelper.PageInfo;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class MbrRechargeRuleCountQuery {

    /**
     * Sole data source for every method; set once through the constructor.
     */
    private final RechargeRuleCountDalMapper rechargeRuleCountDalMapper;

    @Autowired
    public MbrRechargeRuleCountQuery(RechargeRuleCountDalMapper rechargeRuleCountDalMapper) {
        this.rechargeRuleCountDalMapper = rechargeRuleCountDalMapper;
    }

    /**
     * Merchant-wide chart: any store id the caller sent is discarded.
     */
    public List<RechargeRuleCountChartDTO> getRechargeRuleCountChartForMerchant(RechargeRuleCountChartCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // Setting the store id to null changes the caller's condition object itself, so reusing
        // that object for a store query needs the id set again.
        condition.setStoreId(null);
        List<RechargeRuleCountChart> list = rechargeRuleCountDalMapper.getRechargeRuleCountChart(condition);
        return CJBeanUtils.convertCollection(list, RechargeRuleCountChartDTO.class);
    }

    /**
     * Store chart: the same mapper call as the merchant form, with the store id kept.
     */
    public List<RechargeRuleCountChartDTO> getRechargeRuleCountChartForStore(RechargeRuleCountChartCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        List<RechargeRuleCountChart> list = rechargeRuleCountDalMapper.getRechargeRuleCountChart(condition);
        return CJBeanUtils.convertCollection(list, RechargeRuleCountChartDTO.class);
    }

    /**
     * Paged per-rule list across the whole merchant.
     */
    public PagingResult<RechargeRuleCountListDTO> getRechargeRuleCountListForMerchant(RechargeRuleCountListCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        condition.setStoreId(null);
        // RowBounds carries the condition's offset and limit; with 25 matching rows and a limit of
        // 10, the returned list holds at most 10 rows.
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());
        List<RechargeRuleCountList> list = rechargeRuleCountDalMapper.getRechargeRuleCountListWithRowBounds(condition, rb);
        // PageInfo takes its total from the list when it is a PageHelper Page, so the total can
        // exceed the rows returned; for a plain list the total is just the list size.
        PageInfo<RechargeRuleCountList> pageInfo = new PageInfo<>(list);
        List<RechargeRuleCountListDTO> listDto = CJBeanUtils.convertCollection(list, RechargeRuleCountListDTO.class);
        // Only total and items go into the result; page number and size are not passed on.
        return new PagingResult<>(pageInfo.getTotal(), listDto);
    }

    /**
     * Same paging and conversion as the merchant list, with the store id kept as a filter.
     */
    public PagingResult<RechargeRuleCountListDTO> getRechargeRuleCountListForStore(RechargeRuleCountListCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());
        List<RechargeRuleCountList> list = rechargeRuleCountDalMapper.getRechargeRuleCountListWithRowBounds(condition, rb);
        PageInfo<RechargeRuleCountList> pageInfo = new PageInfo<>(list);
        List<RechargeRuleCountListDTO> listDto = CJBeanUtils.convertCollection(list, RechargeRuleCountListDTO.class);
        return new PagingResult<>(pageInfo.getTotal(), listDto);
    }

    public List<RechargeRuleTerminalCountChartDTO> getRechargeRuleTerminalCountChartForMerchant(RechargeRuleTerminalCountChartCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        condition.setStoreId(null);
        List<RechargeRuleTerminalCountChart> list = rechargeRuleCountDalMapper.getRechargeRuleTerminalCountChart(condition);
        // The callback runs per row after properties are copied; a null terminal code leaves the
        // name unset, and a non-null code is looked up in MbrSourceTerminal and its name copied.
        return CJBeanUtils.convertCollection(list, RechargeRuleTerminalCountChartDTO.class,
                (source, target) -> {
                    if (source.getPayTerminal() != null) {
                        target.setPayTerminalName(MbrSourceTerminal.getSourceTerminal(source.getPayTerminal()).name);
                    }
                });
    }

    /**
     * Store form of the terminal chart; the name mapping is the same as in the merchant form.
     */
    public List<RechargeRuleTerminalCountChartDTO> getRechargeRuleTerminalCountChartForStore(RechargeRuleTerminalCountChartCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        List<RechargeRuleTerminalCountChart> list = rechargeRuleCountDalMapper.getRechargeRuleTerminalCountChart(condition);
        return CJBeanUtils.convertCollection(list, RechargeRuleTerminalCountChartDTO.class,
                (source, target) -> {
                    if (source.getPayTerminal() != null) {
                        target.setPayTerminalName(MbrSourceTerminal.getSourceTerminal(source.getPayTerminal()).name);
                    }
                });
    }

    /**
     * Paged per-terminal list across the merchant, combining the RowBounds paging above with the
     * terminal-name callback.
     */
    public PagingResult<RechargeRuleTerminalCountForListDTO> getRechargeRuleTerminalCountForListForMerchant(RechargeRuleTerminalCountForListCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        condition.setStoreId(null);
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());
        // The RowBounds goes with the condition to the mapper, which limits the rows it returns to
        // that window.
        List<RechargeRuleTerminalCountForList> list = rechargeRuleCountDalMapper.getRechargeRuleTerminalCountForList(condition, rb);
        PageInfo<RechargeRuleTerminalCountForList> pageInfo = new PageInfo<>(list);
        List<RechargeRuleTerminalCountForListDTO> listDto = CJBeanUtils.convertCollection(list, RechargeRuleTerminalCountForListDTO.class,
                (source, target) -> {
                    if (source.getPayTerminal() != null) {
                        target.setPayTerminalName(MbrSourceTerminal.getSourceTerminal(source.getPayTerminal()).name);
                    }
                });
        return new PagingResult<>(pageInfo.getTotal(), listDto);
    }

    /**
     * Store form of the per-terminal list; only the extra store id check and the kept store id
     * differ.
     */
    public PagingResult<RechargeRuleTerminalCountForListDTO> getRechargeRuleTerminalCountForListForStore(RechargeRuleTerminalCountForListCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());
        List<RechargeRuleTerminalCountForList> list = rechargeRuleCountDalMapper.getRechargeRuleTerminalCountForList(condition, rb);
        PageInfo<RechargeRuleTerminalCountForList> pageInfo = new PageInfo<>(list);
        List<RechargeRuleTerminalCountForListDTO> listDto = CJBeanUtils.convertCollection(list, RechargeRuleTerminalCountForListDTO.class,
                (source, target) -> {
                    if (source.getPayTerminal() != null) {
                        target.setPayTerminalName(MbrSourceTerminal.getSourceTerminal(source.getPayTerminal()).name);
                    }
                });
        return new PagingResult<>(pageInfo.getTotal(), listDto);
    }

    /**
     * Merchant detail list: the only method here that also fetches each member's available
     * balance.
     */
    public PagingResult<RechargeRuleCountDetailListDTO> getRechargeRuleCountDetailListForMerchant(RechargeRuleCountDetailListCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        condition.setStoreId(null);
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());
        List<RechargeRuleCountDetailList> list = rechargeRuleCountDalMapper.getRechargeRuleCountDetailList(condition, rb);
        PageInfo<RechargeRuleCountDetailList> pageInfo = new PageInfo<>(list);
        // The shared converter fills terminal and pay entry names before balances are added.
        List<RechargeRuleCountDetailListDTO> listDto = getRechargeRuleCountDetailListDTOS(list);
        // One balance query runs per row after paging, so a page of 10 rows makes 10 extra mapper
        // calls; a null balance leaves the copied value as it was.
        listDto.forEach((rechargeRuleCountDetailListDTO) -> {
            BigDecimal availableBalance = rechargeRuleCountDalMapper.getAvailableBalance(rechargeRuleCountDetailListDTO.getMemberId());
            if (availableBalance != null) {
                rechargeRuleCountDetailListDTO.setAvailableBalance(availableBalance);
            }
        });
        return new PagingResult<>(pageInfo.getTotal(), listDto);
    }

    /**
     * Store detail list: converted the same way as the merchant form, but no available balance is
     * fetched.
     */
    public PagingResult<RechargeRuleCountDetailListDTO> getRechargeRuleCountDetailListForStore(RechargeRuleCountDetailListCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());
        List<RechargeRuleCountDetailList> list = rechargeRuleCountDalMapper.getRechargeRuleCountDetailList(condition, rb);
        PageInfo<RechargeRuleCountDetailList> pageInfo = new PageInfo<>(list);
        List<RechargeRuleCountDetailListDTO> listDto = getRechargeRuleCountDetailListDTOS(list);
        return new PagingResult<>(pageInfo.getTotal(), listDto);
    }

    /**
     * Shared by both detail-list methods; each name is filled only when its code is non-null.
     */
    private List<RechargeRuleCountDetailListDTO> getRechargeRuleCountDetailListDTOS(List<RechargeRuleCountDetailList> list) {
        return CJBeanUtils.convertCollection(list, RechargeRuleCountDetailListDTO.class,
                (source, target) -> {
                    if (source.getPayTerminal() != null) {
                        target.setPayTerminalName(MbrSourceTerminal.getSourceTerminal(source.getPayTerminal()).name);
                    }
                    if (source.getPayEntry() != null) {
                        // The pay entry code is cast to int before PayEntryEnum.of looks it up,
                        // and that entry's name is copied.
                        target.setPayEntryName(PayEntryEnum.of((int) source.getPayEntry()).name);
                    }
                });
    }

    /**
     * Terminal detail rows get only a pay entry name; no terminal name or balance is added.
     */
    public PagingResult<RechargeRuleTerminalCountDetailListDTO> getRechargeRuleTerminalCountDetailListForMerchant(RechargeRuleTerminalCountDetailListCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        condition.setStoreId(null);
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());
        List<RechargeRuleTerminalCountDetailList> list = rechargeRuleCountDalMapper.getRechargeRuleTerminalCountDetailList(condition, rb);
        PageInfo<RechargeRuleTerminalCountDetailList> pageInfo = new PageInfo<>(list);
        // The callback fills only the pay entry name, from PayEntryEnum, when the entry code is
        // non-null.
        List<RechargeRuleTerminalCountDetailListDTO> listDto = CJBeanUtils.convertCollection(list, RechargeRuleTerminalCountDetailListDTO.class,
                (source, target) -> {
                    if (source.getPayEntry() != null) {
                        target.setPayEntryName(PayEntryEnum.of((int) source.getPayEntry()).name);
                    }
                });
        return new PagingResult<>(pageInfo.getTotal(), listDto);
    }

    /**
     * Store form of the terminal detail list, with the same pay entry mapping as the merchant
     * form.
     */
    public PagingResult<RechargeRuleTerminalCountDetailListDTO> getRechargeRuleTerminalCountDetailListForStore(RechargeRuleTerminalCountDetailListCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());
        List<RechargeRuleTerminalCountDetailList> list = rechargeRuleCountDalMapper.getRechargeRuleTerminalCountDetailList(condition, rb);
        PageInfo<RechargeRuleTerminalCountDetailList> pageInfo = new PageInfo<>(list);
        List<RechargeRuleTerminalCountDetailListDTO> listDto = CJBeanUtils.convertCollection(list, RechargeRuleTerminalCountDetailListDTO.class,
                (source, target) -> {
                    if (source.getPayEntry() != null) {
                        target.setPayEntryName(PayEntryEnum.of((int) source.getPayEntry()).name);
                    }
                });
        // The total again comes from PageInfo, so it counts all matching rows while items hold
        // only the current window.
        return new PagingResult<>(pageInfo.getTotal(), listDto);
    }
}
