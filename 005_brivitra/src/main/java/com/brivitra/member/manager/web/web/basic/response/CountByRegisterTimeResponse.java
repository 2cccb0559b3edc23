package com.brivitra.member.manager.web.web.basic.response;

import lombok.Data;

/**
 * 按注册时间查询返回结果集
 */
@Data
public class CountByRegisterTimeResponse {

    //时间Time
    private String dateTime;

    //新增会员
    private int count;

    //总会员
    private int totalCount;

    //数量Count
    private int timeCount;
}
