/*
 * Exposes merchant-scoped REST endpoints for points-gift rules: image upload, paged search,
 * create, update, delete, detail, valid rule names, ending an activity and changing inventory.
 * Every handler except the upload reads the logged-in user from a thread context under the key
 * "current_login_user_key" and scopes its call by that user's merchant id. That user must already
 * be stored there when a handler runs, or reading the merchant id fails on null. Writes go through
 * the application service and reads through the query service. The search handler also recomputes
 * each item's status from its start and end times before returning.
 */
package com.brivitra.member.manager.web.web.score.controller;

import com.brivitra.commons.PageUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.service.UploadFileService;
import com.brivitra.member.business.score.ddd.application.MbrScoreGiftRuleApplication;
import com.brivitra.member.business.score.ddd.application.command.CreateMbrScoreGiftRuleCommand;
import com.brivitra.member.business.score.ddd.application.command.ModifyMbrScoreGiftRuleCommand;
import com.brivitra.member.business.score.ddd.dal.condition.QueryScoreGiftRuleCondition;
import com.brivitra.member.business.score.ddd.dal.dto.MbrScoreGiftRuleDetail;
import com.brivitra.member.business.score.ddd.dal.dto.MemberScoreGiftRuleList;
import com.brivitra.member.business.score.ddd.query.MbrScoreGiftRuleQuery;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.basic.web.interceptor.Permissions;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.member.manager.web.web.basic.response.UploadFile;
import com.brivitra.member.manager.web.web.score.request.CreateScoreGiftRequest;
import com.brivitra.member.manager.web.web.score.request.ModifyScoreGiftRequest;
import com.brivitra.member.manager.web.web.score.request.ModifyScoreGiftRuleInventoryRequest;
import com.brivitra.member.manager.web.web.score.request.ScoreGiftForListRequest;
import com.sun.jmx.snmp.ThreadContext;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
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
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping(value = "/api/mbr/score-gift-rule", produces = "application/json")
public class MbrScoreGiftRuleController extends BaseController {

    /**
     * Receives every write: create, modify, delete, finishing an activity and inventory updates.
     */
    @Autowired
    private MbrScoreGiftRuleApplication mbrScoreGiftRuleApplication;

    /**
     * Serves the paged list, single-rule detail and valid-rule lookups, each filtered by merchant
     * id.
     */
    @Autowired
    private MbrScoreGiftRuleQuery mbrScoreGiftRuleQuery;

    /**
     * Stores uploaded streams under a given key and builds download URLs from the key it returns.
     */
    @Autowired
    private UploadFileService uploadFileService;

    /**
     * 图片上传
     */
    @RequestMapping(value = "/uploadImage")
    @Login
    public Response uploadFile(MultipartFile file) throws Exception {
        UploadFile uploadFile = new UploadFile();
        //随机生成防重复文件名
        String fileName = RandomStringUtils.randomAlphanumeric(8) + "." + FilenameUtils.getExtension(file.getOriginalFilename());
        // Groups uploads into one folder per current day, giving a key of the form yyyyMMdd/
        // followed by the random name.
        String key = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + "/" + fileName;
        // The key returned by storage is used only to build the preview URL below; the client
        // keeps the key built here.
        String filekey = uploadFileService.uploadFile(file.getInputStream(), key);
        //显示的时候存key
        uploadFile.setPic(key);
        // The preview link is set only when storage returned a non-empty key; otherwise the
        // response carries the pic key with no preview.
        if (filekey != null && !"".equals(filekey)) {
            uploadFile.setPreviewLink(uploadFileService.getDownloadUrl(filekey));
        }

        // Wraps the result under the name "uploadFile" in the response.
        return ResponseUtils. success("uploadFile", uploadFile);
    }


    /**
     * 积分礼品列表
     */
    @RequestMapping(value = "/search-list")
    @Login
    @Permissions(value = "50033")
    public Response searchScoreGiftList(HttpSession session, @Validated @RequestBody ScoreGiftForListRequest param) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryScoreGiftRuleCondition condition = new QueryScoreGiftRuleCondition();
        condition.setMerchantId(user.getMerchantId());
        condition.setGoodsName(param.getGoodsName());
        condition.setStatus(param.getStatus());
        // Copies the request's paging settings into the condition so the query returns only the
        // requested page.
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<MemberScoreGiftRuleList> result = mbrScoreGiftRuleQuery.findMbrScoreGiftRuleList(condition);
        // The status in the response is derived from the current time, overriding the stored
        // value; the status filter was already applied by the query.
        result.getItems().stream().forEach(i -> {
            Date now = new Date();
            // Start time after now means not started (0). For example, a rule starting tomorrow
            // gets 0, one running from yesterday to tomorrow gets 1, and one that ended yesterday
            // gets 2.
            if(DateUtils.truncatedCompareTo(i.getStartTime(), now, 14) > 0){
                i.setStatus(0);
            }else if(DateUtils.truncatedCompareTo(i.getEndTime(), now, 14) >= 0){
                i.setStatus(1);
            }else{
                // Both checks failed, so the end time has passed and the rule counts as ended (2).
                i.setStatus(2);
            }
        });
        return ResponseUtils.successCamel(result);
    }

    /**
     * 新增积分礼品
     */
    @RequestMapping(value = "/create")
    @Login
    @Permissions(value = "50030")
    public Response createScoreGift(@Validated @RequestBody CreateScoreGiftRequest param) throws Exception {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        CreateMbrScoreGiftRuleCommand command = new CreateMbrScoreGiftRuleCommand();
        // Copies same-named properties from the request into the command.
        BeanUtils.copyProperties(param, command);
        // Set after the copy, so the logged-in merchant overrides any merchant id copied from the
        // request.
        command.setMerchantId(user.getMerchantId());
        mbrScoreGiftRuleApplication.createMbrScoreGiftRule(command);
        return ResponseUtils.success();
    }

    /**
     * 编辑积分礼品
     */
    @RequestMapping(value = "/update")
    @Login
    @Permissions(value = "50031")
    public Response ScoreGift(@Validated @RequestBody ModifyScoreGiftRequest param) throws Exception {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        ModifyMbrScoreGiftRuleCommand command = new ModifyMbrScoreGiftRuleCommand();
        // The same copy-then-override order as create keeps the merchant id from the logged-in
        // user.
        BeanUtils.copyProperties(param, command);
        command.setMerchantId(user.getMerchantId());
        mbrScoreGiftRuleApplication.modifyMbrScoreGiftRule(command);
        return ResponseUtils.success();
    }

    /**
     * 删除积分礼品
     */
    @RequestMapping(value = "/delete/{id}")
    @Login
    @Permissions(value = "50032")
    public Response delete(@PathVariable Long id) throws Exception {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Passes the merchant id with the id so the service can limit the delete to this
        // merchant's rule.
        mbrScoreGiftRuleApplication.delMbrScoreGiftRule(id,user.getMerchantId());
        return ResponseUtils.success();
    }

    /**
     * 查询积分礼品详情
     */
    @RequestMapping(value = "/search-detail/{id}")
    @Login
    @Permissions(value = "50034")
    public Response searchDetail(@PathVariable Long id) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // The lookup is filtered by both id and merchant id, so another merchant's rule id is not
        // matched.
        MbrScoreGiftRuleDetail detail = mbrScoreGiftRuleQuery.findByIdAndMerchantId(id, user.getMerchantId());
        return ResponseUtils.successCamel(detail);
    }

    /**
     *查询所有有效规则
     */
    @RequestMapping(value = "/all-rule-name")
    @Login
    @Permissions(value = "50035")
    public Response queryAllRuleName(){
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Returns only the name of each valid rule, in the order the query gives.
        List<String> list = mbrScoreGiftRuleQuery.findValidList(user.getMerchantId()).stream().map(s -> s.getName()).collect(Collectors.toList());
        return ResponseUtils.successCamel(list);
    }

    /**
     * 终止活动
     */
    @RequestMapping(value = "/end/{id}")
    @Login
    @Permissions(value = "50036")
    public Response end(@PathVariable Long id){
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Ends the activity for this id within the current merchant.
        mbrScoreGiftRuleApplication.finishActivity(id,user.getMerchantId());
        return ResponseUtils.successCamel();
    }

    /**
     * 更新库存
     */
    @RequestMapping(value = "/update-inventory", method = RequestMethod.POST)
    @Login
    @Permissions(value = "50036")
    public Response end(@RequestBody @Validated ModifyScoreGiftRuleInventoryRequest request){
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        // The rule must be found under this merchant before inventory can change.
        MbrScoreGiftRuleDetail rule = mbrScoreGiftRuleQuery.findByIdAndMerchantId(request.getId(),user.getMerchantId());
        if (rule == null) {
            // Returns an error saying the rule does not exist, leaving inventory untouched.
            return ResponseUtils.errorCamel("","规则不存在");
        }
        // Compares the found rule's merchant with the user's and returns a no-permission error on
        // mismatch.
        if (!Objects.equals(user.getMerchantId(), rule.getMerchantId())) {
            return ResponseUtils.errorCamel("","您无权限操作");
        }

        // The service call receives only the id and the inventory, converted to int by intValue,
        // so the merchant checks above are what limit it to this merchant's rule.
        mbrScoreGiftRuleApplication.updateInventory(request.getId(), request.getInventory().intValue());
        return ResponseUtils.successCamel();
    }
}
