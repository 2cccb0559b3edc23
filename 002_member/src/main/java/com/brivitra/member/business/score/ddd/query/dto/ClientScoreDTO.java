/*
 * Holds one points transaction of a given member for the client view, including the store and
 * staff ids and names. The twelve-argument constructor sets every field except typeText.
 */
package com.brivitra.member.business.score.ddd.query.dto;

import lombok.Data;

import java.util.Date;

/**
 * 客户端指定会员积分明细DTO
 */
@Data
public class ClientScoreDTO {
    private Long id;
    private String memberCardNum;
    private Byte type;
    private String typeText;
    private Long score;
    private Long availableScore;
    private Long storeId;
    private Long storeUserId;
    private Date createTime;
    private String name;
    private String mobile;
    private String storeName;
    private String storeUserName;

    // typeText is filled in later
    public ClientScoreDTO(Long id, String memberCardNum, Byte type, Long score, Long availableScore, Long storeId,
            Long storeUserId, Date createTime, String name, String mobile, String storeName, String storeUserName) {
        this.id = id;
        this.memberCardNum = memberCardNum;
        this.type = type;
        this.score = score;
        this.availableScore = availableScore;
        this.storeId = storeId;
        this.storeUserId = storeUserId;
        this.createTime = createTime;
        this.name = name;
        this.mobile = mobile;
        this.storeName = storeName;
        this.storeUserName = storeUserName;
    }
}
