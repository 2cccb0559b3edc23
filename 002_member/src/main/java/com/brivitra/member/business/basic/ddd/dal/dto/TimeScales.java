/*
 * Extends MbrCount with a time bucket kept as a string and parsed into a Date on each read, using
 * a day or an hour pattern by length.
 */
package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Getter;
import lombok.Setter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @description: 时间范围内，占比
 */
public class TimeScales extends MbrCount{

     SimpleDateFormat hourFormat = new SimpleDateFormat("yyyyMMddHH");
     SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

    private Date time;

    @Getter
    @Setter
    private String timeStr;

    public Date getTime(){
        // Null, or fewer than eight characters after trimming, returns null.
        if(null == timeStr || timeStr.trim().length()<8) return null;
        Date date = null;
        try {
            // Exactly eight characters, e.g. 20180606, parses as a day; longer, e.g. 2018060609,
            // parses as that day at hour 09.
            if(8 == timeStr.length()){
                date=dayFormat.parse(timeStr);
            }else{
                date = hourFormat.parse(timeStr);
            }
        } catch (ParseException e) {
            // On a parse failure the trace is printed and null is returned.
            e.printStackTrace();
        }
        return date;
    }

    public static void main(String[] args) throws ParseException {
        String str = "2018060609";

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH");
        Date parse = dateFormat.parse(str);
        System.out.println(parse);
    }
}
