// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.core.dto.base;

import com.crm.rely.backend.core.entity.base.BasePageEntity;

public class PageDto {

    private int pageNum;

    private int pageSize;

    private int total;

    private int pages;

    /**
     * The pager of a search: the entity's page number and size, the total rows (none when the
     * count is null) and the number of pages they fill.
     */
    public static PageDto format(BasePageEntity entity, Integer count) {
        PageDto pageDto = new PageDto();
        pageDto.setPageNum(entity.getPageNum());
        pageDto.setPageSize(entity.getPageSize());
        pageDto.setTotal(count == null ? 0 : count);
        pageDto.setPages((pageDto.getTotal() + entity.getPageSize() - 1) / entity.getPageSize());
        return pageDto;
    }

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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }
}
