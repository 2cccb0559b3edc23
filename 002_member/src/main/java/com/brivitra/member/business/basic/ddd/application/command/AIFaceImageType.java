/*
 * Image-type enum whose public value field holds each constant's string label, BASE64 or URL.
 */
package com.brivitra.member.business.basic.ddd.application.command;

/**
 * 人脸功能图片类型
 *
 */
public enum  AIFaceImageType {
    IMAGE_BASE64("BASE64"),
    IMAGE_URL("URL");

    public final String value;

    AIFaceImageType(String value) {
        this.value = value;
    }
}
