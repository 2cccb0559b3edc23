/*
 * Reads mini-program token rows through the generated mapper and turns them into WxAppletToken
 * entities. fromMerchantId and fromMerchantIdAndProductId build example criteria, run
 * selectByExample and pass only the first row to wrap, which puts the raw Long ids into MerchantId
 * and WxAppletTokenId. When no row matches, the caller gets null rather than an exception.
 */
package com.brivitra.member.domain.applet.model;

import com.brivitra.dddbase.Repository;
import com.brivitra.member.dao.mapper.InWxAppletTokenMapper;
import com.brivitra.member.dao.mapper.model.InWxAppletToken;
import com.brivitra.member.dao.mapper.model.InWxAppletTokenExample;
import com.brivitra.member.share.applet.model.WxAppletTokenId;
import com.brivitra.member.share.merchant.MerchantId;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

@Component("member.module.WxAppletTokenRespository")
public class WxAppletTokenRepository implements Repository<WxAppletToken,WxAppletTokenId> {

    @Autowired
    private InWxAppletTokenMapper inWxAppletTokenMapper;

    @Override
    public WxAppletToken fromId(WxAppletTokenId wxAppletTokenId) {
        throw new NotImplementedException();
    }

    public WxAppletToken fromMerchantId(MerchantId merchantId) {
        InWxAppletTokenExample example = new InWxAppletTokenExample();
        // merchantId must not be null because its getId is called; the criteria match rows whose
        // merchant id equals that Long.
        example.createCriteria().andMerchantIdEqualTo(merchantId.getId());
        List<InWxAppletToken> inWxAppletTokens = inWxAppletTokenMapper.selectByExample(example);
        // If several rows match, only the first one the database returns is used, and no ordering
        // is set here, so with two tokens for merchant 7 the result depends on row order.
        return inWxAppletTokens.isEmpty() ? null : wrap(inWxAppletTokens.get(0));
    }

    @Override
    public void update(WxAppletToken wxAppletToken) {
        throw new NotImplementedException();
    }

    @Override
    public void save(WxAppletToken wxAppletToken) {
        throw new NotImplementedException();
    }

    private WxAppletToken wrap(InWxAppletToken inWxAppletToken) {
        if (inWxAppletToken == null) {
            return null;
        }
        WxAppletToken wxAppletToken = new WxAppletToken(new MerchantId(inWxAppletToken.getMerchantId()),
                inWxAppletToken.getAuthorizerAppid(), inWxAppletToken.getAuthorizerSecret(), inWxAppletToken.getPaySwitch());
        // The constructor takes no id, so the row's primary key is attached after construction.
        wxAppletToken.setId(new WxAppletTokenId(inWxAppletToken.getId()));
        return wxAppletToken;
    }

    public WxAppletToken fromMerchantIdAndProductId(MerchantId merchantId, Long productId) {
        InWxAppletTokenExample example = new InWxAppletTokenExample();
        // Both conditions sit in one criteria and must hold together, so a row has to match the
        // merchant and the product.
        example.createCriteria().andMerchantIdEqualTo(merchantId.getId()).andProductIdEqualTo(productId);
        List<InWxAppletToken> inWxAppletTokens = inWxAppletTokenMapper.selectByExample(example);
        return inWxAppletTokens.isEmpty() ? null : wrap(inWxAppletTokens.get(0));
    }
}
