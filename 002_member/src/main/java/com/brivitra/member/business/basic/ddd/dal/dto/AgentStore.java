package com.brivitra.member.business.basic.ddd.dal.dto;

import java.util.Date;

import lombok.Data;

/**
 * A store of the partner platform, as read by the member module.
 */
@Data
public class AgentStore {

    private Long id;

    private Long merchantId;

    private String storeName;

    private String address;

    /**
     * Byte, so compare with a byte value; equals against an Integer literal fails.
     */
    private Byte status;

    private Date createTime;
}
