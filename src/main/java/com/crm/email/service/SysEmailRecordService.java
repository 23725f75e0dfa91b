package com.crm.email.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.system.email.record.SysEmailRecordSearchDto;
import com.crm.rely.backend.core.entity.system.email.SupplementSendEmailEntity;
import com.crm.rely.backend.core.entity.system.email.SysEmailSendEntity;
import com.crm.rely.backend.core.entity.system.email.SysEmailTestSendEntity;
import com.crm.rely.backend.core.entity.system.email.record.SysEmailRecordSearchEntity;

/**
 * 邮件服务接口 service
 *
 */
public interface SysEmailRecordService {

    /**
     * 发送邮件
     *
     * @param sendEntity
     * @return
     */
    BaseResultDto send(SysEmailSendEntity sendEntity) throws Exception;

    /**
     * 发送邮件接口
     *
     * @param testSendEntity
     * @return
     * @throws Exception
     */
    BaseResultDto send(SysEmailTestSendEntity testSendEntity) throws Exception;

    /**
     * 发送邮件接口
     *
     * @param supplementEntity
     * @return
     */
    BaseResultDto send(SupplementSendEmailEntity supplementEntity) throws Exception;

    /**
     * 再次发送邮件
     *
     * @param id
     * @return
     * @throws Exception
     */
    BaseResultDto send(Long id) throws Exception;

    /**
     * 分页条件查询邮件发送信息
     *
     * @param searchEntity
     * @return
     */
    ResultWithPagerDto<SysEmailRecordSearchDto> searchList(SysEmailRecordSearchEntity searchEntity) throws Exception;
}
