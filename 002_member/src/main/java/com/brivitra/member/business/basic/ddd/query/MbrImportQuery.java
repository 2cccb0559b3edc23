/*
 * Lists a merchant's member import records and looks up imports by status, filling in a default
 * operator label on listed records that have no operator name.
 */
package com.brivitra.member.business.basic.ddd.query;

import com.brivitra.member.business.basic.dao.mapper.InMbrImportMapper;
import com.brivitra.member.business.basic.dao.model.InMbrImport;
import com.brivitra.member.business.basic.dao.model.InMbrImportExample;
import com.brivitra.member.business.basic.ddd.dal.dto.MbrImportDTO;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrImportQuery {

    @Autowired
    private InMbrImportMapper inMbrImportMapper;


    public List<MbrImportDTO> getAllList(Long merchantId) {
        List<MbrImportDTO> mbrImportDTOS = inMbrImportMapper.getImportList(merchantId);
        mbrImportDTOS.forEach(mbrImportDTO -> {
            // Blank covers null, empty and whitespace-only names. Those rows get the label for the
            // merchant's main account, set in place on the returned list.
            if (StringUtils.isBlank(mbrImportDTO.getOperateName())) {
                mbrImportDTO.setOperateName("商户主账号");
            }
        });
        return mbrImportDTOS;
    }

    public List<InMbrImport> getByStatus(int status) {
        InMbrImportExample InMbrImportExample = new InMbrImportExample();
        // Status is matched exactly and there is no merchant filter, so matching rows from every
        // merchant are returned.
        InMbrImportExample.createCriteria().andStatusEqualTo(status);
        List<InMbrImport> inMbrImportList = inMbrImportMapper.selectByExample(InMbrImportExample);
        return inMbrImportList;
    }
}
