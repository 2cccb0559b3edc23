/*
 * Counts new members for one day, with the day kept as text and turned into a Date only when
 * getTime is read. Lombok is not used here, so the accessors are written by hand.
 */
package com.brivitra.member.business.coupon.ddd.dal.dto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * 领取天数统计
 * </p>
 */
public class MbrReceiveByDay {

    /**
     * 新增会员
     */
    private long newMembers;

    /**
     * Each instance gets its own formatter, which getTime uses to read timeStr.
     */
    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * 时间
     */
    private Date time;

    private String timeStr;

    public Date getTime() {
        // getTime builds its result only from timeStr, so a value stored through setTime is never
        // returned.
        if(null!=timeStr&&timeStr.trim().length()>=8){
            Date date =null;
            try {
                // The trim test admits a padded string, but this untrimmed length check then
                // returns null for it; a nine-character string ending in a space gives null.
                if(8==timeStr.length()){
                    date=dayFormat.parse(timeStr);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A parse failure prints its stack trace and also leaves the result null.
            return date;
        }
        return null;
    }

    public void setNewMembers(long newMembers) {
        this.newMembers = newMembers;
    }

    public long getNewMembers() {
        return newMembers;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getTimeStr() {
        return timeStr;
    }
}
