/*
 * Carries one member import job: parsed spreadsheet rows keyed by integer, the Redis key of its
 * progress record, and merchant, store and user ids.
 */
package com.brivitra.member.basic.mvc.service.command;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.util.List;
import java.util.Map;

@Data
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class ImportMemberThreadCommand {
    /**import**/
    private Map<Integer,List> data;
    private String flag;

    private Long merchantId;
    private Long storeId;
    private Long storeUserId;
    private Long merchantUserId;

}
