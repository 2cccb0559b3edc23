/*
 * Produces member-volume statistics for a merchant or a single store: hourly or daily series,
 * per-store and per-terminal counts, and a paged member detail list. Most public methods first
 * check the ids with Assert, then rewrite the MemberVolumeCondition they are given. In merchant
 * scope they clear the store id, and in all of them they advance the end time with
 * DateUtils.addDate. Next they run a MemberCountDalMapper query paged by a RowBounds built from
 * the condition's offset and limit, and copy the rows into DTOs. Chart methods also attach a
 * TotalDTO whose timeCount is read after the end time has been advanced. The condition is changed
 * in place, so passing the same object twice advances its end time twice.
 */
package com.brivitra.member.business.basic.ddd.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.DateUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.domain.shared.model.Sex;
import com.brivitra.member.business.basic.ddd.dal.dto.DateTimeMemberVolume;
import com.brivitra.member.business.basic.ddd.dal.dto.MemberVolumeDetail;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreMemberVolume;
import com.brivitra.member.business.basic.ddd.dal.dto.TerminalMemberVolume;
import com.brivitra.member.business.basic.ddd.dal.mapper.MemberCountDalMapper;
import com.brivitra.member.business.basic.ddd.domain.model.MbrSourceTerminal;
import com.brivitra.member.business.basic.ddd.query.condition.MemberVolumeCondition;
import com.brivitra.member.business.basic.ddd.query.condition.MemberVolumeDetailCondition;
import com.brivitra.member.business.basic.ddd.query.dto.DateTimeMemberVolumeDTO;
import com.brivitra.member.business.basic.ddd.query.dto.MemberVolumeAndTotalDTO;
import com.brivitra.member.business.basic.ddd.query.dto.MemberVolumeDetailDTO;
import com.brivitra.member.business.basic.ddd.query.dto.TerminalMemberVolumeAndTotalDTO;
import com.brivitra.member.business.basic.ddd.query.dto.TerminalMemberVolumeDTO;
import com.brivitra.member.business.basic.ddd.query.dto.TotalDTO;
import com.brivitra.member.business.stored.ddd.query.dto.StoreMemberVolumeAndTotalDTO;
import com.brivitra.member.business.stored.ddd.query.dto.StoreMemberVolumeDTO;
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

/**
 * Spring singleton whose only fields are the logger and the mapper, so it keeps no per-request
 * state; all request data lives in the condition objects it mutates.
 */
@Component
public class MemberCountQuery {

    private Logger logger = LoggerFactory.getLogger(MemberCountQuery.class);

    private final MemberCountDalMapper memberCountDalMapper;

    @Autowired
    public MemberCountQuery(MemberCountDalMapper memberCountDalMapper) {
        this.memberCountDalMapper = memberCountDalMapper;
    }

    /**
     * 商户会员量统计折线图
     * @param condition
     * @return
     */
    public MemberVolumeAndTotalDTO getDayOrHourCountListForMerchant(MemberVolumeCondition condition){

        // merchantId is required in both scopes; Spring's Assert.notNull throws
        // IllegalArgumentException with this message when it is null, before the condition is
        // touched.
        Assert.notNull(condition.getMerchantId(),"商户id不能为空");

        //查询条件:商户下所有门店
        condition.setRegisterStoreId(null);
        // With registerStoreId cleared just above, this shares the query path with the store
        // variant, which instead keeps and requires the store id.
        List<DateTimeMemberVolume> list = this.dayOrHourCountList(condition);
        logger.info("统计每天会员量/每个小时会员量--商户权限:"+list);
        // The converter reads its totals from the condition as dayOrHourCountList left it, with
        // the end time already advanced in either branch.
        return this.dayOrHourCountListConvert(condition,list);
    }

    /**
     * 门店会员量统计折线图
     * @param condition
     * @return
     */
    public MemberVolumeAndTotalDTO getDayOrHourCountListForForStore(MemberVolumeCondition condition){

        Assert.notNull(condition.getMerchantId(),"商户id不能为空");

        // Store scope keeps registerStoreId, so the mapper receives both the merchant id and the
        // store id in the condition.
        Assert.notNull(condition.getRegisterStoreId(),"门店id不能为空");

        List<DateTimeMemberVolume> list = this.dayOrHourCountList(condition);
        logger.info("统计每天会员量/每个小时会员量--门店权限:"+list);
        return this.dayOrHourCountListConvert(condition,list);
    }

    /**
     * 数据库查询每天或每个小时会员量
     * @param condition
     * @return
     */
    private List<DateTimeMemberVolume> dayOrHourCountList(MemberVolumeCondition condition){

        //分页
        RowBounds rowBounds = new RowBounds(condition.offset(),condition.limit());
        List<DateTimeMemberVolume> list = null;
        // The span is in milliseconds, and a null start or end time throws NullPointerException
        // here. For example, 00:00 to 23:59:59 on one day gives 86,399,000, which is at most
        // 86,400,000, so the hourly query runs. Monday 00:00 to Wednesday 00:00 gives 172,800,000,
        // so the daily query runs. A span of exactly 24 hours, or a negative span where the end is
        // before the start, also takes the hourly branch.
        Long time = condition.getEndTime().getTime() - condition.getStartTime().getTime();
        // 开始时间和结束时间一天内的时间跨度
        if (time <= 24 * 60 * 60 * 1000) {
            //统计每个小时会员量
            list = memberCountDalMapper.getHourCountListWithRowBounds(condition,rowBounds);
            // Hourly branch: the query adds the day itself; the end time is shifted after it, so
            // dayOrHourCountListConvert counts the same range.
            condition.setEndTime(DateUtils.addDate(condition.getEndTime()));
            logger.info("统计每小时会员量"+list);
        }else {
            //改造结束时间+1天
            condition.setEndTime(DateUtils.addDate(condition.getEndTime()));
            //统计每天会员量
            list = memberCountDalMapper.getDayCountListWithRowBounds(condition,rowBounds);
            // Daily branch: the end time was shifted by one day before this query, and
            // dayOrHourCountListConvert counts the same range.
            logger.info("统计每天会员量"+list);
        }

        // Each branch assigns list from a mapper call, so the initial null is replaced before it
        // is returned.
        return list;

    }

    /**
     * 基础层面数据转化为VO--每天或每个小时会员量查询
     * @param condition
     * @param list
     * @return
     */
    private MemberVolumeAndTotalDTO dayOrHourCountListConvert(MemberVolumeCondition condition,List<DateTimeMemberVolume> list){

        //VO
        List<DateTimeMemberVolumeDTO> dateTimeMemberVolumeDTOList = new ArrayList<>();

        //会员量总数
        int totalCount = memberCountDalMapper.getTotalCount(condition.getMerchantId());
        //当前时间段会员量总数
        int timeCount = memberCountDalMapper.getTimeCount(condition);

        // totalCount uses only the merchant id, with no time or store filter. timeCount uses the
        // whole condition, its end time already shifted by dayOrHourCountList.
        TotalDTO totalDTO = new TotalDTO();
        // Both totals are computed once per call, independent of the RowBounds paging applied to
        // the series query.
        totalDTO.setTimeCount(timeCount);
        totalDTO.setTotalCount(totalCount);

        //转化
        list.forEach( dateTimeMemberVolume -> {
            DateTimeMemberVolumeDTO dateTimeMemberVolumeDTO = new DateTimeMemberVolumeDTO();
            // Spring BeanUtils.copyProperties copies properties that have matching names and
            // compatible types; DTO fields without a matching source property keep their defaults.
            BeanUtils.copyProperties(dateTimeMemberVolume,dateTimeMemberVolumeDTO);
            dateTimeMemberVolumeDTOList.add(dateTimeMemberVolumeDTO);
        });

        // An empty query result still gives a response with an empty data list and both totals
        // set.
        MemberVolumeAndTotalDTO memberVolumeAndTotalDTO = new MemberVolumeAndTotalDTO();
        memberVolumeAndTotalDTO.setDatas(dateTimeMemberVolumeDTOList);
        memberVolumeAndTotalDTO.setTotal(totalDTO);

        return memberVolumeAndTotalDTO;

    }

    /**
     * 按门店统计会员量列表
     * @param condition
     * @return
     */
    public PagingResult<StoreMemberVolumeDTO> getStoreCountList(MemberVolumeCondition condition){

        //分页
        RowBounds rowBounds = new RowBounds(condition.offset(),condition.limit());
        //改造结束时间
        condition.setEndTime(DateUtils.addDate(condition.getEndTime()));
        //数据库查询
        List<StoreMemberVolume> list = memberCountDalMapper.getStoreCountListWithRowBounds(condition,rowBounds);
        logger.info("按门店统计列表:"+list);

        // PageInfo derives page size, page number and total from the list returned by the
        // RowBounds query; these values feed the PagingResult below.
        PageInfo<StoreMemberVolume> pageInfo = new PageInfo<>(list);

        //转换
        List<StoreMemberVolumeDTO> storeMemberVolumeDTOList = list
                .stream()
                .map(storeMemberVolume -> {
                    // storeSetCountConvert is shared with the top-10 chart, so both views apply
                    // the same store-name fallback.
                    StoreMemberVolumeDTO storeMemberVolumeDTO = storeSetCountConvert(storeMemberVolume);
                    return storeMemberVolumeDTO;
                })
                .collect(Collectors.toList());

        // The paging metadata comes from pageInfo and the content from the converted list, which
        // has one DTO per row.
        return new PagingResult<StoreMemberVolumeDTO>(
                pageInfo.getPageSize(), pageInfo.getPageNum(), pageInfo.getTotal(), storeMemberVolumeDTOList
        );
    }

    /**
     * 按门店统计会员量图表
     * @param condition
     * @return
     */
    public StoreMemberVolumeAndTotalDTO getStoreCountTop10Chart(MemberVolumeCondition condition){

        // Unlike getStoreCountList, this path asserts the merchant id and uses no RowBounds, so
        // the number of rows is whatever getTop10StoreCountList returns.
        Assert.notNull(condition.getMerchantId(),"商户id不能为空");

        //改造结束时间+1天
        condition.setEndTime(DateUtils.addDate(condition.getEndTime()));
        //数据库查询
        List<StoreMemberVolume> list = memberCountDalMapper.getTop10StoreCountList(condition);

        //转换VO
        List<StoreMemberVolumeDTO> dtoList = list.stream()
                .map( storeMemberVolume -> {
                    StoreMemberVolumeDTO storeMemberVolumeDTO = storeSetCountConvert(storeMemberVolume);
                    return storeMemberVolumeDTO;
                }).collect(Collectors.toList());

        //重组VOList
        return storeCountConvert(condition,dtoList);

    }

    /**
     * 获取console端查询的门店和注册时的会员量Convert
     * @param storeMemberVolume
     * @return
     */
    private StoreMemberVolumeDTO storeSetCountConvert (StoreMemberVolume storeMemberVolume){

        StoreMemberVolumeDTO storeMemberVolumeDTO = new StoreMemberVolumeDTO();
        // Copies the matching properties first; the store-name fallback below then overrides only
        // a null storeName.
        BeanUtils.copyProperties(storeMemberVolume,storeMemberVolumeDTO);

        // A null storeName falls back to the row's name, so storeName null with name "A" yields
        // storeName "A". A non-null storeName is kept, even when it is empty.
        if (storeMemberVolume.getStoreName() == null) {
            storeMemberVolumeDTO.setStoreName(storeMemberVolume.getName());
        }

        return storeMemberVolumeDTO;
    }

    /**
     * 按门店的会员总数据结构封装
     * @param condition
     * @param list
     * @return
     */
    private StoreMemberVolumeAndTotalDTO storeCountConvert(MemberVolumeCondition condition,List<StoreMemberVolumeDTO> list){
        //会员量总数
        int totalCount = memberCountDalMapper.getTotalCount(condition.getMerchantId());
        //当前时间段会员量总数
        int timeCount = memberCountDalMapper.getTimeCount(condition);

        // These are the same two totals as the hourly and daily chart. totalCount uses the
        // merchant id only, and timeCount uses the condition whose end time
        // getStoreCountTop10Chart has already advanced.
        TotalDTO totalDTO = new TotalDTO();
        totalDTO.setTotalCount(totalCount);
        totalDTO.setTimeCount(timeCount);

        StoreMemberVolumeAndTotalDTO storeMemberVolumeAndTotalDTO = new StoreMemberVolumeAndTotalDTO();
        // The data list is the already-converted DTO list from the caller, so this method only
        // adds the totals.
        storeMemberVolumeAndTotalDTO.setDatas(list);
        storeMemberVolumeAndTotalDTO.setTotal(totalDTO);
        return storeMemberVolumeAndTotalDTO;

    }

    /**
     * 按终端统计会员量图表--商户权限
     * @param condition
     * @return
     */
    public TerminalMemberVolumeAndTotalDTO getTerminalCountChartForMerchant(MemberVolumeCondition condition){

        Assert.notNull(condition.getMerchantId(),"商户id不能为空");

        //查询商户下所有门店
        condition.setRegisterStoreId(null);
        //改造结束时间
        condition.setEndTime(DateUtils.addDate(condition.getEndTime()));
        //分页
        RowBounds rowBounds = new RowBounds(condition.offset(),condition.limit());
        //数据库查询
        List<TerminalMemberVolume> list = memberCountDalMapper.getTerminalCountListWithRowBounds(condition,rowBounds);
        // The chart variants log at debug level, while the terminal list variants log at info.
        logger.debug("按照终端类型统计某个时间段会员量--商户权限:"+list);

        // Unlike the list variants, the chart converter also fetches both totals and returns no
        // paging metadata, although the query itself is still paged by RowBounds.
        return terminalCountListConvert(condition,list);

    }

    /**
     * 按终端统计会员量图表--门店权限
     * @param condition
     * @return
     */
    public TerminalMemberVolumeAndTotalDTO getTerminalCountChartForStore(MemberVolumeCondition condition){

        Assert.notNull(condition.getMerchantId(),"商户id不能为空");

        // The store id is kept, so the mapper receives both ids; apart from that and the log text,
        // this mirrors the merchant chart.
        Assert.notNull(condition.getRegisterStoreId(),"门店id不能为空");
        //改造结束时间
        condition.setEndTime(DateUtils.addDate(condition.getEndTime()));
        //分页
        RowBounds rowBounds = new RowBounds(condition.offset(),condition.limit());
        //数据库查询
        List<TerminalMemberVolume> list = memberCountDalMapper.getTerminalCountListWithRowBounds(condition,rowBounds);
        logger.debug("按照终端类型统计某个时间段会员量--门户权限:"+list);

        return terminalCountListConvert(condition,list);

    }

    /**
     * 按终端统计会员量列表--商户权限
     * @param condition
     * @return
     */
    public PagingResult<TerminalMemberVolumeDTO> getTerminalCountListForMerchant(MemberVolumeCondition condition){

        Assert.notNull(condition.getMerchantId(),"商户id不能为空");

        //查询商户下所有门店
        condition.setRegisterStoreId(null);
        //改造结束时间
        condition.setEndTime(DateUtils.addDate(condition.getEndTime()));
        //分页
        RowBounds rowBounds = new RowBounds(condition.offset(),condition.limit());
        //数据库查询
        List<TerminalMemberVolume> list = memberCountDalMapper.getTerminalCountListWithRowBounds(condition,rowBounds);
        logger.info("按照终端类型统计某个时间段会员量--商户权限:"+list);

        // PageInfo is built from the raw row list before conversion; the converted list has the
        // same length.
        PageInfo<TerminalMemberVolume> pageInfo = new PageInfo<>(list);

        //转换
        List<TerminalMemberVolumeDTO> terminalMemberVolumeDTOList = CJBeanUtils.convertCollection(
                list,
                TerminalMemberVolumeDTO.class,
                (source, target) -> target.setTerminalTypeText(
                        source.getRegisterTerminalType() == null ? "-" : MbrSourceTerminal.getSourceTerminal(
                                source.getRegisterTerminalType().byteValue()
                        ).name
                                                              )
        );

        // Terminal text is set in the callback above: a null register terminal type becomes "-".
        // Otherwise the type is narrowed to a byte with byteValue() and looked up in
        // MbrSourceTerminal for its name.
        return new PagingResult<TerminalMemberVolumeDTO>(
                pageInfo.getPageSize(), pageInfo.getPageNum(), pageInfo.getTotal(), terminalMemberVolumeDTOList
        );

    }

    /**
     * 按终端统计会员量列表--门店权限
     * @param condition
     * @return
     */
    public PagingResult<TerminalMemberVolumeDTO> getTerminalCountListForStore(MemberVolumeCondition condition){

        Assert.notNull(condition.getMerchantId(),"商户id不能为空");

        Assert.notNull(condition.getRegisterStoreId(),"门店id不能为空");
        //改造结束时间
        condition.setEndTime(DateUtils.addDate(condition.getEndTime()));
        //分页
        RowBounds rowBounds = new RowBounds(condition.offset(),condition.limit());
        //数据库查询
        List<TerminalMemberVolume> list = memberCountDalMapper.getTerminalCountListWithRowBounds(condition,rowBounds);
        logger.info("按照终端类型统计某个时间段会员量--门店权限:"+list);

        PageInfo<TerminalMemberVolume> pageInfo = new PageInfo<>(list);

        //转换
        List<TerminalMemberVolumeDTO> terminalMemberVolumeDTOList = CJBeanUtils.convertCollection(
                list, TerminalMemberVolumeDTO.class,
                (source, target) -> {
                    // This callback sets terminal text only for a non-null type, whereas the
                    // merchant list variant writes "-" for a null type.
                    if (source.getRegisterTerminalType() != null) {
                        target.setTerminalTypeText(
                                source.getRegisterTerminalType() == null ? "-" : MbrSourceTerminal.getSourceTerminal(
                                        source.getRegisterTerminalType().byteValue()).name);
                    }
                });
        return new PagingResult<TerminalMemberVolumeDTO>(
                pageInfo.getPageSize(), pageInfo.getPageNum(), pageInfo.getTotal(), terminalMemberVolumeDTOList
        );

    }

    /**
     * 数据库查询的会员量总数和时间段会员量类型转换
     * @param condition
     * @param list
     * @return
     */
    private TerminalMemberVolumeAndTotalDTO terminalCountListConvert(MemberVolumeCondition condition,List<TerminalMemberVolume> list)
    {
        //VO
        List<TerminalMemberVolumeDTO> terminalMemberVolumeDTOList = new ArrayList<>();

        //会员量总数
        int totalCount = memberCountDalMapper.getTotalCount(condition.getMerchantId());
        //当前时间段会员量总数
        int timeCount = memberCountDalMapper.getTimeCount(condition);

        // totalCount ignores the store and time filters, while timeCount uses the full condition,
        // including a store id kept by the store chart.
        TotalDTO totalDTO = new TotalDTO();
        totalDTO.setTimeCount(timeCount);
        totalDTO.setTotalCount(totalCount);

        //转化
        list.forEach( terminalMemberVolume -> {
            TerminalMemberVolumeDTO terminalMemberVolumeDTO = new TerminalMemberVolumeDTO();
            BeanUtils.copyProperties(terminalMemberVolume,terminalMemberVolumeDTO);

            //终端类型文本
            terminalMemberVolumeDTO.setTerminalTypeText(terminalMemberVolume.getRegisterTerminalType() == null ? "-" :MbrSourceTerminal.getSourceTerminal(terminalMemberVolume.getRegisterTerminalType().byteValue()).name);
            terminalMemberVolumeDTOList.add(terminalMemberVolumeDTO);
        } );

        // An empty row list still yields empty data with both totals set.
        TerminalMemberVolumeAndTotalDTO dataTotal = new TerminalMemberVolumeAndTotalDTO();
        dataTotal.setDatas(terminalMemberVolumeDTOList);
        dataTotal.setTotal(totalDTO);
        return dataTotal;

    }

    /**
     * 会员量详情列表
     * @param condition
     * @return
     */
    private PagingResult<MemberVolumeDetailDTO> getMemberVolumeDetail(MemberVolumeDetailCondition condition){

            // This is called only by the two public detail methods, which have already advanced
            // the end time, so the logged condition shows the advanced value.
            logger.info("会员量详情列表参数值:"+condition);

            //分页
            RowBounds rowBounds = new RowBounds(condition.offset(),condition.limit());
            // When a store id is present, the merchant user id is cleared, so the mapper never
            // receives both together.
            if (condition.getRegisterStoreId() != null) {
                condition.setMerchantUserId(null);
            }
            //数据库查询
            List<MemberVolumeDetail> list = memberCountDalMapper.queryMemberVolumeListWithRowBounds(condition,rowBounds);
            logger.info("会员量详情列表:"+list);

            // PageInfo is built from the raw rows; the paging numbers come from this list and not
            // from the condition.
            PageInfo<MemberVolumeDetail> pageInfo = new PageInfo<>(list);

            //List转换
            List<MemberVolumeDetailDTO> memberVolumeDetailDTOList = CJBeanUtils.convertCollection(
                    list,
                    MemberVolumeDetailDTO.class,
                    (source, target) -> {
                        // Sex text is looked up only for a non-null sex; no sexText is set here
                        // when sex is null.
                        if (source.getSex() != null) {
                            target.setSexText(Sex.getSex(source.getSex()).name);
                        }
                        if (source.getTerminalType() != null) {
                            // Here the terminal type is passed to getSourceTerminal as it is,
                            // without the byteValue() narrowing used by the terminal lists; a null
                            // type gets "-" further down.
                            target.setTerminalTypeText(MbrSourceTerminal.getSourceTerminal(source.getTerminalType()).name);
                        }
                        // A null storeUser, mobile or name is replaced by "-". Non-null values,
                        // including empty strings, are left as copied.
                        if (source.getStoreUser() == null) {
                            target.setStoreUser("-");
                        }
                        if (source.getMobile() == null) {
                            target.setMobile("-");
                        }
                        if (source.getName() == null) {
                            target.setName("-");
                        }
                        if (source.getTerminalType() == null) {
                            target.setTerminalTypeText("-");
                        }
                    }
                                                                );

            // Paging metadata and content come from the same query result, one DTO per row.
            return new PagingResult<MemberVolumeDetailDTO>(
                    pageInfo.getPageSize(), pageInfo.getPageNum(), pageInfo.getTotal(), memberVolumeDetailDTOList
            );
        }

    /**
     * 会员量列表详情--商户权限
     * @param condition
     * @return
     */
    public PagingResult<MemberVolumeDetailDTO> getMemberVolumeDetailForMerchant(MemberVolumeDetailCondition condition){

        logger.debug("会员量--商户权限参数值:"+condition);

        // Only the merchant id is required; registerStoreId is neither cleared nor checked in
        // merchant scope.
        Assert.notNull(condition.getMerchantId(),"商户id不能为空");

        //查询商户的所有会员
        //改造结束时间+1天
        condition.setEndTime(DateUtils.addDate(condition.getEndTime()));
        // A store id supplied by the caller still reaches getMemberVolumeDetail, where it clears
        // merchantUserId.
        return this.getMemberVolumeDetail(condition);
    }

    /**
     * 会员量列表详情--门店权限
     * @param condition
     * @return
     */
    public PagingResult<MemberVolumeDetailDTO> getMemberVolumeDetailForStore(MemberVolumeDetailCondition condition){

        logger.debug("会员量--门店权限参数值:"+condition);

        //改造结束时间+1天
        condition.setEndTime(DateUtils.addDate(condition.getEndTime()));

        Assert.notNull(condition.getMerchantId(),"商户id不能为空");

        // The store id is guaranteed non-null, so getMemberVolumeDetail always clears
        // merchantUserId on this path.
        Assert.notNull(condition.getRegisterStoreId(),"门店id不能为空");

        return this.getMemberVolumeDetail(condition);
    }
}
