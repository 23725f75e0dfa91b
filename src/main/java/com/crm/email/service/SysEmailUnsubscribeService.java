/*
 * Declares management of email unsubscribe entries. add has two overloads: one from an add entity
 * that throws ServiceException, and one from a request entity that may throw any Exception. exist
 * checks an email and code pair, and getUnsubscribeUrl builds a URL string from the same pair;
 * paged search, single lookup and delete complete the set.
 */
package com.crm.email.service;

import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.system.email.unsubscribe.SysEmailUnsubscribeSearchDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.system.email.unsubscribe.SysEmailUnsubscribeAddEntity;
import com.crm.rely.backend.core.entity.system.email.unsubscribe.SysEmailUnsubscribeDeleteEntity;
import com.crm.rely.backend.core.entity.system.email.unsubscribe.SysEmailUnsubscribeRequestEntity;
import com.crm.rely.backend.core.entity.system.email.unsubscribe.SysEmailUnsubscribeSearchListEntity;
import com.crm.rely.backend.exception.ServiceException;

public interface SysEmailUnsubscribeService {
    void add(SysEmailUnsubscribeAddEntity entity) throws ServiceException;

    void add(SysEmailUnsubscribeRequestEntity entity) throws Exception;

    void delete(SysEmailUnsubscribeDeleteEntity entity) throws ServiceException;

    ResultWithPagerDto<SysEmailUnsubscribeSearchDto> searchPageList(SysEmailUnsubscribeSearchListEntity entity) throws ServiceException;

    SysEmailUnsubscribeSearchDto searchSingle(SingleLongEntity entity) throws ServiceException;

    boolean exist(String email, String code) throws ServiceException;

    String getUnsubscribeUrl(String email, String code) throws Exception;
}
