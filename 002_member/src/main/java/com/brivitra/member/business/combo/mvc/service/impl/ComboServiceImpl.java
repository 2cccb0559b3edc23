/*
 * Looks up active combos for one merchant and attaches the SKUs of each. findCombo builds a
 * generated example query from the condition and copies each row into a ComboDTO by matching
 * property names. It then fills that DTO's SKU list with a separate query per combo. getByProId
 * reuses it and keeps only the first result.
 */
package com.brivitra.member.business.combo.mvc.service.impl;

import com.brivitra.member.business.basic.dao.mapper.InMbrConfigMapper;
import com.brivitra.member.business.combo.mvc.dal.mapper.ComboDalMapper;
import com.brivitra.member.business.combo.mvc.dao.condition.GetComboCondition;
import com.brivitra.member.business.combo.mvc.dao.dto.ComboDTO;
import com.brivitra.member.business.combo.mvc.dao.mapper.InComboItemMapper;
import com.brivitra.member.business.combo.mvc.dao.mapper.InComboMapper;
import com.brivitra.member.business.combo.mvc.dao.model.InCombo;
import com.brivitra.member.business.combo.mvc.dao.model.InComboExample;
import com.brivitra.member.business.combo.mvc.service.ComboService;
import com.brivitra.member.business.pro.mvc.dto.ProGoodsSkuDTO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class ComboServiceImpl implements ComboService {

    @Autowired
    private InComboMapper inComboMapper;
    @Autowired
    private InComboItemMapper inComboItemMapper;
    @Autowired
    private ComboDalMapper comboDalMapper;
    @Autowired
    private InMbrConfigMapper inMbrConfigMapper;


    @Override
    public List<ComboDTO> findCombo(GetComboCondition comboCondition) {
        List<ComboDTO> combos = new ArrayList<>();
        InComboExample example = new InComboExample();
        InComboExample.Criteria criteria = example.createCriteria();
        // Merchant id and status 1 are always applied; the other filters are added only when
        // present, so a condition holding just a merchant lists all of its active combos.
        criteria.andMerchantIdEqualTo(comboCondition.getMerchantId()).andStatusEqualTo((byte) 1);
        if (!StringUtils.isEmpty(comboCondition.getName())) {
            // Prefix match: the name Tea becomes LIKE 'Tea%', so Tea Set matches but Iced Tea does
            // not.
            criteria.andNameLike(comboCondition.getName() + "%");

        }
        if (comboCondition.getId() != null) {
            criteria.andIdEqualTo(comboCondition.getId());
        }
        if (comboCondition.getProId() != null) {
            criteria.andProidEqualTo(comboCondition.getProId());
        }
        List<InCombo> inCombos = inComboMapper.selectByExample(example);

        // An empty list, never null, comes back when nothing matches, so callers can iterate
        // without a check.
        if (CollectionUtils.isEmpty(inCombos)) {
            return combos;
        }
        inCombos.forEach(e -> {
            ComboDTO comboDTO = new ComboDTO();
            BeanUtils.copyProperties(e, comboDTO);
            //查询组合中商品信息
            List<ProGoodsSkuDTO> skusByComboId = comboDalMapper.findSkusByComboId(e.getId());
            // One SKU query runs per combo, so N matching combos cost N+1 queries.
            comboDTO.setSkus(skusByComboId);
            combos.add(comboDTO);
        });
        return combos;
    }

    @Override
    public ComboDTO getByProId(GetComboCondition comboCondition) {
        List<ComboDTO> list = findCombo(comboCondition);
        // Applies every filter the condition holds, not only the product id; with no ORDER BY, the
        // first element is whichever row the database returns first.
        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }

}
