/*
 * Member counts for one time bucket keyed by timeStr; getTime builds a fresh Date from that string
 * on each call and ignores the time field.
 */
package com.brivitra.member.query.dal.model.count.app;

import lombok.Getter;
import lombok.Setter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeScale extends MbrCount{
    SimpleDateFormat hourFormat = new SimpleDateFormat("yyyyMMddHH");
    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
    private Date time;
    @Getter
    @Setter
    private String timeStr;

    // parses timeStr as a day (yyyyMMdd) or an hour (yyyyMMddHH)
    public Date getTime() {
        // Null strings, and strings shorter than 8 characters once trimmed, give null because
        // neither pattern can match them.
        if (null == this.timeStr || this.timeStr.trim().length() < 8) {
            return null;
        }
        Date date = null;
        try {
            // A string of exactly 8 characters is read as a day, e.g. 20180606; a longer one such
            // as 2018060609 is read as 09:00 on that day.
            if (8 == this.timeStr.length()) {
                date = dayFormat.parse(this.timeStr);
            } else {
                date = hourFormat.parse(this.timeStr);
            }
        } catch (ParseException e) {
            // When parsing fails, the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return date;
    }
    public static void main(String [] args) throws ParseException{
        String str = "2018060609";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH");
        Date parse = dateFormat.parse(str);
        System.out.println(parse);
    }
}
