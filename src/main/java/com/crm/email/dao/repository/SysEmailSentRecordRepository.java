/*
 * Spring Data repository for sent email records. Its one custom lookup locks the row with
 * PESSIMISTIC_WRITE until the transaction ends.
 */
package com.crm.email.dao.repository;

import com.crm.rely.backend.core.pojo.table.SysEmailSentRecordTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import javax.persistence.LockModeType;

import org.springframework.data.jpa.repository.Lock;
import org.springframework.stereotype.Repository;

@Repository
public interface SysEmailSentRecordRepository extends BaseRepository<SysEmailSentRecordTable> {
    @Lock(LockModeType.PESSIMISTIC_WRITE)
    SysEmailSentRecordTable findFirstById(Long id);
}
