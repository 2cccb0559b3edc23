/*
 * Runs one bulk member import. It validates each spreadsheet row in turn, registers a member for
 * each row that passes, and credits that member's imported balance and score along with matching
 * stream records. A progress record is kept in Redis under the command's flag key, and that key
 * must already hold the import record as JSON before doExecuteImport is called. Every row, passing
 * or failing, becomes a result line. At the end, these lines are written to an Excel file and
 * uploaded, and the download link is saved with the final counts to the import table.
 */
package com.brivitra.member.business.basic.mvc.service.impl;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.service.UploadFileService;
import com.brivitra.member.business.basic.dal.mapper.MbrLevelDalMapper;
import com.brivitra.member.business.basic.dao.mapper.InMbrImportMapper;
import com.brivitra.member.business.basic.dao.model.InMbrImport;
import com.brivitra.member.business.basic.dao.model.InMbrLevel;
import com.brivitra.member.business.basic.dao.model.InMbrLevelExample;
import com.brivitra.member.business.basic.ddd.application.MemberApplication;
import com.brivitra.member.business.basic.ddd.application.command.RegisterMemberCommand;
import com.brivitra.member.business.basic.ddd.domain.model.MbrAccount;
import com.brivitra.member.business.basic.ddd.domain.model.MbrAccountRepository;
import com.brivitra.member.business.basic.ddd.domain.model.MbrSourceTerminal;
import com.brivitra.member.business.basic.ddd.domain.model.Member;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.query.MemberQuery;
import com.brivitra.member.business.basic.ddd.query.dto.MemberDTO;
import com.brivitra.member.business.basic.mvc.service.ImportMemberThreadService;
import com.brivitra.member.business.basic.mvc.service.command.ExportErrorExcelCommand;
import com.brivitra.member.business.basic.mvc.service.command.ImportMemberThreadCommand;
import com.brivitra.member.business.basic.mvc.service.dto.UploadedFileResponse;
import com.brivitra.member.business.common.utils.ExcelUtil;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreStream;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.business.score.ddd.domain.repository.MbrScoreStreamRepository;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredStream;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredStreamRepository;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredType;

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

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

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
    @Autowired
    private StringRedisTemplate redisTemplate;
    @Autowired
    private InMbrImportMapper inMbrImportMapper;
    @Autowired
    private UploadFileService uploadFileService;
    @Autowired
    private MbrStoredStreamRepository mbrStoredStreamRepository;

    @Autowired
    private MbrLevelDalMapper mbrLevelDalMapper;
    
    @Override
    public void doExecuteImport(ImportMemberThreadCommand command) throws Exception {

        // Each map value is a list whose first element maps column names (mobile, name, sex,
        // birthday, mbrLevelName, balance, score) to cell text; only that first element is read.
        Map<Integer, List> data = command.getData();

        String cache = redisTemplate.opsForValue().get(command.getFlag());

        // Every field of the record comes from this cached JSON, including the id that the final
        // database update relies on.
        InMbrImport inMbrImport = JSON.parseObject(cache, InMbrImport.class);
        // Status 1 marks the import as running; 2 is set once every row has been handled.
        inMbrImport.setStatus(1);

        //循环导入的会员数据
        int successCount = 0;
        int errorCount = 0;
        List<ExportErrorExcelCommand> excelCommands = new ArrayList<>();

        // rowNum numbers rows from 1 in map iteration order and is raised in every branch, so each
        // result line, failing or not, gets the next number.
        int rowNum = 0;
        for (Map.Entry<Integer, List> dataEntry: data.entrySet()){
            List<Map<String, String>> row = dataEntry.getValue();


            String mobile = row.get(0).get("mobile");
            String name = row.get(0).get("name");
            String sex = row.get(0).get("sex");
            String birthDayTimes = row.get(0).get("birthday");
            String mbrLevelName = row.get(0).get("mbrLevelName");
            String balance = row.get(0).get("balance");
            String score = row.get(0).get("score");

            // Birthday, balance and score may be blank, but the other four columns are required.
            // Each failing check adds a FAIL line, pushes the new error count to Redis and skips
            // to the next row; text checks run before the database lookups.
            if(StringUtils.isAnyBlank(mobile, name, sex,  mbrLevelName)){
                errorCount++;
                rowNum++;
                ExportErrorExcelCommand exportErrorExcelCommand = getExportErrorExcelCommand(rowNum, mobile, name, sex, birthDayTimes, mbrLevelName, balance, score, "手机号，姓名，性别，会员等级为空", ExportErrorExcelCommand.FAIL);
                excelCommands.add(exportErrorExcelCommand);

                inMbrImport.setErrorTotal(errorCount);
                redisTemplate.opsForValue().set(command.getFlag(), JSON.toJSONString(inMbrImport));
                continue;
            }

            // A score like 12.5 is rejected; 12.00 passes because only zeros follow the point, and
            // it is then cut to 12 so Long.valueOf can parse it later.
            if(isFloat(score)){
                errorCount++;
                rowNum++;
                ExportErrorExcelCommand exportErrorExcelCommand = getExportErrorExcelCommand(rowNum, mobile, name, sex, birthDayTimes, mbrLevelName, balance, score, "积分必须为整数", ExportErrorExcelCommand.FAIL);
                excelCommands.add(exportErrorExcelCommand);

                inMbrImport.setErrorTotal(errorCount);
                redisTemplate.opsForValue().set(command.getFlag(), JSON.toJSONString(inMbrImport));
                continue;
            }else {
                if(StringUtils.isNotBlank(score) && score.indexOf(".") != -1){
                    score = score.substring(0, score.indexOf("."));
                }
            }

            //判断小数位数
            if(StringUtils.isNotBlank(balance)){
                if(balance.indexOf(".") != -1){
                    // check keeps the point itself, so a length above 3 means more than two digits
                    // after it: 10.123 gives .123, length 4, rejected; 10.12 gives .12, length 3,
                    // accepted.
                    String check = balance.substring(balance.indexOf("."));
                    if(check.length() > 3){
                        errorCount++;
                        rowNum++;
                        ExportErrorExcelCommand exportErrorExcelCommand = getExportErrorExcelCommand(rowNum, mobile, name, sex, birthDayTimes, mbrLevelName, balance, score, "金额最多保留两位小数", ExportErrorExcelCommand.FAIL);
                        excelCommands.add(exportErrorExcelCommand);

                        inMbrImport.setErrorTotal(errorCount);
                        redisTemplate.opsForValue().set(command.getFlag(), JSON.toJSONString(inMbrImport));
                        continue;
                    }
                }
            }

            //先进行格式简单判断
            if(mobile.length()!=11){
                errorCount++;
                rowNum++;
                ExportErrorExcelCommand exportErrorExcelCommand = getExportErrorExcelCommand(rowNum, mobile, name, sex, birthDayTimes, mbrLevelName, balance, score, "手机号号段不存在、位数不正确", ExportErrorExcelCommand.FAIL);
                excelCommands.add(exportErrorExcelCommand);

                inMbrImport.setErrorTotal(errorCount);
                redisTemplate.opsForValue().set(command.getFlag(), JSON.toJSONString(inMbrImport));
                continue;
            }

            // Duplicates are checked within this merchant only. Rows already registered earlier in
            // this same file are found too, so a mobile repeated in the file fails on its second
            // appearance.
            MemberDTO memberDTO = memberQuery.queryByMerchantAndMobile(command.getMerchantId(), mobile);
            if(memberDTO != null){
                errorCount++;
                rowNum++;

                ExportErrorExcelCommand exportErrorExcelCommand = getExportErrorExcelCommand(rowNum, mobile, name, sex, birthDayTimes, mbrLevelName, balance, score, "手机号已存在", ExportErrorExcelCommand.FAIL);
                excelCommands.add(exportErrorExcelCommand);

                inMbrImport.setErrorTotal(errorCount);
                redisTemplate.opsForValue().set(command.getFlag(), JSON.toJSONString(inMbrImport));

                continue;
            }


            // Only the exact strings 男 and 女 pass; later, 男 maps to byte 0 and anything else,
            // which here can only be 女, maps to 1.
            if(!"男".equals(sex) && !"女".equals(sex)){

                errorCount++;
                rowNum++;
                ExportErrorExcelCommand exportErrorExcelCommand = getExportErrorExcelCommand(rowNum, mobile, name, sex, birthDayTimes, mbrLevelName, balance, score, "性别字段未按照规定填写", ExportErrorExcelCommand.FAIL);
                excelCommands.add(exportErrorExcelCommand);

                inMbrImport.setErrorTotal(errorCount);
                redisTemplate.opsForValue().set(command.getFlag(), JSON.toJSONString(inMbrImport));
                continue;
            }

            // A null id covers both an unknown level name and the names getMbrLevelId refuses to
            // look up.
            Long mbrLevelId = getMbrLevelId(mbrLevelName, command.getMerchantId());
            if(mbrLevelId == null){
                errorCount++;
                rowNum++;
                ExportErrorExcelCommand exportErrorExcelCommand = getExportErrorExcelCommand(rowNum, mobile, name, sex, birthDayTimes, mbrLevelName, balance, score, "会员等级不存在", ExportErrorExcelCommand.FAIL);
                excelCommands.add(exportErrorExcelCommand);

                inMbrImport.setErrorTotal(errorCount);
                redisTemplate.opsForValue().set(command.getFlag(), JSON.toJSONString(inMbrImport));
                continue;
            }

            // Values are parsed only to validate them and the results are discarded. A score too
            // large for a long, or balance text such as 1,000, lands in the catch.
            try {
                if(StringUtils.isNotBlank(balance)){
                    new BigDecimal(balance);
                }
                if(StringUtils.isNotBlank(score)){
                    Long.valueOf(score);
                }
            }catch (NumberFormatException e){
                errorCount++;
                rowNum++;
                ExportErrorExcelCommand exportErrorExcelCommand = getExportErrorExcelCommand(rowNum, mobile, name, sex, birthDayTimes, mbrLevelName, balance, score, "金额或积分格式不正确", ExportErrorExcelCommand.FAIL);
                excelCommands.add(exportErrorExcelCommand);

                inMbrImport.setErrorTotal(errorCount);
                redisTemplate.opsForValue().set(command.getFlag(), JSON.toJSONString(inMbrImport));
                continue;
            }

            // Birthday is optional; a blank cell leaves it null for registration.
            Date birthDay = null;
            try {
                if(StringUtils.isNotBlank(birthDayTimes)){
                    birthDay = getBirthDay(birthDayTimes);
                }
            }catch (Exception e){
                errorCount++;
                rowNum++;
                ExportErrorExcelCommand exportErrorExcelCommand = getExportErrorExcelCommand(rowNum, mobile, name, sex, birthDayTimes, mbrLevelName, balance, score, "日期未按规则添加", ExportErrorExcelCommand.FAIL);
                excelCommands.add(exportErrorExcelCommand);

                inMbrImport.setErrorTotal(errorCount);
                redisTemplate.opsForValue().set(command.getFlag(), JSON.toJSONString(inMbrImport));
                continue;
            }


            byte sexByte = "男".equals(sex) ? (byte)0 : (byte)1;



            // Registers the member as coming from the H5 terminal with the command's merchant,
            // store and user ids; empty strings and null fill the remaining positions.
            RegisterMemberCommand registerMemberCommand = new RegisterMemberCommand(name, sexByte, mobile, "",
                    birthDay, mbrLevelId, command.getMerchantId(),
                    command.getStoreId(), command.getStoreUserId(), MbrSourceTerminal.H5_TERMINAL.value,
                    "", command.getMerchantUserId(), "", "","",null);

            Member member = memberApplication.clientRegisterMember(registerMemberCommand);

            // The account is looked up by the new member's id so both imported amounts can be
            // applied before the single update below.
            MbrAccount mbrAccount  = mbrAccountRepository.findMbrAccountByMemberId((MemberId) member.getId());

            //余额
            if(StringUtils.isNotBlank(balance)){
                // Balance was checked as numeric above, before registration.
                BigDecimal newBalance = new BigDecimal(balance);

                mbrAccount.changeMoney(newBalance, MbrStoredType.IMPORT);
            }
            //积分
            if(StringUtils.isNotBlank(score)){
                mbrAccount.changeScore(Long.valueOf(score), MbrScoreType.IMPORT);
            }

            mbrAccountRepository.update(mbrAccount);

            //余额变化流水
            if(StringUtils.isNotBlank(balance)){
                // Built after the update, this record passes the account's available balance, read
                // after changeMoney, in both amount positions.
                MbrStoredStream mbrStoredStream = new MbrStoredStream((MemberId) member.getId(),mbrAccount.getAvailableBalance(),mbrAccount.getAvailableBalance(),MbrStoredType.IMPORT,null,"",null,null,
                        command.getMerchantUserId(),command.getStoreUserId(),command.getStoreId());
                mbrStoredStreamRepository.save(mbrStoredStream);
            }

            //积分变动流水
            if(StringUtils.isNotBlank(score)){
                // The available score after changeScore is passed in two positions, as with the
                // balance stream.
                MbrScoreStream mbrScoreStream = new MbrScoreStream((MemberId) member.getId(), mbrAccount.getAvailableScore(), MbrScoreType.IMPORT, null, null, "", "",
                        mbrAccount.getAvailableScore(), "", null, command.getMerchantUserId(), command.getStoreUserId(),
                        command.getStoreId(), null, null);
                mbrScoreStreamRepository.save(mbrScoreStream);
            }

            // successCount is raised before it is stored, so the Redis record already includes
            // this row.
            inMbrImport.setSuccessTotal(++successCount);
            rowNum++;

            ExportErrorExcelCommand exportErrorExcelCommand = getExportErrorExcelCommand(rowNum, mobile, name, sex, birthDayTimes, mbrLevelName, balance, score, "", ExportErrorExcelCommand.SUCCESS);
            excelCommands.add(exportErrorExcelCommand);

            redisTemplate.opsForValue().set(command.getFlag(), JSON.toJSONString(inMbrImport));
        }

        // Final counts overwrite the running totals, and this Redis copy expires after 300
        // seconds; resultUrl is set afterwards and reaches only the database record.
        inMbrImport.setStatus(2);
        inMbrImport.setJobEndtime(new Date());
        inMbrImport.setErrorTotal(errorCount);
        inMbrImport.setSuccessTotal(successCount);
        redisTemplate.opsForValue().set(command.getFlag(), JSON.toJSONString(inMbrImport), 300, TimeUnit.SECONDS);

        // The result file lists every row in processing order, including successes, whose fail
        // reason is empty.
        File file = ExcelUtil.exportExcel(excelCommands);

        String fileKey = uploadFileService.uploadFile(new FileInputStream(file), file.getName());
        UploadedFileResponse response = new UploadedFileResponse(fileKey, uploadFileService.getDownloadUrl(fileKey));

        inMbrImport.setResultUrl(response.getUrl());

        inMbrImportMapper.updateByPrimaryKey(inMbrImport);
    }

    /**
     * Returns the id of the first level with this exact name under the merchant. It returns null
     * when the name is empty, is 默认等级, or matches nothing.
     */
    private Long getMbrLevelId(String mbrLevelName, Long merchantId) {
        if(!StringUtils.isEmpty(mbrLevelName) && !StringUtils.equals("默认等级", mbrLevelName)){
            InMbrLevelExample example = new InMbrLevelExample();
            example.createCriteria().andNameEqualTo(mbrLevelName).andMerchantIdEqualTo(merchantId);
            List<InMbrLevel> mbrLevelList = mbrLevelDalMapper.selectByExample(example);
            return CollectionUtils.isEmpty(mbrLevelList)? null : mbrLevelList.get(0).getId();
        }
        return null;
    }

    private ExportErrorExcelCommand getExportErrorExcelCommand(int rowNum, String mobile, String name, String sex, String birthDayTimes, String mbrLevelName, String balance, String score, String failReason, Integer status) {
        ExportErrorExcelCommand exportErrorExcelCommand = new ExportErrorExcelCommand();
        exportErrorExcelCommand.setBalance(balance);
        try{


            // Birthday is shown as yyyy/MM/dd when the cell holds a serial number. If conversion
            // fails the raw text is written instead, so rows rejected for a bad date still show
            // what was entered.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            exportErrorExcelCommand.setBirthDay(StringUtils.isNotBlank(birthDayTimes)? format.format(getBirthDay(birthDayTimes)) : "");
        }catch (Exception e){
            exportErrorExcelCommand.setBirthDay(birthDayTimes);
        }

        exportErrorExcelCommand.setName(name);
        exportErrorExcelCommand.setPhone(mobile);
        exportErrorExcelCommand.setRowNum(rowNum);
        exportErrorExcelCommand.setScore(score);
        exportErrorExcelCommand.setMbrLevelName(mbrLevelName);
        exportErrorExcelCommand.setSex(sex);
        exportErrorExcelCommand.setFailReason(failReason);
        exportErrorExcelCommand.setStatus(status);
        return exportErrorExcelCommand;
    }

    // 将 Excel 日期序号转换为日期
    private Date getBirthDay(String birthDayTimes) {
        // The lenient calendar turns day -1 of January 1900 into two days before January 1, and
        // the serial is then added as days. Integer.valueOf throws NumberFormatException for text
        // that is not a whole number, and callers catch this.
        Calendar calendar = new GregorianCalendar(1900,0,-1);
        Date d = calendar.getTime();
        Date dd = DateUtils.addDays(d, Integer.valueOf(birthDayTimes));
        return dd;
    }

    /**
     * Prints true, since a non-zero digit follows the point in 123.012.
     */
    public static void main(String[] args) {
        ImportMemberThreadServiceImpl i = new ImportMemberThreadServiceImpl();
        System.out.println(i.isFloat("123.012"));
    }

    //判断是否是浮点
    private boolean isFloat(String str){
        // Blank text counts as not a float, so an empty score passes this check.
        if(StringUtils.isBlank(str)){
            return false;
        }
        // Returns true when any character after the first point is not 0: 12.5 and 1.2.3 give
        // true, while 12.00 and 12. give false. Text without a point always gives false.
        if(str.indexOf(".") != -1){
            String temp = str.substring(str.indexOf("."));
            char[] charList = temp.substring(1).toCharArray();
            for(char c : charList){
                if(c != '0') {
                    return true;
                }
            }
        }
        return false;
    }
}
