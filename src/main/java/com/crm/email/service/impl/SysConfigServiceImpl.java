/*
 * Reads system configuration rows through SysConfigRepository and turns every missing or
 * incomplete result into a ServiceException keyed system_error, so callers never receive null or a
 * short list.
 */
package com.crm.email.service.impl;

import com.crm.email.dao.repository.SysConfigRepository;
import com.crm.email.service.SysConfigService;
import com.crm.rely.backend.core.pojo.table.SysConfigTable;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.base.Strings;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysConfigServiceImpl implements SysConfigService {

    @Autowired
    private SysConfigRepository configRepository;

    @Override
    public List<SysConfigTable> getByCodes(List<String> codes) throws ServiceException {
        // A null or empty code list is rejected before the repository is queried.
        if (codes == null || codes.size() <= 0)
            throw new ServiceException("system_error");

        List<SysConfigTable> sysConfigTables = configRepository.getByCodeIn(codes);
        // Fewer rows than requested codes means at least one code has no row. For example, codes
        // [a, b, c] that return two rows fail here.
        if (sysConfigTables == null || sysConfigTables.size() < codes.size())
            throw new ServiceException("system_error");
        return sysConfigTables;
    }

    @Override
    public SysConfigTable getByCode(String code) throws ServiceException {
        // Null and empty codes are rejected before any repository call.
        if (Strings.isNullOrEmpty(code)) {
            throw new ServiceException("system_error");
        }
        SysConfigTable sysConfigTable = configRepository.getByCode(code);
        if (sysConfigTable == null)
            throw new ServiceException("system_error");

        return sysConfigTable;
    }
}
