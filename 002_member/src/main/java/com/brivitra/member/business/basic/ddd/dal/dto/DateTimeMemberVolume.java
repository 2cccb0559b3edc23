/*
 * Holds a member count for one date-time label kept as a String. Equality and hashing cover both
 * fields and compare the label null-safely.
 */
package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class DateTimeMemberVolume {

    private String dateTime;

    /**
     * A primitive count, so it reads as 0 until setCount is called.
     */
    private int count;

    public String getDateTime()
    {
        return this.dateTime;
    }

    public int getCount() {
        return this.count;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The labels are compared first, and a null label matches only a null label; the counts are
     * checked only if the labels match.
     */
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DateTimeMemberVolume)) return false;
        DateTimeMemberVolume other = (DateTimeMemberVolume)o;
        if (!other.canEqual(this)) return false;
        Object this$dateTime = getDateTime(); Object other$dateTime = other.getDateTime(); if ((this$dateTime == null) ? (other$dateTime != null) : !this$dateTime.equals(other$dateTime)) return false; if (getCount() != other.getCount()) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof DateTimeMemberVolume;
    }

    /**
     * Seeds with 1 and multiplies by 59 per field, using 43 for a null label; for example, a null
     * label and count 5 give (59+43)*59+5 = 6023.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $dateTime = getDateTime(); result = result * 59 + (($dateTime == null) ? 43 : $dateTime.hashCode()); result = result * 59 + getCount();
        return result;
    }

}
