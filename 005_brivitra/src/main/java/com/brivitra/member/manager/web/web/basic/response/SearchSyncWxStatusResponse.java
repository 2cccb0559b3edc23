/*
 * Returns the WeChat sync switch, which stays null until it is set.
 */
package com.brivitra.member.manager.web.web.basic.response;

import lombok.Data;

@Data
public class SearchSyncWxStatusResponse {

    /*
     * 微信同步开关
     * */
    private Integer wxSyncSwitch;
}
