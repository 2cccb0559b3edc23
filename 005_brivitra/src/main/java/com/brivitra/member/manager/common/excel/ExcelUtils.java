/*
 * Static helpers for member spreadsheets. export wraps a list in SimpleExcelData and returns
 * ExcelExport's finished workbook. getExcelData downloads a workbook by URL and turns its first
 * sheet into string maps keyed by ColumnEnum names. getReadWorkBookType opens the file,
 * getCellStringVal converts each cell to text, and the workbook is closed once reading ends.
 */
package com.brivitra.member.manager.common.excel;

import com.brivitra.commons.exception.BaseException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelUtils {
    /**
     * 获取excel导出的数据
     *
     * @param excelHeader
     * @param dataList
     * @return
     * @throws InterruptedException
     */
    public static Workbook export(ExcelHeader excelHeader, List<Object> dataList)
            throws InterruptedException {
        ExcelExport excelExport = new ExcelExport(excelHeader, new SimpleExcelData(dataList));
        excelExport.buildExcel();
        return excelExport.getWorkbook();
    }

    /**
     *
     * 获取excel数据
     * @return
     */
    public static Map<Integer,List> getExcelData(String filePath) throws Exception {
        Map<Integer, List> content = new HashMap<>(512);
        Workbook workbook = getReadWorkBookType(filePath);
        try {
        Sheet sheet = workbook.getSheetAt(0);
        if (sheet == null) {
            throw new BaseException("9999", "数据没有写在sheet1中，请重新编写");
        }
            // Rows 0 and 1 are title rows, so data starts at index 2, and the column count comes
            // from the physical cells of row 1.
            for (int rowNum = 2; rowNum <= sheet.getLastRowNum(); rowNum++) {
                List<Map<String, String>> row = new ArrayList<>();
                Map<String, String> rowDataCol = new HashMap<>();
                Cell cell = null;
                for (int colNum = 0; colNum < sheet.getRow(1).getPhysicalNumberOfCells(); colNum++) {
                    Row currentRow = sheet.getRow(rowNum);
                    // A missing row yields null cells, which are read as empty strings.
                    cell = currentRow == null ? null : currentRow.getCell(colNum);
                    String info = getCellStringVal(cell, colNum).trim();
                    // Only columns 0 to 6 have a key; later columns are read and then dropped.
                    ColumnEnum keyEnum = ColumnEnum.get(colNum);
                    if(keyEnum != null){
                        rowDataCol.put(keyEnum.key, info);
                    }
                }
                int totalBlank = 0;

                for (Map.Entry<String, String> entry : rowDataCol.entrySet()) {
                    if (StringUtils.isBlank(entry.getValue())) {
                        totalBlank++;
                    }
                }
                // A row is skipped only when all seven keyed values are blank, so a row holding
                // just a name is kept.
                if (totalBlank == 7) {
                    // 当前行是空白行，跳过
                    continue;
                }


                row.add(rowDataCol);
                // Each entry is keyed by sheet row index and holds a one-element list around the
                // row map, so skipped rows leave gaps in the keys.
                content.put(rowNum,row);
            }

        } catch (Exception e) {
          throw e;
        }finally {
            IOUtils.closeQuietly(workbook);
        }
        return content;
    }

    /**
     * 获取文件类型
     * @param filePath
     * @return
     * @throws Exception
     */
    private static Workbook getReadWorkBookType(String filePath) throws Exception {
        InputStream is = null;
        // The URL is parsed before the try, so a malformed one escapes as MalformedURLException
        // rather than BaseException.
        URL url = new URL(filePath);
        try {
            is = url.openStream();
            // The reader is chosen by lowercased suffix: xlsx opens as XSSF, xls as HSSF, and
            // anything else is rejected.
            if (filePath.toLowerCase().endsWith("xlsx")) {
                return new XSSFWorkbook(is);
            } else if (filePath.toLowerCase().endsWith("xls")) {
                return new HSSFWorkbook(is);
            } else {
                throw new BaseException("9999", "excel格式文件错误");
            }
        } catch (IOException e) {
            throw new BaseException("9999", e.getMessage());
        } finally {
            // Both workbook constructors read the whole stream, so closing it here leaves the
            // returned workbook usable.
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * 单元格内容转为字符串，前五列的数字按整数输出
     * @param cell
     * @param colNum
     * @return
     */
    private static String getCellStringVal(Cell cell, int colNum) {
        if (cell == null) {
            return "";
        }
        CellType cellType = cell.getCellTypeEnum();
        switch (cellType) {
            case NUMERIC:
                // Columns 0 to 4 print with no decimals, so a mobile number stored as 1.38E10
                // reads 13800000000, and 2.5 becomes 2 under half-even rounding. A date cell in
                // these columns yields its day serial number.
                if(colNum < 5) {
                    DecimalFormat df = new DecimalFormat("0");
                    return df.format(cell.getNumericCellValue());
                }else{
                    // Balance and score keep Java's double text, so 100 becomes 100.0.
                    return cell.getNumericCellValue()+"";
                }
            case STRING:
                return cell.getStringCellValue();
            case BOOLEAN:
                return String.valueOf(cell.getBooleanCellValue());
            case FORMULA:
                // Yields the formula text, not its computed result.
                return cell.getCellFormula();
            case BLANK:
                return "";
            case ERROR:
                return String.valueOf(cell.getErrorCellValue());
            default:
                return "";
        }
    }

    public static void main(String[] args) throws Exception {
        String filePath = "http://files.example/1541488476293/import_member_template.xls";
        Map<Integer, List> data = getExcelData(filePath);
        for (Map.Entry<Integer, List> integerListEntry : data.entrySet()) {
            List<Map<String,String>> data1 = integerListEntry.getValue();
            System.out.println(data1.get(0).get("score"));
            System.out.println(data1.get(0));
        }
    }
}
