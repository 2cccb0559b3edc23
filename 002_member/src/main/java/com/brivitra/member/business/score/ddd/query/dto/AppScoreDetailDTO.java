/*
 * Holds one points transaction for the app detail view and is built through its ten-argument
 * constructor. Because that constructor is declared, Lombok's @Data adds no no-args constructor.
 */
package com.brivitra.member.business.score.ddd.query.dto;

import lombok.Data;

import java.util.Date;

/**
 * 积分流水详情DTO
 */
@Data
public class AppScoreDetailDTO {
    private Long id;
    private String memberCardNum;
    private String name;
    private String mobile;
    private Byte type;
    /**
     * Display text for type. The constructor leaves it null, so it must be set after construction.
     */
    private String typeText;
    private Long score;
    private Long availableScore;
    private Date createTime;
    private String ruleName;
    private String storeName;
    /**
     * Also left null by the constructor and set separately.
     */
    private String storeUserName;

    // typeText and storeUserName are filled in later
    public AppScoreDetailDTO(Long id, String memberCardNum, String name, String mobile, Byte type, Long score,
            Long availableScore, Date createTime, String ruleName, String storeName) {
        this.id = id;
        this.memberCardNum = memberCardNum;
        this.name = name;
        this.mobile = mobile;
        this.type = type;
        this.score = score;
        this.availableScore = availableScore;
        this.createTime = createTime;
        this.ruleName = ruleName;
        this.storeName = storeName;
    }
}
