/*
 * Stores and queries unsubscribe pairs. Both public add overloads lead into the private add, which
 * skips a pair already stored, so repeating a request leaves one row. The exist method runs the
 * same pair query that add uses. Delete, the paged search and the single lookup follow the
 * template service's pattern. getUnsubscribeUrl reads its base address from sys_config through
 * SysConfigService and appends the pair to it as query parameters.
 */
package com.crm.email.service.impl;

import com.crm.email.dao.mapper.SysEmailUnsubscribeMapper;
import com.crm.email.dao.repository.SysEmailUnsubscribeRepository;
import com.crm.email.service.SysConfigService;
import com.crm.email.service.SysEmailUnsubscribeService;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.system.email.unsubscribe.SysEmailUnsubscribeSearchDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.system.email.unsubscribe.SysEmailUnsubscribeAddEntity;
import com.crm.rely.backend.core.entity.system.email.unsubscribe.SysEmailUnsubscribeDeleteEntity;
import com.crm.rely.backend.core.entity.system.email.unsubscribe.SysEmailUnsubscribeRequestEntity;
import com.crm.rely.backend.core.entity.system.email.unsubscribe.SysEmailUnsubscribeSearchListEntity;
import com.crm.rely.backend.core.pojo.table.SysEmailUnsubscribeTable;
import com.crm.rely.backend.exception.ServiceException;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * An unsubscribe is a (from account, to account) pair: mail from that sender to that recipient is
 * no longer sent. The link in a mail carries the pair as email (sender) and code (recipient).
 */
@Service
public class SysEmailUnsubscribeServiceImpl implements SysEmailUnsubscribeService {

    @Autowired
    private SysEmailUnsubscribeRepository repository;
    @Autowired
    private SysEmailUnsubscribeMapper mapper;
    @Autowired
    private SysConfigService sysConfigService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void add(SysEmailUnsubscribeAddEntity entity) throws ServiceException {
        // The admin entity names the sender and recipient directly as fromAccount and toAccount.
        add(entity.getFromAccount(), entity.getToAccount());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void add(SysEmailUnsubscribeRequestEntity entity) throws Exception {
        add(entity.getEmail(), entity.getCode());
    }

    /**
     * Records the pair unless it is already stored.
     */
    private void add(String fromAccount, String toAccount) {
        // A duplicate pair is ignored without an error, so calling add twice with the same pair
        // still succeeds.
        if (repository.existsByFromAccountAndToAccount(fromAccount, toAccount)) {
            return;
        }
        SysEmailUnsubscribeTable sysEmailUnsubscribeTable = new SysEmailUnsubscribeTable();
        sysEmailUnsubscribeTable.setFromAccount(fromAccount);
        sysEmailUnsubscribeTable.setToAccount(toAccount);
        // addTime is set here from the server clock; neither entity supplies it.
        sysEmailUnsubscribeTable.setAddTime(new Date());
        repository.save(sysEmailUnsubscribeTable);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void delete(SysEmailUnsubscribeDeleteEntity entity) throws ServiceException {
        // Unknown ids are skipped, and info_not_found is thrown only when no id matches.
        List<SysEmailUnsubscribeTable> sysEmailUnsubscribeTables = repository.findAllByIdIn(entity.getIds());
        if (sysEmailUnsubscribeTables == null || sysEmailUnsubscribeTables.size() <= 0) {
            throw ServiceException.exception("info_not_found");
        }
        repository.delete(sysEmailUnsubscribeTables);
    }

    @Override
    public ResultWithPagerDto<SysEmailUnsubscribeSearchDto> searchPageList(SysEmailUnsubscribeSearchListEntity entity) throws ServiceException {
        // The total is counted before the page is read, and a null or zero count returns the empty
        // pager without running the page query.
        Integer count = mapper.searchPageCount(entity);
        PageDto pageDto = PageDto.format(entity, count);
        if (count == null || count <= 0) {
            return ResultWithPagerDto.success(pageDto);
        }
        List<SysEmailUnsubscribeTable> sysEmailUnsubscribeTables = mapper.searchPageList(entity);
        // A positive count with no rows means the two queries saw different data.
        if (sysEmailUnsubscribeTables == null || sysEmailUnsubscribeTables.size() <= 0) {
            throw new ServiceException("system_error");
        }
        List<SysEmailUnsubscribeSearchDto> sysEmailUnsubscribeSearchDtos = new ArrayList<>(sysEmailUnsubscribeTables.size());
        for (SysEmailUnsubscribeTable sysEmailUnsubscribeTable : sysEmailUnsubscribeTables) {
            sysEmailUnsubscribeSearchDtos.add(transform(sysEmailUnsubscribeTable));
        }
        return ResultWithPagerDto.success(pageDto, sysEmailUnsubscribeSearchDtos);
    }

    /**
     * Null when the id is unknown.
     */
    @Override
    public SysEmailUnsubscribeSearchDto searchSingle(SingleLongEntity entity) throws ServiceException {
        // Unlike the template service's searchSingle, an unknown id does not throw.
        SysEmailUnsubscribeTable sysEmailUnsubscribeTable = repository.getFirstById(entity.getId());
        return sysEmailUnsubscribeTable == null ? null : transform(sysEmailUnsubscribeTable);
    }

    @Override
    public boolean exist(String email, String code) throws ServiceException {
        // The arguments map to fromAccount and toAccount in the same order the request add uses,
        // so a link's own parameters find the row that the link created.
        return repository.existsByFromAccountAndToAccount(email, code);
    }

    /**
     * The EMAIL_UNSUBSCRIBE_URL setting of sys_config with the pair as its email and code
     * parameters.
     */
    @Override
    public String getUnsubscribeUrl(String email, String code) throws Exception {
        // The separator depends on whether the stored address already has a query. For example,
        // "/unsubscribe" gives "/unsubscribe?email=a%40b.c&code=d%40e.f", while
        // "/unsubscribe?lang=en" gets "&email=" instead. URLEncoder encodes "@" as %40 and a space
        // as "+".
        String url = sysConfigService.getByCode("EMAIL_UNSUBSCRIBE_URL").getValue();
        return url + (url.contains("?") ? "&" : "?") + "email=" + URLEncoder.encode(email, "UTF-8")
                + "&code=" + URLEncoder.encode(code, "UTF-8");
    }

    private SysEmailUnsubscribeSearchDto transform(SysEmailUnsubscribeTable sysEmailUnsubscribeTable) {
        SysEmailUnsubscribeSearchDto sysEmailUnsubscribeSearchDto = new SysEmailUnsubscribeSearchDto();
        // Table properties are copied by name onto the search DTO.
        BeanUtils.copyProperties(sysEmailUnsubscribeTable, sysEmailUnsubscribeSearchDto);
        return sysEmailUnsubscribeSearchDto;
    }
}
