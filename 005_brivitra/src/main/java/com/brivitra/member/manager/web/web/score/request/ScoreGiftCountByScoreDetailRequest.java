/*
 * Paged filter for counting score gifts, with date bounds, id filters and a name-or-mobile text
 * search.
 */
package com.brivitra.member.manager.web.web.score.request;

import com.brivitra.commons.request.PageRequest;
import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.util.Date;

@Data
public class ScoreGiftCountByScoreDetailRequest extends PageRequest{

    /**
     * Dates are read as yyyy-MM-dd in GMT+8, so each bound falls at that day's midnight.
     */
    @JsonFormat(pattern="yyyy-MM-dd",timezone="GMT+8")
    private Date startTime;

    @JsonFormat(pattern="yyyy-MM-dd",timezone="GMT+8")
    private Date endTime;

    private Long storeId;

    private Byte terminalType;

    private String nameOrMobile;

    private Long merchantId;

    private Long merchantUserId;

    private Long scoreGiftId;

    /**
     * Wraps the text in % for a LIKE match, e.g. "138" becomes "%138%"; null leaves the field
     * unchanged.
     */
    public void setNameOrMobile(String nameOrMobile) {
        if (nameOrMobile != null) {
            this.nameOrMobile = "%"+nameOrMobile+"%";
        }
    }
}
