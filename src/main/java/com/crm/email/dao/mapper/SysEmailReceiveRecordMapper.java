/*
 * Paged queries over received email records: searchPageList returns the matching rows and
 * searchPageCount counts all matches for the same search entity.
 */
package com.crm.email.dao.mapper;

import com.crm.rely.backend.core.entity.system.email.receive.record.SysEmailReceiveRecordSearchEntity;
import com.crm.rely.backend.core.pojo.table.SysEmailReceiveRecordTable;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public interface SysEmailReceiveRecordMapper {
    List<SysEmailReceiveRecordTable> searchPageList(SysEmailReceiveRecordSearchEntity searchEntity);

    Integer searchPageCount(SysEmailReceiveRecordSearchEntity searchEntity);
}
