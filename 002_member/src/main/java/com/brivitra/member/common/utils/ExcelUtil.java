/*
 * Builds an .xls workbook that reports the result of a member import, with one header row and one
 * row per import command, and writes it to a file. exportExcel creates the sheet and styles, calls
 * setExcelHeader for row 0, then calls setColumnData for each command, and finally writes and
 * closes the workbook. Both helpers must keep the same eight column indexes, 0 to 7, so each value
 * sits under its title.
 */
package com.brivitra.member.common.utils;

import com.brivitra.member.basic.mvc.service.command.ExportErrorExcelCommand;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * excel 工具类
 */
public class ExcelUtil {

    /**
     * 导出错误数据
     */
    public static File exportExcel(List<ExportErrorExcelCommand> commands) {
        HSSFWorkbook excel = new HSSFWorkbook();
        // sheet对应excel中的一页
        HSSFSheet sheet = excel.createSheet("sheet1");
        // 设置excel每列宽度
        sheet.setDefaultColumnWidth(20);
        // 创建标题的单元格的格式
        HSSFCellStyle cellStyle = excel.createCellStyle();
        // 设置自动换行
        cellStyle.setWrapText(true);
        // 创建字体实例并设置到格式中
        HSSFFont font = excel.createFont();
        cellStyle.setFont(font);
        //设置表头
        HSSFRow headRow = sheet.createRow(0);
        // 对应的sheet中的行
        headRow.setHeightInPoints((float) 25);// 设置excel的高度
        // Header cells share the wrap-enabled style. Data cells get a separate plain style created
        // below, so changing one style does not restyle the other.
        setExcelHeader(cellStyle, headRow);

        //设置列数据
        HSSFCellStyle dataCellStyle = excel.createCellStyle();
        for (ExportErrorExcelCommand dto : commands) {
            // The row index comes from each command's own row number, not its position in the
            // list, so a row appears wherever its number points and list order does not matter.
            // Row 0 already holds the header.
            HSSFRow dataRow = sheet.createRow(dto.getRowNum());
            dataRow.setHeightInPoints((float) 20);// 设置Excel数据列的高度
            setColumnData(dto, dataCellStyle, dataRow);
        }

        // 写入文件
        OutputStream stream = null;
        // The name includes the current time in milliseconds, so repeated exports normally get
        // distinct names. The relative path places the file in the process's working directory.
        File file = new File("mbrImport-"+System.currentTimeMillis()+".xls");
        try {
            stream = new FileOutputStream(file);
            excel.write(stream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the workbook and closing the stream are tried separately, so a failure in
            // one still lets the other run. Errors are printed rather than thrown, and the File is
            // returned in every case.
            try {
                excel.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Fills columns 0 to 7 of one data row in header order: phone, name, sex, birthday, score,
     * balance, status text, failure reason.
     */
    private static void setColumnData(ExportErrorExcelCommand dto, HSSFCellStyle dataCellStyle, HSSFRow dataRow) {
        HSSFCell cellAMobile = dataRow.createCell(0);
        cellAMobile.setCellValue(dto.getPhone());
        cellAMobile.setCellStyle(dataCellStyle);

        HSSFCell cellAName = dataRow.createCell(1);
        cellAName.setCellValue(dto.getName());
        cellAName.setCellStyle(dataCellStyle);

        HSSFCell cellASex = dataRow.createCell(2);//性别
        cellASex.setCellValue(dto.getSex());
        cellASex.setCellStyle(dataCellStyle);

        HSSFCell cellMemberBirthDay = dataRow.createCell(3);//生日
        cellMemberBirthDay.setCellValue(dto.getBirthDay());
        cellMemberBirthDay.setCellStyle(dataCellStyle);

        HSSFCell cellMemberScore = dataRow.createCell(4);//会员积分
        cellMemberScore.setCellValue(dto.getScore());
        cellMemberScore.setCellStyle(dataCellStyle);

        HSSFCell cellMemberAmount = dataRow.createCell(5);//会员余额
        cellMemberAmount.setCellValue(dto.getBalance());
        cellMemberAmount.setCellStyle(dataCellStyle);

        HSSFCell cell = dataRow.createCell(6); //状态
        // A status of -1 is written as failure; any other value, such as 0, is written as success.
        cell.setCellValue((dto.getStatus() == -1)?"失败":"成功");
        cell.setCellStyle(dataCellStyle);

        HSSFCell cellhNickName = dataRow.createCell(7);
        cellhNickName.setCellValue(dto.getFailReason());//失败原因
        cellhNickName.setCellStyle(dataCellStyle);
    }

    private static void setExcelHeader(HSSFCellStyle cellStyle, HSSFRow headRow) {
        HSSFCell cellAName = headRow.createCell(0);
        cellAName.setCellValue("手机号码");
        cellAName.setCellStyle(cellStyle);

        HSSFCell cellAMobile = headRow.createCell(1);
        cellAMobile.setCellValue("姓名");
        cellAMobile.setCellStyle(cellStyle);

        HSSFCell cellASex = headRow.createCell(2);
        cellASex.setCellValue("性别");
        cellASex.setCellStyle(cellStyle);

        HSSFCell cellMemberBirthDay = headRow.createCell(3);
        cellMemberBirthDay.setCellValue("会员生日");
        cellMemberBirthDay.setCellStyle(cellStyle);

        HSSFCell cellMemberScore = headRow.createCell(4);
        cellMemberScore.setCellValue("会员积分");
        cellMemberScore.setCellStyle(cellStyle);

        HSSFCell cellMemberAmount = headRow.createCell(5);
        cellMemberAmount.setCellValue("会员余额");
        cellMemberAmount.setCellStyle(cellStyle);

        HSSFCell cell = headRow.createCell(6); //状态
        cell.setCellValue("导入状态");
        cell.setCellStyle(cellStyle);

        HSSFCell cellhNickName = headRow.createCell(7);
        cellhNickName.setCellValue("失败原因");
        cellhNickName.setCellStyle(cellStyle);

    }
}
