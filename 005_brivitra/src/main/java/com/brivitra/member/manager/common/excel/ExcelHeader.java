/*
 * Lists export columns in array order, each pairing a column title with the name of the data field
 * it reads.
 */
package com.brivitra.member.manager.common.excel;

/**
 * excel导出的列头：每列的标题和取值的字段名
 */
public class ExcelHeader {

    private final Header[] headers;

    /**
     * Keeps the passed array itself, not a copy, and getHeaders returns that same array, so
     * changing it later changes the columns.
     */
    public ExcelHeader(Header... headers) {
        this.headers = headers;
    }

    public Header[] getHeaders() {
        return headers;
    }

    /**
     * 一列：标题 name，取数据对象的字段 fieldName
     */
    public static class Header {

        private final String name;

        private final String fieldName;

        public Header(String name, String fieldName) {
            this.name = name;
            this.fieldName = fieldName;
        }

        public String getName() {
            return name;
        }

        public String getFieldName() {
            return fieldName;
        }
    }
}
