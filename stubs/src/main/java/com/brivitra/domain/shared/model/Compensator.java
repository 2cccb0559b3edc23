package com.brivitra.domain.shared.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.time.LocalDateTime;

/**
 * Stand-in for the maker's shared domain library (not served by any registry): a failed call to
 * retry later, put on a Redis list as JSON. Subclasses add the data the retry needs; fields a
 * reader does not know are ignored. errTime is written as "yyyy-MM-dd HH:mm:ss" by both fastjson
 * and Jackson, so either can read what the other wrote.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Compensator {

    private String business;

    private String errClass;

    private String errMessage;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime errTime;

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getErrClass() {
        return errClass;
    }

    public void setErrClass(String errClass) {
        this.errClass = errClass;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public LocalDateTime getErrTime() {
        return errTime;
    }

    public void setErrTime(LocalDateTime errTime) {
        this.errTime = errTime;
    }
}
