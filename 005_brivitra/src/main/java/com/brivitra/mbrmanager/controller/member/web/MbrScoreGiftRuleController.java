/*
 * Exposes JSON endpoints under /api/mbr/score-gift-rule that let a logged-in merchant upload a
 * gift image and list, create, update, delete, view, end and restock score gift rules. Every
 * handler except the upload reads the current user from ThreadContext under
 * "current_login_user_key" and passes that user's merchant id to the service, so the user must
 * already be stored on the thread when a handler runs. Writes go through
 * MbrScoreGiftRuleApplication and reads through MbrScoreGiftRuleQuery. The list endpoint
 * recomputes each row's status from its start and end times before returning it.
 */
package com.brivitra.mbrmanager.controller.member.web;

import com.brivitra.commons.PageUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.mbrmanager.common.ThreadLocalUser;
import com.brivitra.mbrmanager.controller.BaseController;
import com.brivitra.mbrmanager.interceptor.Login;
import com.brivitra.mbrmanager.interceptor.Permissions;
import com.brivitra.mbrmanager.request.member.web.CreateScoreGiftRequest;
import com.brivitra.mbrmanager.request.member.web.ModifyScoreGiftRequest;
import com.brivitra.mbrmanager.request.member.web.ModifyScoreGiftRuleInventoryRequest;
import com.brivitra.mbrmanager.request.member.web.ScoreGiftForListRequest;
import com.brivitra.mbrmanager.response.member.web.UploadFile;
import com.brivitra.member.application.MbrScoreGiftRuleApplication;
import com.brivitra.member.application.command.CreateMbrScoreGiftRuleCommand;
import com.brivitra.member.application.command.ModifyMbrScoreGiftRuleCommand;
import com.brivitra.member.query.MbrScoreGiftRuleQuery;
import com.brivitra.member.query.condition.QueryScoreGiftRuleCondition;
import com.brivitra.member.query.dal.model.MbrScoreGiftRuleDetail;
import com.brivitra.member.query.dal.model.MemberScoreGiftRuleList;
import com.brivitra.publicmodule.domain.upload.service.UploadFileService;
import com.sun.jmx.snmp.ThreadContext;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.servlet.http.HttpSession;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping(value = "/api/mbr/score-gift-rule", produces = MediaType.APPLICATION_JSON_VALUE)
public class MbrScoreGiftRuleController extends BaseController {

    @Autowired
    private MbrScoreGiftRuleApplication mbrScoreGiftRuleApplication;

    @Autowired
    private MbrScoreGiftRuleQuery mbrScoreGiftRuleQuery;

    @Autowired
    private UploadFileService uploadFileService;

    @RequestMapping("/uploadImage")
    @Login
    public Response uploadFile(MultipartFile file)throws Exception {
        UploadFile uploadFile = new UploadFile();
        // The stored name is eight random alphanumeric characters plus the original extension, so
        // two uploads with the same original name get different keys; a name with no extension
        // gives an empty extension and a key ending in a dot.
        String fileName = RandomStringUtils.randomAlphanumeric(8) + "." + FilenameUtils.getExtension(file.getOriginalFilename());
        // Keys are grouped by upload day, for example "<yyyyMMdd>/aB3dE9xQ.png", with the day
        // taken from the server's default time zone.
        String key= LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"))+"/"+fileName;
        String filekey = uploadFileService.uploadFile(file.getInputStream(), key);
        // The response returns the key built here, not the value returned by the upload service.
        uploadFile.setPic(key);
        // A preview link is added only when the upload service returned a non-empty key; otherwise
        // the response carries just the pic key.
        if (filekey!= null && !"".equals(filekey)) {
            uploadFile.setPreviewLink(uploadFileService.getDownloadUrl(filekey));
        }
        return ResponseUtils.success("uploadFile",uploadFile);
    }


    @RequestMapping("/search-list")
    @Login
    @Permissions("50033")
    public Response searchScoreGiftList(HttpSession session, @Validated @RequestBody ScoreGiftForListRequest param) {
        // If nothing is stored under this key, user is null and the first getMerchantId call
        // throws NullPointerException.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryScoreGiftRuleCondition condition = new QueryScoreGiftRuleCondition();
        // The merchant id comes from the logged-in user, not the request body, so a caller can
        // only list their own merchant's rules.
        condition.setMerchantId(user.getMerchantId());
        condition.setGoodsName(param.getGoodsName());
        condition.setStatus(param.getStatus());
        // Copies the request's paging settings into the condition before the query runs.
        PageUtils.copyPage(condition,param.getPage());
        PagingResult<MemberScoreGiftRuleList> result = mbrScoreGiftRuleQuery.findMbrScoreGiftRuleList(condition);
        // 0: not started yet, 1: running, 2: ended
        result.getItems().stream().forEach(i -> {
            Date now = new Date();
            // Times are compared to full millisecond precision. With start after now the rule is
            // 0; with start at or before now and end at or after now it is 1; with end already
            // past it is 2.
            if (DateUtils.truncatedCompareTo(i.getStartTime(), now, Calendar.MILLISECOND) > 0) {
                i.setStatus(0);
            }else if(DateUtils.truncatedCompareTo(i.getEndTime(), now, Calendar.MILLISECOND) >= 0){
                i.setStatus(1);
            }else {
                i.setStatus(2);
            }

        });
        return ResponseUtils.successCamel(result);
    }

    @RequestMapping("/create")
    @Login
    @Permissions("50030")
    public Response createScoreGift(@Validated @RequestBody CreateScoreGiftRequest param) throws Exception{
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        CreateMbrScoreGiftRuleCommand command = new CreateMbrScoreGiftRuleCommand();
        // Properties with matching names are copied from the request first; setting the merchant
        // id afterwards overrides any merchantId the request carried.
        BeanUtils.copyProperties(param,command);
        command.setMerchantId(user.getMerchantId());
        mbrScoreGiftRuleApplication.createMbrScoreGiftRule(command);
        return ResponseUtils.success();
    }


    @RequestMapping("/update")
    @Login
    @Permissions("50031")
    public Response ScoreGift(@Validated @RequestBody ModifyScoreGiftRequest param) throws Exception{
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        ModifyMbrScoreGiftRuleCommand command = new ModifyMbrScoreGiftRuleCommand();
        // As in create, the merchant id is set after copying so the value from the request cannot
        // take its place.
        BeanUtils.copyProperties(param,command);
        command.setMerchantId(user.getMerchantId());
        mbrScoreGiftRuleApplication.modifyMbrScoreGiftRule(command);
        return ResponseUtils.success();
    }

    @RequestMapping("/delete/{id}")
    @Login
    @Permissions("50032")
    public Response delete(@PathVariable Long id) throws Exception{
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Passing the merchant id lets the service limit the delete to the caller's own rules.
        mbrScoreGiftRuleApplication.delMbrScoreGiftRule(id, user.getMerchantId());
        return ResponseUtils.success();
    }

    @RequestMapping("/search-detail/{id}")
    @Login
    @Permissions("50034")
    public Response searchDetail(@PathVariable Long id){
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrScoreGiftRuleDetail detail = mbrScoreGiftRuleQuery.findByIdAndMerchantId(id, user.getMerchantId());
        return ResponseUtils.successCamel(detail);
    }

    @RequestMapping("/all-rule-name")
    @Login
    @Permissions("50035")
    public Response queryAllRuleName(){
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Only each valid rule's name is kept, so the response is a plain list of strings.
        List<String> list = mbrScoreGiftRuleQuery.findValidList(user.getMerchantId()).stream().map(s -> s.getName()).collect(Collectors.toList());
        return ResponseUtils.successCamel(list);
    }

    @RequestMapping("/end/{id}")
    @Login
    @Permissions("50036")
    public Response end(@PathVariable Long id) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        mbrScoreGiftRuleApplication.finishActivity(id, user.getMerchantId());
        return ResponseUtils.successCamel();

    }

    @RequestMapping(value = "/update-inventory", method = RequestMethod.POST)
    @Login
    @Permissions("50036")
    public Response end(@RequestBody @Validated ModifyScoreGiftRuleInventoryRequest request) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrScoreGiftRuleDetail rule = mbrScoreGiftRuleQuery.findByIdAndMerchantId(request.getId(), user.getMerchantId());
        // A rule that does not exist, or belongs to another merchant and so is not found by this
        // lookup, gets an error response and the inventory is left unchanged.
        if(rule == null){
            return ResponseUtils.errorCamel("", "规则不存在");
        }
        // A second check that the rule's merchant matches the caller's before any write happens.
        if (!Objects.equals(user.getMerchantId(), rule.getMerchantId())) {
            return ResponseUtils.errorCamel("", "您无权限操作");
        }
        // The inventory is narrowed to int by intValue before it reaches the service.
        mbrScoreGiftRuleApplication.updateInventory(request.getId(), request.getInventory().intValue());
        return ResponseUtils.successCamel();
    }

}
