/*
 * Manages a merchant's recharge rules and picks one rule to show on the recharge screen. Creation
 * is gated by a per-merchant count of 10 and a name-uniqueness check. Enable, disable and soft
 * delete each compare the requested enable value with the stored one before calling update, and
 * throw otherwise. Opening or closing custom stored-value settings flips the merchant's config,
 * creating the config first when none exists. The display path reads rows through the DAL mappers
 * and builds a label for the chosen rule, looking up coupon details for coupon gifts.
 */
package com.brivitra.member.business.stored.ddd.domain.service;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.domain.shared.model.Enable;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreList;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrCouponDetail;
import com.brivitra.member.business.coupon.ddd.dal.mapper.MbrCouponDalMapper;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrConfig;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrConfigRepository;
import com.brivitra.member.business.stored.ddd.dal.dto.RechargeRuleList;
import com.brivitra.member.business.stored.ddd.dal.mapper.RechargeRuleDalMapper;
import com.brivitra.member.business.stored.ddd.domain.model.CreateRechargeRule;
import com.brivitra.member.business.stored.ddd.domain.model.DeleteRechargeRule;
import com.brivitra.member.business.stored.ddd.domain.model.DisableRechargeRule;
import com.brivitra.member.business.stored.ddd.domain.model.EnableRechargeRule;
import com.brivitra.member.business.stored.ddd.domain.model.IsDelete;
import com.brivitra.member.business.stored.ddd.domain.model.MbrGiftType;
import com.brivitra.member.business.stored.ddd.domain.model.MbrRechargeRule;
import com.brivitra.member.business.stored.ddd.domain.model.MbrRechargeRuleId;
import com.brivitra.member.business.stored.ddd.domain.model.RechargeRuleRepository;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

@Service
public class MbrRechargeRuleService {

    /**
     * Injected through the constructor and used by the create, enable, disable, delete and config
     * operations.
     */
    private final RechargeRuleRepository rechargeRuleRepository;
    private final MbrConfigRepository mbrConfigRepository;

    /**
     * Field-injected mapper, used only by getMbrCouponDetailInfo to read coupon details and their
     * stores.
     */
    @Autowired
    private MbrCouponDalMapper mbrCouponDalMapper;

    /**
     * Field-injected mapper, used only by bestRechargeRuleInfo to list a merchant's rules.
     */
    @Autowired
    private RechargeRuleDalMapper rechargeRuleDalMapper;

   //必须放在setter  或者 构造器中。用@Autowired

    @Autowired
    public MbrRechargeRuleService(RechargeRuleRepository rechargeRuleRepository, MbrConfigRepository mbrConfigRepository) {
        this.rechargeRuleRepository = rechargeRuleRepository;
        this.mbrConfigRepository = mbrConfigRepository;
    }

    //创建
    public void createRechargeRule(CreateRechargeRule createRechargeRule) throws Exception {
        // A null merchant id makes Assert throw IllegalArgumentException before any repository
        // call.
        Assert.notNull(createRechargeRule.getMerchantId(),"商户id不为空");

        // This count gates the save below: 9 lets creation go on, while 10 or more throws without
        // saving.
        int count = this.rechargeRuleRepository.countByMerchantId(createRechargeRule.getMerchantId());

        // The rule is built from every request field before the checks, but it is saved only if
        // both checks pass.
        MbrRechargeRule mbrRechargeRule = new MbrRechargeRule(createRechargeRule.getName(), createRechargeRule.getAmount(),
                createRechargeRule.getGiftScore(), createRechargeRule.getGiftAmount(),  createRechargeRule.getCouponNumber(),createRechargeRule.getGiftCoupon(), createRechargeRule.getEnable(),
                createRechargeRule.getIsDelete(), createRechargeRule.getCreateTime(), createRechargeRule.getUpdateTime(), createRechargeRule.getMerchantId(),
                createRechargeRule.getMbrGiftType());

        //每个商户最多10个规则
        if(count<10) {
           //根据商户id和名字获取名称相同的储值规则
           int num = this.rechargeRuleRepository.rechargeRulesByName(mbrRechargeRule.getName(), new MerchantId(mbrRechargeRule.getMerchantId().getId()));
           // num counts this merchant's rules that already have the same name, so any match
           // rejects the new rule with a plain Exception.
           if(num == 0){    //当前商户内储值规则名称都不同
               this.rechargeRuleRepository.save(mbrRechargeRule);
           }else{
               throw new Exception("有重复的储值规则");
           }

        }else{throw new Exception("新建储值规则启用的规则已经超过10个");}
    }

    //启用接口
    public void enableRechargeRule(EnableRechargeRule enableRechargeRule) throws Exception {

        //根据商户id 数目
        int count = this.rechargeRuleRepository.countByMerchantId(new MerchantId(enableRechargeRule.getMerchantId()));
        //根据商户id 和 储值规则id 获取充值规则
        MbrRechargeRule mbrRechargeRule = this.rechargeRuleRepository.selectrechargeRulesByMerchantIdAndStoredRulesId(new MerchantId(enableRechargeRule.getMerchantId()), new MbrRechargeRuleId(enableRechargeRule.getStoredRulesId()));
        //系统只支持10个规则
        if(count<10) {
            // Requires the request to ask for 1 while the stored value is 0. A rule that is
            // already enabled falls to the else branch and throws. The count check above applies
            // first, so 10 or more rules blocks enabling.
            if(enableRechargeRule.getEnable()==1 && mbrRechargeRule.getEnable().value==0) {
                //set enable
                mbrRechargeRule.setEnable(Enable.getEnable(enableRechargeRule.getEnable()));
                //启用的 进行保存操作
                this.rechargeRuleRepository.update(mbrRechargeRule);
            }else{throw new Exception("储值规则启用已经超过10");}
        }else{throw new Exception("已经启用10个规则");}

    }

    //禁用接口
    public void disableRechargeRule(DisableRechargeRule disableRechargeRule) throws Exception {

        //根据商户id 和 储值规则id 获取充值规则
        MbrRechargeRule mbrRechargeRule = this.rechargeRuleRepository.selectrechargeRulesByMerchantIdAndStoredRulesId(new MerchantId(disableRechargeRule.getMerchantId()), new MbrRechargeRuleId(disableRechargeRule.getStoredRulesId()));
        // Requires the request to ask for 0 while the stored value is 1, so disabling a rule that
        // is already disabled throws.
        if(disableRechargeRule.getEnable()==0 && mbrRechargeRule.getEnable().value==1) {
            //set enable
            mbrRechargeRule.setEnable(Enable.getEnable(disableRechargeRule.getEnable()));
            //禁用的 进行保存操作
            this.rechargeRuleRepository.update(mbrRechargeRule);
        }else{throw new Exception("现在已经是 不启用状态");}
    }


    //删除接口
    public void delRechargeRule(DeleteRechargeRule deleteRechargeRule) throws Exception {
        //根据商户id 和 储值规则id 获取充值规则
        MbrRechargeRule mbrRechargeRule = this.rechargeRuleRepository.selectrechargeRulesByMerchantIdAndStoredRulesId(new MerchantId(deleteRechargeRule.getMerchantId()), new MbrRechargeRuleId(deleteRechargeRule.getStoredRulesId()));

        // Only a rule stored as disabled, with a request enable of 0, can be deleted. The row is
        // kept and marked IsDelete.DELETE through update.
        if(deleteRechargeRule.getEnable()==0 && mbrRechargeRule.getEnable().value==0) {
            //set isDelete
            mbrRechargeRule.setIsDelete(IsDelete.DELETE);
            //进行保存操作
            this.rechargeRuleRepository.update(mbrRechargeRule);
        }else{throw new Exception("当前为启用状态，不能删除！");}

    }






    /**  会员配置操作
     * 开启  自定义储值规则  操作接口
     * @param merchantId
     */
    public void openRechargeRule(Long merchantId) {
        //查询 用户的 充值规则配置
        MbrConfig mbrConfig = this.mbrConfigRepository.findByMerchantId(new MerchantId(merchantId));


        // An existing config is switched on in place and updated, leaving its other fields
        // unchanged.
        if(null != mbrConfig){//规则存在，跟新

            mbrConfig.onCustomStored();
            this.mbrConfigRepository.update(mbrConfig);

        }else {//规则不存, 新增

            //新增会员规则配置
            MbrConfig config = new MbrConfig(null , new MerchantId(merchantId),
                    null, null, null, new Date(), null);
            // With no config yet, a new one is built with only the merchant id and the current
            // time set, switched on, and saved, so the first call creates the record.
            config.onCustomStored();
            this.mbrConfigRepository.save(config);

        }

    }

    /** 会员配置操作
     *
     * 关闭  自定义储值规则 操作接口
     * @param merchantId
     */
    public void closeRechargeRule(Long merchantId) {
        //查询 用户的 充值规则配置
        MbrConfig mbrConfig = this.mbrConfigRepository.findByMerchantId(new MerchantId(merchantId));
        // Mirrors openRechargeRule: an existing config is switched off and updated.
        if(null != mbrConfig){  //规则存在，跟新

            mbrConfig.offCustomStored();
            this.mbrConfigRepository.update(mbrConfig);
        }else {   //规则不存, 新增

            //新增会员规则配置
            MbrConfig config = new MbrConfig(null , new MerchantId(merchantId),
                    null, null, null, new Date(), null);
            // A missing config is created already switched off, so later reads find a record
            // either way.
            config.offCustomStored();
            this.mbrConfigRepository.save(config);
        }

    }


    /**
     * 充值界面，赠送内容展示 最高优先级（是否置顶，赠送金额最大）
     */
    public RechargeRuleList bestRechargeRuleInfo(Long merchantId) {
        // A null merchant id throws IllegalArgumentException before the mapper is called.
        Assert.notNull(merchantId, "商户id不能为空！");
        List<RechargeRuleList> ruleLists = rechargeRuleDalMapper.queryRulesList(merchantId);
        // With no rows this empty object is returned as is, without a label, because setTopDesc is
        // skipped.
        RechargeRuleList rule = new RechargeRuleList();
        if(!ruleLists.isEmpty()){
            // A rule marked top (byte 1) wins, taking the first one in mapper order. Otherwise
            // amount-gift rules are sorted by gift amount, highest first. Example: gift amounts 5
            // and 20 with none on top give the 20 rule. If no rule matches, an empty object is
            // used, and setTopDesc gives it the generic label.
            rule = ruleLists.stream().filter(r -> r.getTop().equals((byte) 1)).findFirst().orElseGet(() -> {
                return ruleLists.stream().filter(r -> r.getGiftType().intValue() == MbrGiftType.AMOUNT.value).
                        sorted(Comparator.comparing(RechargeRuleList::getGiftAmount, Comparator.reverseOrder()))
                        .findFirst().orElse(new RechargeRuleList());
            });
            setTopDesc(rule);
        }
        return rule;
    }

    /**
     * Overwrites the rule's name with a display label chosen by the numeric gift type.
     * stripTrailingZeros keeps it short: amount 100.00 with gift 20.00 under case 1 becomes
     * "充100元送20元". Gift types other than 0 to 2 keep their name.
     */
    private void setTopDesc(RechargeRuleList rule){
        if(null != rule.getId()){
            switch (rule.getGiftType()){
                case 0:
                    rule.setName("充"+rule.getAmount().stripTrailingZeros().toPlainString()+"元送"+rule.getGiftScore()+"积分");
                    break;
                case 1:
                    rule.setName("充"+rule.getAmount().stripTrailingZeros().toPlainString()+"元送"+rule.getGiftAmount().stripTrailingZeros().toPlainString() + "元");
                    break;
                case 2:
                    if(!StringUtils.isEmpty(rule.getCouponNumber())){
                        // Throws BaseException when the coupon is missing, which propagates out of
                        // bestRechargeRuleInfo. A blank coupon number leaves the name unchanged.
                        MbrCouponDetail mbrCouponDetail = getMbrCouponDetailInfo(rule.getCouponNumber());
                        rule.setName("充"+rule.getAmount().stripTrailingZeros().toPlainString()+"元送"+mbrCouponDetail.getAmount() + "元代金券");
                    }
                    break;
            }
        }else{
            // No id means the fallback empty object, so the generic label is used.
            rule.setName("充值即享优惠");
        }
    }

    /**
     * A null coupon number throws NullPointerException. The detail gains its linked stores, their
     * count, a single store name only when there is exactly one store, and comma-joined ids, e.g.
     * stores 3 and 7 give "3,7". With no stores the count is 0 and the ids stay unset.
     */
    public MbrCouponDetail getMbrCouponDetailInfo(String couponNumber) {
        Objects.requireNonNull(couponNumber);
        MbrCouponDetail mbrCouponDetail = mbrCouponDalMapper.getMbrCouponDetailInfo(couponNumber);
        if(mbrCouponDetail == null){
            throw new BaseException("","卡券信息不存在");
        }
        List<StoreList> stores = mbrCouponDalMapper.findStoresByMbrHasCouponId(mbrCouponDetail.getId());
        mbrCouponDetail.setTotalStoreNum(stores.size());
        mbrCouponDetail.setStoreLists(stores);
        if(!stores.isEmpty()){
            if(stores.size() == 1){
                mbrCouponDetail.setOnlyOneStoreName(stores.get(0).getName());
            }
            String collect = stores.stream().map(s -> String.valueOf(s.getId())).collect(Collectors.joining(","));
            mbrCouponDetail.setStoreIds(collect);
        }
        return mbrCouponDetail;
    }
}
