/*
 * Manages a merchant's invitation activities. It creates, edits, ends, deletes and lists them
 * along with their inviter and invitee reward rules, opens and closes them on a schedule, builds
 * statistics, and pays out rewards. Create and edit validate dates and overlap first, then write
 * the activity row and its two reward-rule rows in one transaction. Reward payout reads the
 * activity's rules and credits each member a balance, score or coupon through guarded updates,
 * then records a reminder and invitation flow rows. The statistics methods first copy the
 * activity's status and dates into the condition, and the chart helpers then read and extend that
 * condition.
 */
package com.brivitra.member.business.invitation.mvc.service.impl;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.member.business.basic.dao.mapper.InMemberMapper;
import com.brivitra.member.business.basic.dao.model.InMbrAccount;
import com.brivitra.member.business.basic.dao.model.InMbrAccountExample;
import com.brivitra.member.business.basic.dao.model.InMember;
import com.brivitra.member.business.basic.dao.model.InMemberExample;
import com.brivitra.member.business.basic.ddd.dal.mapper.MbrAccountDalMapper;
import com.brivitra.member.business.common.Const;
import com.brivitra.member.business.common.enums.ActivityTypeEnum;
import com.brivitra.member.business.common.enums.InvitationActivityRewardType;
import com.brivitra.member.business.coupon.dao.mapper.InMbrCouponMapper;
import com.brivitra.member.business.coupon.dao.mapper.InMbrHasCouponMapper;
import com.brivitra.member.business.coupon.dao.model.InMbrCoupon;
import com.brivitra.member.business.coupon.dao.model.InMbrCouponExample;
import com.brivitra.member.business.coupon.dao.model.InMbrHasCoupon;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrCouponDetail;
import com.brivitra.member.business.coupon.ddd.dal.mapper.MbrCouponDalMapper;
import com.brivitra.member.business.coupon.ddd.domain.model.VerifyStatus;
import com.brivitra.member.business.invitation.dal.mapper.MbrActivityAnalysisDalMapper;
import com.brivitra.member.business.invitation.dal.mapper.MbrInvitationActivityDalMapper;
import com.brivitra.member.business.invitation.dal.mapper.MbrInvitationActivityFlowDalMapper;
import com.brivitra.member.business.invitation.dal.mapper.MbrInvitationActivityRewardRuleMapper;
import com.brivitra.member.business.invitation.dal.model.MbrReward;
import com.brivitra.member.business.invitation.dao.mapper.InMbrActivityFlowMapper;
import com.brivitra.member.business.invitation.dao.mapper.InMbrInvitationActivityMapper;
import com.brivitra.member.business.invitation.dao.mapper.InMbrInvitationActivityRewardRuleMapper;
import com.brivitra.member.business.invitation.dao.mapper.InMbrRemindMapper;
import com.brivitra.member.business.invitation.dao.model.InMbrActivityFlow;
import com.brivitra.member.business.invitation.dao.model.InMbrInvitationActivity;
import com.brivitra.member.business.invitation.dao.model.InMbrInvitationActivityExample;
import com.brivitra.member.business.invitation.dao.model.InMbrInvitationActivityFlow;
import com.brivitra.member.business.invitation.dao.model.InMbrInvitationActivityFlowExample;
import com.brivitra.member.business.invitation.dao.model.InMbrInvitationActivityRewardRule;
import com.brivitra.member.business.invitation.dao.model.InMbrInvitationActivityRewardRuleExample;
import com.brivitra.member.business.invitation.dao.model.InMbrRemind;
import com.brivitra.member.business.invitation.enums.ActivityShowType;
import com.brivitra.member.business.invitation.enums.InvitationActivityGainRuleType;
import com.brivitra.member.business.invitation.enums.InvitationActivityRewardRuleTypeEnum;
import com.brivitra.member.business.invitation.enums.InvitationActivityStatusEnum;
import com.brivitra.member.business.invitation.mvc.command.MbrInvitationActivityCommand;
import com.brivitra.member.business.invitation.mvc.command.ProcessActivityRewardCommand;
import com.brivitra.member.business.invitation.mvc.condition.ActivityAnalysisCondition;
import com.brivitra.member.business.invitation.mvc.condition.InvitedRecordListCondition;
import com.brivitra.member.business.invitation.mvc.condition.QueryMbrInvitationActivityCondition;
import com.brivitra.member.business.invitation.mvc.dto.ActivityAnalysisDTO;
import com.brivitra.member.business.invitation.mvc.dto.ActivityFlowContentDTO;
import com.brivitra.member.business.invitation.mvc.dto.InvitedRecordListDTO;
import com.brivitra.member.business.invitation.mvc.dto.MbrInvitationActivityDTO;
import com.brivitra.member.business.invitation.mvc.dto.MbrInvitationActivityDetailDTO;
import com.brivitra.member.business.invitation.mvc.dto.MbrInvitationActivityRewardDTO;
import com.brivitra.member.business.invitation.mvc.dto.MbrInvitationActivityRewardRuleDTO;
import com.brivitra.member.business.invitation.mvc.dto.RemindContentDTO;
import com.brivitra.member.business.invitation.mvc.dto.StatisticsDataDTO;
import com.brivitra.member.business.invitation.mvc.dto.StatisticsDataSubDTO;
import com.brivitra.member.business.invitation.mvc.service.MbrInvitationActivityService;
import com.brivitra.member.business.score.dao.mapper.InMbrScoreStreamMapper;
import com.brivitra.member.business.score.dao.model.InMbrScoreStream;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.business.stored.dao.mapper.InMbrStoredStreamMapper;
import com.brivitra.member.business.stored.dao.model.InMbrStoredStream;
import com.brivitra.member.business.stored.ddd.domain.MbrRandomUtils;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredType;
import com.brivitra.microservice.common.PageResponse;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 会员邀请活动
 */
@Service
public class MbrInvitationActivityServiceImpl implements MbrInvitationActivityService {

    /**
     * Used only by the scheduled status scan and the reward payout to log progress.
     */
    private final static Logger log = LoggerFactory.getLogger(MbrInvitationActivityServiceImpl.class);

    @Autowired
    private InMbrInvitationActivityMapper inMbrInvitationActivityMapper;

    @Autowired
    private InMbrInvitationActivityRewardRuleMapper inMbrInvitationActivityRewardRuleMapper;

    @Autowired
    private InMemberMapper inMemberMapper;

    /**
     * Reads member accounts and applies the balance and score gifts, each gated on the account's
     * operation number read just before.
     */
    @Autowired
    private MbrAccountDalMapper mbrAccountDalMapper;

    /**
     * Deletes all reward rules of an activity in one call when an unstarted activity is removed.
     */
    @Autowired
    private MbrInvitationActivityRewardRuleMapper mbrInvitationActivityRewardRuleMapper;

    @Autowired
    private MbrActivityAnalysisDalMapper mbrActivityAnalysisDalMapper;

    @Autowired
    private MbrInvitationActivityDalMapper mbrInvitationActivityDalMapper;

    /**
     * Used both to look up coupons by number and to decrement coupon stock with a
     * compare-on-old-value update.
     */
    @Autowired
    private InMbrCouponMapper inMbrCouponMapper;

    @Autowired
    private MbrCouponDalMapper mbrCouponDalMapper;

    @Autowired
    private InMbrActivityFlowMapper inMbrActivityFlowMapper;

    /**
     * Writes the per-invitation flow rows: inserted on registration, content updated on recharge.
     */
    @Autowired
    private MbrInvitationActivityFlowDalMapper mbrInvitationActivityFlowDalMapper;

    @Autowired
    private InMbrScoreStreamMapper inMbrScoreStreamMapper;

    @Autowired
    private InMbrStoredStreamMapper inMbrStoredStreamMapper;

    @Autowired
    private InMbrHasCouponMapper inMbrHasCouponMapper;

    @Autowired
    private InMbrRemindMapper inMbrRemindMapper;



    /**
     * Returns one page of activities, each with its inviter and invitee rules attached and coupon
     * rewards shown as their amount rather than their coupon number.
     */
    @Override
    public PageResponse<MbrInvitationActivityDTO> queryList(QueryMbrInvitationActivityCondition condition) {
        // PageHelper applies the limit to the next query only, so startPage must stay directly
        // before the list query; the rule lookups below then run unpaged, once per activity on the
        // page.
        Page<Object> page = PageHelper.startPage(condition.getPage().getPageNO(), condition.getPage().getPageSize(), true);
        // The third argument true asks processActivityRewardRule to replace a coupon rule's gift
        // content with the coupon amount for display.
        List<MbrInvitationActivityDTO> activityDTOS = mbrInvitationActivityDalMapper.queryList(condition);
        //填充规则奖励
        activityDTOS.stream().forEach(activityDTO -> processActivityRewardRule(activityDTO.getId(), activityDTO, true));
        // The total comes from the page's count query, not from the size of the list returned.
        return new PageResponse<>(page.getTotal(), activityDTOS);
    }

    /**
     * Creates an activity and its two reward rules in one transaction, so a failure in any insert
     * undoes all three rows.
     */
    @Override
    @Transactional(rollbackFor = RuntimeException.class)
    public void save(MbrInvitationActivityCommand invitationActivityCommand){
        // Validation runs before copying because it may set the command's status to STARTING when
        // the activity begins today, and that status is then copied into the new row.
        validActivity(invitationActivityCommand);
        InMbrInvitationActivity activity = new InMbrInvitationActivity();
        // Copies matching properties from the command onto the entity; the two reward objects are
        // copied separately below.
        BeanUtils.copyProperties(invitationActivityCommand, activity);
        Date nowTime = new Date();
        activity.setCreateTime(nowTime);
        activity.setUpdateTime(nowTime);
        // The generated activity id is read back from this entity right after the insert and
        // becomes the foreign key on both reward rules.
        inMbrInvitationActivityMapper.insertSelective(activity);
        //邀请人奖励
        InMbrInvitationActivityRewardRule rewardRuleInviter = new InMbrInvitationActivityRewardRule();
        // The inviter and invitee rules differ only in the source object; the rule's type (inviter
        // or invitee) comes from the command's reward objects.
        BeanUtils.copyProperties(invitationActivityCommand.getInviterReward(), rewardRuleInviter);
        rewardRuleInviter.setInvitationActivityId(activity.getId());
        rewardRuleInviter.setCreateTime(nowTime);
        rewardRuleInviter.setUpdateTime(nowTime);
        inMbrInvitationActivityRewardRuleMapper.insertSelective(rewardRuleInviter);
        //被邀请人奖励
        InMbrInvitationActivityRewardRule rewardRuleInvitee = new InMbrInvitationActivityRewardRule();
        BeanUtils.copyProperties(invitationActivityCommand.getInviteeReward(), rewardRuleInvitee);
        rewardRuleInvitee.setInvitationActivityId(activity.getId());
        rewardRuleInvitee.setCreateTime(nowTime);
        rewardRuleInvitee.setUpdateTime(nowTime);
        inMbrInvitationActivityRewardRuleMapper.insertSelective(rewardRuleInvitee);
    }

    /**
     * Updates the activity and its two rules in place, using the ids the command carries; nothing
     * is updated unless the merchant id and activity id both match.
     */
    @Override
    @Transactional(rollbackFor = RuntimeException.class)
    public void update(MbrInvitationActivityCommand invitationActivityCommand) {
        // The same date and overlap checks as save apply, so an edit can also move an activity
        // that starts today to STARTING.
        validActivity(invitationActivityCommand);
        InMbrInvitationActivity activity = new InMbrInvitationActivity();
        BeanUtils.copyProperties(invitationActivityCommand, activity);
        //活动
        InMbrInvitationActivityExample activityEx = new InMbrInvitationActivityExample();
        activityEx.createCriteria().andMerchantIdEqualTo(invitationActivityCommand.getMerchantId())
                .andIdEqualTo(invitationActivityCommand.getId());
        // Selective update: null properties on the copied entity leave the stored columns
        // unchanged.
        inMbrInvitationActivityMapper.updateByExampleSelective(activity, activityEx);
        //邀请人奖励
        InMbrInvitationActivityRewardRule rewardRuleInviter = new InMbrInvitationActivityRewardRule();
        // The rule's own id comes from the command's reward object, so that object must carry the
        // existing rule id or the criteria match no row.
        BeanUtils.copyProperties(invitationActivityCommand.getInviterReward(), rewardRuleInviter);
        rewardRuleInviter.setInvitationActivityId(activity.getId());
        InMbrInvitationActivityRewardRuleExample inviterEx = new InMbrInvitationActivityRewardRuleExample();
        inviterEx.createCriteria().andInvitationActivityIdEqualTo(activity.getId())
                .andIdEqualTo(rewardRuleInviter.getId());
        // The criteria require both the activity id and the rule id, so a rule belonging to
        // another activity is never touched.
        inMbrInvitationActivityRewardRuleMapper.updateByExampleSelective(rewardRuleInviter, inviterEx);
        //被邀请人奖励
        InMbrInvitationActivityRewardRule rewardRuleInvitee = new InMbrInvitationActivityRewardRule();
        BeanUtils.copyProperties(invitationActivityCommand.getInviteeReward(), rewardRuleInvitee);
        rewardRuleInvitee.setInvitationActivityId(activity.getId());
        InMbrInvitationActivityRewardRuleExample inviteeEx = new InMbrInvitationActivityRewardRuleExample();
        inviteeEx.createCriteria().andInvitationActivityIdEqualTo(activity.getId())
                .andIdEqualTo(rewardRuleInvitee.getId());
        inMbrInvitationActivityRewardRuleMapper.updateByExampleSelective(rewardRuleInvitee, inviteeEx);
    }

    /**
     * Ends a running activity early. Only an activity owned by the merchant and in STARTING status
     * can be ended; anything else throws.
     */
    @Override
    public boolean preEnded(MbrInvitationActivityCommand invitationActivityCommand) {
        //判断活动是否存在
        InMbrInvitationActivity activity = inMbrInvitationActivityMapper.selectByPrimaryKey(invitationActivityCommand.getId());
        // Throws when the activity does not exist or belongs to another merchant, so the status
        // check below never sees a null activity.
        activityAccessControl(activity, invitationActivityCommand.getMerchantId());
        //判断活动状态
        if(!activity.getStatus().equals(InvitationActivityStatusEnum.STARTING.status.byteValue())){
            throw new BaseException("","当前活动状态不允许此操作");
        }
        // Uses the requested end time when given, otherwise the current moment.
        activity.setEndTime(invitationActivityCommand.getEndTime() != null? invitationActivityCommand.getEndTime():new Date());
        activity.setStatus(InvitationActivityStatusEnum.ENDED.status.byteValue());
        // Returns true only when at least one row was updated.
        return inMbrInvitationActivityMapper.updateByPrimaryKeySelective(activity) > 0;
    }

    /**
     * Loads one activity with its inviter and invitee rules. Unlike the list, coupon rewards keep
     * their coupon number as content, and there is no merchant check here.
     */
    @Override
    public MbrInvitationActivityDTO getDetailsById(Long id){
        MbrInvitationActivityDTO ret = new MbrInvitationActivityDTO();
        InMbrInvitationActivity activity = inMbrInvitationActivityMapper.selectByPrimaryKey(id);
        BeanUtils.copyProperties(activity, ret);
        //设置奖励规则
        processActivityRewardRule(id, ret, false);
        return ret;
    }

    /**
     * Loads every rule of the activity and puts it on the DTO by its type. A rule whose type is
     * neither inviter nor invitee is ignored, and if two rules share a type, the one read last
     * wins.
     */
    private void processActivityRewardRule(Long activityId, MbrInvitationActivityDTO activityDTO, boolean translateGiftContent) {
        InMbrInvitationActivityRewardRuleExample example = new InMbrInvitationActivityRewardRuleExample();
        example.createCriteria().andInvitationActivityIdEqualTo(activityId);
        List<InMbrInvitationActivityRewardRule> rewardRuleList = inMbrInvitationActivityRewardRuleMapper.selectByExample(example);
        rewardRuleList.stream().forEach(rule -> {
            //处理卡券金额
            translateGiftContent(translateGiftContent, rule);
            // Each matching rule is copied into a fresh rule DTO so that the DTO does not hold the
            // entity itself.
            if(rule.getType().equals(InvitationActivityRewardRuleTypeEnum.INVITER.type)){
                MbrInvitationActivityRewardRuleDTO inviter = new MbrInvitationActivityRewardRuleDTO();
                BeanUtils.copyProperties(rule, inviter);
                activityDTO.setInviterReward(inviter);
            }
            if(rule.getType().equals(InvitationActivityRewardRuleTypeEnum.INVITEE.type)){
                MbrInvitationActivityRewardRuleDTO invitee = new MbrInvitationActivityRewardRuleDTO();
                BeanUtils.copyProperties(rule, invitee);
                activityDTO.setInviteeReward(invitee);
            }
        });
    }

    /**
     * When the flag is set and the rule's reward is a coupon, overwrites the rule's gift content
     * (the coupon number) with the coupon amount as text. For example, a coupon whose amount is 20
     * leaves the content as "20". If no coupon detail is found, the content is left as it was.
     */
    private void translateGiftContent(boolean translateGiftContent, InMbrInvitationActivityRewardRule rule) {
        if(translateGiftContent && rule != null && rule.getRewardType().equals(InvitationActivityRewardType.COUPON.value)){
            MbrCouponDetail couponDetailInfo = mbrCouponDalMapper.getMbrCouponDetailInfo(rule.getGiftContent());
            Optional.ofNullable(couponDetailInfo).ifPresent(
                    info -> rule.setGiftContent(String.valueOf(info.getAmount()))
            );
        }
    }

    /**
     * Deletes an unstarted activity owned by the merchant, together with all its reward rules, in
     * one transaction.
     */
    @Override
    @Transactional(rollbackFor = RuntimeException.class)
    public void delById(Long merchartId, Long id) {
        InMbrInvitationActivity activity = inMbrInvitationActivityMapper.selectByPrimaryKey(id);
        // Ownership is checked first, so a foreign or missing id throws before its status is read.
        activityAccessControl(activity, merchartId);
        //判断当前状态是否为未开始
        if(!activity.getStatus().equals(InvitationActivityStatusEnum.UNSTART.status.byteValue())){
            throw new BaseException("","进行中或已结束的活动不允许删除");
        }
        // The activity row is removed before its rules; both deletes belong to the same
        // transaction.
        inMbrInvitationActivityMapper.deleteByPrimaryKey(id);
        mbrInvitationActivityRewardRuleMapper.delByActivityId(id);
    }

    /**
     * Passes silently only when the activity exists and its merchant id equals the given one; in
     * every other case it throws the same permission error.
     */
    private void activityAccessControl(InMbrInvitationActivity activity, Long merchantId) {
        if(activity != null && activity.getMerchantId().equals(merchantId)){
            return;
        }
        throw new BaseException("","您不允许操作此活动");
    }

    /**
     * Checks the command's dates and overlap, and marks it STARTING when it begins today. Dates
     * are compared at day precision, so a start of today at any hour counts as today.
     */
    @Override
    public boolean validActivity(MbrInvitationActivityCommand command) {
        //检查时间设置是否合理
        if(DateUtils.truncatedCompareTo(command.getStartTime(), new Date(), Calendar.DATE) >= 0
                && DateUtils.truncatedCompareTo(command.getEndTime(), new Date(), Calendar.DATE) >= 0){
            //结束时间 大于 开始时间
            if(DateUtils.truncatedCompareTo(command.getStartTime(), command.getEndTime(), Calendar.DATE) > 0){
                // A start and end on the same day pass, because only a start day strictly after
                // the end day is rejected.
                throw new BaseException("","活动起始时间必须小于结束时间");
            }
        }else{
            // Reached when either the start day or the end day is before today; for example, a
            // start of yesterday with an end of next week fails here.
            throw new BaseException("","活动时间不能小于当前时间");
        }
        //检查此时间段是否已有活动
        if(mbrInvitationActivityDalMapper.activityTimeBetween(command) > 0){
            throw new BaseException("","此时间段已存在活动，请勿重复");
        }
        // Example: if today is the 10th, a start on the 10th sets STARTING now, while a start on
        // the 11th leaves the status as sent and relies on the scheduled scan to open it.
        if(DateUtils.truncatedCompareTo(command.getStartTime(), new Date(), Calendar.DATE) == 0){
            command.setStatus(InvitationActivityStatusEnum.STARTING.status.byteValue());
        }
        return true;
    }

    /**
     * Fills in the activity's status and dates (and, when searching, the recommending member)
     * before the aggregate query runs.
     */
    @Override
    public ActivityAnalysisDTO activityStatistics(ActivityAnalysisCondition condition) {
        initStatisticsParams(condition);
        return mbrActivityAnalysisDalMapper.activityStatistics(condition);
    }

    @Override
    public StatisticsDataSubDTO queryByTime(ActivityAnalysisCondition condition) {
        StatisticsDataSubDTO retDTO = new StatisticsDataSubDTO();
        initStatisticsParams(condition);
        //查询新增会员数和浏览次数
        setShowType(condition, retDTO);
        List<StatisticsDataDTO> views = mbrActivityAnalysisDalMapper.activityViewCount(condition);
        List<StatisticsDataDTO> newMbrs = mbrActivityAnalysisDalMapper.activityNewMbr(condition);
        // The merged list is unordered; timeRangeFilter below puts it in slot order.
        List<StatisticsDataDTO> unions = unionViewsAndNewmbrs(views, newMbrs);
        retDTO.setStatisticsDataDTOS(timeRangeFilter(condition.getTimeRange(), unions));
        return retDTO;
    }

    /**
     * Returns exactly one entry per time slot, in slot order. Slots with no data get zero views
     * and zero new members, and data whose time string is in no slot is dropped. For example,
     * slots [a, b, c] with data only for b give [a(0,0), b, c(0,0)]. Duplicate time strings in the
     * input make toMap throw.
     */
    private List<StatisticsDataDTO> timeRangeFilter(List<String> timeRange, List<StatisticsDataDTO> unions) {
        List<StatisticsDataDTO> ret = new ArrayList<>();
        Map<String, StatisticsDataDTO> dtosMap = unions.stream().collect(Collectors.toMap(dto -> dto.getTimeStr(), dto -> dto));
        timeRange.forEach(ele -> {
            if(dtosMap.get(ele) == null){
                StatisticsDataDTO dto = new StatisticsDataDTO();
                dto.setTimeStr(ele);
                dto.setNewMemberCount(0);
                dto.setViewCount(0);
                ret.add(dto);
            }else{
                ret.add(dtosMap.get(ele));
            }
        });
        return ret;
    }

    /**
     * 按日期合并浏览和新增
     * @param views
     * @param newMbrs
     * @return
     */
    private List<StatisticsDataDTO> unionViewsAndNewmbrs(List<StatisticsDataDTO> views, List<StatisticsDataDTO> newMbrs) {
        List<StatisticsDataDTO> ret = new ArrayList<>();
        Map<String, StatisticsDataDTO> temp = views.stream().collect(Collectors.toMap(view -> view.getTimeStr(), view -> view));
        newMbrs.stream().forEach(newMbr -> {
            // A time string present only in newMbrs keeps whatever view count that entry already
            // has.
            StatisticsDataDTO has = temp.get(newMbr.getTimeStr());
            //若存在，则直接更新view中新增会员数
            if(has != null){
                has.setNewMemberCount(newMbr.getNewMemberCount());
            }else{
                //若不存在则把newmbr添加到result
                ret.add(newMbr);
            }
        });
        //加入全部浏览数据
        ret.addAll(views);
        return ret;
    }

    /**
     * 设置返回展示样式
     * @param condition
     * @param retDTO
     */
    private void setShowType(ActivityAnalysisCondition condition, StatisticsDataSubDTO retDTO) {
        Date startTime = condition.getStartTime();
        // A running activity is measured up to now rather than to its planned end, so the chart
        // does not extend into the future.
        Date endTime = activityStarting(condition.getStatus())? new Date():condition.getEndTime();
        if(com.brivitra.member.business.common.utils.DateUtils.getDifferMonths(startTime, endTime) > 12){
            condition.setDateType(1);
            condition.setTimeRange(com.brivitra.member.business.common.utils.DateUtils.timeRange(startTime, endTime, 1));
            retDTO.setShowType(ActivityShowType.COLUMNAR.value);
            return;
        }
        // Whole days by integer division of milliseconds; for example, 40 days and 5 hours gives
        // 40, which exceeds 31 and selects date type 2.
        int days = (int) ((endTime.getTime() - startTime.getTime()) / (1000*3600*24));
        if(days > 31){
            condition.setDateType(2);
            condition.setTimeRange(com.brivitra.member.business.common.utils.DateUtils.timeRange(startTime, endTime, 2));
            retDTO.setShowType(ActivityShowType.COLUMNAR.value);
            return;
        }
        // In this branch the date type is not set here, so the condition keeps whatever date type
        // it came in with.
        retDTO.setShowType(ActivityShowType.WAVEFORMCHART.value);
        condition.setTimeRange(com.brivitra.member.business.common.utils.DateUtils.timeRange(startTime, endTime, 5));
    }

    /**
     * 活动是否进行中
     *
     * @param status
     * @return
     */
    private boolean activityStarting(Byte status){
        // A null status counts as not running.
        return status != null && status.equals(InvitationActivityStatusEnum.STARTING.status.byteValue());
    }

    /**
     * Scheduled job: opens activities whose range the mapper matches against today's bounds
     * (offset 0), and closes those matched against yesterday's bounds (offset -1). The two updates
     * are independent and not wrapped in a transaction.
     */
    @Override
    public void scanAndUpdateActivityStatus() {
        //开启今天的活动范围
        Date startTime = com.brivitra.member.business.common.utils.DateUtils.initDate(new Date(), 0);
        Date endTime = com.brivitra.member.business.common.utils.DateUtils.initEndDate(new Date(), 0);
        //关闭昨天的
        Date yesterDaystartTime = com.brivitra.member.business.common.utils.DateUtils.initDate(new Date(), -1);
        Date yesterDayEndTime = com.brivitra.member.business.common.utils.DateUtils.initEndDate(new Date(), -1);
        // The count is used only to decide whether to log.
        if(mbrInvitationActivityDalMapper.autoStartActivity(startTime, endTime) > 0){
            log.info("定时开启活动成功，时间："+startTime);
        }
        if(mbrInvitationActivityDalMapper.autoCloseActivity(yesterDaystartTime, yesterDayEndTime) > 0){
            log.info("定时关闭活动成功，时间："+endTime);
        }
    }

    /**
     * Requires an activity id, then resolves an optional member search and copies the activity's
     * status, start and end onto the condition for the later queries and the chart sizing.
     */
    private void initStatisticsParams(ActivityAnalysisCondition condition) {
        if(condition.getActivityId() == null){
            throw new BaseException("","请填写活动id");
        }
        if(StringUtils.isNotEmpty(condition.getContent())){
            //搜索内容不为空时，按手机号或名称查询会员，未找到时报错
            InMemberExample example = new InMemberExample();
            // The first createCriteria is registered on the example, but the second is not, which
            // is why or(name) adds it below. The query therefore matches the mobile exactly or the
            // name as a substring.
            InMemberExample.Criteria mobile = example.createCriteria();
            InMemberExample.Criteria name = example.createCriteria();
            mobile.andMobileEqualTo(condition.getContent());
            name.andNameLike('%'+condition.getContent()+'%');
            example.or(name);
            List<InMember> mbrList = inMemberMapper.selectByExample(example);
            if(CollectionUtils.isEmpty(mbrList)){
                throw new BaseException("","未找到手机号或名称对应的会员信息");
            }
            // Only the first matching member is used, so a name shared by several members narrows
            // statistics to whichever row the query returns first.
            condition.setRecommendMbrId(mbrList.get(0).getId());
        }
        //检查活动，活动状态，开始活动时间，结束活动时间
        InMbrInvitationActivity activity = inMbrInvitationActivityMapper.selectByPrimaryKey(condition.getActivityId());
        if(activity == null) {
            throw new BaseException("","活动不存在");
        }
        condition.setStatus(activity.getStatus());
        condition.setStartTime(activity.getStartTime());
        condition.setEndTime(activity.getEndTime());
    }

    private boolean validCoupon(Long couponId) {

        return true;
    }

    @Override
    public MbrInvitationActivityDetailDTO getDetailByStatus(Long merchantId, Byte status) {
        // 按状态查询活动
        InMbrInvitationActivityExample example = new InMbrInvitationActivityExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId).andStatusEqualTo(status);
        List<InMbrInvitationActivity> inMbrInvitationActivitys = inMbrInvitationActivityMapper.selectByExample(example);
        if (inMbrInvitationActivitys.size() > 0) {
            // 封装活动数据
            MbrInvitationActivityDetailDTO dto = new MbrInvitationActivityDetailDTO();
            // If several activities share the status, only the first row returned is used.
            InMbrInvitationActivity inMbrInvitationActivity = inMbrInvitationActivitys.get(0);
            BeanUtils.copyProperties(inMbrInvitationActivity, dto);

            // 填充邀请人、被邀请人活动邀请规则
            fillInvitationActivityContent(dto, inMbrInvitationActivity.getId());

            return dto;
        }
        return null;
    }

    @Override
    public PageResponse<InvitedRecordListDTO> queryInvitedRecordList(InvitedRecordListCondition condition) {
        Page<InvitedRecordListDTO> page = PageHelper.startPage(condition.getPageNO(), condition.getPageSize(), true);
        List<InvitedRecordListDTO> invitedRecordListDTOs = mbrInvitationActivityFlowDalMapper.findInvitedRecordList(condition);
        PageResponse<InvitedRecordListDTO> pageResponse = new PageResponse<>(page.getTotal(), invitedRecordListDTOs);
        return pageResponse;
    }

    @Override
    public MbrInvitationActivityDetailDTO getDetail(Long activityId, Long recommendMbrId) {
        // 封装活动数据
        MbrInvitationActivityDetailDTO dto = new MbrInvitationActivityDetailDTO();
        InMbrInvitationActivity inMbrInvitationActivity = inMbrInvitationActivityMapper.selectByPrimaryKey(activityId);
        BeanUtils.copyProperties(inMbrInvitationActivity, dto);

        // 填充邀请人、被邀请人活动邀请规则
        fillInvitationActivityContent(dto, activityId);

        // 邀请人昵称
        InMember mbr = inMemberMapper.selectByPrimaryKey(recommendMbrId);
        // A missing member leaves the name unset instead of failing.
        Optional.ofNullable(mbr).ifPresent(e -> dto.setMbrName(mbr.getName()));

        return dto;
    }

    @Override
    @Transactional(rollbackFor = RuntimeException.class)
    public void processActivityReward(ProcessActivityRewardCommand command) {
        log.info("开始处理活动奖励:{}", JSON.toJSONString(command));
        Date now = new Date();
        // 根据活动id查询活动
        Long invitationActivityId = command.getInvitationAcivityId();
        InMbrInvitationActivity inMbrInvitationActivity = inMbrInvitationActivityMapper.selectByPrimaryKey(invitationActivityId);
        // Stays null unless an inviter rule is paid below; both flow steps after the payout block
        // depend on that.
        String recommendReward = null;

        // 判断入参的奖励领取规则是否与该活动是一样的,以及活动的状态
        if (command.getInvitationActivityGainRuleType().value.equals(inMbrInvitationActivity.getGainRuleType())
                && inMbrInvitationActivity.getStatus().equals(InvitationActivityStatusEnum.STARTING.status.byteValue())) {
            // 根据活动id查询活动规则
            InMbrInvitationActivityRewardRuleExample rewardExample = new InMbrInvitationActivityRewardRuleExample();
            rewardExample.createCriteria().andInvitationActivityIdEqualTo(invitationActivityId);
            List<InMbrInvitationActivityRewardRule> inMbrInvitationActivityRewardRules = inMbrInvitationActivityRewardRuleMapper.selectByExample(rewardExample);

            String remindReward = null;
            // 循环处理奖励
            for (InMbrInvitationActivityRewardRule e : inMbrInvitationActivityRewardRules) {
                // The inviter rule pays the recommending member, and its JSON summary becomes the
                // flow content.
                if (Const.INVITATION_ACTIVITY_INVITER_REWARD.equals(e.getType())) {
                    // 保存触发活动的邀请人的奖励
                    ActivityFlowContentDTO contentDTO = ActivityFlowContentDTO.builder()
                            .id(e.getId())
                            .rewardType(e.getRewardType())
                            .content(e.getGiftContent())
                            .build();
                    recommendReward = JSON.toJSONString(contentDTO);

                    // 构造会员奖励信息
                    MbrReward mbrReward = MbrReward.builder()
                            .ActivityType(ActivityTypeEnum.INVITATION)  // 活动类型
                            .reward(e.getGiftContent())                 // 奖励内容
                            .rewardType(InvitationActivityRewardType.of(e.getRewardType())) // 奖励类型
                            .mbrId(command.getRecommendMbrId())  // 被赠送会员id
                            .storedId(command.getStoredId())            // 储值流水id
                            .build();

                    // 处理活动赠送
                    processMbrReward(mbrReward);
                } else if (Const.INVITATION_ACTIVITY_INVITEE_REWARD.equals(e.getType())) {
                    // 保存被邀请人的奖励
                    RemindContentDTO remindContent = new RemindContentDTO();
                    remindContent.setRewardType(e.getRewardType());
                    remindContent.setContent(e.getGiftContent());
                    remindReward = JSON.toJSONString(remindContent);

                    // 构造会员奖励信息
                    MbrReward mbrReward = MbrReward.builder()
                            .ActivityType(ActivityTypeEnum.INVITATION)  // 活动类型
                            .reward(e.getGiftContent())                 // 奖励内容
                            .rewardType(InvitationActivityRewardType.of(e.getRewardType())) // 奖励类型
                            .mbrId(command.getInvitedMbrId())       // 被赠送会员id
                            .storedId(command.getStoredId())            // 储值流水id
                            .build();


                    // 处理活动赠送
                    processMbrReward(mbrReward);
                }
            }


            // 记录提醒消息表
            InMbrRemind inMbrRemind = new InMbrRemind();
            inMbrRemind.setMerchantId(command.getMerchantId());
            inMbrRemind.setMbrId(command.getInvitedMbrId());
            inMbrRemind.setGiftContent(remindReward);
            inMbrRemind.setType(ActivityTypeEnum.INVITATION.value);
            inMbrRemind.setStatus((byte) 0);
            inMbrRemind.setCreateTime(now);
            inMbrRemind.setUpdateTime(now);
            inMbrRemindMapper.insertSelective(inMbrRemind);
        }

        // 触发活动类型为注册，则新建活动流水
        if (InvitationActivityGainRuleType.REGISTER.value.equals(command.getInvitationActivityGainRuleType().value)) {
            // 保存邀请记录流水
            InMbrActivityFlow inMbrActivityFlow = new InMbrActivityFlow();
            inMbrActivityFlow.setInvitationActivityId(command.getInvitationAcivityId());
            inMbrActivityFlow.setMerchantId(command.getMerchantId());
            inMbrActivityFlow.setType(ActivityTypeEnum.INVITATION.value);
            inMbrActivityFlow.setCreateTime(now);
            inMbrActivityFlow.setUpdateTime(now);
            inMbrActivityFlowMapper.insertSelective(inMbrActivityFlow);

            InMbrInvitationActivityFlow inMbrInvitationActivityFlow = new InMbrInvitationActivityFlow();
            inMbrInvitationActivityFlow.setActivityFlowId(inMbrActivityFlow.getId());
            inMbrInvitationActivityFlow.setMerchantId(command.getMerchantId());
            inMbrInvitationActivityFlow.setInvitationActivityId(command.getInvitationAcivityId());
            // The content is null when no inviter reward was paid, for example when the gain rule
            // type did not match or the activity was not running.
            inMbrInvitationActivityFlow.setContent(recommendReward);
            inMbrInvitationActivityFlow.setRecommendMbrId(command.getRecommendMbrId());
            inMbrInvitationActivityFlow.setInvitedMbrId(command.getInvitedMbrId());
            inMbrInvitationActivityFlow.setCreateTime(now);
            inMbrInvitationActivityFlow.setUpdateTime(now);
            mbrInvitationActivityFlowDalMapper.insertSelective(inMbrInvitationActivityFlow);
        }

        // 触发活动的类型为储值，则更新活动流水表数据
        if (InvitationActivityGainRuleType.RECHARGE.value.equals(command.getInvitationActivityGainRuleType().value) && StringUtils.isNotEmpty(recommendReward)) {
            InMbrInvitationActivityFlow record = new InMbrInvitationActivityFlow();
            record.setContent(recommendReward);
            record.setUpdateTime(now);
            InMbrInvitationActivityFlowExample example = new InMbrInvitationActivityFlowExample();
            example.createCriteria().andMerchantIdEqualTo(command.getMerchantId())
                    .andInvitedMbrIdEqualTo(command.getInvitedMbrId());
            mbrInvitationActivityFlowDalMapper.updateByExampleSelective(record, example);
        }
        log.info("处理活动奖励结束！");
    }

    /**
     * 处理会员奖励数据
     *
     * @param mbrReward 会员奖励DTO
     */
    private void processMbrReward(MbrReward mbrReward) {
        Date now = new Date();
        // 查询账户余额表
        Long mbrId = mbrReward.getMbrId();
        InMbrAccountExample example = new InMbrAccountExample();
        example.createCriteria().andMemberIdEqualTo(mbrId);
        List<InMbrAccount> inMbrAccounts = mbrAccountDalMapper.selectByExample(example);
        if (inMbrAccounts.size() > 0) {
            // Only the first account row is used; its operation number is passed on to guard the
            // following update.
            InMbrAccount mbrAccount = inMbrAccounts.get(0);
            // 生成流水备注
            String reward = mbrReward.getReward();
            // The remark joins the activity type's name, the word 送 and the reward content as
            // text.
            String remark = mbrReward.getActivityType().name + "送" + reward;
            switch (mbrReward.getRewardType()) {
                case RED_PACKET:
                    // 更新账户金额
                    BigDecimal amount = new BigDecimal(reward);
                    // The post-trade balance is computed from the balance read above plus the
                    // gift; for example, 100.00 plus a 5 gift records 105.00.
                    BigDecimal availableAmount = mbrAccount.getAvailableBalance().add(amount);
                    Long aLong = mbrAccountDalMapper.giftBalance(mbrId, amount, mbrAccount.getOpNum());
                    // A result below 1 means no row was updated with the operation number read
                    // above, so the account changed in the meantime and the gift is refused.
                    if (aLong < 1L) {
                        throw new BaseException("", "增加余额失败，请稍候重试");
                    }

                    // 插入储值流水表
                    InMbrStoredStream inMbrStoredStream = new InMbrStoredStream();
                    inMbrStoredStream.setType(MbrStoredType.INVITATION_GIFT.value);
                    inMbrStoredStream.setMemberId(mbrId);
                    inMbrStoredStream.setAmount(amount);
                    inMbrStoredStream.setPostTradingBalance(availableAmount);
                    inMbrStoredStream.setRemark(remark);
                    // Links the gift stream to the stored-value stream that triggered it, as
                    // carried on the command.
                    inMbrStoredStream.setPid(mbrReward.getStoredId());
                    inMbrStoredStream.setUpdateTime(now);
                    inMbrStoredStreamMapper.insertSelective(inMbrStoredStream);
                    break;
                case SCORE:
                    // 更新账户积分
                    Long score = Long.valueOf(reward);
                    // As with balance, the recorded post-trade score is the score read earlier
                    // plus the gift, for example 300 plus 50 gives 350.
                    Long availableScore = mbrAccount.getAvailableScore() + score;
                    Long bLong = mbrAccountDalMapper.giftScore(mbrId, score, mbrAccount.getOpNum());

                    if (bLong < 1L) {
                        throw new BaseException("", "增加积分失败，请稍候重试");
                    }

                    // 插入积分流水
                    InMbrScoreStream inMbrScoreStream = new InMbrScoreStream();
                    inMbrScoreStream.setType(MbrScoreType.INVITATION_GIFT.value);
                    inMbrScoreStream.setMemberId(mbrId);
                    inMbrScoreStream.setScore(score);
                    inMbrScoreStream.setPostTradingScore(availableScore);
                    inMbrScoreStream.setRemark(remark);
                    inMbrScoreStream.setUpdateTime(now);
                    inMbrScoreStreamMapper.insertSelective(inMbrScoreStream);
                    break;
                case COUPON:
                    // 查询卡券并检查可用库存
                    InMbrCoupon oldMbrCoupon = getMbrCouponByNum(reward);
                    if (oldMbrCoupon.getAvailInventory() < 1L) {
                        throw new BaseException("", "卡券不足，请稍候重试");
                    }
                    // 可用库存减一，按原库存做乐观更新
                    Long newAvailInventory = oldMbrCoupon.getAvailInventory() - 1L;
                    InMbrCouponExample inMbrCouponExample = new InMbrCouponExample();
                    // The update also matches the stock value read above, so if another payout
                    // changed it first, no row matches and the call below throws instead of taking
                    // a coupon twice.
                    inMbrCouponExample.createCriteria().andIdEqualTo(oldMbrCoupon.getId())
                            .andAvailInventoryEqualTo(oldMbrCoupon.getAvailInventory());
                    InMbrCoupon inMbrCoupon = new InMbrCoupon();
                    inMbrCoupon.setAvailInventory(newAvailInventory);
                    inMbrCoupon.setUpdateTime(now);
                    if (inMbrCouponMapper.updateByExampleSelective(inMbrCoupon, inMbrCouponExample) < 1) {
                        throw new BaseException("", "卡券不足，请稍候重试");
                    }
                    // 会员拥有卡卷表
                    InMbrHasCoupon inMbrHasCoupon = new InMbrHasCoupon();
                    inMbrHasCoupon.setMemberId(mbrId);
                    inMbrHasCoupon.setMbrCouponId(oldMbrCoupon.getId());
                    inMbrHasCoupon.setVerifyStatus(VerifyStatus.UNUSED.code);
                    inMbrHasCoupon.setClaimTime(now);
                    // Each granted coupon gets a freshly generated verification code, starting
                    // unused and unsynced.
                    inMbrHasCoupon.setVerifyCode(MbrRandomUtils.generateMbrCouponVerifyCode());
                    inMbrHasCoupon.setVerifyTerminal(1); // 活动领取卡券没有验证终端，固定为1
                    inMbrHasCoupon.setWxSyncStatus(0);
                    inMbrHasCoupon.setWxVerifyStatus(0);
                    inMbrHasCouponMapper.insertSelective(inMbrHasCoupon);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 填充邀请人、被邀请人活动邀请规则
     *
     * @param dto                   活动DTO
     * @param invitationActivityId  活动id
     */
    private void fillInvitationActivityContent(MbrInvitationActivityDetailDTO dto, Long invitationActivityId) {
        InMbrInvitationActivityRewardRuleExample rewardExample = new InMbrInvitationActivityRewardRuleExample();
        rewardExample.createCriteria().andInvitationActivityIdEqualTo(invitationActivityId);
        List<InMbrInvitationActivityRewardRule> inMbrInvitationActivityRewardRules = inMbrInvitationActivityRewardRuleMapper.selectByExample(rewardExample);

        inMbrInvitationActivityRewardRules.stream().forEach(e -> {
            MbrInvitationActivityRewardDTO rewardDTO = MbrInvitationActivityRewardDTO.builder()
                    .type(e.getRewardType())
                    .content(e.getGiftContent())
                    .build();

            // 如果是卡券，则查询出面额
            if (InvitationActivityRewardType.COUPON.value.equals(e.getRewardType())) {
                InMbrCoupon inMbrCoupon = getMbrCouponByNum(e.getGiftContent());
                rewardDTO.setContent(inMbrCoupon.getAmount().toString());
            }

            if (Const.INVITATION_ACTIVITY_INVITER_REWARD.equals(e.getType())) {
                dto.setInviterReward(rewardDTO);
            } else if (Const.INVITATION_ACTIVITY_INVITEE_REWARD.equals(e.getType())) {
                dto.setInviteeReward(rewardDTO);
            }

        });
    }

    /**
     * 通过卡券编号查询卡券
     *
     * @param couponNumber  卡券编号
     * @return  卡券
     */
    private InMbrCoupon getMbrCouponByNum(String couponNumber) {
        InMbrCouponExample example = new InMbrCouponExample();
        example.createCriteria().andCouponNumberEqualTo(couponNumber);
        List<InMbrCoupon> inMbrCoupons = inMbrCouponMapper.selectByExample(example);
        if (inMbrCoupons.size() != 1) {
            throw new BaseException("", "活动奖励---卡券数据异常");
        }
        return inMbrCoupons.get(0);
    }

}
