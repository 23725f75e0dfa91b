/*
 * Manages email template rows. Add, update, delete and the batch replace for a notification object
 * write through the repository inside transactions that roll back on any exception. The paged,
 * full and single searches read mapper views and copy them into search DTOs. Update and delete
 * load the affected rows first and pass each one through checkPermit, so a refusal comes before
 * any write. Sending a verification code is handed on to the sent-config service.
 */
package com.crm.email.service.impl;

import com.crm.email.dao.mapper.SysEmailTemplateMapper;
import com.crm.email.dao.repository.SysEmailTemplateRepository;
import com.crm.email.service.SysEmailSentConfigService;
import com.crm.email.service.SysEmailTemplateService;
import com.crm.rely.backend.core.constant.PrefixEnum;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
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
import com.crm.rely.backend.core.pojo.table.SysEmailTemplateTable;
import com.crm.rely.backend.core.pojo.view.SysEmailTemplateView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Writes and lookups by id go through the repository, searches through the mapper. A template
 * code is unique, and a stored SYSTEM template is changed or deleted only by a system caller.
 */
@Service
public class SysEmailTemplateServiceImpl implements SysEmailTemplateService {

    @Autowired
    private SysEmailTemplateRepository repository;
    @Autowired
    private SysEmailTemplateMapper mapper;
    /**
     * Used only by sendEmailCode.
     */
    @Autowired
    private SysEmailSentConfigService sysEmailSentConfigService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void add(SysEmailTemplateAddEntity entity) throws ServiceException {
        // A code that is already stored refuses the add before any row is built, so nothing is
        // saved on refusal.
        if (repository.existsByCode(entity.getCode())) {
            throw ServiceException.exception("code_exist");
        }
        SysEmailTemplateTable sysEmailTemplateTable = new SysEmailTemplateTable();
        // Properties are copied by matching name, so any table property the add entity lacks keeps
        // the table's default.
        BeanUtils.copyProperties(entity, sysEmailTemplateTable);
        repository.save(sysEmailTemplateTable);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void delete(SysEmailTemplateDeleteEntity entity, InfoEntity infoEntity) throws ServiceException {
        // Ids that match no row are skipped silently, and info_not_found comes only when none
        // match. For example, ids [1, 999] with only row 1 stored deletes row 1 and succeeds.
        List<SysEmailTemplateTable> sysEmailTemplateTables = repository.findByIdIn(entity.getIds());
        if (sysEmailTemplateTables == null || sysEmailTemplateTables.size() <= 0) {
            throw ServiceException.exception("info_not_found");
        }
        // Every row is checked before the single delete, so one SYSTEM row among them stops the
        // whole batch for a non-system caller.
        for (SysEmailTemplateTable sysEmailTemplateTable : sysEmailTemplateTables) {
            checkPermit(sysEmailTemplateTable, infoEntity);
        }
        repository.delete(sysEmailTemplateTables);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update(SysEmailTemplateUpdateEntity entity, InfoEntity infoEntity) throws ServiceException {
        // The row is loaded first because both the permission check and the code comparison need
        // its stored values.
        SysEmailTemplateTable sysEmailTemplateTable = repository.findFirstById(entity.getId());
        if (sysEmailTemplateTable == null) {
            throw ServiceException.exception("info_not_found");
        }
        checkPermit(sysEmailTemplateTable, infoEntity);
        // A new code must not be one that another template already has.
        if (entity.getCode() != null && !entity.getCode().equals(sysEmailTemplateTable.getCode())
                && repository.existsByCode(entity.getCode())) {
            // Sending the code the row already has, or no code at all, skips the uniqueness query.
            // A row with code WELCOME updated to WELCOME therefore does not trip code_exist.
            throw ServiceException.exception("code_exist");
        }
        // Spring's copyProperties also copies null values, so any property of the update entity
        // that is left null clears the matching stored value.
        BeanUtils.copyProperties(entity, sysEmailTemplateTable);
        repository.save(sysEmailTemplateTable);
    }

    /**
     * Replaces the templates of the batch's notification object with the given list, as the
     * config services' save does: matched ids are updated, other items inserted, and that object's
     * templates that are not listed are deleted.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void save(SysEmailTemplateBatchEntity entity, List<SysEmailTemplateBaseEntity> entities) throws ServiceException {
        // This list does two jobs: it is the pool that item ids are matched against, and after
        // matched rows are removed it holds exactly the rows to delete.
        List<SysEmailTemplateTable> sysEmailTemplateTables = repository.findAllByNotificationObject(entity.getNotificationObject());
        // A null or empty list deletes every template of the notification object and returns
        // without saving anything.
        if (entities == null || entities.size() <= 0) {
            repository.delete(sysEmailTemplateTables);
            return;
        }
        List<SysEmailTemplateTable> saveTables = new ArrayList<>(entities.size());
        for (SysEmailTemplateBaseEntity sysEmailTemplateBaseEntity : entities) {
            SysEmailTemplateTable saveTable = null;
            // An item without an id is always inserted. An id that is not among this object's rows
            // also becomes an insert and never touches a row outside the object. For example,
            // stored ids [5, 6] and items [{id 5}, {id 9}, {no id}] update 5, insert two new rows
            // and delete 6.
            if (sysEmailTemplateBaseEntity.getId() != null) {
                for (SysEmailTemplateTable sysEmailTemplateTable : sysEmailTemplateTables) {
                    if (sysEmailTemplateTable.getId().equals(sysEmailTemplateBaseEntity.getId())) {
                        saveTable = sysEmailTemplateTable;
                        break;
                    }
                }
            }
            if (saveTable != null) {
                // Matched rows leave the list, so what remains at the end is deleted.
                sysEmailTemplateTables.remove(saveTable);
                BeanUtils.copyProperties(sysEmailTemplateBaseEntity, saveTable);
            } else {
                saveTable = new SysEmailTemplateTable();
                BeanUtils.copyProperties(sysEmailTemplateBaseEntity, saveTable);
                // The copied id is cleared so an unmatched id cannot make save write over an
                // existing row; the repository assigns a fresh one.
                saveTable.setId(null);
            }
            saveTables.add(saveTable);
        }
        // Updates and inserts are saved before the leftovers are deleted, and both run in the same
        // transaction, so a failure in either undoes the whole replace.
        repository.save(saveTables);
        // When every stored row was matched, the remaining list is empty and no delete call is
        // made.
        if (!sysEmailTemplateTables.isEmpty()) {
            repository.delete(sysEmailTemplateTables);
        }
    }

    @Override
    public ResultWithPagerDto<SysEmailTemplateSearchDto> searchPageList(SysEmailTemplateSearchEntity searchEntity) throws ServiceException {
        // The total is counted first, and the pager is built from the search entity together with
        // that count. A null or zero count returns the empty pager without running the page query.
        Integer count = mapper.countList(searchEntity);
        PageDto pageDto = PageDto.format(searchEntity, count);
        if (count == null || count <= 0) {
            return ResultWithPagerDto.success(pageDto);
        }
        List<SysEmailTemplateView> sysEmailTemplateViews = mapper.pageList(searchEntity);
        // A positive count with no rows means the two queries saw different data.
        if (sysEmailTemplateViews == null || sysEmailTemplateViews.size() <= 0) {
            throw new ServiceException("system_error");
        }
        return ResultWithPagerDto.success(pageDto, transform(sysEmailTemplateViews));
    }

    @Override
    public BaseResultDto<List<SysEmailTemplateSearchDto>> searchList(SysEmailTemplateSearchEntity searchEntity) throws ServiceException {
        // Reuses the page query without a count, so the result carries rows but no pager.
        return BaseResultDto.success(transform(mapper.pageList(searchEntity)));
    }

    @Override
    public BaseResultDto searchList() throws ServiceException {
        // Reads every template through the mapper's list query and returns it in a raw
        // BaseResultDto.
        return BaseResultDto.success(transform(mapper.list()));
    }

    @Override
    public SysEmailTemplateSearchDto searchSingle(SingleLongEntity entity) throws ServiceException {
        // Reads the mapper view by id rather than the repository table used by update and delete.
        SysEmailTemplateView sysEmailTemplateView = mapper.getOne(entity.getId());
        if (sysEmailTemplateView == null) {
            throw ServiceException.exception("info_not_found");
        }
        return transform(sysEmailTemplateView);
    }

    /**
     * The same verification-code mail as the sent-config service sends.
     */
    @Override
    public void sendEmailCode(SendUpdateEmailCodeEntity entity) throws ServiceException {
        sysEmailSentConfigService.sendEmailCode(entity);
    }

    /**
     * A stored SYSTEM template may be changed only by a caller with the system prefix.
     */
    private void checkPermit(SysEmailTemplateTable sysEmailTemplateTable, InfoEntity infoEntity) throws ServiceException {
        // The constant-first equals lets a null type pass. Any type other than SYSTEM, including
        // null, is allowed for every caller.
        if ("SYSTEM".equals(sysEmailTemplateTable.getType()) && !PrefixEnum.PREFIX_SYSTEM.equals(infoEntity.getPrefix())) {
            throw ServiceException.exception("not_permit");
        }
    }

    private List<SysEmailTemplateSearchDto> transform(List<SysEmailTemplateView> sysEmailTemplateViews) {
        // The list is pre-sized to the view count, and order is kept so the paged rows stay in
        // query order.
        List<SysEmailTemplateSearchDto> sysEmailTemplateSearchDtos = new ArrayList<>(sysEmailTemplateViews.size());
        for (SysEmailTemplateView sysEmailTemplateView : sysEmailTemplateViews) {
            sysEmailTemplateSearchDtos.add(transform(sysEmailTemplateView));
        }
        return sysEmailTemplateSearchDtos;
    }

    private SysEmailTemplateSearchDto transform(SysEmailTemplateView sysEmailTemplateView) {
        SysEmailTemplateSearchDto sysEmailTemplateSearchDto = new SysEmailTemplateSearchDto();
        // View properties are copied by name onto the DTO; DTO fields with no matching view
        // property stay unset.
        BeanUtils.copyProperties(sysEmailTemplateView, sysEmailTemplateSearchDto);
        return sysEmailTemplateSearchDto;
    }
}
