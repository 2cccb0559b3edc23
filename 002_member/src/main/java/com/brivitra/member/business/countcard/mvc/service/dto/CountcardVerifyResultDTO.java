/*
 * Groups a name and a verify time with a list of per-SKU verify entries.
 */
package com.brivitra.member.business.countcard.mvc.service.dto;

import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public class CountcardVerifyResultDTO {
    private String name;
    private Date verifyTime;
    private List<CountcardVerifyProDTO> verifyProList;
}
