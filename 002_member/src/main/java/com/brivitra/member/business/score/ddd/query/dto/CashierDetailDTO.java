/*
 * Holds one points transaction row for the cashier view. Every field except typeText comes in
 * through the eight-argument constructor, and because of it @Data adds no no-args constructor.
 */
package com.brivitra.member.business.score.ddd.query.dto;

import lombok.Data;

import java.util.Date;

/**
 * 收银端积分明细DTO
 */
@Data
public class CashierDetailDTO {
    private Long id;
    private String memberCardNum;
    private Byte type;
    /**
     * Left null by the constructor; a caller sets the readable text for type afterwards.
     */
    private String typeText;
    private Long score;
    private Long availableScore;
    private Date createTime;
    private String name;
    private String mobile;

    // typeText is filled in later
    public CashierDetailDTO(Long id, String memberCardNum, Byte type, Long score, Long availableScore,
            Date createTime, String name, String mobile) {
        this.id = id;
        this.memberCardNum = memberCardNum;
        this.type = type;
        this.score = score;
        this.availableScore = availableScore;
        this.createTime = createTime;
        this.name = name;
        this.mobile = mobile;
    }
}
