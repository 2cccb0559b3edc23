package com.brivitra.member.business.basic.mvc.service.dto;

import com.brivitra.member.business.countcard.mvc.service.dto.CountcardStoreListDTO;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import lombok.Data;

/**
 * A count card a member holds, with its items (last use included) and the stores it is valid in.
 */
@Data
public class MbrHasCountcardSuperDetailDTO {

    private Long id;

    private Long mbrCountCardId;

    private String name;

    private BigDecimal price;

    private String imageUrl;

    private Date startTime;

    private Date endTime;

    private Byte status;

    private Integer totalRemainCount;

    /**
     * Unlike MbrHasCountcardDetailDTO, the items here are CountcardConsumeProDTO, which carries
     * the last use, and stores lists where the card is valid.
     */
    private List<CountcardConsumeProDTO> proList;

    private List<CountcardStoreListDTO> stores;
}
