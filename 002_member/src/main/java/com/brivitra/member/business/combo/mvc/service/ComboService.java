/*
 * Declares two combo lookups driven by the same filter condition, one returning a list of combos
 * and one returning a single combo.
 */
package com.brivitra.member.business.combo.mvc.service;

import com.brivitra.member.business.combo.mvc.dao.condition.GetComboCondition;
import com.brivitra.member.business.combo.mvc.dao.dto.ComboDTO;

import java.util.List;

public interface ComboService {

    List<ComboDTO> findCombo(GetComboCondition comboCondition);

    ComboDTO getByProId(GetComboCondition comboCondition);
}
