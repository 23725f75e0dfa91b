// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.core.entity.base;

/**
 * Paging fields shared by the search entities.
 */
public class BasePageEntity {

    private int pageNum = 1;

    private int pageSize = 10;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * The first row of the page, for the LIMIT ... OFFSET of the page queries.
     */
    public int getOffset() {
        return (pageNum - 1) * pageSize;
    }
}
