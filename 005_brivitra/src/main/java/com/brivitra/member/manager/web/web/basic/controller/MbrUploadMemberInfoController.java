/*
 * Imports members in bulk from an Excel file for the logged-in merchant and offers a few helper
 * endpoints. An upload is checked for size and file name, stored through UploadFileService, read
 * back into rows from its download URL, recorded through MbrImportService and handed to
 * ImportMemberThread. Upload seeds the Redis string key "syncStatus_" plus the import id with the
 * record as JSON and passes the same key to the import command, and /status reads that key to
 * report progress. The other endpoints list a merchant's imports, look up a user's name and phone,
 * and send or check SMS codes. Only upload, list and the user lookup carry @Login.
 */
package com.brivitra.member.manager.web.web.basic.controller;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.JacksonUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.service.UploadFileService;
import com.brivitra.commons.sms.SMSUtils;
import com.brivitra.member.business.basic.dao.model.InMbrImport;
import com.brivitra.member.business.basic.ddd.application.MbrSmsApplication;
import com.brivitra.member.business.basic.ddd.dal.dto.UserInfoDTO;
import com.brivitra.member.business.basic.ddd.domain.model.MbrImport;
import com.brivitra.member.business.basic.ddd.query.MbrImportQuery;
import com.brivitra.member.business.basic.ddd.query.MerchantInfoQuery;
import com.brivitra.member.business.basic.ddd.query.dto.MerchantInfoDTO;
import com.brivitra.member.business.basic.mvc.service.MbrImportService;
import com.brivitra.member.business.basic.mvc.service.command.ImportMemberThreadCommand;
import com.brivitra.member.business.common.utils.ImportMemberThread;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.client.web.basic.request.CheckPhone;
import com.brivitra.member.manager.client.web.basic.request.ValidPhone;
import com.brivitra.member.manager.client.web.basic.response.MbrUploadSyncResponse;
import com.brivitra.member.manager.client.web.basic.response.UploadedFileResponse;
import com.brivitra.member.manager.client.web.basic.response.UserInfoResponse;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.member.manager.common.excel.ExcelUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Api(value = "导入会员信息", tags = "导入会员信息")
@RestController
@RequestMapping(value = "/api/mbr/upload/info")
public class MbrUploadMemberInfoController {

    @Autowired
    private UploadFileService uploadFileService;

    /**
     * Holds import progress under syncStatus_<id> and is also passed to SMSUtils when checking
     * codes.
     */
    @Autowired
    private StringRedisTemplate redisTemplate;

    @Autowired
    private MbrImportQuery mbrImportQuery;

    @Autowired
    private MbrSmsApplication mbrSmsApplication;

    @Autowired
    private MbrImportService mbrImportService;

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private MerchantInfoQuery merchantInfoQuery;


    @Login
    @ApiOperation("上传excel")
    @RequestMapping(value = "/upload", method = {RequestMethod.GET, RequestMethod.POST})
    public Response upload(MultipartFile file, HttpServletRequest request) throws Exception {

        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        if (file.getSize() > 5242880L) {//判断文件大小（5MB --》 5*1024*1024）
            throw new BaseException("9999", "文件大小超过可导入的上限大小");
        }
        // The check is case-sensitive and tests only the end of the name, so report.xlsx passes
        // and report.XLSX is rejected.
        if(!file.getOriginalFilename().endsWith("xls") && !file.getOriginalFilename().endsWith("xlsx")) {
            throw new BaseException("9999", "文件格式不正确");
        }

        // The rows are parsed from the stored file's download URL rather than from the uploaded
        // stream, so parsing reads the stored copy.
        String fileKey = uploadFileService.uploadFile(file.getInputStream(), file.getOriginalFilename());
        UploadedFileResponse response = new UploadedFileResponse(fileKey, uploadFileService.getDownloadUrl(fileKey));
        Map<Integer, List> data = ExcelUtils.getExcelData(response.getUrl());
        // Rejecting an empty sheet here means an import record saved by upload always has a total
        // of at least 1, which the division in status relies on.
        if (data == null || data.size() == 0){
            throw new BaseException("9999", "导入会员信息为空");
        }
        //生成导入记录
        InMbrImport inMbrImport = mbrImportService.save(user.getMerchantUserId(), user.getStoreUserId(), response.getUrl(), user.getMerchantId(), data.size());
        //初始化redis记录进度
        redisTemplate.opsForValue().set("syncStatus_" + inMbrImport.getId(), JSON.toJSONString(inMbrImport));
        //启动多线程处理
        ImportMemberThreadCommand command = new ImportMemberThreadCommand();
        command.setData(data);
        // This is the same key seeded in Redis above, so the import command and /status refer to
        // one entry.
        command.setFlag("syncStatus_" + inMbrImport.getId());
        command.setMerchantId(user.getMerchantId());
        command.setStoreId(user.getStoreId());
        command.setStoreUserId(user.getStoreUserId());
        command.setMerchantUserId(user.getMerchantUserId());
        ImportMemberThread.doExecute(command);
        // The caller gets the saved import record, and its id is what /status needs to rebuild the
        // key.
        return ResponseUtils.successCamel(inMbrImport);
    }

    @ApiOperation(value = "轮询上传状态")
    @RequestMapping(value = "/status" , method = {RequestMethod.GET, RequestMethod.POST})
    public Response status(Long id){
        // Rebuilds the key that upload seeded, so id must be an import id returned by upload.
        final String key = "syncStatus_" + id;
        String result = redisTemplate.opsForValue().get(key);

        // The stored JSON is read back as MbrImport, and its fields are copied into the response
        // to supply successTotal, errorTotal and total.
        MbrImport mbrImport = JacksonUtils.toObject(objectMapper, result, MbrImport.class);

        MbrUploadSyncResponse response = new MbrUploadSyncResponse();
        BeanUtils.copyProperties(mbrImport, response);

        BigDecimal successTotal = BigDecimal.valueOf(response.getSuccessTotal());
        BigDecimal errorTotal = BigDecimal.valueOf(response.getErrorTotal());
        BigDecimal total = BigDecimal.valueOf(response.getTotal());

        // Progress is (successTotal + errorTotal) / total, kept to two decimals with half-even
        // rounding and shown as a fraction rather than a percentage. For example, 30 successes and
        // 5 errors out of 100 give 35/100, formatted as "0.35", and 1 of 3 gives "0.33".
        BigDecimal finishedTotal = successTotal.add(errorTotal);
        //进度条百分比
        BigDecimal percent = finishedTotal.divide(total, 2, BigDecimal.ROUND_HALF_EVEN);
        DecimalFormat format = new DecimalFormat("0.00");
        response.setPercent(format.format(percent));
        return ResponseUtils.successCamel(response);
    }

    @Login
    @ApiOperation(value = "查询导入列表")
    @RequestMapping(value = "/list", method = {RequestMethod.GET, RequestMethod.POST})
    public Response list(){
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Only the logged-in merchant's imports are listed.
        return ResponseUtils.successCamel(mbrImportQuery.getAllList(user.getMerchantId()));
    }

    @Login
    @ApiOperation(value = "根据当前登入用户id获取用户信息")
    @GetMapping("/get-phone-by-name")
    public Response loginInfo(Long id) {
        // A missing id returns null instead of an error response.
        if (id == null) {
            return null;
        }
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        UserInfoDTO userInfoDTO = merchantInfoQuery.getInfoById(id);
        // A user belonging to another merchant is reported as not found, just like an unknown id,
        // so a merchant can only look up its own users.
        if (userInfoDTO == null || !Objects.equals(userInfoDTO.getMerchantId(), user.getMerchantId())) {
            throw new BaseException("","用户不存在");
        }
        // A missing store user id marks a merchant account, so the name and phone come from the
        // merchant's info. Otherwise the DTO is replaced by the store user's record.
        if (Objects.equals(userInfoDTO.getStoreUserId(), null)){
            MerchantInfoDTO merchantInfoDTO = merchantInfoQuery.searchMerchantInfoForH5(userInfoDTO.getMerchantId());
            if (merchantInfoDTO == null) {
                throw new BaseException("","商户不存在");
            }
            userInfoDTO.setUserName(merchantInfoDTO.getName());
            userInfoDTO.setPhone(merchantInfoDTO.getPhone());
        } else {
            userInfoDTO = merchantInfoQuery.getStoreById(userInfoDTO.getStoreUserId());
            if (userInfoDTO == null) {
                throw new BaseException("","店员不存在");
            }
        }
        UserInfoResponse response = new UserInfoResponse();
        BeanUtils.copyProperties(userInfoDTO, response);
        return ResponseUtils.successCamel(response);
    }

    @ApiOperation(value = "获取短信验证码")
    @RequestMapping(value = "/msg" , method = {RequestMethod.GET, RequestMethod.POST})
    public Response msg(CheckPhone checkPhone){
        mbrSmsApplication.sendMobileVerifyCode(checkPhone.getPhone());
        return ResponseUtils.successCamel();
    }

    @ApiOperation(value = "校验短信验证码")
    @RequestMapping(value = "/msg/valid" , method = {RequestMethod.GET, RequestMethod.POST})
    public Response valid(ValidPhone validPhone) throws Exception {
        // SMSUtils checks the phone and code with the Redis template. A mismatch throws
        // IllegalArgumentException, and a match returns an empty success.
        if (!SMSUtils.codeCheck(validPhone.getPhone(), validPhone.getVerifyCode(), redisTemplate)){
            throw new IllegalArgumentException("短信验证码错误");
        }
        return ResponseUtils.successCamel();
    }


}
