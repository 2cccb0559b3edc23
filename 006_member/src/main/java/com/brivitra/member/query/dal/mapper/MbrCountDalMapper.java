/*
 * Dashboard statistics queries. Every app-side method takes one AppOrderCountCondition holding
 * count type and subtype, merchant, store, cashier and a start/end date window. A caller can fill
 * that condition once and run all of these against the same window: member totals, day or hour
 * time scales, the sex, terminal, store and activity breakdowns, and the order stream total and
 * details. webOrderCountInfo instead takes the MbrOrderListCondition that MbrOrderDalMapper uses
 * for its order lists.
 */
package com.brivitra.member.query.dal.mapper;

import com.brivitra.member.query.condition.MbrOrderListCondition;
import com.brivitra.member.query.condition.count.AppOrderCountCondition;
import com.brivitra.member.query.dal.model.count.app.AppOrderStreamCount;
import com.brivitra.member.query.dal.model.count.app.AppOrderStreamDetail;
import com.brivitra.member.query.dal.model.count.app.MbrActiveScale;
import com.brivitra.member.query.dal.model.count.app.MbrCount;
import com.brivitra.member.query.dal.model.count.app.RegistoryTerminalScale;
import com.brivitra.member.query.dal.model.count.app.SexScale;
import com.brivitra.member.query.dal.model.count.app.StoreScale;
import com.brivitra.member.query.dal.model.count.app.TimeScale;
import com.brivitra.member.query.dal.model.web.MbrOrderCountInfo;

import java.util.List;

public interface MbrCountDalMapper {

    MbrCount appCountMembers(AppOrderCountCondition condition);

    /**
     * Returns the same TimeScale rows as appCountTimeScaleByHour, so the bucket size is chosen by
     * which of the two methods is called.
     */
    List<TimeScale> appCountTimeScaleByDay(AppOrderCountCondition condition);

    List<TimeScale> appCountTimeScaleByHour(AppOrderCountCondition condition);

    List<SexScale> appCountSexScale(AppOrderCountCondition condition);

    List<RegistoryTerminalScale> appCountRegistoryTerminalScale(AppOrderCountCondition condition);

    List<StoreScale> appCountStoreScale(AppOrderCountCondition condition);

    List<MbrActiveScale> appCountMbrActiveScale(AppOrderCountCondition condition);

    AppOrderStreamCount appOrderStreamCount(AppOrderCountCondition condition);


    List<AppOrderStreamDetail> appOrderStreamDetails(AppOrderCountCondition condition);

    MbrOrderCountInfo webOrderCountInfo(MbrOrderListCondition condition);
}
