/*
 * Keeps its own copy of the given collection and hands ExcelExport views of consecutive slices of
 * it.
 */
package com.brivitra.mbrmanager.common.excel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 简单Excel数据
 */
public class SimpleExcelData implements ExcelData {

    private List<Object> dataList = new ArrayList<>();

    /**
     * 简单Excel数据构造
     * @param dataColl
     */
    public SimpleExcelData(Collection<Object> dataColl) {
        dataList.addAll( dataColl );
    }

    @Override
    public int size() {
        return dataList.size();
    }

    @Override
    public Iterable<Object> subData(int start, int size) {
        // The end is clamped to size(). For example, start 20000 and size 10000 on 25000 items
        // yield items 20000 to 24999; start must not exceed size().
        int toIndex = start + size > size() ? size() : start + size;
        return dataList.subList( start, toIndex );
    }
}
