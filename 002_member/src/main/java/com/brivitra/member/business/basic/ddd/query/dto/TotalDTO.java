/*
 * Pairs two int counts, totalCount and timeCount, which start at zero until set; Lombok's @Data
 * also supplies equals, hashCode and toString.
 */
package com.brivitra.member.business.basic.ddd.query.dto;

import lombok.Data;

@Data
public class TotalDTO {

    private int totalCount;
    private int timeCount;

    public int getTotalCount() {
        return totalCount;
    }

    public int getTimeCount() {
        return timeCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTimeCount(int timeCount) {
        this.timeCount = timeCount;
    }
}
