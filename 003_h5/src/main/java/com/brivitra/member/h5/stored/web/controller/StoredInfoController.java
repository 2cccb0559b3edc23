/*
 * Spring REST controller serving two H5 endpoints on the current member's stored-value stream
 * records. The list endpoint turns a type code into a set of stored types, fetches one page of
 * records and groups them by calendar day, newest day first. The detail endpoint loads one record
 * by id together with the member id and copies it into a response bean. Both read the current user
 * from CurrentThreadContext and cast it to MbrUserContext.
 */
package com.brivitra.member.h5.stored.web.controller;

import com.brivitra.commons.BeanUtils;
import com.brivitra.commons.CurrentThreadContext;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.business.stored.ddd.dal.condition.QueryStoredStreamListCondition;
import com.brivitra.member.business.stored.ddd.dal.dto.StoredStreamListForH5;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredType;
import com.brivitra.member.business.stored.ddd.query.MbrStoredStreamQuery;
import com.brivitra.member.business.stored.ddd.query.dto.StoredDetailListDTO;
import com.brivitra.member.business.stored.ddd.query.dto.StoredStreamInfoForH5DTO;
import com.brivitra.member.h5.basic.web.controller.BaseController;
import com.brivitra.member.h5.basic.web.interceptor.Login;
import com.brivitra.member.h5.stored.web.request.SearchStoredInfoRequest;
import com.brivitra.member.h5.stored.web.response.StoredDetailInfoResponse;
import com.brivitra.member.h5.stored.web.response.StoredDetailListResponse;
import com.brivitra.microservice.common.Page;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/h5/stored" , produces = MediaType.APPLICATION_JSON_VALUE)
public class StoredInfoController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(StoredInfoController.class);
    /**
     * Query service behind both endpoints; this controller does no data access of its own.
     */
    @Autowired
    private MbrStoredStreamQuery mbrStoredStreamQuery;

    /**
     * @Description 储值查询不同类型的列表详情：1 充值 2 消费
     * @Param type 1 充值 2 消费
     */
    @RequestMapping("/search-stored-detail-list")
    @ResponseBody
    @Login
    public Response searchStoredDetailList(Integer type) {
        // If no current user is set, this is null and the getMerchantId call below throws
        // NullPointerException.
        MbrUserContext memeberValue = (MbrUserContext) CurrentThreadContext.getCurrentUser();
        QueryStoredStreamListCondition condition = new QueryStoredStreamListCondition();
        // Comparing via Integer.valueOf avoids unboxing, so a null type is allowed; null or any
        // code other than 1 or 2 leaves the types unset, so no type filter is added here.
        if(Integer.valueOf(1).equals(type)){
            // Code 1 covers seven inflow-style types, including refund, gifts, import and card
            // move; code 2 covers consumption only.
            condition.setTypes(Arrays.asList(MbrStoredType.RECHARGE.value,MbrStoredType.REFUND.value
                    ,MbrStoredType.RECHARGE_GIFT.value,MbrStoredType.IMPORT.value,MbrStoredType.UPGRADE_GIFT.value
                    ,MbrStoredType.INVITATION_GIFT.value,MbrStoredType.MOVE_CARD.value
            ));
        }else if(Integer.valueOf(2).equals(type)){
            condition.setTypes(Arrays.asList(MbrStoredType.CONSUMER.value));
        }

        condition.setMerchantId(memeberValue.getMerchantId());
        condition.setMemberId(memeberValue.getMemberId());
        // Only the first page of 100 records is read, so a member with more records sees just
        // those this page returns.
        condition.setPage(new Page(1,100));
        // DateUtils.truncate drops the time of day, so entries at 09:15 and 18:40 on the same day
        // share one key; a null record time makes truncate throw IllegalArgumentException.
        final List<StoredStreamListForH5> list = mbrStoredStreamQuery.searchStoredStreamListForH5(condition);
        //按日 分组
        final Map<Date, List<StoredStreamListForH5>> dateListMap = list.stream()
                .collect(Collectors.groupingBy(o -> DateUtils.truncate(o.getDateTime(), Calendar.DATE)));

        List<StoredDetailListResponse> respList = new ArrayList<>(64);
        // Day keys are sorted newest first; within a day, records keep the order the query
        // returned, since groupingBy keeps encounter order.
        dateListMap.keySet().stream().sorted(Comparator.reverseOrder())
                .forEach(date->{
                    StoredDetailListResponse res = new StoredDetailListResponse();
                    res.setDateTime(date);
                    // Each day's records are mapped to StoredDetailListDTO for the response.
                    res.setStoredDetailListDTOs(BeanUtils.convertCollection(dateListMap.get(date), StoredDetailListDTO.class));
                    respList.add(res);
                });

        return ResponseUtils.success("storedDetailList",respList);
    }


    /**
     * @Description 查询储值明细详情
     * @Param request 含储值ID
     */
    @RequestMapping("/search-stored-detail")
    @ResponseBody
    @Login
    public Response searchStoredDetailInfo(@Validated @RequestBody SearchStoredInfoRequest request) {

        StoredDetailInfoResponse response = new StoredDetailInfoResponse();
        // Passing the current member id with the record id lets the query match the record to this
        // member.
        StoredStreamInfoForH5DTO h5DTO = mbrStoredStreamQuery.searchStoredStreamInfoForH5(request.getId(), ((MbrUserContext) CurrentThreadContext.getCurrentUser()).getMemberId());
        // Fully qualified because the class has a different BeanUtils imported; its fields are
        // copied from the DTO into the response.
        com.brivitra.member.h5.common.utils.BeanUtils.convertBean(h5DTO,response);
        return ResponseUtils.success(response);

    }

}
