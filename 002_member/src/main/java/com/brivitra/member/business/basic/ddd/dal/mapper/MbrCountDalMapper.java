/*
 * Declares MyBatis read queries for member statistics, each bound by name to the mapped statement
 * with the same id. All but the last two take an AppOrderCountCondition and return either one
 * aggregate row or a list of grouped rows such as per-day, per-hour, per-sex or per-terminal
 * scales. The last two take order and recharge conditions and both return MbrOrderCountInfo. A
 * single-object return means MyBatis yields null when no row matches and throws
 * TooManyResultsException when more than one does. A list return comes back empty, not null, when
 * nothing matches.
 */
package com.brivitra.member.business.basic.ddd.dal.mapper;

import com.brivitra.member.business.basic.ddd.dal.dto.Actives;
import com.brivitra.member.business.basic.ddd.dal.dto.AppSexGroup;
import com.brivitra.member.business.basic.ddd.dal.dto.MbrCount;
import com.brivitra.member.business.basic.ddd.dal.dto.SexScales;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreScales;
import com.brivitra.member.business.basic.ddd.dal.dto.TerminalScales;
import com.brivitra.member.business.basic.ddd.dal.dto.TimeScales;
import com.brivitra.member.business.stored.ddd.dal.condition.AppOrderCountCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.MbrOrderCountCondition;
import com.brivitra.member.business.stored.ddd.dal.dto.AppOrderStreamCount;
import com.brivitra.member.business.stored.ddd.dal.dto.AppOrderStreamDetail;
import com.brivitra.member.business.stored.ddd.dal.dto.MbrOrderCountInfo;
import com.brivitra.member.business.stored.mvc.service.condition.QueryMbrRechargeOrderCondition;

import java.util.List;

/**
 * 会员统计
 */
public interface MbrCountDalMapper {

    /**
     * 会员统计-会员总量、男女会员量、会员平均年龄、累计消费
     *
     * @param condition
     * @return
     */
    MbrCount appCountMembers(AppOrderCountCondition condition);
    /**
     * 日期统计
     *
     * @param condition
     * @return
     */
    List<TimeScales> appCountTimeScaleByDay(AppOrderCountCondition condition);

    /**
     * app日期统计(按小时)
     *
     * @param condition
     * @return
     */
    List<TimeScales> appCountTimeScaleByHour(AppOrderCountCondition condition);

    /**
     * app性别统计(统计男女会员数量)
     *
     * @param condition
     * @return
     */
    List<SexScales> appCountSexScale(AppOrderCountCondition condition);

    /**
     * app统计各来源的会员量(注册的会员量)
     *
     * @param condition
     * @return
     */
    List<TerminalScales> appCountRegistoryTerminalScale(AppOrderCountCondition condition);

    List<StoreScales> appCountStoreScale(AppOrderCountCondition condition);

    /**
     * Returns a list of Actives rows under the same binding rule: the properties of the lone
     * condition are read by their plain names.
     */
    List<Actives> appCountMbrActiveScale(AppOrderCountCondition condition);

    /**
     * 获取会员流水统计
     *
     * @param condition
     * @return
     */
    AppOrderStreamCount appOrderStreamCount(AppOrderCountCondition condition);

    /**
     * app流水统计查询
     *
     * @param condition
     * @return
     */
    List<AppOrderStreamDetail> appOrderStreamDetails(AppOrderCountCondition condition);

    /**
     * 会员性别组
     * @param condition
     * @return
     */
    List<AppSexGroup> appSexMemberGroup(AppOrderCountCondition condition);


    /**
     * Takes MbrOrderCountCondition rather than the app-side condition, yet returns the same
     * MbrOrderCountInfo type as countRechargeAmount. Because the return type is a single object,
     * the statement must produce at most one row.
     */
    MbrOrderCountInfo webOrderCountInfo(MbrOrderCountCondition countCondition);

    /**
     * 会员充值统计
     *
     * @param condition
     * @return
     */
    MbrOrderCountInfo countRechargeAmount(QueryMbrRechargeOrderCondition condition);
}
