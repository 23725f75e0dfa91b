/*
 * Declares management of email send configuration records with the same shape as the
 * receive-configuration contract: add, update, a whole-set save, delete, and paged, full and
 * single lookups returning search DTOs. It adds sendEmailCode, which takes a
 * SendUpdateEmailCodeEntity, the same parameter type used by
 * SysEmailTemplateService.sendEmailCode. All methods signal failure through ServiceException.
 */
package com.crm.email.service;

import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.system.email.sent.config.SysEmailSentConfigSearchDto;
import com.crm.rely.backend.core.entity.system.config.SendUpdateEmailCodeEntity;
import com.crm.rely.backend.core.entity.system.email.sent.config.SysEmailSentConfigAddEntity;
import com.crm.rely.backend.core.entity.system.email.sent.config.SysEmailSentConfigBaseUpdateEntity;
import com.crm.rely.backend.core.entity.system.email.sent.config.SysEmailSentConfigBatchUpdateEntity;
import com.crm.rely.backend.core.entity.system.email.sent.config.SysEmailSentConfigDeleteEntity;
import com.crm.rely.backend.core.entity.system.email.sent.config.SysEmailSentConfigSearchEntity;
import com.crm.rely.backend.core.entity.system.email.sent.config.SysEmailSentConfigSingleEntity;
import com.crm.rely.backend.core.entity.system.email.sent.config.SysEmailSentConfigUpdateEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

public interface SysEmailSentConfigService {
    void add(SysEmailSentConfigAddEntity entity) throws ServiceException;

    void update(SysEmailSentConfigUpdateEntity entity) throws ServiceException;

    /**
     * Receives a batch entity alongside a list of records. The receive-side implementation in this
     * document treats that list as the whole set and deletes stored rows it omits.
     */
    void save(SysEmailSentConfigBatchUpdateEntity batchEntity, List<SysEmailSentConfigBaseUpdateEntity> entities) throws ServiceException;

    void delete(SysEmailSentConfigDeleteEntity entity) throws ServiceException;

    ResultWithPagerDto<SysEmailSentConfigSearchDto> searchPageList(SysEmailSentConfigSearchEntity entity) throws ServiceException;

    List<SysEmailSentConfigSearchDto> searchList() throws ServiceException;

    SysEmailSentConfigSearchDto searchSingle(SysEmailSentConfigSingleEntity entity) throws ServiceException;

    void sendEmailCode(SendUpdateEmailCodeEntity entity) throws ServiceException;
}
