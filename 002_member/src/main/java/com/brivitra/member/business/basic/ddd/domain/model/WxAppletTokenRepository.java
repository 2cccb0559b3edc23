/*
 * Reads applet token rows through the mapper and turns them into WxAppletToken entities. Only
 * lookup by merchant, optionally narrowed by product, is supported; fromId, update and save throw
 * UnsupportedOperationException. Each lookup builds example criteria, selects the matching rows
 * and wraps the first one, or returns null when none match.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.Repository;
import com.brivitra.member.business.basic.dao.mapper.InWxAppletTokenMapper;
import com.brivitra.member.business.basic.dao.model.InWxAppletToken;
import com.brivitra.member.business.basic.dao.model.InWxAppletTokenExample;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;


/**
 * Registered under this explicit bean name, so injection by name must use the string exactly as
 * written.
 */
@Component("member.module.WxAppletTokenRespository")
public class WxAppletTokenRepository implements Repository<WxAppletToken, WxAppletTokenId> {

    @Autowired
    private InWxAppletTokenMapper inWxAppletTokenMapper;

    @Override
    public WxAppletToken fromId(WxAppletTokenId wxAppletTokenId) {
        throw new UnsupportedOperationException();
    }

    public WxAppletToken fromMerchantId(MerchantId merchantId) {
        InWxAppletTokenExample example = new InWxAppletTokenExample();
        // merchantId must not be null, since getId is called on it; if several rows match, the
        // first one the mapper returns wins.
        example.createCriteria().andMerchantIdEqualTo(merchantId.getId());
        List<InWxAppletToken> inWxAppletTokens = inWxAppletTokenMapper.selectByExample(example);
        return inWxAppletTokens.isEmpty() ? null : wrap(inWxAppletTokens.get(0));
    }

    @Override
    public void update(WxAppletToken wxAppletToken) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void save(WxAppletToken wxAppletToken) {
        throw new UnsupportedOperationException();
    }

    private WxAppletToken wrap(InWxAppletToken inWxAppletToken) {
        if (inWxAppletToken == null) {
            return null;
        }
        // The constructor takes only the four data fields, so the identity is set afterwards with
        // setId.
        WxAppletToken wxAppletToken = new WxAppletToken(new MerchantId(inWxAppletToken.getMerchantId()),
                inWxAppletToken.getAuthorizerAppid(),
                inWxAppletToken.getAuthorizerSecret(),
                inWxAppletToken.getPaySwitch());
        wxAppletToken.setId(new WxAppletTokenId(inWxAppletToken.getId()));
        return wxAppletToken;
    }

    public WxAppletToken fromMerchantIdAndProductId(MerchantId merchantId, Long productId) {
        InWxAppletTokenExample example = new InWxAppletTokenExample();
        // Adds a product filter to the merchant filter, so a merchant with rows for several
        // products gets the row for this one.
        example.createCriteria().andMerchantIdEqualTo(merchantId.getId()).andProductIdEqualTo(productId);
        List<InWxAppletToken> inWxAppletTokens = inWxAppletTokenMapper.selectByExample(example);
        return inWxAppletTokens.isEmpty() ? null : wrap(inWxAppletTokens.get(0));
    }
}
