package com.crm.email.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.system.email.record.SysEmailRecordSearchDto;
import com.crm.rely.backend.core.entity.system.email.SupplementSendEmailEntity;
import com.crm.rely.backend.core.entity.system.email.SysEmailSendEntity;
import com.crm.rely.backend.core.entity.system.email.SysEmailTestSendEntity;
import com.crm.rely.backend.core.entity.system.email.record.SysEmailRecordSearchEntity;

import org.springframework.scheduling.annotation.Async;

public interface SysEmailSentRecordService {
    /**
     * Through the Spring proxy each send overload runs on the taskExecutor bean. The proxy then
     * returns null instead of this BaseResultDto, because the type is not a Future.
     */
    @Async(value = "taskExecutor")
    BaseResultDto send(SysEmailSendEntity sendEntity) throws Exception;
    @Async(value = "taskExecutor")
    BaseResultDto send(SysEmailTestSendEntity sendEntity) throws Exception;
    @Async(value = "taskExecutor")
    BaseResultDto send(SupplementSendEmailEntity supplementSendEmailEntity) throws Exception;

    @Async(value = "taskExecutor")
    BaseResultDto send(Long id) throws Exception;

    ResultWithPagerDto<SysEmailRecordSearchDto> searchList(SysEmailRecordSearchEntity searchEntity) throws Exception;
}
