/*
 * Declares read-only access to email receive records: a paged search driven by a search entity,
 * and a lookup of one record by its id.
 */
package com.crm.email.service;

import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.system.email.receive.record.SysEmailReceiveRecordSearchDto;
import com.crm.rely.backend.core.entity.system.email.receive.record.SysEmailReceiveRecordSearchEntity;

public interface SysEmailReceiveRecordService {
    ResultWithPagerDto<SysEmailReceiveRecordSearchDto> searchList(SysEmailReceiveRecordSearchEntity searchEntity) throws Exception;
    SysEmailReceiveRecordSearchDto searchSingle(Long id) throws Exception;
}
