/*
 * Serves member-volume statistics for a merchant or for one store. It covers registrations per
 * hour or per day, per registering store and per registration terminal, plus a paged list of
 * member details. Each public method checks the ids it needs and then changes the caller's
 * MemberVolumeCondition in place: at merchant level it clears the store filter, and it moves the
 * end time through DateUtils.addDate. It then queries MemberCountDalMapper. Chart methods pair
 * their rows with a TotalDTO that holds the merchant's overall member count and the count inside
 * the window. List methods wrap their rows in a PagingResult built from PageInfo. Because the
 * condition is changed in place, passing the same object to a second call moves its end time
 * again.
 */
package com.brivitra.member.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.DateUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.domain.shared.model.Sex;
import com.brivitra.member.query.condition.MemberVolumeCondition;
import com.brivitra.member.query.condition.MemberVolumeDetailCondition;
import com.brivitra.member.query.dal.mapper.MemberCountDalMapper;
import com.brivitra.member.query.dal.model.DateTimeMemberVolume;
import com.brivitra.member.query.dal.model.MemberVolumeDetail;
import com.brivitra.member.query.dal.model.StoreMemberVolume;
import com.brivitra.member.query.dal.model.TerminalMemberVolume;
import com.brivitra.member.query.dto.DateTimeMemberVolumeDTO;
import com.brivitra.member.query.dto.MemberVolumeAndTotalDTO;
import com.brivitra.member.query.dto.MemberVolumeDetailDTO;
import com.brivitra.member.query.dto.StoreMemberVolumeAndTotalDTO;
import com.brivitra.member.query.dto.StoreMemberVolumeDTO;
import com.brivitra.member.query.dto.TerminalMemberVolumeAndTotalDTO;
import com.brivitra.member.query.dto.TerminalMemberVolumeDTO;
import com.brivitra.member.query.dto.TotalDTO;
import com.brivitra.member.share.member.model.MbrSourceTerminal;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class MemberCountQuery {

    private Logger logger = LoggerFactory.getLogger(MemberCountQuery.class);

    /**
     * This mapper is the only data source here: every count, list and total comes from it. It
     * always receives the condition object that the calling method has just changed.
     */
    private final MemberCountDalMapper memberCountDalMapper;

    @Autowired
    public MemberCountQuery(MemberCountDalMapper memberCountDalMapper) {
        this.memberCountDalMapper = memberCountDalMapper;
    }

    /* 统计每天会员量/每个小时会员量--商户级别 */
    public MemberVolumeAndTotalDTO getDayOrHourCountListForMerchant(MemberVolumeCondition condition) {
        // Merchant scope requires the merchant id and clears the store id, so the hourly or daily
        // rows cover all of the merchant's stores. The rows are then paired with totals by
        // dayOrHourCountListConvert.
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        //不按门店过滤
        condition.setRegisterStoreId(null);

        List<DateTimeMemberVolume> list = dayOrHourCountList(condition);
        logger.info("统计每天会员量/每个小时会员量--商户权限:" + list);

        return dayOrHourCountListConvert(condition, list);
    }

    /* 统计每天会员量/每个小时会员量--门店级别 */
    public MemberVolumeAndTotalDTO getDayOrHourCountListForForStore(MemberVolumeCondition condition) {
        // Store scope keeps both ids as filters. Like the merchant variant, it calls
        // dayOrHourCountList and then dayOrHourCountListConvert in that order, and the end-time
        // handling in the second call depends on what the first left on the condition.
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getRegisterStoreId(), "门店id不能为空");
        List<DateTimeMemberVolume> list = dayOrHourCountList(condition);
        logger.info("统计每天会员量/每个小时会员量--门店权限:" + list);

        return dayOrHourCountListConvert(condition, list);
    }

    /**
     * Chooses hourly or daily buckets from the length of the window between start and end, and
     * pages the rows with a MyBatis RowBounds built from the condition's offset and limit.
     */
    private List<DateTimeMemberVolume> dayOrHourCountList(MemberVolumeCondition condition) {
        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        //时间差
        Long time = condition.getEndTime().getTime() - condition.getStartTime().getTime();
        List<DateTimeMemberVolume> list;
        //时间差不超过一天：统计每个小时会员量
        if (time <= 24 * 60 * 60 * 1000L) {
            // A window of at most 86,400,000 ms is bucketed by hour. For example, 00:00 to 23:00
            // on one day is 82,800,000 ms, so it gives hourly rows. This is the only branch that
            // queries with the end time unchanged.
            list = memberCountDalMapper.getHourCountListWithRowBounds(condition, rowBounds);
            logger.info("统计每小时会员量" + list);
        } else {
            // Longer windows are bucketed by day. For example, Monday 00:00 to Wednesday 00:00 is
            // 172,800,000 ms. The end time is moved before the query, and that change stays on the
            // condition, where dayOrHourCountListConvert sees it.
            condition.setEndTime(DateUtils.addDate(condition.getEndTime()));
            list = memberCountDalMapper.getDayCountListWithRowBounds(condition, rowBounds);
            logger.info("统计每天会员量" + list);
        }
        return list;
    }

    private MemberVolumeAndTotalDTO dayOrHourCountListConvert(MemberVolumeCondition condition,
        List<DateTimeMemberVolume> list) {
        List<DateTimeMemberVolumeDTO> dateTimeMemberVolumeDTOList = new ArrayList<>();
        // The total takes only the merchant id, so it ignores the store and time filters and
        // counts the merchant's members over all time.
        int totalCount = memberCountDalMapper.getTotalCount(condition.getMerchantId());
        // Checks the span again on the condition as dayOrHourCountList left it. Hourly windows
        // still have their original end, so it is moved here. Daily windows were already moved,
        // their span is still over a day, and they are not moved a second time. As a result,
        // getTimeCount sees a moved end time in both cases.
        if (condition.getEndTime().getTime() - condition.getStartTime().getTime() <= 24 * 60 * 60 * 1000L) {
            condition.setEndTime(DateUtils.addDate(condition.getEndTime()));
        }
        // Counts the members registered inside the window, including the store filter if the
        // store-level caller kept it.
        int timeCount = memberCountDalMapper.getTimeCount(condition);
        TotalDTO totalDTO = new TotalDTO();
        totalDTO.setTimeCount(timeCount);
        totalDTO.setTotalCount(totalCount);
        list.forEach(dateTimeMemberVolume -> {
            DateTimeMemberVolumeDTO dateTimeMemberVolumeDTO = new DateTimeMemberVolumeDTO();
            // Copies properties whose names match. The DTO list keeps the order in which the
            // mapper returned the rows.
            BeanUtils.copyProperties(dateTimeMemberVolume, dateTimeMemberVolumeDTO);
            dateTimeMemberVolumeDTOList.add(dateTimeMemberVolumeDTO);
        });

        MemberVolumeAndTotalDTO memberVolumeAndTotalDTO = new MemberVolumeAndTotalDTO();
        memberVolumeAndTotalDTO.setDatas(dateTimeMemberVolumeDTOList);
        memberVolumeAndTotalDTO.setTotal(totalDTO);
        return memberVolumeAndTotalDTO;
    }

    /* 按门店统计列表 */
    public PagingResult<StoreMemberVolumeDTO> getStoreCountList(MemberVolumeCondition condition) {
        //分页
        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        // No id is checked here, so the condition decides the scope alone. The end time is moved
        // before the paged store query runs.
        condition.setEndTime(DateUtils.addDate(condition.getEndTime()));
        List<StoreMemberVolume> list = memberCountDalMapper.getStoreCountListWithRowBounds(condition, rowBounds);
        logger.info("按门店统计列表:" + list);
        // Page size, page number and total are read from a PageInfo built over the returned list,
        // not from the condition's own paging values.
        PageInfo<StoreMemberVolume> pageInfo = new PageInfo<>(list);
        List<StoreMemberVolumeDTO> storeMemberVolumeDTOList = list.stream().map(storeMemberVolume -> {
            // Each row goes through storeSetCountConvert, so any row without a store name falls
            // back to its name property.
            StoreMemberVolumeDTO storeMemberVolumeDTO = storeSetCountConvert(storeMemberVolume);
            return storeMemberVolumeDTO;
        }).collect(Collectors.toList());
        return new PagingResult<>(pageInfo.getPageSize(), pageInfo.getPageNum(), pageInfo.getTotal(),
            storeMemberVolumeDTOList);
    }

    /* 按门店统计图表  */
    public StoreMemberVolumeAndTotalDTO getStoreCountTop10Chart(MemberVolumeCondition condition) {
        // Chart version of the store counts. It requires the merchant id, uses no RowBounds and
        // takes its rows from getTop10StoreCountList. storeCountConvert then adds totals using the
        // condition with the end time already moved.
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        condition.setEndTime(DateUtils.addDate(condition.getEndTime()));
        List<StoreMemberVolume> list = memberCountDalMapper.getTop10StoreCountList(condition);
        List<StoreMemberVolumeDTO> dtoList = list.stream().map(storeMemberVolume -> {
            StoreMemberVolumeDTO storeMemberVolumeDTO = storeSetCountConvert(storeMemberVolume);
            return storeMemberVolumeDTO;
        }).collect(Collectors.toList());
        return storeCountConvert(condition, dtoList);
    }

    private StoreMemberVolumeDTO storeSetCountConvert(StoreMemberVolume storeMemberVolume) {
        StoreMemberVolumeDTO storeMemberVolumeDTO = new StoreMemberVolumeDTO();
        BeanUtils.copyProperties(storeMemberVolume, storeMemberVolumeDTO);
        // If the row has no store name, the DTO takes the row's name property instead, so a label
        // is still shown.
        if (storeMemberVolume.getStoreName() == null) {
            storeMemberVolumeDTO.setStoreName(storeMemberVolume.getName());
        }
        return storeMemberVolumeDTO;
    }

    private StoreMemberVolumeAndTotalDTO storeCountConvert(MemberVolumeCondition condition,
                                                           List<StoreMemberVolumeDTO> list) {
        //总会员量
        int totalCount = memberCountDalMapper.getTotalCount(condition.getMerchantId());
        //时间内会员量
        int timeCount = memberCountDalMapper.getTimeCount(condition);
        // totalCount covers the whole merchant. timeCount uses the condition as the caller left
        // it, with the end time moved and any store filter still in place.
        TotalDTO totalDTO = new TotalDTO();
        totalDTO.setTotalCount(totalCount);
        totalDTO.setTimeCount(timeCount);

        StoreMemberVolumeAndTotalDTO storeMemberVolumeAndTotalDTO = new StoreMemberVolumeAndTotalDTO();
        storeMemberVolumeAndTotalDTO.setDatas(list);
        storeMemberVolumeAndTotalDTO.setTotal(totalDTO);
        return storeMemberVolumeAndTotalDTO;
    }

    /* 获取某个时间段不同设备会员量统计图表--商户级别 */
    public TerminalMemberVolumeAndTotalDTO getTerminalCountChartForMerchant(MemberVolumeCondition condition) {
        // Terminal chart at merchant scope. It clears the store filter and moves the end time,
        // then pages the rows with RowBounds before terminalCountListConvert adds totals and
        // terminal names.
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        //不按门店过滤
        condition.setRegisterStoreId(null);
        condition.setEndTime(DateUtils.addDate(condition.getEndTime()));
        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        List<TerminalMemberVolume> list = memberCountDalMapper.getTerminalCountListWithRowBounds(condition, rowBounds);
        logger.debug("按照终端类型统计某个时间段会员量--商户权限:" + list);

        return terminalCountListConvert(condition, list);
    }

    /* 获取某个时间段不同设备会员量统计图表--门店级别 */
    public TerminalMemberVolumeAndTotalDTO getTerminalCountChartForStore(MemberVolumeCondition condition) {
        // Store scope of the terminal chart. Both ids stay as filters, and the rest of the flow
        // matches the merchant variant.
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getRegisterStoreId(), "门店id不能为空");
        condition.setEndTime(DateUtils.addDate(condition.getEndTime()));
        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        List<TerminalMemberVolume> list = memberCountDalMapper.getTerminalCountListWithRowBounds(condition, rowBounds);
        logger.debug("按照终端类型统计某个时间段会员量--门户权限:" + list);

        return terminalCountListConvert(condition, list);
    }

    /* 获取不同终端会员量统计列表--商户级别 */
    public PagingResult<TerminalMemberVolumeDTO> getTerminalCountListForMerchant(MemberVolumeCondition condition) {
        // Paged terminal list at merchant scope. Unlike the chart methods, it returns paging
        // figures from PageInfo instead of a TotalDTO.
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        //不按门店过滤
        condition.setRegisterStoreId(null);
        condition.setEndTime(DateUtils.addDate(condition.getEndTime()));
        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        List<TerminalMemberVolume> list = memberCountDalMapper.getTerminalCountListWithRowBounds(condition, rowBounds);
        logger.info("按照终端类型统计某个时间段会员量--商户权限:" + list);
        PageInfo<TerminalMemberVolume> pageInfo = new PageInfo<>(list);

        // A null terminal type is shown as "-". Otherwise, its byte value is looked up in
        // MbrSourceTerminal and the name of that entry is shown.
        List<TerminalMemberVolumeDTO> terminalMemberVolumeDTOList = CJBeanUtils.convertCollection(list,
                TerminalMemberVolumeDTO.class, (source, target) ->
                target.setTerminalTypeText(source.getRegisterTerminalType() == null ? "-" :
                        MbrSourceTerminal.getSourceTerminal(source.getRegisterTerminalType().byteValue()).name));

        return new PagingResult<>(pageInfo.getPageSize(), pageInfo.getPageNum(), pageInfo.getTotal(), terminalMemberVolumeDTOList);
    }

    /* 获取不同终端会员量统计列表--门店级别 */
    public PagingResult<TerminalMemberVolumeDTO> getTerminalCountListForStore(MemberVolumeCondition condition) {
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getRegisterStoreId(), "门店id不能为空");
        condition.setEndTime(DateUtils.addDate(condition.getEndTime()));
        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        List<TerminalMemberVolume> list = memberCountDalMapper.getTerminalCountListWithRowBounds(condition, rowBounds);
        logger.info("按照终端类型统计某个时间段会员量--门店权限:" + list);
        PageInfo<TerminalMemberVolume> pageInfo = new PageInfo<>(list);

        List<TerminalMemberVolumeDTO> terminalMemberVolumeDTOList = CJBeanUtils.convertCollection(list,
                TerminalMemberVolumeDTO.class, (source, target) -> {
            // The lookup only runs when the terminal type is non-null, so for a null type this
            // callback sets no text at all. The merchant list writes "-" in that case.
            if (source.getRegisterTerminalType() != null)
                target.setTerminalTypeText(source.getRegisterTerminalType() == null ? "-" :
                        MbrSourceTerminal.getSourceTerminal(source.getRegisterTerminalType().byteValue()).name);
        });
        return new PagingResult<>(pageInfo.getPageSize(), pageInfo.getPageNum(), pageInfo.getTotal(), terminalMemberVolumeDTOList);
    }

    private TerminalMemberVolumeAndTotalDTO terminalCountListConvert(MemberVolumeCondition condition,
                                                                     List<TerminalMemberVolume> list) {
        // Built by hand with BeanUtils rather than CJBeanUtils. Both the totals and the terminal
        // names are computed for the chart callers.
        List<com.brivitra.member.query.dto.TerminalMemberVolumeDTO> terminalMemberVolumeDTOList = new ArrayList<>();
        //总会员量
        int totalCount = memberCountDalMapper.getTotalCount(condition.getMerchantId());
        //时间内会员量
        int timeCount = memberCountDalMapper.getTimeCount(condition);

        TotalDTO totalDTO = new TotalDTO();
        totalDTO.setTimeCount(timeCount);
        totalDTO.setTotalCount(totalCount);
        list.forEach(terminalMemberVolume -> {
            TerminalMemberVolumeDTO terminalMemberVolumeDTO = new TerminalMemberVolumeDTO();
            BeanUtils.copyProperties(terminalMemberVolume, terminalMemberVolumeDTO);
            // Uses the same rule as the merchant list: "-" for a null terminal type, otherwise the
            // name of the MbrSourceTerminal entry for its byte value.
            terminalMemberVolumeDTO.setTerminalTypeText(terminalMemberVolume.getRegisterTerminalType()
                    == null ? "-" : MbrSourceTerminal.getSourceTerminal(
                    terminalMemberVolume.getRegisterTerminalType().byteValue()).name);
            terminalMemberVolumeDTOList.add(terminalMemberVolumeDTO);
        });
        TerminalMemberVolumeAndTotalDTO dataTotal = new TerminalMemberVolumeAndTotalDTO();
        dataTotal.setDatas(terminalMemberVolumeDTOList);
        dataTotal.setTotal(totalDTO);
        return dataTotal;
    }

    /*** 会员量详情    ***/
    private PagingResult<MemberVolumeDetailDTO> getMemberVolumeDetail(MemberVolumeDetailCondition condition) {
        // Shared body of the two detail methods. It is private, so it is reached only through the
        // merchant and store variants, and both move the end time before calling it.
        logger.info("会员量详情列表参数值:" + condition);
        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        // When a store id is given, the merchant user filter is cleared so that only the store and
        // the other fields narrow the rows.
        if (condition.getRegisterStoreId() != null) {
            condition.setMerchantUserId(null);
        }
        List<MemberVolumeDetail> list = memberCountDalMapper.queryMemberVolumeListWithRowBounds(condition, rowBounds);
        logger.info("会员量详情列表:" + list);
        PageInfo<MemberVolumeDetail> pageInfo = new PageInfo<>(list);

        List<MemberVolumeDetailDTO> memberVolumeDetailDTOList = CJBeanUtils.convertCollection(list,
                MemberVolumeDetailDTO.class,
                (source, target) -> {
                    // Fills in display text: the sex name comes from Sex and the terminal name
                    // from MbrSourceTerminal, each only when the source value is present.
                    if (source.getSex() != null) {
                        target.setSexText(Sex.getSex(source.getSex()).name);
                    }
                    if (source.getTerminalType() != null)
                        target.setTerminalTypeText(MbrSourceTerminal.getSourceTerminal(source.getTerminalType()).name);
                    // A missing store user, mobile or name is shown as "-" in the DTO.
                    if (source.getStoreUser() == null) target.setStoreUser("-");
                    if (source.getMobile() == null) target.setMobile("-");
                    if (source.getName() == null) target.setName("-");
                    // This runs after the lookup above, so "-" fills the terminal text that the
                    // lookup skipped when the type is null.
                    if (source.getTerminalType() == null) target.setTerminalTypeText("-");
                });
        return new PagingResult<>(pageInfo.getPageSize(), pageInfo.getPageNum(), pageInfo.getTotal(),
                memberVolumeDetailDTOList);
    }

    /* 会员量--商户权限 */
    public PagingResult<MemberVolumeDetailDTO> getMemberVolumeDetailForMerchant(MemberVolumeDetailCondition condition) {
        logger.debug("会员量--商户权限参数值:" + condition);
        // Only the merchant id is required. A store id left in the condition still narrows the
        // rows and, in getMemberVolumeDetail, clears the merchant user filter.
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        condition.setEndTime(DateUtils.addDate(condition.getEndTime()));
        return getMemberVolumeDetail(condition);
    }

    /* 会员量--门店权限 */
    public PagingResult<MemberVolumeDetailDTO> getMemberVolumeDetailForStore(MemberVolumeDetailCondition condition) {
        logger.debug("会员量--门店权限参数值:" + condition);
        // The end time is moved before the checks, so a condition that fails an assertion is still
        // left with its end time moved.
        condition.setEndTime(DateUtils.addDate(condition.getEndTime()));
        Assert.notNull(condition.getMerchantId(), "商户id不能为空");
        Assert.notNull(condition.getRegisterStoreId(), "门店id不能为空");
        return getMemberVolumeDetail(condition);
    }
}
