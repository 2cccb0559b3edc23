package com.brivitra.member.business.basic.ddd.application.command;

import lombok.Data;

/**
 * An SMS job put on the Redis send queue; the property names are the queue's JSON keys.
 */
@Data
public class MobileMsgCommand {

    private Integer type;

    private String rec_num;

    /**
     * Lombok's generated equals compares this array by content, not by reference.
     */
    private String[] message;

    private String sms_param;
}
