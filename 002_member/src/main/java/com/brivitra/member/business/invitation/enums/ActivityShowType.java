/*
 * Chart styles for showing an activity, each with a label and numeric code.
 */
package com.brivitra.member.business.invitation.enums;

public enum ActivityShowType {

    WAVEFORMCHART("波线图", 1),
    COLUMNAR("柱状图", 2);

    public String name;
    public int value;

    ActivityShowType(String name, int value) {
        this.name = name;
        this.value = value;
    }
}
