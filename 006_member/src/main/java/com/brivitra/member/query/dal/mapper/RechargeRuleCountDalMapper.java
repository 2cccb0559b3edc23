/*
 * Recharge-rule usage statistics, both by rule and by terminal, as charts, summary lists and
 * detail lists, plus a member's available balance. Every query has its own condition type. The two
 * chart methods take no RowBounds and return the full result. The list and detail methods take
 * RowBounds, so MyBatis trims their rows to the requested offset and limit.
 */
package com.brivitra.member.query.dal.mapper;

import com.brivitra.member.query.condition.RechargeRuleCountChartCondition;
import com.brivitra.member.query.condition.RechargeRuleCountDetailListCondition;
import com.brivitra.member.query.condition.RechargeRuleCountListCondition;
import com.brivitra.member.query.condition.RechargeRuleTerminalCountChartCondition;
import com.brivitra.member.query.condition.RechargeRuleTerminalCountDetailListCondition;
import com.brivitra.member.query.condition.RechargeRuleTerminalCountForListCondition;
import com.brivitra.member.query.dal.model.RechargeRuleCountChart;
import com.brivitra.member.query.dal.model.RechargeRuleCountDetailList;
import com.brivitra.member.query.dal.model.RechargeRuleCountList;
import com.brivitra.member.query.dal.model.RechargeRuleTerminalCountChart;
import com.brivitra.member.query.dal.model.RechargeRuleTerminalCountDetailList;
import com.brivitra.member.query.dal.model.RechargeRuleTerminalCountForList;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.session.RowBounds;

/**
 * MyBatis does not count RowBounds as a mapped parameter. In the two-argument methods the
 * condition therefore stays the lone parameter, and its properties can be named directly in the
 * SQL. getAvailableBalance binds its single unannotated id directly. It returns a BigDecimal,
 * which is null when the statement yields no row, so callers must handle null before doing any
 * arithmetic with it.
 */
public interface RechargeRuleCountDalMapper {

    /**
     * 折线图查询充值规则使用数量
     */
    List<RechargeRuleCountChart> getRechargeRuleCountChart(RechargeRuleCountChartCondition rechargeRuleCountChartCondition);

    /**
     * 查询充值规则统计详情列表
     */
    List<RechargeRuleCountList> getRechargeRuleCountListWithRowBounds(RechargeRuleCountListCondition rechargeRuleCountListCondition,
                                                                      RowBounds rowBounds);

    /**
     * 按终端折线图查询会员充值规则使用数量
     */
    List<RechargeRuleTerminalCountChart> getRechargeRuleTerminalCountChart(RechargeRuleTerminalCountChartCondition rechargeRuleTerminalCountChartCondition);

    /**
     * 查询充会员充值规则统计详情列表
     */
    List<RechargeRuleTerminalCountForList> getRechargeRuleTerminalCountForList(RechargeRuleTerminalCountForListCondition rechargeRuleTerminalCountForListCondition,
                                                                               RowBounds rowBounds);

    /**
     * 查询充值规则详情列表
     */
    List<RechargeRuleCountDetailList> getRechargeRuleCountDetailList(RechargeRuleCountDetailListCondition rechargeRuleCountDetailListCondition,
                                                                     RowBounds rowBounds);

    /**
     * 查询充会员充值规则详情列表
     */
    List<RechargeRuleTerminalCountDetailList> getRechargeRuleTerminalCountDetailList(RechargeRuleTerminalCountDetailListCondition rechargeRuleTerminalCountDetailListCondition,
                                                                                     RowBounds rowBounds);

    /**
     * 查询会员当前额度
     */
    BigDecimal getAvailableBalance(Long id);
}
