/*
 * Declares maintenance and lookup of email templates. Delete and update take an InfoEntity
 * alongside the request, while add does not, and save takes a batch entity plus a list of template
 * entities. Search comes in three forms: paged, a filtered list wrapped in a typed BaseResultDto,
 * and an unfiltered raw BaseResultDto. A single template is looked up by a SingleLongEntity.
 */
package com.crm.email.service;

import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.system.email.template.SysEmailTemplateSearchDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.system.config.SendUpdateEmailCodeEntity;
import com.crm.rely.backend.core.entity.system.email.template.SysEmailTemplateAddEntity;
import com.crm.rely.backend.core.entity.system.email.template.SysEmailTemplateBaseEntity;
import com.crm.rely.backend.core.entity.system.email.template.SysEmailTemplateBatchEntity;
import com.crm.rely.backend.core.entity.system.email.template.SysEmailTemplateDeleteEntity;
import com.crm.rely.backend.core.entity.system.email.template.SysEmailTemplateSearchEntity;
import com.crm.rely.backend.core.entity.system.email.template.SysEmailTemplateUpdateEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

public interface SysEmailTemplateService {
    void add(SysEmailTemplateAddEntity entity) throws ServiceException;

    void delete(SysEmailTemplateDeleteEntity entity, InfoEntity infoEntity) throws ServiceException;

    void update(SysEmailTemplateUpdateEntity entity, InfoEntity infoEntity) throws ServiceException;

    void save(SysEmailTemplateBatchEntity entity, List<SysEmailTemplateBaseEntity> entities) throws ServiceException;

    ResultWithPagerDto<SysEmailTemplateSearchDto> searchPageList(SysEmailTemplateSearchEntity searchEntity) throws ServiceException;

    BaseResultDto<List<SysEmailTemplateSearchDto>> searchList(SysEmailTemplateSearchEntity searchEntity) throws ServiceException;

    /**
     * This overload returns a raw BaseResultDto, so the signature does not fix the payload type;
     * callers need to know what it carries.
     */
    BaseResultDto searchList() throws ServiceException;

    SysEmailTemplateSearchDto searchSingle(SingleLongEntity entity) throws ServiceException;

    void sendEmailCode(SendUpdateEmailCodeEntity entity) throws ServiceException;
}
