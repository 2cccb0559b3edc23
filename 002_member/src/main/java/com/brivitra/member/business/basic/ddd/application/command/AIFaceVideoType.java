/*
 * Maps video-type labels to enum constants: each constant keeps its label in value, and getType
 * reverses that lookup by comparing strings.
 */
package com.brivitra.member.business.basic.ddd.application.command;

/**
 * 活体检测视频类型
 *
 */
public enum  AIFaceVideoType {
    SHAKE_HEAD("SHAKE_HEAD"),
    IMAGE_URL("BLINK"),
    OPEN_MOUSE("OPEN_MOUSE");

    public final String value;

    AIFaceVideoType(String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive match: getType("BLINK") returns IMAGE_URL, an unknown label returns
     * null, and a null argument throws NullPointerException because equals is called on it.
     */
    public static AIFaceVideoType getType(String value){
        if(value.equals(SHAKE_HEAD.value)){
            return SHAKE_HEAD;
        } else if(value.equals(IMAGE_URL.value)){
            return IMAGE_URL;
        } else if(value.equals(OPEN_MOUSE.value)){
            return OPEN_MOUSE;
        }else{
            return null;
        }
    }
}
