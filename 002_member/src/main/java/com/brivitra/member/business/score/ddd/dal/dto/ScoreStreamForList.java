package com.brivitra.member.business.score.ddd.dal.dto;

import lombok.Data;

import java.util.Date;

/**
 * 积分明细DTO
 */
@Data
public class ScoreStreamForList
{
    /**创建时间**/
    private Date createTime;
    /**类型**/
    private Byte type;

    /**积分**/
    private Long score;

    /**可用积分**/
    private Long availableScore;
    /**门店id**/
    private Long storeId;

    /**门店员工id**/
    private Long storeUserId;

    /**门店名称**/
    private String storeName;

    /**门店员工名称**/
    private String storeUserName;

    /**商户端用户姓名**/
    private String merchantUserName;
}
