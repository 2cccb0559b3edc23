/*
 * Serves member consumption records for the logged-in merchant as a paged JSON list, a CSV
 * download and a single order's detail. Both list endpoints build an MbrOrderListCondition fixed
 * to the CONSUME order type and to the merchant id of the user read from ThreadContext under
 * "current_login_user_key". They then pass that condition to MbrOrderQuery.webMbrOrderList. The
 * JSON list takes a validated request object, while the export reads raw request parameters and
 * parses times itself. The detail endpoint passes the given id straight to
 * MbrOrderQuery.mbrOrderDetail.
 */
package com.brivitra.mbrmanager.controller.member.web;

import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.mbrmanager.common.RequestHeadersUtil;
import com.brivitra.mbrmanager.common.ThreadLocalUser;
import com.brivitra.mbrmanager.controller.BaseController;
import com.brivitra.mbrmanager.interceptor.Login;
import com.brivitra.mbrmanager.request.member.web.MbrConsumeRecordRequest;
import com.brivitra.member.query.MbrOrderQuery;
import com.brivitra.member.query.condition.MbrOrderListCondition;
import com.brivitra.member.query.dal.model.web.MbrOrderDetail;
import com.brivitra.member.query.dal.model.web.MbrOrderList;
import com.brivitra.member.share.order.model.MbrOrderStatus;
import com.brivitra.member.share.order.model.MbrOrderType;
import com.sun.jmx.snmp.ThreadContext;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/mbr/order",produces = MediaType.APPLICATION_JSON_VALUE+";charset=UTF-8")
public class MbrOrderController extends BaseController{


    @Autowired
    private MbrOrderQuery mbrOrderQuery;



    @RequestMapping(value="/consumer-list")
    @Login
    public Response consumerList(@Validated MbrConsumeRecordRequest request) {

        // The user comes from a thread-bound context, not the request, and the merchant and
        // store-user ids below are taken from it.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        MbrOrderListCondition  condition = new MbrOrderListCondition();

        condition.setOrderNumber(request.getOrderNumber());

        condition.setMobile(request.getMobile());

        condition.setStoreId(request.getStoreId());

        condition.setStartTime(request.getStartTime());

        condition.setEndTime(request.getEndTime());

        // Type is forced to CONSUME, so only consumption orders are queried whatever the request
        // carries.
        condition.setType(MbrOrderType.CONSUME.value);

        condition.setMerchantId(user.getMerchantId());

        // Paging comes from the request's nested page object, with pageNO as the page index and
        // everyPageCount as the page size.
        condition.setPageNumber(request.getPage().getPageNO());

        condition.setPageSize(request.getPage().getEveryPageCount());

        // Unlike the export, the JSON list also narrows the condition by the user's store-user id.
        condition.setStoreUserId(user.getStoreUserId());


        PagingResult<MbrOrderList> result = mbrOrderQuery.webMbrOrderList(condition);

        return  ResponseUtils.successCamel(result);

    }


    /**
     * 导出会员消费记录
     */
    @RequestMapping(value="/export/consumer-list",produces = MediaType.APPLICATION_JSON_VALUE)
    @Login
    public void exportConsumerList(HttpServletResponse response, HttpServletRequest request) throws IOException, ParseException {

        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        MbrOrderListCondition  condition = new MbrOrderListCondition();

        // Start and end times must match yyyy-MM-dd HH:mm:ss, and text that does not parse throws
        // ParseException out of the method.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String startTime = request.getParameter("startTime");

        String endTime = request.getParameter("endTime");

        condition.setOrderNumber(request.getParameter("orderNumber"));

        condition.setMobile(request.getParameter("mobile"));

        // storeId is set only when present, and a non-numeric value makes Long.valueOf throw
        // NumberFormatException.
        if (!StringUtils.isEmpty(request.getParameter("storeId"))){
            condition.setStoreId(Long.valueOf(request.getParameter("storeId")));
        }

        // An empty or absent time leaves that side of the condition unset.
        if (!StringUtils.isEmpty(startTime)){
            condition.setStartTime(sdf.parse(startTime));
        }

        if (!StringUtils.isEmpty(endTime)){
            condition.setEndTime(sdf.parse(endTime));
        }

        condition.setType(MbrOrderType.CONSUME.value);

        condition.setMerchantId(user.getMerchantId());

        // pageNO is required, since a missing or non-numeric value throws NumberFormatException
        // before any output is written. Because the page size is fixed at 10000, each call exports
        // one page of at most 10000 rows, chosen by pageNO.
        condition.setPageNumber(Integer.valueOf(request.getParameter("pageNO")));

        condition.setPageSize(10000);

        OutputStream out = response.getOutputStream();

        // Download headers are set before the query runs, so a later failure depends on
        // response.reset() in the catch block to clear them.
        RequestHeadersUtil.exportRequestHeader(response,"会员消费记录");

        OutputStreamWriter osw = null;

        BufferedWriter bw = null;

        try {
            PagingResult<MbrOrderList> result = mbrOrderQuery.webMbrOrderList(condition);

            List<MbrOrderList> mbrOrderLists = result.getItems();

            // The CSV bytes are encoded as GBK rather than UTF-8, which covers both the Chinese
            // header and the row values.
            osw = new OutputStreamWriter(out, "GBK");

            bw = new BufferedWriter(osw);

            // The header has nine columns. Every field, the last one included, is followed by a
            // comma, and rows end with a bare carriage return. Data rows follow the same layout.
            bw.append("序号").append(",")
                    .append("交易单号").append(",")
                    .append("手机号").append(",")
                    .append("消费金额").append(",")
                    .append("会员优惠").append(",")
                    .append("扣款金额").append(",")
                    .append("支付状态").append(",")
                    .append("支付方式").append(",")
                    .append("交易门店").append(",").append("\r");

            if (!mbrOrderLists.isEmpty()) {

                int myOrderListSize = mbrOrderLists.size();

                // The first column is a 1-based counter that restarts with each export, so the
                // third item is written as 3.
                for (int item = 0; item < myOrderListSize; ++item) {

                    MbrOrderList mbrOrder = mbrOrderLists.get(item);

                    // Null or empty text and null amounts become empty cells. Status and pay-entry
                    // codes are turned into display names through MbrOrderStatus.of and
                    // PayEntry.getPayEntry, and the order number is passed through
                    // getCompleteExcelString.
                    bw.append(String.valueOf(item + 1)).append(",")
                            .append(StringUtils.isEmpty(mbrOrder.getOrderNumber()) ? "" : getCompleteExcelString(mbrOrder.getOrderNumber())).append(",")
                            .append(StringUtils.isEmpty(mbrOrder.getMobile()) ? "" : mbrOrder.getMobile()).append(",")
                            .append(mbrOrder.getOrderAmount() != null ? String.valueOf(mbrOrder.getOrderAmount()) : "").append(",")
                            .append(StringUtils.isEmpty(String.valueOf(mbrOrder.getDiscountAmount())) ? "" : String.valueOf(mbrOrder.getDiscountAmount())).append(",")
                            .append(mbrOrder.getPaidAmount() != null ? String.valueOf(mbrOrder.getPaidAmount()) : "").append(",")
                            .append(mbrOrder.getStatus() != null ? MbrOrderStatus.of(mbrOrder.getStatus()).name : "").append(",")
                            .append(mbrOrder.getPayEntry() != null ? PayEntry.getPayEntry(mbrOrder.getPayEntry()).name : "").append(",")
                            .append(mbrOrder.getStoreName()).append(",").append("\r");
                }
            }

        }catch (Exception e){
            // If nothing has reached the client yet, the stream references are dropped so the
            // finally block skips closing them. reset() then clears the headers and buffer before
            // the failure is rethrown wrapped in IOException. Once the response is committed, the
            // streams are closed as usual.
            if (!response.isCommitted()){
                bw = null;
                osw = null;
                out = null;
                response.reset();
            }
            throw new IOException(e);
        }finally {
            // Closing bw flushes the buffered rows and closes the wrapped writer and stream. The
            // separate checks cover failures that happen before bw or osw is created.
            if (bw != null){
                bw.close();
            }

            if (osw != null){
                osw.close();
            }

            if (out != null){
                out.close();
            }
        }
    }

    @RequestMapping(value="/order-detail")
    @Login
    public Response orderDetail(Long mbrOrderId) {

        // Unlike the list endpoints, this lookup reads no merchant from the current user and goes
        // by mbrOrderId alone.
        MbrOrderDetail  detail = mbrOrderQuery.mbrOrderDetail(mbrOrderId);

        return  ResponseUtils.successCamel(detail);

    }
}
