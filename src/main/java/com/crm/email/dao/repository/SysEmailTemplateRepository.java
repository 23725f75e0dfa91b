/*
 * Spring Data repository for email templates. Lookups and existence checks work by unique code,
 * and lookups by id, id list or notification object take write locks on the rows they return.
 */
package com.crm.email.dao.repository;

import com.crm.rely.backend.core.pojo.table.SysEmailTemplateTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import java.util.List;

import javax.persistence.LockModeType;

import org.springframework.data.jpa.repository.Lock;
import org.springframework.stereotype.Repository;

@Repository
public interface SysEmailTemplateRepository extends BaseRepository<SysEmailTemplateTable> {
    SysEmailTemplateTable getByCode(String code);
    boolean existsByCode(String code);
    @Lock(LockModeType.PESSIMISTIC_WRITE)
    SysEmailTemplateTable findFirstById(Long id);
    @Lock(LockModeType.PESSIMISTIC_WRITE)
    List<SysEmailTemplateTable> findByIdIn(List<Long> id);
    /**
     * Every template with the given notification object is locked, so a batch update on that group
     * blocks concurrent writers until it commits.
     */
    @Lock(LockModeType.PESSIMISTIC_WRITE)
    List<SysEmailTemplateTable> findAllByNotificationObject(Integer notificationObject);
}
