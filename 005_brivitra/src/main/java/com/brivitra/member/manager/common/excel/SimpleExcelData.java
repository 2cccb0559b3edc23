/*
 * Holds a private copy of the given collection and serves pages as subList views of that copy.
 */
package com.brivitra.member.manager.common.excel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SimpleExcelData implements ExcelData {

    private List<Object> dataList = new ArrayList<>();

    public SimpleExcelData(Collection<Object> dataColl){
        dataList.addAll(dataColl);
    }

    @Override
    public int size() {
        return dataList.size();
    }

    @Override
    public Iterable<Object> subData(int start, int size) {
        // The end is clamped to the list size: with 25,000 items, start 20,000 and size 10,000
        // give the range 20,000 to 25,000.
        int toIndex = start + size > size() ? size() : start + size;
        return dataList.subList(start, toIndex);
    }
}
