/*
 * Enum of face-capture poses, each pairing a display name with a string code running from "1" to
 * "5" in declaration order.
 */
package com.brivitra.member.business.basic.ddd.application.command;

/**
 * 采集人脸特征值
 *
 */
public enum  AIFeatureFace {
    FRONTFACE("正脸","1"),
    LEFTFACE("左侧脸","2"),
    RIGHTFACE("右侧脸","3"),
    UPFACE("抬头","4"),
    DOWNFACE("低头","5")
    ;
    public final String name;
    public final String code;

    AIFeatureFace(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
