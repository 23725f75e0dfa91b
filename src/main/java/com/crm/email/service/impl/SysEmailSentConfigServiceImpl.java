/*
 * Manages the stored email-sending configuration rows and sends verification codes for changing
 * that configuration. Single-row and batch writes go through the repository inside transactions
 * that roll back on any exception. Paged search uses the mapper for both the count and the page,
 * while full-list and single lookups use the repository. Every read result is copied into a search
 * DTO by transform. The code mail is built by createSendEmailCodeEntity and handed to EmailService
 * together with the generated code.
 */
package com.crm.email.service.impl;

import com.crm.email.dao.mapper.SysEmailSentConfigMapper;
import com.crm.email.dao.repository.SysEmailSentConfigRepository;
import com.crm.email.service.SysEmailSentConfigService;
import com.crm.rely.backend.core.constant.EmailSendEnum;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.system.email.sent.config.SysEmailSentConfigSearchDto;
import com.crm.rely.backend.core.entity.system.config.SendUpdateEmailCodeEntity;
import com.crm.rely.backend.core.entity.system.email.SysEmailSendEntity;
import com.crm.rely.backend.core.entity.system.email.sent.config.SysEmailSentConfigAddEntity;
import com.crm.rely.backend.core.entity.system.email.sent.config.SysEmailSentConfigBaseUpdateEntity;
import com.crm.rely.backend.core.entity.system.email.sent.config.SysEmailSentConfigBatchUpdateEntity;
import com.crm.rely.backend.core.entity.system.email.sent.config.SysEmailSentConfigDeleteEntity;
import com.crm.rely.backend.core.entity.system.email.sent.config.SysEmailSentConfigSearchEntity;
import com.crm.rely.backend.core.entity.system.email.sent.config.SysEmailSentConfigSingleEntity;
import com.crm.rely.backend.core.entity.system.email.sent.config.SysEmailSentConfigUpdateEntity;
import com.crm.rely.backend.core.pojo.table.SysEmailSentConfigTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.EmailService;
import com.crm.rely.backend.util.DateUtil;
import com.crm.rely.backend.util.GetRandom;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SysEmailSentConfigServiceImpl implements SysEmailSentConfigService {

    /**
     * Handles the lookups, saves and deletes in every method except searchPageList.
     */
    @Autowired
    private SysEmailSentConfigRepository sysEmailSentConfigRepository;

    /**
     * Used only by searchPageList, for the matching-row count and the page of rows.
     */
    @Autowired
    private SysEmailSentConfigMapper sysEmailSentConfigMapper;

    @Autowired
    private EmailService emailService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void add(SysEmailSentConfigAddEntity entity) throws ServiceException {
        SysEmailSentConfigTable sysEmailSentConfigTable = new SysEmailSentConfigTable();
        // Spring copies every readable property with a matching name, so this fills the new row
        // straight from the request.
        BeanUtils.copyProperties(entity, sysEmailSentConfigTable);
        sysEmailSentConfigRepository.save(sysEmailSentConfigTable);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update(SysEmailSentConfigUpdateEntity entity) throws ServiceException {
        // Spring copies null values too, so a null in the request overwrites the stored value on
        // this row.
        SysEmailSentConfigTable sysEmailSentConfigTable = sysEmailSentConfigRepository.findFirstById(entity.getId());
        if (sysEmailSentConfigTable == null) {
            throw ServiceException.exception("info_not_found");
        }
        BeanUtils.copyProperties(entity, sysEmailSentConfigTable);
        sysEmailSentConfigRepository.save(sysEmailSentConfigTable);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void save(SysEmailSentConfigBatchUpdateEntity entity, List<SysEmailSentConfigBaseUpdateEntity> entities) throws ServiceException {
        // Rows are removed from this list as they are matched below, so whatever is left at the
        // end is a stored row the request no longer mentions.
        List<SysEmailSentConfigTable> sysEmailSentConfigTables = sysEmailSentConfigRepository.findAll();
        // A null or empty request deletes every stored row and saves nothing.
        if (entities == null || entities.size() <= 0) {
            sysEmailSentConfigRepository.delete(sysEmailSentConfigTables);
            return;
        }
        List<SysEmailSentConfigTable> emailConfigSaveTables = new ArrayList<>(entities.size());
        // Example: stored ids 1, 2 and 3 with a request of id 2, id 9 and one entry without an id.
        // Row 2 is updated and two new rows are created. Rows 1 and 3 are left in the list and
        // deleted.
        for (int i = 0, size = entities.size(); i < size; i++) {
            SysEmailSentConfigBaseUpdateEntity sysEmailSentConfigBaseUpdateEntity = entities.get(i);
            SysEmailSentConfigTable sysEmailSentConfigSaveTable = null;
            // An entry without an id skips the search and always becomes a new row.
            if (sysEmailSentConfigBaseUpdateEntity.getId() != null) {
                for (int j = 0, sysEmailSentConfigTableSize = sysEmailSentConfigTables.size(); j < sysEmailSentConfigTableSize; j++) {
                    SysEmailSentConfigTable sysEmailSentConfigTable = sysEmailSentConfigTables.get(j);
                    if (sysEmailSentConfigTable.getId().equals(sysEmailSentConfigBaseUpdateEntity.getId())) {
                        sysEmailSentConfigSaveTable = sysEmailSentConfigTable;
                        BeanUtils.copyProperties(sysEmailSentConfigBaseUpdateEntity, sysEmailSentConfigSaveTable);
                        // Removing the match also makes a repeated id in the request find nothing
                        // the second time, so that repeat is inserted as a new row.
                        sysEmailSentConfigTables.remove(sysEmailSentConfigTable);
                        sysEmailSentConfigTableSize--;
                        // stay on the same index, the next element has shifted into it
                        j--;
                    }
                }
            }
            // Reached for a missing id, an id with no stored row, or a repeated id, so any id the
            // request carried is discarded.
            if (sysEmailSentConfigSaveTable == null) {
                sysEmailSentConfigSaveTable = new SysEmailSentConfigTable();
                BeanUtils.copyProperties(sysEmailSentConfigBaseUpdateEntity, sysEmailSentConfigSaveTable);
                sysEmailSentConfigSaveTable.setId(null);
                // A new row takes its add audit values from the request's modify values, and its
                // modify values are cleared.
                sysEmailSentConfigSaveTable.setAddIp(sysEmailSentConfigBaseUpdateEntity.getModifyIp());
                sysEmailSentConfigSaveTable.setAddUser(sysEmailSentConfigBaseUpdateEntity.getModifyUser());
                sysEmailSentConfigSaveTable.setAddTime(sysEmailSentConfigBaseUpdateEntity.getModifyTime());
                sysEmailSentConfigSaveTable.setModifyTime(null);
                sysEmailSentConfigSaveTable.setModifyIp(null);
                sysEmailSentConfigSaveTable.setModifyUser(null);
            }
            emailConfigSaveTables.add(sysEmailSentConfigSaveTable);
        }
        // This list holds one row per request entry, so it is never empty here; the check only
        // guards the batch save.
        if (emailConfigSaveTables != null && !emailConfigSaveTables.isEmpty()) {
            sysEmailSentConfigRepository.save(emailConfigSaveTables);
        }
        // This runs after the save, so updated rows have already left this list and are not
        // deleted.
        if (sysEmailSentConfigTables != null && !sysEmailSentConfigTables.isEmpty()) {
            sysEmailSentConfigRepository.delete(sysEmailSentConfigTables);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void delete(SysEmailSentConfigDeleteEntity entity) throws ServiceException {
        // If only some ids exist, only those rows are deleted and no error is raised.
        List<SysEmailSentConfigTable> sysEmailSentConfigTables = sysEmailSentConfigRepository.findByIdIn(entity.getIds());
        // Fails only when none of the requested ids match a stored row.
        if (sysEmailSentConfigTables == null || sysEmailSentConfigTables.size() <= 0) {
            throw ServiceException.exception("info_not_found");
        }
        sysEmailSentConfigRepository.delete(sysEmailSentConfigTables);
    }

    @Override
    public ResultWithPagerDto<SysEmailSentConfigSearchDto> searchPageList(SysEmailSentConfigSearchEntity entity) throws ServiceException {
        // The count is taken first so PageDto.format can build the paging data even when there are
        // no rows.
        Integer count = sysEmailSentConfigMapper.countList(entity);
        PageDto pageDto = PageDto.format(entity, count);
        // A null or zero count skips the page query and returns the paging data with no rows.
        if (count != null && count > 0) {
            List<SysEmailSentConfigTable> sysEmailSentConfigTables = sysEmailSentConfigMapper.pageList(entity);
            // A positive count followed by an empty page is treated as an error rather than an
            // empty result.
            if (sysEmailSentConfigTables != null && sysEmailSentConfigTables.size() > 0) {
                List<SysEmailSentConfigSearchDto> sysEmailSentConfigSearchDtos = new ArrayList<>(sysEmailSentConfigTables.size());
                for (SysEmailSentConfigTable sysEmailSentConfigTable : sysEmailSentConfigTables) {
                    sysEmailSentConfigSearchDtos.add(transform(sysEmailSentConfigTable));
                }
                return ResultWithPagerDto.success(pageDto, sysEmailSentConfigSearchDtos);
            } else {
                throw new ServiceException("system_error");
            }
        }
        return ResultWithPagerDto.success(pageDto);
    }

    @Override
    public List<SysEmailSentConfigSearchDto> searchList() throws ServiceException {
        // Loads every row with no paging or filter.
        List<SysEmailSentConfigTable> sysEmailSentConfigTables = sysEmailSentConfigRepository.findAll();
        if (sysEmailSentConfigTables != null && sysEmailSentConfigTables.size() > 0) {
            List<SysEmailSentConfigSearchDto> sysEmailSentConfigSearchDtos = new ArrayList<>(sysEmailSentConfigTables.size());
            for (SysEmailSentConfigTable sysEmailSentConfigTable : sysEmailSentConfigTables) {
                sysEmailSentConfigSearchDtos.add(transform(sysEmailSentConfigTable));
            }
            return sysEmailSentConfigSearchDtos;
        } else {
            // Callers get null, not an empty list, when no rows are stored.
            return null;
        }
    }

    @Override
    public SysEmailSentConfigSearchDto searchSingle(SysEmailSentConfigSingleEntity entity) throws ServiceException {
        // Unlike update, this uses getFirstById; a missing row raises info_not_found.
        SysEmailSentConfigTable emailConfigTable = sysEmailSentConfigRepository.getFirstById(entity.getId());
        if (emailConfigTable == null) {
            throw ServiceException.exception("info_not_found");
        }
        return transform(emailConfigTable);
    }

    @Override
    public void sendEmailCode(SendUpdateEmailCodeEntity entity) throws ServiceException {
        SysEmailSendEntity sysEmailSendEntity = createSendEmailCodeEntity(entity);
        // The code is read back from the template map so the value mailed and the value passed to
        // sendCode are the same string.
        emailService.sendCode(sysEmailSendEntity, sysEmailSendEntity.getMap().get("V_CODE_V"));
    }

    /**
     * Builds the mail request for UPDATE_CONFIG_EMAIL_CODE from the caller's IP, time and email,
     * with a three-entry template map.
     */
    private SysEmailSendEntity createSendEmailCodeEntity(SendUpdateEmailCodeEntity entity) {
        SysEmailSendEntity sysEmailSendEntity = new SysEmailSendEntity();
        // The map is sized 2 but receives three entries, so HashMap resizes as needed.
        Map<String, String> map = new HashMap<>(2);
        // The code is the value from GetRandom.getRandom(6) and is generated fresh on every call.
        String code = GetRandom.getRandom(6);
        map.put("V_CODE_V", code);
        // The expiry text comes from DateUtil.operationMinute applied to the current time with 5.
        // V_DATE_TIME_V gets the formatted current time.
        Date time = DateUtil.operationMinute(new Date(), 5);
        map.put("V_EXPIRE_TIME_V", DateUtil.formatTime(time));
        map.put("V_DATE_TIME_V", DateUtil.formatTime());

        sysEmailSendEntity.setAddIp(entity.getIp());
        sysEmailSendEntity.setAddTime(entity.getTime());
        sysEmailSendEntity.setUsers(entity.getEmail());
        sysEmailSendEntity.setEmailSendEnum(EmailSendEnum.UPDATE_CONFIG_EMAIL_CODE);
        sysEmailSendEntity.setTemplateName("CONFIG_UPDATE_EMAIL_CODE_SEND");
        sysEmailSendEntity.setMap(map);

        return sysEmailSendEntity;
    }

    /**
     * Used by all three search methods, so any property the DTO shares by name with the table row
     * is exposed to callers.
     */
    private SysEmailSentConfigSearchDto transform(SysEmailSentConfigTable sysEmailSentConfigTable) {
        SysEmailSentConfigSearchDto sysEmailSentConfigSearchDto = new SysEmailSentConfigSearchDto();
        BeanUtils.copyProperties(sysEmailSentConfigTable, sysEmailSentConfigSearchDto);
        return sysEmailSentConfigSearchDto;
    }
}
