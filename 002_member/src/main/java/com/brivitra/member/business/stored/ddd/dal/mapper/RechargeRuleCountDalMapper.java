/*
 * Declares reporting queries for recharge rules, plus a lookup of a member's balance. There are
 * chart series, paged lists and paged detail lists, each in a per-rule and a per-terminal form.
 * Each query takes its own condition type. The list and detail queries also take a MyBatis
 * RowBounds, so paging is chosen by the caller rather than by the condition.
 */
package com.brivitra.member.business.stored.ddd.dal.mapper;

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

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.session.RowBounds;

public interface RechargeRuleCountDalMapper {

    /**
     * Returns the whole chart series without paging; only the list and detail queries take
     * RowBounds.
     */
    List<RechargeRuleCountChart> getRechargeRuleCountChart(RechargeRuleCountChartCondition condition);

    /**
     * RowBounds carries an offset and a limit, so offset 20 with limit 10 returns the 21st to 30th
     * rows of the result.
     */
    List<RechargeRuleCountList> getRechargeRuleCountListWithRowBounds(RechargeRuleCountListCondition condition, RowBounds rowBounds);

    List<RechargeRuleTerminalCountChart> getRechargeRuleTerminalCountChart(RechargeRuleTerminalCountChartCondition condition);

    List<RechargeRuleTerminalCountForList> getRechargeRuleTerminalCountForList(RechargeRuleTerminalCountForListCondition condition, RowBounds rowBounds);

    List<RechargeRuleCountDetailList> getRechargeRuleCountDetailList(RechargeRuleCountDetailListCondition condition, RowBounds rowBounds);

    List<RechargeRuleTerminalCountDetailList> getRechargeRuleTerminalCountDetailList(RechargeRuleTerminalCountDetailListCondition condition, RowBounds rowBounds);

    /**
     * Returns the available balance of one member id as a BigDecimal, which keeps decimal amounts
     * exact.
     */
    BigDecimal getAvailableBalance(Long memberId);

}
