/*
 * Builds a PayConfigInfoDTO for one merchant id from two independent lookup chains. The first
 * InWXPayMerchant row for the merchant leads to its InWXIsv, which supplies mchId and appId. The
 * first InAliPayMerchant row leads to its InAliIsv, which supplies the Ali partner id and app id,
 * while the Ali merchant id comes from the merchant's InMerchant row. A chain that finds no row
 * leaves its fields unset, so the DTO can come back partly or entirely empty.
 */
package com.brivitra.member.business.basic.mvc.service.impl;

import com.brivitra.member.business.basic.mvc.service.dto.PayConfigInfoDTO;
import com.brivitra.partner.platform.dao.InAliIsvMapper;
import com.brivitra.partner.platform.dao.InAliPayMerchantMapper;
import com.brivitra.partner.platform.dao.InMerchantMapper;
import com.brivitra.partner.platform.dao.InWXIsvMapper;
import com.brivitra.partner.platform.dao.InWXPayMerchantMapper;
import com.brivitra.partner.platform.model.InAliIsv;
import com.brivitra.partner.platform.model.InAliPayMerchant;
import com.brivitra.partner.platform.model.InAliPayMerchantExample;
import com.brivitra.partner.platform.model.InMerchant;
import com.brivitra.partner.platform.model.InWXIsv;
import com.brivitra.partner.platform.model.InWXPayMerchant;
import com.brivitra.partner.platform.model.InWXPayMerchantExample;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 描述: 支付配置.
 **/
@Service
public class PayConfigInfoMethod<T extends PayConfigInfoDTO> extends AbstractInfoMethod<T>{
    @Autowired
    private InWXPayMerchantMapper inWXPayMerchantMapper;
    @Autowired
    private InWXIsvMapper inWXIsvMapper;
    @Autowired
    private InAliPayMerchantMapper inAliPayMerchantMapper;
    @Autowired
    private InAliIsvMapper inAliIsvMapper;
    @Autowired
    private InMerchantMapper inMerchantMapper;

    @Override
    public T getInfo(Long id) {
        PayConfigInfoDTO payConfigInfo = new PayConfigInfoDTO();
        InWXPayMerchantExample inWXPayMerchantExample = new InWXPayMerchantExample();
        InWXPayMerchantExample.Criteria inWXPayMerchantCriteria = inWXPayMerchantExample.createCriteria();
        inWXPayMerchantCriteria.andMerchantIdEqualTo(id);
        List<InWXPayMerchant> payMerchants = inWXPayMerchantMapper.selectByExample(inWXPayMerchantExample);
        // Only the first matching row is used. The example sets no ordering, so when there are
        // several rows the pick depends on the database.
        if (!CollectionUtils.isEmpty(payMerchants)){
            InWXPayMerchant payMerchant = payMerchants.get(0);
            InWXIsv inWXIsv = inWXIsvMapper.selectByPrimaryKey(payMerchant.getWxIsvId());
            if (null != inWXIsv){
                payConfigInfo.setMchId(inWXIsv.getMchId());
                payConfigInfo.setAppId(inWXIsv.getAppId());
            }
        }
        // 聚合支付
        InMerchant inMerchant = inMerchantMapper.selectByPrimaryKey(id);

        InAliPayMerchantExample inAliPayMerchantExample = new InAliPayMerchantExample();
        InAliPayMerchantExample.Criteria criteria = inAliPayMerchantExample.createCriteria();
        criteria.andMerchantIdEqualTo(id);
        List<InAliPayMerchant> aliPayMerchants = inAliPayMerchantMapper.selectByExample(inAliPayMerchantExample);
        if (!CollectionUtils.isEmpty(aliPayMerchants)){
            InAliPayMerchant aliPayMerchant = aliPayMerchants.get(0);
            InAliIsv inAliIsv = inAliIsvMapper.selectByPrimaryKey(aliPayMerchant.getAliIsvId());
            if (null != inAliIsv){
                payConfigInfo.setAliMerchantId(inMerchant.getAliUserId());
                payConfigInfo.setAliPartnerId(inAliIsv.getPid());
                payConfigInfo.setAliAppId(inAliIsv.getAppid());
            }
        }
        // Unchecked cast: the object is always a plain PayConfigInfoDTO, whatever T is bound to.
        return (T)payConfigInfo;
    }
}
