/*
 * Builds a spreadsheet workbook from a header definition and a data source, with one sheet per
 * page of 10,000 rows, and fills the sheets in parallel on a shared thread pool. buildExcel slices
 * the data, creates each sheet on the calling thread and submits a buildSheet task for it. Each
 * task writes a header row, then one row per object, reading each column's value by reflection
 * from the field its header names. All tasks share the workbook and its one date style, so each
 * cell value write takes the workbook's lock. Callers read the finished workbook through
 * getWorkbook.
 */
package com.brivitra.member.manager.common.excel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.util.ReflectionUtils;

public class ExcelExport {

    /**
     * sheet分页导出一页数据的大小
     */
    private static final int SHEET_DEFAULT_DATA_SIZE = 10000;

    /**
     * Static, so exports from every instance share these 100 threads and queue behind one another.
     */
    private static final ExecutorService EXPORT_EXCEL_THREAD_POOL = Executors.newFixedThreadPool(100);

    private final ExcelHeader excelHeader;

    private final ExcelData excelData;

    private Workbook workbook;

    private CellStyle dateCellStyle;

    public ExcelExport(ExcelHeader excelHeader, ExcelData excelData){
        this(new XSSFWorkbook(), excelHeader, excelData);
    }

    public ExcelExport(Workbook workbook, ExcelHeader excelHeader, ExcelData excelData){
        this.workbook = workbook;
        this.excelHeader = excelHeader;
        this.excelData = excelData;

        this.dateCellStyle = workbook.createCellStyle();
        CreationHelper creationHelper = workbook.getCreationHelper();
        dateCellStyle.setDataFormat(creationHelper.createDataFormat().getFormat("yyyy-MM-dd  hh:mm:ss"));
    }

    public void buildExcel() throws InterruptedException {

        // Ceiling division: 25,000 rows gives 2 full pages plus 1 for the remainder, so 3 sheets
        // starting at 0, 10,000 and 20,000. No data gives 0 sheets, and await returns at once.
        int sheetNum = excelData.size() / SHEET_DEFAULT_DATA_SIZE;
        sheetNum += excelData.size() % SHEET_DEFAULT_DATA_SIZE > 0 ? 1 : 0;

        final CountDownLatch countDownLatch = new CountDownLatch(sheetNum);
        final List<Future<?>> futures = new ArrayList<>();
        for(int i=0; i<sheetNum; i++){
            int startPos = i * SHEET_DEFAULT_DATA_SIZE;
            final Iterable<Object> data = excelData.subData(startPos, SHEET_DEFAULT_DATA_SIZE);
            final Sheet sheet = workbook.createSheet(String.format("第%d页", i+1));
            futures.add(EXPORT_EXCEL_THREAD_POOL.submit(() -> {
                ExcelExport.this.buildSheet(sheet, data, countDownLatch);
            }));
        }

        // buildSheet counts down in finally, so this wait ends even if a task throws. The loop
        // below checks the futures in page order and rethrows the first failed page's cause inside
        // an IllegalStateException.
        countDownLatch.await();
        for (Future<?> future : futures) {
            try {
                future.get();
            } catch (ExecutionException e) {
                throw new IllegalStateException("Failed to build sheet", e.getCause());
            }
        }
    }

    private void buildSheet(Sheet sheet, Iterable<Object> dataColl, CountDownLatch countDownLatch) {
        try{
            Iterator<Object> dataIterator = dataColl.iterator();
            int rowNum = 0;

            // Row 0 holds the header names on every sheet, so data rows start at 1.
            Row row = sheet.createRow(rowNum++);
            buildHeader(row);

            while (dataIterator.hasNext()){
                row = sheet.createRow(rowNum++);
                Object data = dataIterator.next();
                ExcelHeader.Header[] headers = excelHeader.getHeaders();
                for(int i=0; i<headers.length; i++){
                    String fieldName = headers[i].getFieldName();
                    // The field is looked up on each object's runtime class. If no field has that
                    // name, the cell is never created and the column stays empty for that row.
                    Field field = ReflectionUtils.findField(data.getClass(), fieldName);
                    if(field != null){
                        field.setAccessible(true);
                        Object value = ReflectionUtils.getField(field, data);

                        Cell cell = row.createCell(i);
                        synchronized (workbook) { setCellValue(cell, value); }
                    }

                }
            }
        }finally {
            countDownLatch.countDown();
        }
    }

    private void buildHeader(Row row) {
        int columnNum = 0;
        for(ExcelHeader.Header header : excelHeader.getHeaders()){
            Cell cell = row.createCell(columnNum++);
            synchronized (workbook) { setCellValue(cell, header.getName()); }
        }
    }

    /**
     * Null leaves the cell empty. Numbers are stored as doubles, Dates get the shared date style,
     * and any other type is written as its toString text.
     */
    private void setCellValue(Cell cell, Object value){
        if(value == null){
            return ;
        }

        if(value instanceof String){
            cell.setCellType(CellType.STRING);
            cell.setCellValue((String) value);
        }else if(value instanceof java.util.Date){
            cell.setCellStyle(dateCellStyle);
            cell.setCellValue((Date) value);
        }else if(value instanceof Number) {
            cell.setCellType(CellType.NUMERIC);
            cell.setCellValue(((Number) value).doubleValue());
        } else {
            cell.setCellType(CellType.STRING);
            cell.setCellValue(value.toString());
        }
    }

    public Workbook getWorkbook() {
        return workbook;
    }

    public ExcelHeader getExcelHeader() {
        return excelHeader;
    }

    public ExcelData getExcelData() {
        return excelData;
    }
}
