/*
 * Serves recharge-rule usage statistics for a merchant or for one of its stores, as chart series,
 * paged summary lists and paged detail lists, broken down by rule or by payment terminal. Each
 * public method checks its required ids, runs one query on the shared DAL mapper, copies the rows
 * into DTOs with CJBeanUtils and fills readable terminal or entry names from numeric codes.
 * Merchant and store variants call the same mapper query: the merchant one clears the store id on
 * the caller's condition object, the store one requires it. Paged variants pass MyBatis RowBounds
 * and read the total through PageHelper's PageInfo.
 */
package com.brivitra.member.stored.ddd.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.member.basic.ddd.domain.model.MbrSourceTerminal;
import com.brivitra.member.stored.ddd.dal.condition.RechargeRuleCountChartCondition;
import com.brivitra.member.stored.ddd.dal.condition.RechargeRuleCountDetailListCondition;
import com.brivitra.member.stored.ddd.dal.condition.RechargeRuleCountListCondition;
import com.brivitra.member.stored.ddd.dal.condition.RechargeRuleTerminalCountChartCondition;
import com.brivitra.member.stored.ddd.dal.condition.RechargeRuleTerminalCountDetailListCondition;
import com.brivitra.member.stored.ddd.dal.condition.RechargeRuleTerminalCountForListCondition;
import com.brivitra.member.stored.ddd.dal.dto.RechargeRuleCountChart;
import com.brivitra.member.stored.ddd.dal.dto.RechargeRuleCountDetailList;
import com.brivitra.member.stored.ddd.dal.dto.RechargeRuleCountList;
import com.brivitra.member.stored.ddd.dal.dto.RechargeRuleTerminalCountChart;
import com.brivitra.member.stored.ddd.dal.dto.RechargeRuleTerminalCountDetailList;
import com.brivitra.member.stored.ddd.dal.dto.RechargeRuleTerminalCountForList;
import com.brivitra.member.stored.ddd.dal.mapper.RechargeRuleCountDalMapper;
import com.brivitra.member.stored.ddd.query.dto.RechargeRuleCountChartDTO;
import com.brivitra.member.stored.ddd.query.dto.RechargeRuleCountDetailListDTO;
import com.brivitra.member.stored.ddd.query.dto.RechargeRuleCountListDTO;
import com.brivitra.member.stored.ddd.query.dto.RechargeRuleTerminalCountChartDTO;
import com.brivitra.member.stored.ddd.query.dto.RechargeRuleTerminalCountDetailListDTO;
import com.brivitra.member.stored.ddd.query.dto.RechargeRuleTerminalCountForListDTO;
import com.github.pagehelper.PageInfo;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * 充值规则统计查询
 */
@Component
public class MbrRechargeRuleCountQuery {

    /**
     * The single collaborator, injected through the constructor and never reassigned.
     */
    private final RechargeRuleCountDalMapper rechargeRuleCountDalMapper;

    @Autowired
    public MbrRechargeRuleCountQuery(RechargeRuleCountDalMapper rechargeRuleCountDalMapper) {
        this.rechargeRuleCountDalMapper = rechargeRuleCountDalMapper;
    }

    /**
     * 获取商户充值规则使用情况查询图表
     * @param condition 查询参数
     * @return
     */
    public List<RechargeRuleCountChartDTO> getRechargeRuleCountChartForMerchant(RechargeRuleCountChartCondition condition) {
        // Assert.notNull throws IllegalArgumentException with the given message when the id is
        // missing.
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // Clearing the store id means the shared mapper query receives no store id; this changes
        // the caller's condition object, so reusing it for a store query needs the store id set
        // again.
        condition.setStoreId(null);
        List<RechargeRuleCountChart> list = rechargeRuleCountDalMapper.getRechargeRuleCountChart(condition);
        return CJBeanUtils.convertCollection(list, RechargeRuleCountChartDTO.class);
    }

    /**
     * 获取门店充值规则使用情况查询图表
     * @param condition 查询参数
     * @return
     */
    public List<RechargeRuleCountChartDTO> getRechargeRuleCountChartForStore(RechargeRuleCountChartCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // Both ids are mandatory here, and the condition reaches the mapper unchanged.
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        List<RechargeRuleCountChart> list = rechargeRuleCountDalMapper.getRechargeRuleCountChart(condition);
        return CJBeanUtils.convertCollection(list, RechargeRuleCountChartDTO.class);
    }

    /**
     * 获取商户充值规则使用情况查询列表
     * @param condition 查询参数
     * @return
     */
    public PagingResult<RechargeRuleCountListDTO> getRechargeRuleCountListForMerchant(RechargeRuleCountListCondition condition) {

        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // The same merchant-wide clearing as the chart query, again applied to the caller's
        // condition.
        condition.setStoreId(null);

        // The condition supplies the offset and limit; MyBatis RowBounds carries them to the
        // mapper call rather than as query parameters.
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());
        List<RechargeRuleCountList> list = rechargeRuleCountDalMapper.getRechargeRuleCountListWithRowBounds(condition, rb);

        // PageInfo reads the total from the list when it is a PageHelper Page; for a plain list
        // the total is just the number of rows returned on this page.
        PageInfo<RechargeRuleCountList> pageInfo = new PageInfo<>(list);
        List<RechargeRuleCountListDTO> listDto = CJBeanUtils.convertCollection(list, RechargeRuleCountListDTO.class);

        // The response carries only the total and this page's DTOs.
        return new PagingResult<>(pageInfo.getTotal(), listDto);
    }

    /**
     * 获取门店充值规则使用情况查询列表
     * @param condition 查询参数
     * @return
     */
    public PagingResult<RechargeRuleCountListDTO> getRechargeRuleCountListForStore(RechargeRuleCountListCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");

        // Paging works as in the merchant list: offset and limit come from the condition, and the
        // total is read through PageInfo.
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());
        List<RechargeRuleCountList> list = rechargeRuleCountDalMapper.getRechargeRuleCountListWithRowBounds(condition, rb);

        PageInfo<RechargeRuleCountList> pageInfo = new PageInfo<>(list);
        List<RechargeRuleCountListDTO> listDto = CJBeanUtils.convertCollection(list, RechargeRuleCountListDTO.class);

        return new PagingResult<>(pageInfo.getTotal(), listDto);
    }

    /**
     * 获取商户充值规则支付渠道使用情况查询图表
     * @param condition 查询参数
     * @return
     */
    public List<RechargeRuleTerminalCountChartDTO> getRechargeRuleTerminalCountChartForMerchant(RechargeRuleTerminalCountChartCondition condition) {
        // The merchant id is mandatory and the store id is cleared, as in the other merchant
        // variants.
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        condition.setStoreId(null);
        List<RechargeRuleTerminalCountChart> list = rechargeRuleCountDalMapper.getRechargeRuleTerminalCountChart(condition);
        // After the bean copy, the callback turns the numeric pay terminal into its
        // MbrSourceTerminal name; a null terminal leaves the name unset.
        return CJBeanUtils.convertCollection(list, RechargeRuleTerminalCountChartDTO.class,
                (source, target) -> {
                    if(source.getPayTerminal() != null) {
                        target.setPayTerminalName(MbrSourceTerminal.getSourceTerminal(source.getPayTerminal()).name);
                    }
                });
    }

    /**
     * 获取门店充值规则支付渠道使用情况查询图表
     * @param condition 查询参数
     * @return
     */
    public List<RechargeRuleTerminalCountChartDTO> getRechargeRuleTerminalCountChartForStore(RechargeRuleTerminalCountChartCondition condition) {
        // Store variant of the terminal chart: both ids are required, with the same mapping of
        // terminal codes to names.
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");
        List<RechargeRuleTerminalCountChart> list = rechargeRuleCountDalMapper.getRechargeRuleTerminalCountChart(condition);
        return CJBeanUtils.convertCollection(list, RechargeRuleTerminalCountChartDTO.class,
            (source, target) -> {
                if(source.getPayTerminal() != null) {
                    target.setPayTerminalName(MbrSourceTerminal.getSourceTerminal(source.getPayTerminal()).name);
                }
            });
    }

    /**
     * 获取商户充值规则支付渠道使用情况查询列表
     * @param condition 查询参数
     * @return
     */
    public PagingResult<RechargeRuleTerminalCountForListDTO> getRechargeRuleTerminalCountForListForMerchant(RechargeRuleTerminalCountForListCondition condition) {

        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        // The store id is dropped so the mapper receives no store id for the terminal list.
        condition.setStoreId(null);
        RowBounds rb = new RowBounds(condition.offset(), condition.limit());

        List<RechargeRuleTerminalCountForList> list = rechargeRuleCountDalMapper.getRechargeRuleTerminalCountForList(condition, rb);
        // The total is taken from the mapper's own list, before conversion to DTOs.
        PageInfo<RechargeRuleTerminalCountForList> pageInfo = new PageInfo<>(list);
        // Summary rows get the same terminal-name mapping as the chart rows.
        List<RechargeRuleTerminalCountForListDTO> listDto = CJBeanUtils.convertCollection(list, RechargeRuleTerminalCountForListDTO.class,
                (source, target) -> {
                    if(source.getPayTerminal() != null) {
                        target.setPayTerminalName(MbrSourceTerminal.getSourceTerminal(source.getPayTerminal()).name);
                    }
                });
        return new PagingResult<>(pageInfo.getTotal(), listDto);
    }

    /**
     * 获取门店充值规则支付渠道使用情况查询列表
     * @param condition 查询参数
     * @return
     */
    public PagingResult<RechargeRuleTerminalCountForListDTO> getRechargeRuleTerminalCountForListForStore(RechargeRuleTerminalCountForListCondition condition) {
        // Store-scoped version of the terminal list; paging and name mapping match the merchant
        // version.
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");

        RowBounds rb = new RowBounds(condition.offset(), condition.limit());
        List<RechargeRuleTerminalCountForList> list = rechargeRuleCountDalMapper.getRechargeRuleTerminalCountForList(condition, rb);

        PageInfo<RechargeRuleTerminalCountForList> pageInfo = new PageInfo<>(list);
        List<RechargeRuleTerminalCountForListDTO> listDto = CJBeanUtils.convertCollection(list, RechargeRuleTerminalCountForListDTO.class,
                (source, target) -> {
                    if(source.getPayTerminal() != null) {
                        target.setPayTerminalName(MbrSourceTerminal.getSourceTerminal(source.getPayTerminal()).name);
                    }
                });
        return new PagingResult<>(pageInfo.getTotal(), listDto);
    }

    /**
     * 获取商户充值规则使用情况查询明细列表
     * @param condition 查询参数
     * @return
     */
    public PagingResult<RechargeRuleCountDetailListDTO> getRechargeRuleCountDetailListForMerchant(RechargeRuleCountDetailListCondition condition) {

        // Merchant detail rows require only the merchant id; the store id is cleared before the
        // query.
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        condition.setStoreId(null);

        RowBounds rb = new RowBounds(condition.offset(), condition.limit());
        List<RechargeRuleCountDetailList> list = rechargeRuleCountDalMapper.getRechargeRuleCountDetailList(condition, rb);

        PageInfo<RechargeRuleCountDetailList> pageInfo = new PageInfo<>(list);
        // Terminal and pay entry names are both filled by the shared conversion helper.
        List<RechargeRuleCountDetailListDTO> listDto = getRechargeRuleCountDetailListDTOS(list);

        // Unlike the store variant, each row then triggers one more query for its available
        // balance, keyed by the DTO id, so a page of N rows costs N extra mapper calls.
        listDto.forEach(rechargeRuleCountDetailListDTO -> {
            BigDecimal availableBalance  = rechargeRuleCountDalMapper.getAvailableBalance(rechargeRuleCountDetailListDTO.getId());
            // A null balance leaves the value copied from the row in place instead of overwriting
            // it with null.
            if(availableBalance  != null) {
                rechargeRuleCountDetailListDTO.setAvailableBalance(availableBalance);
            }
        });

        return new PagingResult<>(pageInfo.getTotal(), listDto);
    }

    /**
     * 获取门店充值规则使用情况查询明细列表
     * @param condition 查询参数
     * @return
     */
    public PagingResult<RechargeRuleCountDetailListDTO> getRechargeRuleCountDetailListForStore(RechargeRuleCountDetailListCondition condition) {

        // Store detail rows require both ids and are returned without the per-row balance lookup.
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");

        RowBounds rb = new RowBounds(condition.offset(), condition.limit());
        List<RechargeRuleCountDetailList> list = rechargeRuleCountDalMapper.getRechargeRuleCountDetailList(condition, rb);

        PageInfo<RechargeRuleCountDetailList> pageInfo = new PageInfo<>(list);
        List<RechargeRuleCountDetailListDTO> listDto = getRechargeRuleCountDetailListDTOS(list);

        // The total comes from the mapper's list via PageInfo, as in every paged method here.
        return new PagingResult<>(pageInfo.getTotal(), listDto);
    }

    /**
     * 转化 List<RechargeRuleCountDetailList> --> List<RechargeRuleCountDetailListDTO>
     * @param list List<RechargeRuleCountDetailList>
     * @return List<RechargeRuleCountDetailListDTO>
     */
    private List<RechargeRuleCountDetailListDTO> getRechargeRuleCountDetailListDTOS(List<RechargeRuleCountDetailList> list) {
        // Shared by both detail list methods, so merchant and store results name terminals and
        // entries the same way.
        return CJBeanUtils.convertCollection(list, RechargeRuleCountDetailListDTO.class,
                (source, target) -> {
                    // Each code is looked up only when present; a null code leaves that name
                    // unset.
                    if(source.getPayTerminal() != null) {
                        target.setPayTerminalName(MbrSourceTerminal.getSourceTerminal(source.getPayTerminal()).name);
                    }
                    if(source.getPayEntry() != null) {
                        // The pay entry value is narrowed to int with intValue() before the
                        // PayEntry lookup.
                        target.setPayEntryName(PayEntry.getPayEntry(source.getPayEntry().intValue()).name);
                    }
                });
    }

    /**
     * 获取商户充值规则支付渠道使用情况查询明细列表
     * @param condition 查询参数
     * @return
     */
    public PagingResult<RechargeRuleTerminalCountDetailListDTO> getRechargeRuleTerminalCountDetailListForMerchant(RechargeRuleTerminalCountDetailListCondition condition) {

        // The merchant id is required and the store id cleared, as in the other merchant queries.
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        condition.setStoreId(null);

        RowBounds rb = new RowBounds(condition.offset(), condition.limit());
        List<RechargeRuleTerminalCountDetailList> list = rechargeRuleCountDalMapper.getRechargeRuleTerminalCountDetailList(condition, rb);

        PageInfo<RechargeRuleTerminalCountDetailList> pageInfo = new PageInfo<>(list);
        // Terminal detail rows map only the pay entry name; no terminal name is filled here.
        List<RechargeRuleTerminalCountDetailListDTO> listDto = CJBeanUtils.convertCollection(list, RechargeRuleTerminalCountDetailListDTO.class,
                (source, target) -> {
                    if(source.getPayEntry() != null) {
                        target.setPayEntryName(PayEntry.getPayEntry(source.getPayEntry().intValue()).name);
                    }
                });

        return new PagingResult<>(pageInfo.getTotal(), listDto);
    }

    /**
     * 获取门店充值规则支付渠道使用情况查询明细列表
     * @param condition 查询参数
     * @return
     */
    public PagingResult<RechargeRuleTerminalCountDetailListDTO> getRechargeRuleTerminalCountDetailListForStore(RechargeRuleTerminalCountDetailListCondition condition) {

        // Store variant: both ids are required, and paging and entry mapping follow the merchant
        // variant.
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getStoreId(), "门店id不能为空");

        RowBounds rb = new RowBounds(condition.offset(), condition.limit());
        List<RechargeRuleTerminalCountDetailList> list = rechargeRuleCountDalMapper.getRechargeRuleTerminalCountDetailList(condition, rb);

        PageInfo<RechargeRuleTerminalCountDetailList> pageInfo = new PageInfo<>(list);
        List<RechargeRuleTerminalCountDetailListDTO> listDto = CJBeanUtils.convertCollection(list, RechargeRuleTerminalCountDetailListDTO.class,
                (source, target) -> {
                    if(source.getPayEntry() != null) {
                        target.setPayEntryName(PayEntry.getPayEntry(source.getPayEntry().intValue()).name);
                    }
                });

        // Returns the PageInfo total together with the converted page of rows.
        return new PagingResult<>(pageInfo.getTotal(), listDto);
    }

}
