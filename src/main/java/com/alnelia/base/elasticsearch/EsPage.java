/*
 * Holds one page of search results: the requested page number and size, the total number of
 * matches, and this page's records as field maps. The constructor sets every value and the getters
 * only read them.
 */
package com.alnelia.base.elasticsearch;

import java.util.List;
import java.util.Map;

/**
 * 分页结果：当前页、每页条数、总记录数和本页记录
 */
public class EsPage {

    private int currentPage;
    private int pageSize;
    /**
     * Total number of matching records, not the size of recordList; for example, page 2 of size 2
     * over three matches has recordCount 3 and one record.
     */
    private int recordCount;
    private List<Map<String, Object>> recordList;

    public EsPage(int currentPage, int pageSize, int recordCount, List<Map<String, Object>> recordList) {
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.recordCount = recordCount;
        this.recordList = recordList;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public List<Map<String, Object>> getRecordList() {
        return recordList;
    }
}
