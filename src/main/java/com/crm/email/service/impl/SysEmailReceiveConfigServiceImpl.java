/*
 * Implements create, update, delete and search for email receive configuration rows. The
 * repository handles single-row and set operations, and the mapper handles counted paging. Writes
 * run in transactions that roll back on any exception, and Spring BeanUtils property copying turns
 * request entities into table rows and rows into search DTOs. save reconciles the stored table
 * with a submitted list: it updates rows whose ids match, inserts the rest, then deletes every
 * stored row the list did not mention. Missing rows surface as ServiceException with the key
 * info_not_found or system_error.
 */
package com.crm.email.service.impl;

import com.crm.email.dao.mapper.SysEmailReceiveConfigMapper;
import com.crm.email.dao.repository.SysEmailReceiveConfigRepository;
import com.crm.email.service.SysEmailReceiveConfigService;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.system.email.receive.config.SysEmailReceiveConfigSearchDto;
import com.crm.rely.backend.core.entity.system.email.receive.config.SysEmailReceiveConfigAddEntity;
import com.crm.rely.backend.core.entity.system.email.receive.config.SysEmailReceiveConfigBaseUpdateEntity;
import com.crm.rely.backend.core.entity.system.email.receive.config.SysEmailReceiveConfigBatchUpdateEntity;
import com.crm.rely.backend.core.entity.system.email.receive.config.SysEmailReceiveConfigDeleteEntity;
import com.crm.rely.backend.core.entity.system.email.receive.config.SysEmailReceiveConfigSearchEntity;
import com.crm.rely.backend.core.entity.system.email.receive.config.SysEmailReceiveConfigSingleEntity;
import com.crm.rely.backend.core.entity.system.email.receive.config.SysEmailReceiveConfigUpdateEntity;
import com.crm.rely.backend.core.pojo.table.SysEmailReceiveConfigTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.EmailService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SysEmailReceiveConfigServiceImpl implements SysEmailReceiveConfigService {

    @Autowired
    private SysEmailReceiveConfigRepository repository;
    /**
     * Used only by searchPageList for the count and the page query; every other read and write
     * goes through the repository.
     */
    @Autowired
    private SysEmailReceiveConfigMapper mapper;

    @Autowired
    private EmailService emailService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void add(SysEmailReceiveConfigAddEntity entity) throws ServiceException {
        // Builds a fresh row and copies every same-named, type-compatible property from the
        // request onto it before persisting.
        SysEmailReceiveConfigTable sysEmailReceiveConfigTable = new SysEmailReceiveConfigTable();
        BeanUtils.copyProperties(entity, sysEmailReceiveConfigTable);
        repository.save(sysEmailReceiveConfigTable);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update(SysEmailReceiveConfigUpdateEntity entity) throws ServiceException {
        // Loads the stored row first so that columns the update entity has no property for keep
        // their stored values.
        SysEmailReceiveConfigTable sysEmailReceiveConfigTable = repository.findFirstById(entity.getId());
        if (sysEmailReceiveConfigTable == null) {
            throw ServiceException.exception("info_not_found");
        }
        // BeanUtils copies null values too, so a null property on the entity overwrites the stored
        // column.
        BeanUtils.copyProperties(entity, sysEmailReceiveConfigTable);
        repository.save(sysEmailReceiveConfigTable);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void save(SysEmailReceiveConfigBatchUpdateEntity batchEntity, List<SysEmailReceiveConfigBaseUpdateEntity> entities) throws ServiceException {
        // Loads every stored row. This list doubles as the delete set and shrinks as incoming ids
        // are matched.
        List<SysEmailReceiveConfigTable> sysEmailReceiveConfigTables = repository.findAll();

        // A null or empty list means the caller wants no records, so every stored row is deleted.
        if (entities == null || entities.size() <= 0) {
            // 删除全部
            repository.delete(sysEmailReceiveConfigTables);
            return;
        }

        List<SysEmailReceiveConfigTable> emailConfigSaveTables = new ArrayList<>(entities.size());
        SysEmailReceiveConfigTable sysEmailReceiveConfigSaveTable;
        SysEmailReceiveConfigTable sysEmailReceiveConfigTable;
        SysEmailReceiveConfigBaseUpdateEntity sysEmailReceiveConfigBaseUpdateEntity;

        int size = entities.size();
        for (int i = 0; i < size; i++) {
            sysEmailReceiveConfigBaseUpdateEntity = entities.get(i);

            // Reset for each entity so that a match from the previous iteration is not reused.
            sysEmailReceiveConfigSaveTable = null;
            // Only entities with an id can match a stored row; entities without an id fall through
            // to insertion.
            if (sysEmailReceiveConfigBaseUpdateEntity.getId() != null) {
                // 匹配到的记录从待删除列表中移除，剩余的记录最后统一删除
                int sysEmailReceiveConfigTableSize = sysEmailReceiveConfigTables.size();
                int j = 0;
                // On a match the row is removed, the bound is decremented and j stays put, because
                // the next element has shifted into index j. Example: stored ids [1, 2, 3] and
                // entity id 2. At j=1 the ids match, so row 2 is removed, leaving [1, 3] with size
                // 2, and j=1 now checks 3.
                while (j < sysEmailReceiveConfigTableSize) {
                    sysEmailReceiveConfigTable = sysEmailReceiveConfigTables.get(j);
                    // Compares with equals, so boxed ids match by value rather than by reference.
                    if (sysEmailReceiveConfigTable.getId().equals(sysEmailReceiveConfigBaseUpdateEntity.getId())) {
                        sysEmailReceiveConfigSaveTable = sysEmailReceiveConfigTable;
                        // Copies the incoming fields onto the loaded row, so saving updates it in
                        // place.
                        BeanUtils.copyProperties(sysEmailReceiveConfigBaseUpdateEntity, sysEmailReceiveConfigSaveTable);
                        // 删除已经查询出的元素
                        sysEmailReceiveConfigTables.remove(sysEmailReceiveConfigTable);
                        sysEmailReceiveConfigTableSize--;
                        continue;
                    }

                    j++;
                }
            }

            // Reached when the entity had no id, when its id is not stored, or when an earlier
            // entity with the same id already consumed the row. Each of these cases builds a new
            // row.
            if (sysEmailReceiveConfigSaveTable == null) {
                sysEmailReceiveConfigSaveTable = new SysEmailReceiveConfigTable();
                BeanUtils.copyProperties(sysEmailReceiveConfigBaseUpdateEntity, sysEmailReceiveConfigSaveTable);
                // Clearing the copied id forces an insert even when the entity carried an id that
                // matched nothing.
                sysEmailReceiveConfigSaveTable.setId(null);
                // The request's modify audit values become the new row's add audit values, and the
                // modify fields are cleared because the row has not been modified yet.
                sysEmailReceiveConfigSaveTable.setAddIp(sysEmailReceiveConfigBaseUpdateEntity.getModifyIp());
                sysEmailReceiveConfigSaveTable.setAddUser(sysEmailReceiveConfigBaseUpdateEntity.getModifyUser());
                sysEmailReceiveConfigSaveTable.setAddTime(sysEmailReceiveConfigBaseUpdateEntity.getModifyTime());

                sysEmailReceiveConfigSaveTable.setModifyTime(null);
                sysEmailReceiveConfigSaveTable.setModifyIp(null);
                sysEmailReceiveConfigSaveTable.setModifyUser(null);
            }

            emailConfigSaveTables.add(sysEmailReceiveConfigSaveTable);
        }
        if (emailConfigSaveTables != null && !emailConfigSaveTables.isEmpty()) {
            // Inserts and updates are written before the leftovers are deleted, all in one
            // transaction, so a failure in either step rolls back both.
            repository.save(emailConfigSaveTables);
        }

        // Rows still in the stored list were not named in the request and are deleted.
        if (sysEmailReceiveConfigTables != null && !sysEmailReceiveConfigTables.isEmpty()) {
            repository.delete(sysEmailReceiveConfigTables);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void delete(SysEmailReceiveConfigDeleteEntity entity) throws ServiceException {
        // Only ids that exist are deleted, and unknown ids in the request are skipped without
        // error. The call fails with info_not_found only when none of the ids exist.
        List<SysEmailReceiveConfigTable> sysEmailReceiveConfigTables = repository.findByIdIn(entity.getIds());
        if (sysEmailReceiveConfigTables == null || sysEmailReceiveConfigTables.size() <= 0) {
            throw ServiceException.exception("info_not_found");
        }
        repository.delete(sysEmailReceiveConfigTables);
    }

    @Override
    public ResultWithPagerDto<SysEmailReceiveConfigSearchDto> searchPageList(SysEmailReceiveConfigSearchEntity entity) throws ServiceException {
        // Counts first so PageDto can be built from the request and the total. A null or zero
        // count returns the pager without data and skips the page query.
        Integer count = mapper.countList(entity);
        PageDto pageDto = PageDto.format(entity, count);
        if (count == null || count <= 0) {
            return ResultWithPagerDto.success(pageDto);
        }

        List<SysEmailReceiveConfigTable> sysEmailReceiveConfigTables = mapper.pageList(entity);
        // A positive count followed by an empty page is reported as system_error, not as an empty
        // result.
        if (sysEmailReceiveConfigTables == null || sysEmailReceiveConfigTables.size() <= 0) {
            throw new ServiceException("system_error");
        }
        List<SysEmailReceiveConfigSearchDto> sysEmailReceiveConfigSearchDtos = new ArrayList<>(sysEmailReceiveConfigTables.size());
        for (SysEmailReceiveConfigTable sysEmailReceiveConfigTable : sysEmailReceiveConfigTables) {
            sysEmailReceiveConfigSearchDtos.add(transform(sysEmailReceiveConfigTable));
        }

        return ResultWithPagerDto.success(pageDto, sysEmailReceiveConfigSearchDtos);
    }

    @Override
    public List<SysEmailReceiveConfigSearchDto> searchList() throws ServiceException {
        List<SysEmailReceiveConfigTable> sysEmailReceiveConfigTables = repository.findAll();
        // Returns null, not an empty list, when the table has no rows.
        if (sysEmailReceiveConfigTables == null || sysEmailReceiveConfigTables.size() <= 0) {
            return null;
        }

        List<SysEmailReceiveConfigSearchDto> sysEmailReceiveConfigSearchDtos = new ArrayList<>(sysEmailReceiveConfigTables.size());
        for (SysEmailReceiveConfigTable sysEmailReceiveConfigTable : sysEmailReceiveConfigTables) {
            sysEmailReceiveConfigSearchDtos.add(transform(sysEmailReceiveConfigTable));
        }

        return sysEmailReceiveConfigSearchDtos;
    }

    @Override
    public SysEmailReceiveConfigSearchDto searchSingle(SysEmailReceiveConfigSingleEntity entity) throws ServiceException {
        SysEmailReceiveConfigTable emailConfigTable = repository.getFirstById(entity.getId());
        // An id with no stored row fails with info_not_found.
        if (emailConfigTable == null) {
            throw ServiceException.exception("info_not_found");
        }

        return transform(emailConfigTable);
    }

    /**
     * Makes a shallow copy by property name from row to DTO; DTO properties without a same-named,
     * type-compatible row property keep their defaults.
     */
    private SysEmailReceiveConfigSearchDto transform(SysEmailReceiveConfigTable sysEmailReceiveConfigTable) {
        SysEmailReceiveConfigSearchDto sysEmailReceiveConfigSearchDto = new SysEmailReceiveConfigSearchDto();
        BeanUtils.copyProperties(sysEmailReceiveConfigTable, sysEmailReceiveConfigSearchDto);
        return sysEmailReceiveConfigSearchDto;
    }
}
