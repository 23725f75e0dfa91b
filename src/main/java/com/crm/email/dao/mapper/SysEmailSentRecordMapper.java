/*
 * Paged queries over sent email records, filtered by a SysEmailRecordSearchEntity: one method
 * returns a page of rows and the other counts all matches.
 */
package com.crm.email.dao.mapper;

import com.crm.rely.backend.core.entity.system.email.record.SysEmailRecordSearchEntity;
import com.crm.rely.backend.core.pojo.table.SysEmailSentRecordTable;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public interface SysEmailSentRecordMapper {
    List<SysEmailSentRecordTable> searchPageList(SysEmailRecordSearchEntity searchEntity);
    Integer searchPageCount(SysEmailRecordSearchEntity searchEntity);
}
