/*
 * Assembles a merchant's basic info for a given id. It loads the merchant row and copies its core
 * fields into one BaseInfoDTO. It then attaches the module-type general switches with their
 * permissions. Last, it attaches the agent manager matching the merchant's managerId, if there is
 * one. The three mappers are queried in that order, each filling a separate part of the same DTO,
 * which is returned cast to the caller's type parameter.
 */
package com.brivitra.member.business.basic.mvc.service.impl;

import com.brivitra.member.business.basic.mvc.service.dto.BaseInfoDTO;
import com.brivitra.member.business.generalSwitch.dal.mapper.MyGeneralSwitchMapper;
import com.brivitra.member.business.generalSwitch.dal.model.MyGeneralSwitch;
import com.brivitra.member.business.generalSwitch.enums.GeneralSwitchPermissionTypeEnum;
import com.brivitra.partner.platform.dao.InAgentManagerMapper;
import com.brivitra.partner.platform.dao.InMerchantMapper;
import com.brivitra.partner.platform.model.InAgentManager;
import com.brivitra.partner.platform.model.InAgentManagerExample;
import com.brivitra.partner.platform.model.InMerchant;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BaseInfoMethod<T extends BaseInfoDTO> extends AbstractInfoMethod<T> {

    @Autowired
    private InMerchantMapper inMerchantMapper;

    @Autowired
    private MyGeneralSwitchMapper myGeneralSwitchMapper;

    @Autowired
    private InAgentManagerMapper inAgentManagerMapper;
    
    @Override
    public T getInfo(Long id) {
        InMerchant inMerchant = inMerchantMapper.selectByPrimaryKey(id);

        BaseInfoDTO baseInfoDTO = new BaseInfoDTO();
        baseInfoDTO.setMerchantNo(inMerchant.getMerchantNo())
                .setMerchantId(inMerchant.getId())
                .setLogoUrl(inMerchant.getLogoUrl())
                .setMobilePhone(inMerchant.getMobilePhone())
                .setName(inMerchant.getName())
                .setFlagId(inMerchant.getFlagId())
                .setStatus(inMerchant.getStatus())
                .setSubMchId(inMerchant.getSubMchId());

        // The query is given only the module permission type and not the merchant id, so the
        // switch list is the same whatever id is passed.
        List<MyGeneralSwitch> myGeneralSwitches = myGeneralSwitchMapper.findGeneralSwitch(GeneralSwitchPermissionTypeEnum.MODULE.type);
        if (CollectionUtils.isNotEmpty(myGeneralSwitches)) {
            List<BaseInfoDTO.GeneralSwitch> generalSwitches = myGeneralSwitches.stream().map(gs -> {
                // GeneralSwitch is an inner class, so each instance is created against this DTO
                // with a qualified new; each permission hangs off the switch just built in the
                // same way.
                BaseInfoDTO.GeneralSwitch generalSwitch = baseInfoDTO.new GeneralSwitch();
                generalSwitch.setName(gs.getName());
                generalSwitch.setStatus(gs.getStatus());
                // A switch with no permissions keeps its permissions field unset instead of
                // getting an empty list.
                if (CollectionUtils.isNotEmpty(gs.getPermissions())) {
                    List<BaseInfoDTO.GeneralSwitch.GeneralSwitchPermission> permissions =
                            gs.getPermissions().stream().map(p -> {
                        BaseInfoDTO.GeneralSwitch.GeneralSwitchPermission permission = generalSwitch.new GeneralSwitchPermission();
                        permission.setMerchantComponentId(p.getMerchantComponentId());
                        permission.setDescription(p.getDescription());
                        permission.setCode(p.getCode());
                        permission.setType(p.getType());
                        return permission;
                    }).collect(Collectors.toList());
                    generalSwitch.setPermissions(permissions);
                }
                return generalSwitch;
            }).collect(Collectors.toList());
            baseInfoDTO.setGeneralSwitches(generalSwitches);
        }

        // 获取客户经理
        InAgentManagerExample inAgentManagerExample = new InAgentManagerExample();
        // Matches agent managers by the merchant's managerId; if several rows come back, only the
        // first is used.
        inAgentManagerExample.createCriteria().andIdEqualTo(inMerchant.getManagerId());
        List<InAgentManager> inAgentManagers = inAgentManagerMapper.selectByExample(inAgentManagerExample);
        if (CollectionUtils.isNotEmpty(inAgentManagers)) {

            BaseInfoDTO.AgentManager agentManager = baseInfoDTO.new AgentManager();
            // copyProperties fills each DTO property whose name matches a readable property of the
            // row; properties without a counterpart stay unset.
            BeanUtils.copyProperties(inAgentManagers.get(0), agentManager);

            baseInfoDTO.setAgentManager(agentManager);
        }

        return (T)baseInfoDTO;
    }
}
