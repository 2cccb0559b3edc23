/*
 * Loads the gift package attached to a member level and expands its stored id lists into full
 * records. getByLevelId queries packages by level id, takes the first match, and copies its
 * amount, score and raw coupon and SKU strings into a builder. It then splits each non-blank
 * comma-separated string into ids and asks the same mapper for the matching coupons and SKUs. A
 * level without any package yields null rather than an empty DTO.
 */
package com.brivitra.member.business.basic.mvc.service.impl;

import com.brivitra.member.business.basic.dal.mapper.MbrLevelPackageDalMapper;
import com.brivitra.member.business.basic.dao.model.InMbrLevelPackage;
import com.brivitra.member.business.basic.dao.model.InMbrLevelPackageExample;
import com.brivitra.member.business.basic.mvc.service.MbrLevelPackageService;
import com.brivitra.member.business.basic.mvc.service.dto.MbrLevelPackageDTO;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class MbrLevelPackageServiceImpl implements MbrLevelPackageService {

    private static final Logger log = LoggerFactory.getLogger(MbrLevelPackageServiceImpl.class);

    @Autowired
    private MbrLevelPackageDalMapper mbrLevelPackageDalMapper;

    @Override
    public MbrLevelPackageDTO getByLevelId(Long mbrLevelId) {
        InMbrLevelPackageExample example = new InMbrLevelPackageExample();
        example.createCriteria().andMbrLevelIdEqualTo(mbrLevelId);
        List<InMbrLevelPackage> inMbrLevelPackages = mbrLevelPackageDalMapper.selectByExample(example);
        // No row means null; when several rows match, only the first one returned is used, since
        // the example sets no ordering.
        if (CollectionUtils.isEmpty(inMbrLevelPackages)) {
            return null;
        }
        InMbrLevelPackage inMbrLevelPackage = inMbrLevelPackages.get(0);
        // The raw comma strings are kept next to the resolved lists, so callers get both forms.
        MbrLevelPackageDTO.MbrLevelPackageDTOBuilder mbrLevelPackageDTOBuilder = MbrLevelPackageDTO.builder()
                .id(inMbrLevelPackage.getId())
                .giftAmount(inMbrLevelPackage.getGiftAmount())
                .giftScore(inMbrLevelPackage.getGiftScore())
                .giftCoupon(inMbrLevelPackage.getGiftCoupon())
                .giftSku(inMbrLevelPackage.getGiftSku());
        String giftCoupon = inMbrLevelPackage.getGiftCoupon();
        String giftSku = inMbrLevelPackage.getGiftSku();
        if (StringUtils.isNotBlank(giftCoupon)) {
            // StringUtils.split drops empty tokens, so "12,,34" gives ["12","34"]; coupon ids stay
            // strings.
            List<String> couponIds = Stream.of(StringUtils.split(giftCoupon, ",")).map(String::valueOf).collect(Collectors.toList());
            // A value of only commas such as ",," is not blank yet splits to no ids, and this
            // check then skips the query.
            if (!CollectionUtils.isEmpty(couponIds)) {
                mbrLevelPackageDTOBuilder.giftCouponList(mbrLevelPackageDalMapper.selectCoupons(couponIds));
            }
        }
        if (StringUtils.isNotBlank(giftSku)) {
            // SKU ids are parsed as longs, e.g. "7,9" becomes [7, 9]; a token that is not a number
            // makes Long.valueOf throw NumberFormatException, so one bad id fails the whole call.
            List<Long> proSkuIds = Stream.of(StringUtils.split(giftSku, ",")).mapToLong(Long::valueOf).boxed().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(proSkuIds)) {
                mbrLevelPackageDTOBuilder.giftSkuList(mbrLevelPackageDalMapper.selectSkus(proSkuIds));
            }
        }
        return mbrLevelPackageDTOBuilder.build();
    }
}
