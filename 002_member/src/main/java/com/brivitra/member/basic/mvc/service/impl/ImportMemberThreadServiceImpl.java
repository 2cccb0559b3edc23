/*
 * Imports members from spreadsheet rows and tracks progress in a JSON import record kept in Redis
 * under the command's flag key. doExecuteImport runs each row through a fixed chain of checks. A
 * row that fails gets a failure reason. A row that passes registers the member, credits the
 * imported balance and score to the account, and writes matching stream entries. Every row, passed
 * or failed, becomes an ExportErrorExcelCommand. After the loop that list is exported to Excel and
 * uploaded, and the download URL is stored on the database import row.
 */
package com.brivitra.member.basic.mvc.service.impl;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.service.UploadFileService;
import com.brivitra.member.basic.dao.mapper.InMbrImportMapper;
import com.brivitra.member.basic.dao.model.InMbrImport;
import com.brivitra.member.basic.ddd.application.MemberApplication;
import com.brivitra.member.basic.ddd.application.command.RegisterMemberCommand;
import com.brivitra.member.basic.ddd.domain.model.MbrAccount;
import com.brivitra.member.basic.ddd.domain.model.MbrAccountRepository;
import com.brivitra.member.basic.ddd.domain.model.MbrSourceTerminal;
import com.brivitra.member.basic.ddd.domain.model.Member;
import com.brivitra.member.basic.ddd.domain.model.MemberId;
import com.brivitra.member.basic.ddd.query.MemberQuery;
import com.brivitra.member.basic.ddd.query.dto.MemberDTO;
import com.brivitra.member.basic.mvc.service.ImportMemberThreadService;
import com.brivitra.member.basic.mvc.service.command.ExportErrorExcelCommand;
import com.brivitra.member.basic.mvc.service.command.ImportMemberThreadCommand;
import com.brivitra.member.basic.mvc.service.dto.UploadedFileResponse;
import com.brivitra.member.common.utils.ExcelUtil;
import com.brivitra.member.score.ddd.domain.model.MbrScoreStream;
import com.brivitra.member.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.score.ddd.domain.repository.MbrScoreStreamRepository;
import com.brivitra.member.stored.ddd.domain.model.MbrStoredStream;
import com.brivitra.member.stored.ddd.domain.model.MbrStoredStreamRepository;
import com.brivitra.member.stored.ddd.domain.model.MbrStoredType;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class ImportMemberThreadServiceImpl implements ImportMemberThreadService {

    @Autowired
    private MemberQuery memberQuery;

    @Autowired
    private MemberApplication memberApplication;

    @Autowired
    private MbrAccountRepository mbrAccountRepository;

    @Autowired
    private MbrScoreStreamRepository mbrScoreStreamRepository;

    /**
     * Reads and rewrites the import record JSON under the command's flag key.
     */
    @Autowired
    private  StringRedisTemplate redisTemplate;


    @Autowired
    private InMbrImportMapper inMbrImportMapper;

    @Autowired
    private UploadFileService uploadFileService;

    @Autowired
    private MbrStoredStreamRepository mbrStoredStreamRepository;


    /**
     * Expects the flag key to already hold the import record as JSON. Status 1 reaches Redis with
     * the first row's write and becomes 2 after the loop, and the counters are written back after
     * each row so readers of the key see them grow.
     */
    @Override
    public void doExecuteImport(ImportMemberThreadCommand command) throws Exception {


        Map<Integer,List> data = command.getData();

        String cache = redisTemplate.opsForValue().get(command.getFlag());
        InMbrImport inMbrImport = JSON.parseObject(cache,InMbrImport.class);
        inMbrImport.setStatus(1);
        //成功次数
        int successCount = 0;
        //错误次数
        int errorCount = 0;

        List<ExportErrorExcelCommand> excelCommands = new ArrayList<>();
        // rowNum rises once per entry on every path, so each result row carries its 1-based
        // position in iteration order.
        int rowNum = 0;

        for(Map.Entry<Integer,List> dataEntry : data.entrySet()) {
            // Only the first map in each entry's list is read. Its keys mobile, name, sex,
            // birthday, score and balance give the columns, and a missing key yields null.
            List<Map<String, String>> row = dataEntry.getValue();
            String mobile = row.get(0).get("mobile");
            String name = row.get(0).get("name");
            String sex = row.get(0).get("sex");
            String birthDayTimes = row.get(0).get("birthday");
            String score = row.get(0).get("score");
            String balance = row.get(0).get("balance");


            // Runs first so that mobile.length() further down never sees null. Each failed check
            // counts an error, adds a FAIL row with its reason, saves the counter to Redis and
            // skips the rest of the row.
            if (StringUtils.isBlank(mobile) || StringUtils.isBlank(name) || StringUtils.isBlank(sex)) {
                errorCount++;
                rowNum++;
                ExportErrorExcelCommand exportErrorExcelCommand = getExportErrorExcelCommand(rowNum, mobile, name, sex, birthDayTimes, score, balance, "手机号，姓名，性别为空", ExportErrorExcelCommand.FAIL);
                excelCommands.add(exportErrorExcelCommand);
                inMbrImport.setErrorTotal(errorCount);
                redisTemplate.opsForValue().set(command.getFlag(), JSON.toJSONString(inMbrImport));
                continue;
            }

            // A score such as 12.5 fails here, while 12.00 passes and is cut to 12 by the next
            // step, so only whole values reach Long.valueOf.
            if(isFloat(score)){
                errorCount++;
                rowNum++;
                ExportErrorExcelCommand exportErrorExcelCommand = getExportErrorExcelCommand(rowNum, mobile, name, sex, birthDayTimes, score, balance, "积分必须为整数", ExportErrorExcelCommand.FAIL);
                excelCommands.add(exportErrorExcelCommand);
                inMbrImport.setErrorTotal(errorCount);
                redisTemplate.opsForValue().set(command.getFlag(), JSON.toJSONString(inMbrImport));
                continue;
            }
            if(StringUtils.isNotBlank(score) && score.indexOf(".") != -1){
                score = score.substring(0,score.indexOf("."));
            }
            if(StringUtils.isNotBlank(balance) && balance.indexOf(".") != -1){
                // check keeps the dot, so a length above 3 means more than two decimals: 10.123
                // gives .123 (4) and fails, 10.12 gives .12 (3) and passes.
                String check = balance.substring(balance.indexOf("."));
                if(check.length() > 3){
                    errorCount++;
                    rowNum++;
                    ExportErrorExcelCommand exportErrorExcelCommand = getExportErrorExcelCommand(rowNum, mobile, name, sex, birthDayTimes, score, balance, "金额最多保留两位小数", ExportErrorExcelCommand.FAIL);
                    excelCommands.add(exportErrorExcelCommand);
                    inMbrImport.setErrorTotal(errorCount);
                    redisTemplate.opsForValue().set(command.getFlag(), JSON.toJSONString(inMbrImport));
                    continue;
                }
            }

            // Only the length is tested: 13800000000 passes, and the 10-character 1380000000
            // fails.
            if (mobile.length() != 11) {
                //手机号码无效
                errorCount++;
                rowNum++;
                ExportErrorExcelCommand exportErrorExcelCommand = getExportErrorExcelCommand(rowNum, mobile, name, sex, birthDayTimes, score,balance, "手机号号段不存在、位数不正确", ExportErrorExcelCommand.FAIL);
                excelCommands.add(exportErrorExcelCommand);
                inMbrImport.setErrorTotal(errorCount);
                redisTemplate.opsForValue().set(command.getFlag(), JSON.toJSONString(inMbrImport));
                continue;
            }

            // The duplicate lookup is scoped to the command's merchant.
            MemberDTO memberDTO = memberQuery.queryByMerchantAndMobile(command.getMerchantId(), mobile);
            if (memberDTO != null) {//手机号存在
                errorCount++;
                rowNum++;
                ExportErrorExcelCommand exportErrorExcelCommand = getExportErrorExcelCommand(rowNum, mobile, name, sex, birthDayTimes, score,balance, "手机号已存在", ExportErrorExcelCommand.FAIL);
                excelCommands.add(exportErrorExcelCommand);
                inMbrImport.setErrorTotal(errorCount);
                redisTemplate.opsForValue().set(command.getFlag(), JSON.toJSONString(inMbrImport));
                continue;
            }
            // Sex must be exactly 男 or 女.
            if (!"男".equals(sex) && !"女".equals(sex)) {
                errorCount++;
                rowNum++;
                ExportErrorExcelCommand exportErrorExcelCommand = getExportErrorExcelCommand(rowNum, mobile, name, sex, birthDayTimes, score,balance, "性别字段未按照规定填写", ExportErrorExcelCommand.FAIL);
                excelCommands.add(exportErrorExcelCommand);
                inMbrImport.setErrorTotal(errorCount);
                redisTemplate.opsForValue().set(command.getFlag(), JSON.toJSONString(inMbrImport));
                continue;
            }
            Date birthDay = null;
            // The birthday must be an Excel day serial; a text date such as 1990-01-01 makes
            // Integer.valueOf throw, and the row fails.
            try {
                if (StringUtils.isNotBlank(birthDayTimes)) {
                    birthDay = getBirthDay(birthDayTimes);
                }
            } catch (Exception e) {
                errorCount++;
                rowNum++;
                ExportErrorExcelCommand exportErrorExcelCommand = getExportErrorExcelCommand(rowNum, mobile, name, sex, birthDayTimes, score,balance, "日期未按规则添加", ExportErrorExcelCommand.FAIL);
                excelCommands.add(exportErrorExcelCommand);
                inMbrImport.setErrorTotal(errorCount);
                redisTemplate.opsForValue().set(command.getFlag(), JSON.toJSONString(inMbrImport));
                continue;
            }


            // Parses balance and score only to validate them. Because this runs before
            // clientRegisterMember, a value such as abc rejects the row rather than throwing at
            // the later parse, after the member was created.
            try {
                if (StringUtils.isNotBlank(balance)) {
                    new BigDecimal(balance);
                }
                if (StringUtils.isNotBlank(score)) {
                    Long.valueOf(score);
                }
            } catch (NumberFormatException e) {
                errorCount++;
                rowNum++;
                ExportErrorExcelCommand exportErrorExcelCommand = getExportErrorExcelCommand(rowNum, mobile, name, sex, birthDayTimes, score,balance, "积分或金额格式不正确", ExportErrorExcelCommand.FAIL);
                excelCommands.add(exportErrorExcelCommand);
                inMbrImport.setErrorTotal(errorCount);
                redisTemplate.opsForValue().set(command.getFlag(), JSON.toJSONString(inMbrImport));
                continue;
            }

            // 男 maps to 0; any other value, which by now can only be 女, maps to 1.
            byte sexByte = 0;
            if ("男".equals(sex)) {
                sexByte = 0;
            } else {
                sexByte = 1;
            }

            //保存会员
            RegisterMemberCommand registerMemberCommand = new RegisterMemberCommand(name, sexByte, mobile, "",
                    birthDay, command.getMerchantId(), command.getStoreId(), command.getStoreUserId(), MbrSourceTerminal.H5_TERMINAL.value, "", command.getMerchantUserId(), "", "", "",null);
            Member member = memberApplication.clientRegisterMember(registerMemberCommand);

            //查询账户
            MbrAccount mbrAccount =  mbrAccountRepository.findMbrAccountByMemberId(member.getId());

            if(StringUtils.isNotBlank(balance)) {
                //增加余额
                BigDecimal newBalance = new BigDecimal(balance);
                mbrAccount.changeMoney(newBalance, MbrStoredType.IMPORT);
            }

            if(StringUtils.isNotBlank(score)) {
                mbrAccount.changeScore(Long.valueOf(score), MbrScoreType.IMPORT);
            }
            //修改账户
            mbrAccountRepository.update(mbrAccount);

            // Each stream entry is written only when its value was given, and passes the account's
            // available balance, or score, after the change in two argument positions.
            if(StringUtils.isNotBlank(balance)) {
                //添加余额流水
                MbrStoredStream mbrStoredStream = new MbrStoredStream(member.getId(), mbrAccount.getAvailableBalance(), mbrAccount.getAvailableBalance(), MbrStoredType.IMPORT, null, "", null, null, command.getMerchantUserId(),
                        command.getStoreUserId(), command.getStoreId());
                mbrStoredStreamRepository.save(mbrStoredStream);
            }
            if(StringUtils.isNotBlank(score)) {
                MbrScoreStream mbrScoreStream = new MbrScoreStream(member.getId(), mbrAccount.getAvailableScore(),
                        MbrScoreType.IMPORT, null, null, "", "", mbrAccount.getAvailableScore(), "", null, command.getMerchantUserId(), command.getStoreUserId(), command.getStoreId());
                mbrScoreStreamRepository.save(mbrScoreStream);
            }
            // The pre-increment stores a count that already includes this row.
            inMbrImport.setSuccessTotal(++successCount);
            rowNum++;
            ExportErrorExcelCommand exportErrorExcelCommand = getExportErrorExcelCommand(rowNum, mobile, name, sex, birthDayTimes, score,balance, "",ExportErrorExcelCommand.SUCCESS);
            excelCommands.add(exportErrorExcelCommand);
            redisTemplate.opsForValue().set(command.getFlag(), JSON.toJSONString(inMbrImport));
        }

        //数据处理完成
        inMbrImport.setStatus(2);
        inMbrImport.setJobEndtime(new Date());
        inMbrImport.setErrorTotal(errorCount);
        inMbrImport.setSuccessTotal(successCount);
        redisTemplate.opsForValue().set(command.getFlag(), JSON.toJSONString(inMbrImport),300L, TimeUnit.SECONDS);
        // Successes and failures go into one sheet. Its upload key becomes the download URL saved
        // as resultUrl. updateByPrimaryKey uses the key carried by the record read from Redis.
        File file = ExcelUtil.exportExcel(excelCommands);
        String fileKey = uploadFileService.uploadFile(new FileInputStream(file),file.getName());
        UploadedFileResponse response = new UploadedFileResponse(fileKey,uploadFileService.getDownloadUrl(fileKey));
        inMbrImport.setResultUrl(response.getUrl());
        inMbrImportMapper.updateByPrimaryKey(inMbrImport);
    }

    /**
     * Builds one result row. A birthday that parses as a day serial is shown as yyyy/MM/dd, any
     * other text is kept as given, and a blank birthday gives an empty string.
     */
    private ExportErrorExcelCommand getExportErrorExcelCommand(int rowNum,String mobile,String name,
                                                               String sex,String birthDayTimes,String score,String balance,String failReason,Integer status){
        ExportErrorExcelCommand exportErrorExcelCommand = new ExportErrorExcelCommand();
        exportErrorExcelCommand.setBalance(balance);
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            exportErrorExcelCommand.setBirthDay(StringUtils.isNotBlank(birthDayTimes) ? format.format(getBirthDay(birthDayTimes)) : "");
        }catch (Exception e){
            exportErrorExcelCommand.setBirthDay(birthDayTimes);
        }
        exportErrorExcelCommand.setName(name);
        exportErrorExcelCommand.setPhone(mobile);
        exportErrorExcelCommand.setRowNum(rowNum);
        exportErrorExcelCommand.setScore(score);
        exportErrorExcelCommand.setSex(sex);
        exportErrorExcelCommand.setFailReason(failReason);
        exportErrorExcelCommand.setStatus(status);
        return exportErrorExcelCommand;
    }

    /**
     * new GregorianCalendar(1900, 0, -1) is lenient and rolls back to 30 December 1899 at local
     * midnight. Serial 2 gives 1 January 1900 and 36526 gives 1 January 2000. Non-integer text
     * throws NumberFormatException.
     */
    private Date getBirthDay(String birthDayTimes){
        //Excel 日期序号转换为日期
        Calendar calendar = new GregorianCalendar(1900, 0,-1);
        Date d = calendar.getTime();
        Date dd = DateUtils.addDays(d,Integer.valueOf(birthDayTimes));
        return  dd;
    }


    /**
     * Prints true, since the fraction of 123.012 holds the non-zero digits 1 and 2.
     */
    public static void main(String[] args){
        ImportMemberThreadServiceImpl i = new ImportMemberThreadServiceImpl();
        System.out.println(i.isFloat("123.012"));
    }

    //小数部分含非零数字时返回 true
    private boolean isFloat(String str){
        // A blank score counts as having no fraction, so an empty score passes the integer check.
        if(StringUtils.isBlank(str)){
            return false;
        }
        // Scans everything after the first dot. 7.000 and 7. return false, 7.05 returns true, and
        // any non-zero character, digit or not, returns true.
        if(str.indexOf(".") != -1){
            String temp = str.substring(str.indexOf("."));
            char[] charList = temp.substring(1).toCharArray();
            for(char c : charList){
                if(c != '0'){
                    return true;
                }
            }
        }
        return false;
    }

}
