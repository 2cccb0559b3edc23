/*
 * Carries the result of matching an advertising device: media addresses, their switch interval and
 * a media type code.
 */
package com.brivitra.member.manager.client.web.basic.response.aiface;

import lombok.Data;

import java.util.List;

@Data
public class AdvertisingDeviceMatchResponse {

    /**
     * 匹配到的静态图/视频地址列表
     */
    private List<String> medias;

    /** 
     * 匹配到的图/视频切换间隔
     */
    private Integer interval;

    /**
     * 匹配到的资源文件的类型
     */
    private Integer mediaType;

}
