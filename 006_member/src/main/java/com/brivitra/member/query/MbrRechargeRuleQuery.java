/*
 * Reads recharge rules and the custom-recharge switch through RechargeRuleDalMapper, copying DAL
 * rows into DTOs with Spring BeanUtils.copyProperties and adding display text from the Enable and
 * CustomRecharge enums. The class holds only the injected mapper, so its methods are independent
 * of one another.
 */
package com.brivitra.member.query;

import com.brivitra.domain.shared.model.Enable;
import com.brivitra.member.query.dal.mapper.RechargeRuleDalMapper;
import com.brivitra.member.query.dal.model.CustomRecharges;
import com.brivitra.member.query.dal.model.RechargeRuleById;
import com.brivitra.member.query.dal.model.RechargeRuleList;
import com.brivitra.member.query.dto.CustomRechargeDTO;
import com.brivitra.member.query.dto.RechargeRuleByIdDTO;
import com.brivitra.member.query.dto.RechargeRuleListForMerchantDTO;
import com.brivitra.member.share.member.model.CustomRecharge;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class MbrRechargeRuleQuery {
    @Autowired
    private RechargeRuleDalMapper rechargeRuleDalMapper;

    /**
     * <p>
     * Description: 根据id查询储值规则详情
     */
    public RechargeRuleByIdDTO queryById(Long rechargeRuleId) {
        // Throws IllegalArgumentException on a null rule id before any query runs.
        Assert.notNull(rechargeRuleId, "商户id不能为空");
        RechargeRuleById rechargeRuleById = rechargeRuleDalMapper.queryById(rechargeRuleId);
        // A missing rule returns null rather than an empty DTO; when the rule exists,
        // copyProperties copies the properties whose names match on both classes.
        if (rechargeRuleById != null) {
            RechargeRuleByIdDTO rechargeRuleByIdDTO = new RechargeRuleByIdDTO();
            BeanUtils.copyProperties(rechargeRuleById, rechargeRuleByIdDTO);
            return rechargeRuleByIdDTO;
        } else {
            return null;
        }
    }

    /**
     * 查询充值列表
     */
    public List<RechargeRuleList> queryRulesList(Long merchantId) {
        Assert.notNull(merchantId, "商户id不能为空！");
        // Returns the DAL rows as they are, with no DTO conversion and no text labels.
        List<RechargeRuleList> rechargeRuleLists = rechargeRuleDalMapper.queryRulesList(merchantId);
        return rechargeRuleLists;
    }

    /**
     * 获取充值规则列表--商家端
     */
    public List<RechargeRuleListForMerchantDTO> queryRulesListForMerchant(Long merchantId) {
        Assert.notNull(merchantId, "商户id不能为空！");
        List<RechargeRuleList> rechargeRuleLists = rechargeRuleDalMapper.queryRulesListForMerchant(merchantId);
        List<RechargeRuleListForMerchantDTO> list = new ArrayList<>();
        // Builds a new list in mapper order; each DTO gets the copied properties plus enableText,
        // which stays unset when enable is null.
        rechargeRuleLists.forEach((RechargeRuleList rechargeRuleList) -> {
            RechargeRuleListForMerchantDTO dto = new RechargeRuleListForMerchantDTO();
            BeanUtils.copyProperties(rechargeRuleList, dto);

            //状态
            if (rechargeRuleList.getEnable() != null) {
                dto.setEnableText(Enable.getEnable(rechargeRuleList.getEnable()).name);
            }

            list.add(dto);
        });
        return list;
    }

    /**
     * 查询商户是否开启自定义充值
     */
    public CustomRechargeDTO checkRulesOpen(Long merchantId) {
        // merchantId goes to the mapper without an assertion, unlike the other queries in this
        // class.
        CustomRecharges customRecharges = rechargeRuleDalMapper.checkCustomRulesOpen(merchantId);
        CustomRechargeDTO dto = new CustomRechargeDTO();
        // A merchant with no stored setting counts as closed, so both the value and the text come
        // from CustomRecharge.CLOSE.
        if (customRecharges == null) {
            dto.setCustomRecharge(CustomRecharge.CLOSE.value);
            dto.setCustomRechargeText(CustomRecharge.CLOSE.name);
        } else {
            BeanUtils.copyProperties(customRecharges, dto);

            //状态 0：关闭，其他：开启
            if (customRecharges.getCustomRecharge() == 0) {
                dto.setCustomRechargeText(CustomRecharge.CLOSE.name);
            } else {
                dto.setCustomRechargeText(CustomRecharge.OPEND.name);
            }
        }

        return dto;
    }
}
