/*
 * Reads member import records: the full import list for display, and raw import rows filtered by
 * status.
 */
package com.brivitra.member.basic.ddd.query;

import com.brivitra.member.basic.dao.mapper.InMbrImportMapper;
import com.brivitra.member.basic.dao.model.InMbrImport;
import com.brivitra.member.basic.dao.model.InMbrImportExample;
import com.brivitra.member.basic.ddd.dal.dto.MbrImportDTO;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 导入
 */
@Component
public class MbrImportQuery {

    @Autowired
    private InMbrImportMapper inMbrImportMapper;

    /**
     * 查询导入列表
     *
     * @return
     */
    public List<MbrImportDTO> getAllList() {

        List<MbrImportDTO> mbrImportDTOS = inMbrImportMapper.getImportList();
        // Replaces a blank operator name with the fixed label for the merchant's main account,
        // changing the DTOs in place before they are returned; the mapper must return a non-null
        // list, or forEach throws.
        mbrImportDTOS.forEach(mbrImportDTO -> {
            if(StringUtils.isBlank(mbrImportDTO.getOperateName()))
                mbrImportDTO.setOperateName("商户主账号");
        });

        return mbrImportDTOS;
    }

    /**
     * Matches the given status exactly; the example sets no ordering.
     */
    public List<InMbrImport> getByStatus(int status) {
        InMbrImportExample example = new InMbrImportExample();
        example.createCriteria().andStatusEqualTo(status);
        return inMbrImportMapper.selectByExample(example);
    }
}
