/*
 * Builds app member statistics from count-mapper queries that all take one AppOrderCountCondition.
 * The count, terminal and store methods pass mapper results straight through. The sex, time and
 * activity methods reshape the results into complete, ordered series: they pad missing groups with
 * zero rows, join totals from a second query, or place counts onto a fixed list of buckets. For
 * the time series, the span of the condition selects daily or hourly buckets, the matching private
 * helper generates the bucket keys, and each key is filled from the mapper row that has the same
 * time string.
 */
package com.brivitra.member.business.basic.ddd.query;

import com.brivitra.member.business.basic.ddd.dal.dto.Actives;
import com.brivitra.member.business.basic.ddd.dal.dto.AppSexGroup;
import com.brivitra.member.business.basic.ddd.dal.dto.MbrCount;
import com.brivitra.member.business.basic.ddd.dal.dto.SexScales;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreScales;
import com.brivitra.member.business.basic.ddd.dal.dto.TerminalScales;
import com.brivitra.member.business.basic.ddd.dal.dto.TimeScales;
import com.brivitra.member.business.basic.ddd.dal.mapper.MbrCountDalMapper;
import com.brivitra.member.business.stored.ddd.dal.condition.AppOrderCountCondition;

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
 * APP会员统计查询
 */
@Component
public class MbrAnalysisQuery {

    private  Integer[] range;

    @Autowired
    private MbrCountDalMapper mbrCountDalMapper;

    /**
     * 查询某一时间段内会员的总人数及新增会员人数
     * @param condition 查询条件
     * @return
     */
    public  MbrCount queryCount(AppOrderCountCondition condition){
        MbrCount members = mbrCountDalMapper.appCountMembers(condition);
        return members;
    }
    /**
     * 查询某一时间段会员注册的终端占比
     * @param condition 查询条件
     * @return
     */
    public  List<TerminalScales> queryByTiminal(AppOrderCountCondition condition){
        List<TerminalScales> terminalScales =  mbrCountDalMapper.appCountRegistoryTerminalScale(condition);
        return terminalScales;
    }

    /**
     * 查询会员男女占比
     * @param condition 查询条件
     * @return
     */
    public List<SexScales>  queryBySex(AppOrderCountCondition condition){
        // Two queries are combined here: new-member counts per sex for the period, and total
        // members per sex, which are joined in below by sex code.
        List<SexScales> sexScalesList = mbrCountDalMapper.appCountSexScale(condition);
        List<AppSexGroup> appSexGroups = mbrCountDalMapper.appSexMemberGroup(condition);
        // An empty result gets rows for sex 0 and sex 1 with zero new members, so the loop below
        // can read two entries.
        if(sexScalesList == null || sexScalesList.size() == 0){
            SexScales manScale = new SexScales();
            manScale.setSex(0);
            manScale.setNewMembers(0);
            sexScalesList.add(manScale);
            SexScales womanScale = new SexScales();
            womanScale.setSex(1);
            womanScale.setNewMembers(0);
            sexScalesList.add(womanScale);
        }
        // A lone row gets the opposite code with zero new members: sex 1 is paired with 0, and any
        // other code with 1.
        if(sexScalesList.size() == 1){
            SexScales  sexScale = new SexScales();
            if(sexScalesList.get(0).getSex() == 1){
                sexScale.setSex(0);

            }else{
                sexScale.setSex(1);
            }
            sexScale.setNewMembers(0);
            sexScalesList.add(sexScale);
        }
        Map<Integer ,Integer> map = new HashMap<>();
        if(appSexGroups != null){
            for(int i = 0;i < appSexGroups.size();i++){
                map.put(appSexGroups.get(i).getSex(), appSexGroups.get(i).getMemberNum());
            }
        }
        // Only the first two rows get a total, and a sex that is absent from the group query gets
        // 0 rather than null.
        for(int i = 0;i < 2;i++){
            if(map.get(sexScalesList.get(i).getSex()) == null){
                sexScalesList.get(i).setTotalMembers(0);
            }else{
                sexScalesList.get(i).setTotalMembers(map.get(sexScalesList.get(i).getSex()));
            }
        }
        return sexScalesList;
    }

    /**
     * 查询门店会员占比
     * @param condition 查询条件
     * @return
     */
    public  List<StoreScales> queryByStore(AppOrderCountCondition condition){
        List<StoreScales> storeScales =   mbrCountDalMapper.appCountStoreScale(condition);
        return storeScales;
    }

    /**
     * 查询某一时间段内会员的注册情况  时间 (小时) 新增 总数
     * @param condition 查询条件
     * @return
     */
    public List<TimeScales> queryByTime(AppOrderCountCondition condition){
        Date end = condition.getEnd();
        Date start = condition.getStart();
        // Counts whole days, truncated: a 36-hour span gives 1 and is shown by hour, while a
        // 72-hour span gives 3 and is shown by day.
        int days = (int)((end.getTime() - start.getTime()) / (1000*3600*24));
        // The overall member total is fetched once and copied onto every bucket, next to that
        // bucket's own new-member count.
        MbrCount members = mbrCountDalMapper.appCountMembers(condition);
        List<TimeScales> timeScaless = null;
        List<String>  dateRange = null;
        if(days > 1){
            dateRange =  getTimeRangeByDay(start,end);
            timeScaless =  mbrCountDalMapper.appCountTimeScaleByDay(condition);
        }else{
            dateRange = getTimeRangeByHour(start,end);
            timeScaless =  mbrCountDalMapper.appCountTimeScaleByHour(condition);
        }
        // Keys are time strings, and a mapper row fills a bucket only when its timeStr equals a
        // generated key exactly. Rows matching no key are dropped, unmatched keys get zero new
        // members, and the output follows the order of the generated range.
        Map<String,TimeScales> map = new HashedMap();
        for(TimeScales timeScale :timeScaless ){
            timeScale.setTotalMembers(members.getTotalMembers());
            map.put(timeScale.getTimeStr(),timeScale);
        }
        List<TimeScales>  timeScales = new ArrayList<>();
        for(String s:dateRange){
            if(map.get(s) == null){
                TimeScales newNode = new TimeScales();
                newNode.setTimeStr(s);
                newNode.setNewMembers(0);
                newNode.setTotalMembers(members.getTotalMembers());
                timeScales.add(newNode);
            }else{
                timeScales.add(map.get(s));
            }
        }
        return timeScales;
    }

    /**
     * 根据时间获取时间段内每一天的日期（不含结束日）
     * @param start
     * @param end
     * @return
     */
    private  List<String> getTimeRangeByDay(Date start, Date end){
        List<String>  dateRange = new ArrayList<>();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
        sdf.format(start);
        dateRange.add(sdf.format(start));
        Calendar calBegin = Calendar.getInstance();
        calBegin.setTime(start);
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(end);
        while (end.after(calBegin.getTime()))
        {
            calBegin.add(Calendar.DATE, 1);
            sdf.format(calBegin.getTime());
            dateRange.add(sdf.format(calBegin.getTime()));
        }
        // The list holds at least the start day before this removal, so if start is not before end
        // the result is empty.
        dateRange.remove(dateRange.size()-1);
        return dateRange;
    }
    /**
     * 根据时间获取小时时间段内每一个小时时间点
     * @param start
     * @param end
     * @return
     */
    private  List<String> getTimeRangeByHour(Date start, Date end){
        List<String>  dateRange = new ArrayList<>();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHH");
        sdf.format(start);
        dateRange.add(sdf.format(start));
        Calendar calBegin = Calendar.getInstance();
        calBegin.setTime(start);
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(end);
        while (end.after(calBegin.getTime()))
        {
            calBegin.add(Calendar.HOUR_OF_DAY, 1);
            sdf.format(calBegin.getTime());
            dateRange.add(sdf.format(calBegin.getTime()));
        }
        return dateRange;
    }


    /**
     * 查询会员活跃度
     * @param condition 查询条件
     * @return
     */
    public List<Actives> queryByScope(AppOrderCountCondition condition){
        List<Actives> mbrActiveScales =   mbrCountDalMapper.appCountMbrActiveScale(condition);
        Map<String,Integer> map = new HashMap<String, Integer>();
        for (Actives mbrActiveScale:mbrActiveScales) {
            map.put(mbrActiveScale.getName(),mbrActiveScale.getCount());
        }
        List<Actives> result = new ArrayList<>();
        // These labels set the fixed order callers receive, from no purchases up to fifteen or
        // more, and a mapper row counts only when its name equals one of them.
        result.add(new Actives("无消费"));
        result.add(new Actives("消费1次"));
        result.add(new Actives("消费2-4次"));
        result.add(new Actives("消费5-9次"));
        result.add(new Actives("消费10-14次"));
        result.add(new Actives("消费15次以上"));
            // Labels with no mapper row are removed rather than shown as zero, and i is stepped
            // back so the element shifted into slot i is still checked. For example, if only the
            // one-purchase and five-to-nine labels have rows, the result is those two in that
            // order.
            for(int i=0;i<result.size();i++){
                if(map.get(result.get(i).getName() ) == null){
                    result.remove(i);
                    i--;
                }else{
                    result.get(i).setCount(map.get(result.get(i).getName()));
                }
            }

        return result;
    }


}
