/*
 * Serves recharge-rule reads and a few writes for a merchant. Rule lookups go through
 * RechargeRuleDalMapper and are copied into DTOs, with the enable and custom-recharge codes turned
 * into display text through Enable and CustomRecharge. The recharge explanation is kept in the
 * merchant's InMbrConfig rows. topRecharge first checks that the rule exists for the merchant,
 * then clears the top flag on every topped rule of that merchant, and only then writes the
 * requested flag on the chosen rule, so those two updates must keep their order.
 */
package com.brivitra.member.business.stored.ddd.query;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.domain.shared.model.Enable;
import com.brivitra.member.business.basic.dao.mapper.InMbrConfigMapper;
import com.brivitra.member.business.basic.dao.model.InMbrConfig;
import com.brivitra.member.business.basic.dao.model.InMbrConfigExample;
import com.brivitra.member.business.basic.ddd.domain.model.CustomRecharge;
import com.brivitra.member.business.stored.dao.mapper.InMbrRechargeRuleMapper;
import com.brivitra.member.business.stored.dao.model.InMbrRechargeRule;
import com.brivitra.member.business.stored.dao.model.InMbrRechargeRuleExample;
import com.brivitra.member.business.stored.ddd.dal.condition.TopRechargeCondition;
import com.brivitra.member.business.stored.ddd.dal.dto.CustomRecharges;
import com.brivitra.member.business.stored.ddd.dal.dto.RechargeRuleById;
import com.brivitra.member.business.stored.ddd.dal.dto.RechargeRuleList;
import com.brivitra.member.business.stored.ddd.dal.mapper.RechargeRuleDalMapper;
import com.brivitra.member.business.stored.ddd.query.dto.CustomRechargeDTO;
import com.brivitra.member.business.stored.ddd.query.dto.RechargeRuleByIdDTO;
import com.brivitra.member.business.stored.ddd.query.dto.RechargeRuleListForMerchantDTO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

@Component
public class MbrRechargeRuleQuery {

    @Autowired
    private RechargeRuleDalMapper rechargeRuleDalMapper;

    @Autowired
    private InMbrConfigMapper inMbrConfigMapper;

    @Autowired
    private InMbrRechargeRuleMapper inMbrRechargeRuleMapper;

    /**
     * Returns null when the mapper finds no rule; otherwise BeanUtils copies the properties whose
     * names and types match into a new DTO. A null id fails the Assert with
     * IllegalArgumentException before any query runs.
     */
    public RechargeRuleByIdDTO queryById(Long rechargeRuleId){
        Assert.notNull(rechargeRuleId,"商户id不能为空");

        RechargeRuleById rechargeRuleById = rechargeRuleDalMapper.queryById(rechargeRuleId);
        if(rechargeRuleById != null){
            RechargeRuleByIdDTO rechargeRuleByIdDTO = new RechargeRuleByIdDTO();
            BeanUtils.copyProperties(rechargeRuleById,rechargeRuleByIdDTO);
            return rechargeRuleByIdDTO;
        }
        return null;
    }

    /**
     * Returns the mapper's RechargeRuleList rows as they are, without converting them to DTOs or
     * adding display text.
     */
    public List<RechargeRuleList> queryRulesList(Long merchantId) {

        Assert.notNull(merchantId,"商户id不能为空！");

        List<RechargeRuleList> rechargeRuleLists = rechargeRuleDalMapper.queryRulesList(merchantId);


        return rechargeRuleLists;
    }

    public List<RechargeRuleListForMerchantDTO> queryRulesListForMerchant(Long merchantId) {

        Assert.notNull(merchantId,"商户id不能为空！");

        List<RechargeRuleList> rechargeRuleLists = rechargeRuleDalMapper.queryRulesListForMerchant(merchantId);

        List<RechargeRuleListForMerchantDTO> list = new ArrayList<RechargeRuleListForMerchantDTO>();

        // Each row becomes a new DTO in the mapper's order, so the result has as many entries as
        // the query returned.
        rechargeRuleLists.forEach(rechargeRuleList -> {
            RechargeRuleListForMerchantDTO dto = new RechargeRuleListForMerchantDTO();
            BeanUtils.copyProperties(rechargeRuleList,dto);
            // A null enable code leaves enableText unset instead of passing null to
            // Enable.getEnable.
            if(rechargeRuleList.getEnable() != null){
                dto.setEnableText(Enable.getEnable(rechargeRuleList.getEnable()).name);
            }

            list.add(dto);
        });



        return list;
    }

    /**
     * merchantId is not checked here and goes straight to the mapper.
     */
    public CustomRechargeDTO checkRulesOpen(Long merchantId) {


        CustomRecharges customRecharges = rechargeRuleDalMapper.checkCustomRulesOpen(merchantId);
        CustomRechargeDTO dto = new CustomRechargeDTO();
        // With no row, the merchant is reported as closed, and both the code and the text come
        // from CustomRecharge.CLOSE.
        if(customRecharges == null){
            dto.setCustomRecharge(CustomRecharge.CLOSE.value);
            dto.setCustomRechargeText(CustomRecharge.CLOSE.name);
        }else {
            BeanUtils.copyProperties(customRecharges,dto);
            // Only an exact 0 counts as closed; any other code, for example 1 or 2, is shown with
            // the OPEND name, while the copied numeric value stays as stored.
            if(customRecharges.getCustomRecharge() == 0) {
                dto.setCustomRechargeText(CustomRecharge.CLOSE.name);
            }else {
                dto.setCustomRechargeText(CustomRecharge.OPEND.name);
            }
        }

        return dto;
    }

    /**
     * Reads the merchant's config rows and returns the explanation from the first one, or null
     * when the merchant has none.
     */
    public String getRechargeExplain(Long merchantId) {

        InMbrConfigExample example = new InMbrConfigExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId);
        List<InMbrConfig> inMbrConfigs = inMbrConfigMapper.selectByExample(example);
        if(CollectionUtils.isEmpty(inMbrConfigs)){
            return null;
        }
        return inMbrConfigs.get(0).getRechargeRuleExplain();
    }

    /**
     * Writes the explanation on every config row of the merchant. Because the update is selective,
     * only non-null fields are written, so a null explain changes nothing, and a merchant with no
     * config row is left without one.
     */
    public void editRechargeExplain(Long merchantId, String explain) {


        InMbrConfig inMbrConfig = new InMbrConfig();
        inMbrConfig.setRechargeRuleExplain(explain);
        InMbrConfigExample example = new InMbrConfigExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId);
        inMbrConfigMapper.updateByExampleSelective(inMbrConfig,example);

    }

    public void topRecharge(TopRechargeCondition topRechargeCondition) {

        InMbrRechargeRuleExample example = new InMbrRechargeRuleExample();
        // This example matches the rule only when the rule belongs to the given merchant and has
        // del equal to 0, and it is reused below as the target of the final update.
        example.createCriteria().andMerchantIdEqualTo(topRechargeCondition.getMerchantId()).andIdEqualTo(topRechargeCondition.getRuleId()).andDelEqualTo((byte)0);
        List<InMbrRechargeRule> inMbrRechargeRules = inMbrRechargeRuleMapper.selectByExample(example);
        if(CollectionUtils.isEmpty(inMbrRechargeRules)){
            // Stops here before anything is written, so a missing rule leaves the existing top
            // flags unchanged.
            throw new BaseException("不存在这样的充值规则");
        }

        //将已有置顶的充值规则取消置顶，重新将要置顶的充值规则置顶,
        InMbrRechargeRule rule = new InMbrRechargeRule();
        InMbrRechargeRuleExample example1 = new InMbrRechargeRuleExample();
        rule.setTop((byte)0);
        // Matches every rule of the merchant whose top flag is 1, including the requested rule
        // itself.
        example1.createCriteria().andMerchantIdEqualTo(topRechargeCondition.getMerchantId()).andTopEqualTo((byte)1);
        inMbrRechargeRuleMapper.updateByExampleSelective(rule,example1);
        // The same rule object is reused, and only top is set on it, so the second selective
        // update writes the caller's value, which may itself be 0, to the single matched rule.
        rule.setTop(topRechargeCondition.getTop());

        inMbrRechargeRuleMapper.updateByExampleSelective(rule,example);

    }

}
