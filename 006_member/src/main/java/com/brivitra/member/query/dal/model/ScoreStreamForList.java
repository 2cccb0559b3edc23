/*
 * Holds one score stream row with Long score values, store and user ids and display names, and
 * Lombok supplies the accessors.
 */
package com.brivitra.member.query.dal.model;

import lombok.Data;

import java.util.Date;

@Data
public class ScoreStreamForList {
    private Date createTime;
    private Byte type;
    /**
     * These are boxed Longs, so an unset value stays null rather than zero.
     */
    private Long score;
    private Long availableScore;
    private Long storeId;
    private Long storeUserId;
    private String storeName;
    private String storeUserName;
    private String merchantUserName;

}
