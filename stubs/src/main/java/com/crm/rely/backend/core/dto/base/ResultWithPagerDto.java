// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.core.dto.base;

import java.util.List;

public class ResultWithPagerDto<T> extends BaseResultDto<T> {

    private PageDto pager;

    private List<T> rows;

    public static <T> ResultWithPagerDto<T> success(PageDto pager) {
        return success(pager, null);
    }

    public static <T> ResultWithPagerDto<T> success(PageDto pager, List<T> rows) {
        ResultWithPagerDto<T> result = new ResultWithPagerDto<>();
        result.setCode(SUCCESS);
        result.setPager(pager);
        result.setRows(rows);
        return result;
    }

    public PageDto getPager() {
        return pager;
    }

    public void setPager(PageDto pager) {
        this.pager = pager;
    }

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }
}
