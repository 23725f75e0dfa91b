/*
 * Declares the operations on email receive configuration records: single add, update and delete, a
 * whole-set save, and paged, full and single-record queries that return search DTOs. Every method
 * reports failure through ServiceException.
 */
package com.crm.email.service;

import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.system.email.receive.config.SysEmailReceiveConfigSearchDto;
import com.crm.rely.backend.core.entity.system.email.receive.config.SysEmailReceiveConfigAddEntity;
import com.crm.rely.backend.core.entity.system.email.receive.config.SysEmailReceiveConfigBaseUpdateEntity;
import com.crm.rely.backend.core.entity.system.email.receive.config.SysEmailReceiveConfigBatchUpdateEntity;
import com.crm.rely.backend.core.entity.system.email.receive.config.SysEmailReceiveConfigDeleteEntity;
import com.crm.rely.backend.core.entity.system.email.receive.config.SysEmailReceiveConfigSearchEntity;
import com.crm.rely.backend.core.entity.system.email.receive.config.SysEmailReceiveConfigSingleEntity;
import com.crm.rely.backend.core.entity.system.email.receive.config.SysEmailReceiveConfigUpdateEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.List;

public interface SysEmailReceiveConfigService {
    void add(SysEmailReceiveConfigAddEntity entity) throws ServiceException;

    void update(SysEmailReceiveConfigUpdateEntity entity) throws ServiceException;

    /**
     * Takes the complete desired set of records in entities. SysEmailReceiveConfigServiceImpl
     * treats the list as a replacement: it updates listed ids, inserts the rest and deletes stored
     * records left unmatched.
     */
    void save(SysEmailReceiveConfigBatchUpdateEntity batchEntity, List<SysEmailReceiveConfigBaseUpdateEntity> entities) throws ServiceException;

    void delete(SysEmailReceiveConfigDeleteEntity entity) throws ServiceException;
    ResultWithPagerDto<SysEmailReceiveConfigSearchDto> searchPageList(SysEmailReceiveConfigSearchEntity entity) throws ServiceException;

    /**
     * SysEmailReceiveConfigServiceImpl returns null rather than an empty list when no records
     * exist, so callers must check for null.
     */
    List<SysEmailReceiveConfigSearchDto> searchList() throws ServiceException;

    SysEmailReceiveConfigSearchDto searchSingle(SysEmailReceiveConfigSingleEntity entity) throws ServiceException;

}
