/*
 * Spring Data repository for email sending configs, with lookups by single id and by a list of
 * ids.
 */
package com.crm.email.dao.repository;

import com.crm.rely.backend.core.pojo.table.SysEmailSentConfigTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface SysEmailSentConfigRepository extends BaseRepository<SysEmailSentConfigTable> {
    SysEmailSentConfigTable getFirstById(Long id);
    SysEmailSentConfigTable findFirstById(Long id);
    List<SysEmailSentConfigTable> findByIdIn(List<Long> id);

    /**
     * MySQL's RAND() sorts the rows randomly and LIMIT 1 keeps one, so each call may pick a
     * different config. The result is null if the table is empty.
     */
    @Query(value = "SELECT id FROM sys_email_sent_config ORDER BY RAND() LIMIT 1",nativeQuery = true)
    Long getRandomId();
}
