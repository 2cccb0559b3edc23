/*
 * Lists the face operations in two groups, member face and face entry; each constant stores a
 * display label in name, and the AI command classes carry one as aiMethod.
 */
package com.brivitra.member.business.basic.ddd.application.command;

/**
 * 人脸功能方法
 *
 *
 */
public enum  AIMethod {

    //AI人脸————————————会员人脸————————

    ADD_FACE("人脸采集"),
    UPDATE_FACE("人脸更新"),
    RECOGNIZE_FACE("人脸获取"),
    BIOASSAY_FACE("活体检测"),

    //AI人脸————————————录入人脸————————
    INPUTFACE_PRECOLLECT("人脸录入查询"),
    INPUTFACE_COLLECT("人脸录入采集"),
    INPUTFACE_UPDATE_COLLECT("人脸更新录入采集");


    public final String name;

    AIMethod(String name) {
        this.name = name;
    }
}
