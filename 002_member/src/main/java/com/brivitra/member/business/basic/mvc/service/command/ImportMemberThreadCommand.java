/*
 * Lombok @Data generates the accessors for this holder of integer-keyed raw lists, a flag, and
 * merchant, store and user ids.
 */
package com.brivitra.member.business.basic.mvc.service.command;

import lombok.Data;

import java.util.List;
import java.util.Map;

@Data
public class ImportMemberThreadCommand {

    private Map<Integer,List> data;

    private String flag;

    private Long merchantId;

    private Long storeId;

    private Long storeUserId;

    private Long merchantUserId;

}
