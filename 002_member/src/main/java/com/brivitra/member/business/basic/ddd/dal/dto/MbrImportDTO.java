package com.brivitra.member.business.basic.ddd.dal.dto;

import com.brivitra.member.business.basic.dao.model.InMbrImport;

import lombok.Data;

/**
 * One member import job with the name of the operator who started it.
 */
@Data
public class MbrImportDTO extends InMbrImport {

    /**
     * Lombok's generated equals and hashCode use only this field, not those inherited from
     * InMbrImport.
     */
    private String operateName;
}
