/*
 * Builds member statistics for app dashboards from the counting mapper, and each public method
 * takes the same order count condition. Raw mapper rows are shaped into chart-ready lists. The sex
 * breakdown is padded to both sexes and joined with per-sex totals. The time series is filled with
 * zero-count buckets for every day or hour in the range. The activity breakdown is put in a fixed
 * band order. The private range helpers produce the bucket keys that queryByTime matches against
 * mapper output.
 */
package com.brivitra.member.basic.ddd.query;

import com.brivitra.member.basic.ddd.dal.dto.Actives;
import com.brivitra.member.basic.ddd.dal.dto.AppSexGroup;
import com.brivitra.member.basic.ddd.dal.dto.MbrCount;
import com.brivitra.member.basic.ddd.dal.dto.SexScales;
import com.brivitra.member.basic.ddd.dal.dto.StoreScales;
import com.brivitra.member.basic.ddd.dal.dto.TerminalScales;
import com.brivitra.member.basic.ddd.dal.dto.TimeScales;
import com.brivitra.member.basic.ddd.dal.mapper.MbrCountDalMapper;
import com.brivitra.member.stored.ddd.dal.condition.AppOrderCountCondition;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 会员统计用到的
 */
@Component
public class MbrAnalysisQuery {

    private Integer[] range;

    @Autowired
    private MbrCountDalMapper mbrCountDalMapper;

    public MbrCount queryCount(AppOrderCountCondition appOrderCountCondition) {
        MbrCount members = mbrCountDalMapper.appCountMembers(appOrderCountCondition);
        return members;
    }

    public List<TerminalScales> queryByTiminal(AppOrderCountCondition appOrderCountCondition) {
        List<TerminalScales> terminalScales = mbrCountDalMapper.appCountRegistoryTerminalScale(appOrderCountCondition);
        return terminalScales;
    }

    /**
     * Combines new members per sex from the scale query with total members per sex from the group
     * query; when the scale query returns at most two rows, the result always has one entry for
     * sex 0 and one for sex 1.
     */
    public List<SexScales> queryBySex(AppOrderCountCondition condition) {

        List<SexScales> sexScalesList = mbrCountDalMapper.appCountSexScale(condition);
        List<AppSexGroup> appSexGroups= mbrCountDalMapper.appSexMemberGroup(condition);
        // 若sexScalesList 的长度为0 手动添加两组数据
        if (sexScalesList == null || sexScalesList.size() == 0) {
            if (sexScalesList == null) {
                sexScalesList = new ArrayList<>();
            }
            SexScales manScale = new SexScales();
            manScale.setSex(0);
            manScale.setNewMembers(0);
            sexScalesList.add(manScale);

            SexScales womanScale = new SexScales();
            womanScale.setSex(1);
            womanScale.setNewMembers(0);
            sexScalesList.add(womanScale);
        }

        // 若sexScalesList 的长度为1 补齐数据
        if (sexScalesList.size() == 1) {
            SexScales sexScale = new SexScales();
            if (sexScalesList.get(0).getSex() == 1) {
                sexScale.setSex(0);
            } else {
                sexScale.setSex(1);
            }
            sexScale.setNewMembers(0);
            sexScalesList.add(sexScale);
        }

        // Maps sex to total member count from the group query; if a sex repeats, the later row
        // wins.
        Map<Integer,Integer> map = new HashMap<>();

        if(appSexGroups!=null){

            for (int i = 0; i < appSexGroups.size(); i++) {

                map.put(appSexGroups.get(i).getSex(),appSexGroups.get(i).getMemberNum());

            }
        }
        // Fills only the first two entries, which the padding above guarantees exist; a sex
        // missing from the group query gets a total of 0.
        for(int i=0;i<2;i++){

            if(map.get(sexScalesList.get(i).getSex())==null){

                sexScalesList.get(i).setTotalMembers(0);
            }else {

                sexScalesList.get(i).setTotalMembers(map.get(sexScalesList.get(i).getSex()));
            }
        }

        return sexScalesList;
    }

    public List<StoreScales> queryByStore(AppOrderCountCondition condition) {
        List<StoreScales> storeScales = mbrCountDalMapper.appCountStoreScale(condition);
        return storeScales;
    }


    public List<TimeScales> queryByTime(AppOrderCountCondition condition) {

        Date end = condition.getEnd();
        Date start = condition.getStart();

        // Counts whole days between start and end, truncated, so a 36-hour span gives 1 and is
        // still bucketed hourly.
        int days = (int) ((end.getTime() - start.getTime()) / (1000 * 60 * 60 * 24));

        MbrCount members = mbrCountDalMapper.appCountMembers(condition);

        List<TimeScales> timeScaless = null;

        List<String> dateRange = null;


        // Spans of more than one day use daily yyyyMMdd keys, and others use hourly yyyyMMddHH
        // keys; the mapper's time strings must use the same format, or the lookup below finds
        // nothing.
        if (days > 1) {
            dateRange = getTimeRangeByDay(start, end);
            timeScaless = mbrCountDalMapper.appCountTimeScaleByDay(condition);
        } else {
            dateRange = getTimeRangeByHour(start, end);
            timeScaless = mbrCountDalMapper.appCountTimeScaleByHour(condition);
        }

        // Keyed by the mapper's time string; every bucket carries the same overall total from
        // appCountMembers.
        HashedMap map = new HashedMap();

        for (TimeScales timeScale : timeScaless) {
            timeScale.setTotalMembers(members.getTotalMembers());
            map.put(timeScale.getTimeStr(), timeScale);
        }

        List<TimeScales> timeScales = new ArrayList<>();

        // Output follows dateRange order, so a bucket with no mapper row still appears, with zero
        // new members and the overall total.
        for (String s : dateRange) {

            if (map.get(s) == null) {
                TimeScales newNode = new TimeScales();
                newNode.setTimeStr(s);
                newNode.setNewMembers(0);
                newNode.setTotalMembers(members.getTotalMembers());
                timeScales.add(newNode);
                continue;
            }

            timeScales.add((TimeScales) map.get(s));

        }

        return timeScales;

    }


    /**
     * Lists day keys starting at start's day and steps one day while end is still after the
     * current point, then drops the last key. Trace: start D 00:00 and end D+2 00:00 add D, D+1
     * and D+2, then D+2 is removed, leaving D and D+1.
     */
    private List<String> getTimeRangeByDay(Date start, Date end) {
        List<String> dateRange = new ArrayList<>();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
        sdf1.format(start);
        dateRange.add(sdf1.format(start));
        Calendar calBegin = Calendar.getInstance();
        calBegin.setTime(start);
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(end);
        while (end.after(calBegin.getTime())) {
            calBegin.add(Calendar.DAY_OF_MONTH, 1);
            sdf1.format(calBegin.getTime());
            dateRange.add(sdf1.format(calBegin.getTime()));
        }
        dateRange.remove(dateRange.size() - 1);
        return dateRange;
    }

    /**
     * Steps by hour like the daily helper but keeps the last key. Trace: start H:00 and end H+2:00
     * yield H, H+1 and H+2.
     */
    private List<String> getTimeRangeByHour(Date start, Date end) {
        List<String> dateRange = new ArrayList<>();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHH");
        sdf1.format(start);
        dateRange.add(sdf1.format(start));
        Calendar calBegin = Calendar.getInstance();
        calBegin.setTime(start);
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(end);
        while (end.after(calBegin.getTime())) {
            calBegin.add(Calendar.HOUR_OF_DAY, 1);
            sdf1.format(calBegin.getTime());
            dateRange.add(sdf1.format(calBegin.getTime()));
        }
        return dateRange;
    }

    /**
     * Returns activity bands in a fixed order, from no purchases up to 15 or more, and drops bands
     * the mapper has no row for. For example, rows for only the first two names yield just those
     * two entries.
     */
    public List<Actives> queryByScope(AppOrderCountCondition condition) {

        List<Actives> mbrActiveScales = mbrCountDalMapper.appCountMbrActiveScale(condition);
        Map<String, Integer> map = new HashMap<>();
        // Keyed by band name, so mapper names must match the labels below exactly; if a name
        // repeats, the last count is kept.
        for (Actives mbrActiveScale : mbrActiveScales) {
            map.put(mbrActiveScale.getName(), mbrActiveScale.getCount());
        }

        List<Actives> result = new ArrayList<>();

        result.add(new Actives("无消费"));
        result.add(new Actives("消费1次"));
        result.add(new Actives("消费2-4次"));
        result.add(new Actives("消费5-9次"));
        result.add(new Actives("消费10-14次"));
        result.add(new Actives("消费15次以上"));
        for (int i = 0; i < result.size(); i++) {
            if (map.get(result.get(i).getName()) == null) {
                // Removing an item shifts later items left, so i steps back to recheck the same
                // index.
                result.remove(i);
                i--;
            } else {
                result.get(i).setCount(map.get(result.get(i).getName()));
            }
        }

        return result;
    }
}
