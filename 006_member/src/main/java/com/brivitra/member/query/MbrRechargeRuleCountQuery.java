/*
 * Serves the stored-value statistics screens by checking the ids on each incoming condition,
 * running one RechargeRuleCountDalMapper query and turning the DAL rows into DTOs with
 * CJBeanUtils.convertCollection, whose per-row callback fills display names for terminal and
 * pay-entry codes. Methods come in pairs. The merchant variant needs only a merchant id and nulls
 * the condition's store id, while the store variant needs both ids and passes the condition
 * through unchanged. List variants page through a MyBatis RowBounds built from the condition's
 * offset() and limit(), taking the total from a PageHelper PageInfo over the returned rows. The
 * only state is the injected mapper, so calls need no order.
 */
package com.brivitra.member.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.member.query.condition.RechargeRuleCountChartCondition;
import com.brivitra.member.query.condition.RechargeRuleCountDetailListCondition;
import com.brivitra.member.query.condition.RechargeRuleCountListCondition;
import com.brivitra.member.query.condition.RechargeRuleTerminalCountChartCondition;
import com.brivitra.member.query.condition.RechargeRuleTerminalCountDetailListCondition;
import com.brivitra.member.query.condition.RechargeRuleTerminalCountForListCondition;
import com.brivitra.member.query.dal.mapper.RechargeRuleCountDalMapper;
import com.brivitra.member.query.dal.model.RechargeRuleCountChart;
import com.brivitra.member.query.dal.model.RechargeRuleCountDetailList;
import com.brivitra.member.query.dal.model.RechargeRuleCountList;
import com.brivitra.member.query.dal.model.RechargeRuleTerminalCountChart;
import com.brivitra.member.query.dal.model.RechargeRuleTerminalCountDetailList;
import com.brivitra.member.query.dal.model.RechargeRuleTerminalCountForList;
import com.brivitra.member.query.dto.RechargeRuleCountChartDTO;
import com.brivitra.member.query.dto.RechargeRuleCountDetailListDTO;
import com.brivitra.member.query.dto.RechargeRuleCountListDTO;
import com.brivitra.member.query.dto.RechargeRuleTerminalCountChartDTO;
import com.brivitra.member.query.dto.RechargeRuleTerminalCountDetailListDTO;
import com.brivitra.member.query.dto.RechargeRuleTerminalCountForListDTO;
import com.brivitra.member.share.member.model.MbrSourceTerminal;
import com.github.pagehelper.PageInfo;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 *
 * @Description 储值统计
 */
@Component
public class MbrRechargeRuleCountQuery {

    /**
     * This is the single data source for every query in this class; it is final and set once in
     * the constructor.
     */
    private final RechargeRuleCountDalMapper rechargeRuleCountDalMapper;

    /**
     * Constructor injection lets Spring supply the mapper and lets a test pass a stub directly.
     */
    @Autowired
    public MbrRechargeRuleCountQuery(RechargeRuleCountDalMapper rechargeRuleCountDalMapper) {
        this.rechargeRuleCountDalMapper = rechargeRuleCountDalMapper;
    }

    /**
     * 获取储值统计图表数据--商家端
     */
    public List<RechargeRuleCountChartDTO> getRechargeRuleCountChartForMerchant(RechargeRuleCountChartCondition condition) {

        // Spring's Assert throws IllegalArgumentException with this message when the merchant id
        // is null, so no query runs without a merchant scope; a null condition fails earlier with
        // a NullPointerException on the getter.
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");

        // Clears any store id the caller set, so the merchant view passes no store filter to the
        // mapper; this mutates the caller's condition object, so reusing it for a store call means
        // setting the store id again.
        condition.setStoreId(null);

        // Both chart variants use this same mapper query; only the store id on the condition tells
        // them apart.
        List<RechargeRuleCountChart> list = rechargeRuleCountDalMapper.getRechargeRuleCountChart(condition);
        return CJBeanUtils.convertCollection(list, RechargeRuleCountChartDTO.class);
    }

    /**
     * 获取储值统计图表数据--门店端
     */
    public List<RechargeRuleCountChartDTO> getRechargeRuleCountChartForStore(RechargeRuleCountChartCondition condition) {

        // The store variant requires both ids and leaves the store id in place, so the shared
        // mapper query is narrowed to that one store.
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");

        List<RechargeRuleCountChart> list = rechargeRuleCountDalMapper.getRechargeRuleCountChart(condition);
        return CJBeanUtils.convertCollection(list, RechargeRuleCountChartDTO.class);
    }

    /**
     * 获取储值统计列表--商家端
     */
    public PagingResult<RechargeRuleCountListDTO> getRechargeRuleCountListForMerchant(RechargeRuleCountListCondition condition) {

        Assert.notNull(condition.getMerchantId(), "商户id不能为空");

        condition.setStoreId(null);

        //设置分页参数
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());

        // RowBounds makes MyBatis skip offset() rows and return at most limit() rows; for example,
        // offset 20 with limit 10 yields the 21st to 30th matching rows.
        List<RechargeRuleCountList> list = rechargeRuleCountDalMapper.getRechargeRuleCountListWithRowBounds(condition, rb);

        // PageInfo takes its total from the list when the list is a PageHelper Page; for a plain
        // list the total is just the list's size, so the reported total depends on how this mapper
        // call is intercepted.
        PageInfo<RechargeRuleCountList> pageInfo = new PageInfo<>(list);
        List<RechargeRuleCountListDTO> listDto = CJBeanUtils.convertCollection(list, RechargeRuleCountListDTO.class);
        return new PagingResult<>(pageInfo.getTotal(), listDto);
    }

    /**
     * 获取储值统计列表--门店端
     */
    public PagingResult<RechargeRuleCountListDTO> getRechargeRuleCountListForStore(RechargeRuleCountListCondition condition) {

        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");

        //设置分页参数
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());

        // Same paging as the merchant list, but the condition keeps its store id.
        List<RechargeRuleCountList> list = rechargeRuleCountDalMapper.getRechargeRuleCountListWithRowBounds(condition, rb);

        PageInfo<RechargeRuleCountList> pageInfo = new PageInfo<>(list);
        List<RechargeRuleCountListDTO> listDto = CJBeanUtils.convertCollection(list, RechargeRuleCountListDTO.class);
        return new PagingResult<>(pageInfo.getTotal(), listDto);
    }

    /**
     * 获取储值终端统计图表数据--商家端
     */
    public List<RechargeRuleTerminalCountChartDTO> getRechargeRuleTerminalCountChartForMerchant(RechargeRuleTerminalCountChartCondition condition) {

        Assert.notNull(condition.getMerchantId(), "商户id不能为空");

        condition.setStoreId(null);

        List<RechargeRuleTerminalCountChart> list =
                rechargeRuleCountDalMapper.getRechargeRuleTerminalCountChart(condition);
        // The callback runs once per converted row and turns the pay terminal code into its
        // MbrSourceTerminal display name; a row with a null terminal keeps payTerminalName unset.
        return CJBeanUtils.convertCollection(list, RechargeRuleTerminalCountChartDTO.class, (source, target) -> {
            if (source.getPayTerminal() != null) {
                target.setPayTerminalName(MbrSourceTerminal.getSourceTerminal(source.getPayTerminal()).name);
            }
        });
    }

    /**
     * 获取储值终端统计图表数据--门店端
     */
    public List<RechargeRuleTerminalCountChartDTO> getRechargeRuleTerminalCountChartForStore(RechargeRuleTerminalCountChartCondition condition) {

        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");

        List<RechargeRuleTerminalCountChart> list =
                rechargeRuleCountDalMapper.getRechargeRuleTerminalCountChart(condition);
        // This is the same terminal-name mapping as the merchant chart, so keep the two callbacks
        // in step if the mapping changes.
        return CJBeanUtils.convertCollection(list, RechargeRuleTerminalCountChartDTO.class, (source, target) -> {
            if (source.getPayTerminal() != null) {
                target.setPayTerminalName(MbrSourceTerminal.getSourceTerminal(source.getPayTerminal()).name);
            }
        });
    }

    /**
     * 获取储值终端统计列表--商家端
     */
    public PagingResult<RechargeRuleTerminalCountForListDTO> getRechargeRuleTerminalCountForListForMerchant(RechargeRuleTerminalCountForListCondition condition) {

        Assert.notNull(condition.getMerchantId(), "商户id不能为空");

        condition.setStoreId(null);

        //设置分页参数
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());

        // The terminal list query takes the RowBounds directly and pages the same way as the
        // rule-count list.
        List<RechargeRuleTerminalCountForList> list =
                rechargeRuleCountDalMapper.getRechargeRuleTerminalCountForList(condition, rb);

        PageInfo<RechargeRuleTerminalCountForList> pageInfo = new PageInfo<>(list);
        // Names are filled only for the rows on this page, after paging, so the lookup cost grows
        // with limit() and not with the full result.
        List<RechargeRuleTerminalCountForListDTO> listDto = CJBeanUtils.convertCollection(list,
                RechargeRuleTerminalCountForListDTO.class, (source, target) -> {
                    if (source.getPayTerminal() != null) {
                        target.setPayTerminalName(MbrSourceTerminal.getSourceTerminal(source.getPayTerminal()).name);
                    }
                });
        return new PagingResult<>(pageInfo.getTotal(), listDto);
    }

    /**
     * 获取储值终端统计列表--门店端
     */
    public PagingResult<RechargeRuleTerminalCountForListDTO> getRechargeRuleTerminalCountForListForStore(RechargeRuleTerminalCountForListCondition condition) {

        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");

        //设置分页参数
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());

        List<RechargeRuleTerminalCountForList> list =
                rechargeRuleCountDalMapper.getRechargeRuleTerminalCountForList(condition, rb);

        PageInfo<RechargeRuleTerminalCountForList> pageInfo = new PageInfo<>(list);
        List<RechargeRuleTerminalCountForListDTO> listDto = CJBeanUtils.convertCollection(list,
                RechargeRuleTerminalCountForListDTO.class, (source, target) -> {
                    if (source.getPayTerminal() != null) {
                        target.setPayTerminalName(MbrSourceTerminal.getSourceTerminal(source.getPayTerminal()).name);
                    }
                });
        return new PagingResult<>(pageInfo.getTotal(), listDto);
    }

    /**
     * 获取储值统计详情记录列表--商家端
     */
    public PagingResult<RechargeRuleCountDetailListDTO> getRechargeRuleCountDetailListForMerchant(RechargeRuleCountDetailListCondition condition) {

        Assert.notNull(condition.getMerchantId(), "商户id不能为空");

        condition.setStoreId(null);

        //设置分页参数
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());

        List<RechargeRuleCountDetailList> list =
                rechargeRuleCountDalMapper.getRechargeRuleCountDetailList(condition, rb);

        PageInfo<RechargeRuleCountDetailList> pageInfo = new PageInfo<>(list);
        // The shared helper fills both terminal and pay-entry names, so merchant and store detail
        // lists label their rows the same way.
        List<RechargeRuleCountDetailListDTO> listDto = getRechargeRuleCountDetailListDTOS(list);

        // Runs one extra getAvailableBalance query per row on the page, keyed by the DTO id, so a
        // page of 10 rows costs 10 more queries; a null result keeps whatever balance the
        // conversion copied from the row.
        listDto.forEach(rechargeRuleCountDetailListDTO -> {
            BigDecimal availableBalance =
                    rechargeRuleCountDalMapper.getAvailableBalance(rechargeRuleCountDetailListDTO.getId());
            if (availableBalance != null) {
                rechargeRuleCountDetailListDTO.setAvailableBalance(availableBalance);
            }
        });
        return new PagingResult<>(pageInfo.getTotal(), listDto);
    }

    /**
     * 获取储值统计详情记录列表--门店端
     */
    public PagingResult<RechargeRuleCountDetailListDTO> getRechargeRuleCountDetailListForStore(RechargeRuleCountDetailListCondition condition) {

        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");

        //设置分页参数
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());

        List<RechargeRuleCountDetailList> list =
                rechargeRuleCountDalMapper.getRechargeRuleCountDetailList(condition, rb);

        PageInfo<RechargeRuleCountDetailList> pageInfo = new PageInfo<>(list);
        // Unlike the merchant variant, no per-row available-balance lookup happens here, so
        // availableBalance holds only what the conversion copied from the DAL row.
        List<RechargeRuleCountDetailListDTO> listDto = getRechargeRuleCountDetailListDTOS(list);

        return new PagingResult<>(pageInfo.getTotal(), listDto);
    }

    /**
     * Converts detail rows to DTOs, mapping the pay terminal code through MbrSourceTerminal and
     * the pay entry through PayEntry; each name is set only when its code is non-null.
     */
    private List<RechargeRuleCountDetailListDTO> getRechargeRuleCountDetailListDTOS(List<RechargeRuleCountDetailList> list) {
        return CJBeanUtils.convertCollection(list, RechargeRuleCountDetailListDTO.class, (source, target) -> {
            if (source.getPayTerminal() != null) {
                target.setPayTerminalName(MbrSourceTerminal.getSourceTerminal(source.getPayTerminal()).name);
            }
            //消费渠道
            if (source.getPayEntry() != null) {
                // The pay entry is narrowed with intValue() because PayEntry.getPayEntry looks
                // codes up by int.
                target.setPayEntryName(PayEntry.getPayEntry(source.getPayEntry().intValue()).name);
            }
        });
    }

    /**
     * 获取到储值终端统计详情记录列表--商家端
     */
    public PagingResult<RechargeRuleTerminalCountDetailListDTO> getRechargeRuleTerminalCountDetailListForMerchant(RechargeRuleTerminalCountDetailListCondition condition) {

        Assert.notNull(condition.getMerchantId(), "商户id不能为空");

        condition.setStoreId(null);

        //设置分页参数
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());

        List<RechargeRuleTerminalCountDetailList> list =
                rechargeRuleCountDalMapper.getRechargeRuleTerminalCountDetailList(condition, rb);

        PageInfo<RechargeRuleTerminalCountDetailList> pageInfo = new PageInfo<>(list);
        // Terminal detail rows get only the pay-entry name; no terminal name is mapped here,
        // unlike the rule-count detail list.
        List<RechargeRuleTerminalCountDetailListDTO> listDto = CJBeanUtils.convertCollection(list,
                RechargeRuleTerminalCountDetailListDTO.class, (source, target) -> {
                    //消费来源
                    if (source.getPayEntry() != null) {
                        target.setPayEntryName(PayEntry.getPayEntry(source.getPayEntry().intValue()).name);
                    }
                });
        return new PagingResult<>(pageInfo.getTotal(), listDto);
    }

    /**
     * 获取储值终端统计详情记录列表--门店端
     */
    public PagingResult<RechargeRuleTerminalCountDetailListDTO> getRechargeRuleTerminalCountDetailListForStore(RechargeRuleTerminalCountDetailListCondition condition) {

        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");

        //设置分页参数
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());

        List<RechargeRuleTerminalCountDetailList> list =
                rechargeRuleCountDalMapper.getRechargeRuleTerminalCountDetailList(condition, rb);

        PageInfo<RechargeRuleTerminalCountDetailList> pageInfo = new PageInfo<>(list);
        List<RechargeRuleTerminalCountDetailListDTO> listDto = CJBeanUtils.convertCollection(list,
                RechargeRuleTerminalCountDetailListDTO.class, (source, target) -> {
                    //消费来源
                    if (source.getPayEntry() != null) {
                        target.setPayEntryName(PayEntry.getPayEntry(source.getPayEntry().intValue()).name);
                    }
                });
        return new PagingResult<>(pageInfo.getTotal(), listDto);
    }

}
