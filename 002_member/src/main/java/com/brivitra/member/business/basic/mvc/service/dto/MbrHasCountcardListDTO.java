package com.brivitra.member.business.basic.mvc.service.dto;

import java.util.Date;
import lombok.Data;

/**
 * A count card a member holds, with its card details and remaining uses.
 */
@Data
public class MbrHasCountcardListDTO {

    private Long id;

    private Long mbrCountCardId;

    private String orderNumber;

    private Byte status;

    private Date createTime;

    private String name;

    private String imageUrl;

    private Date startTime;

    private Date endTime;

    /**
     * limitCount and remainCount are Integer wrappers, so null must be handled before comparing
     * them.
     */
    private Integer limitCount;

    private Integer remainCount;
}
