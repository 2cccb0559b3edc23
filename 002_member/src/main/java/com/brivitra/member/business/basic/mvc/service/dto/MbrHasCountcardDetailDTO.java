package com.brivitra.member.business.basic.mvc.service.dto;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import lombok.Data;

/**
 * A count card a member holds, with the card as bought and its items.
 */
@Data
public class MbrHasCountcardDetailDTO {

    private Long id;

    /**
     * id is the holding, and mbrCountCardId is the count card as bought.
     */
    private Long mbrCountCardId;

    private String name;

    private BigDecimal price;

    private String imageUrl;

    private Date startTime;

    private Date endTime;

    private Byte status;

    private Integer totalRemainCount;

    private List<MbrHasCountcardProDTO> proList;
}
