/*
 * Declares outgoing email sending and a search over sent records. send is overloaded by input: a
 * regular send entity, a test send entity, a supplement entity or a record id, and each overload
 * returns a BaseResultDto. searchList returns the records page by page.
 */
package com.crm.email.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.system.email.record.SysEmailRecordSearchDto;
import com.crm.rely.backend.core.entity.system.email.SupplementSendEmailEntity;
import com.crm.rely.backend.core.entity.system.email.SysEmailSendEntity;
import com.crm.rely.backend.core.entity.system.email.SysEmailTestSendEntity;
import com.crm.rely.backend.core.entity.system.email.record.SysEmailRecordSearchEntity;

public interface SysEmailSentRecordService {
    BaseResultDto send(SysEmailSendEntity sendEntity) throws Exception;
    BaseResultDto send(SysEmailTestSendEntity sendEntity) throws Exception;
    BaseResultDto send(SupplementSendEmailEntity supplementSendEmailEntity) throws Exception;

    BaseResultDto send(Long id) throws Exception;

    ResultWithPagerDto<SysEmailRecordSearchDto> searchList(SysEmailRecordSearchEntity searchEntity) throws Exception;
}
