/*
 * Spring Data repository for received email records, with row-locking lookups by id and queries
 * keyed on a message uid paired with its receiving account.
 */
package com.crm.email.dao.repository;

import com.crm.rely.backend.core.pojo.table.SysEmailReceiveRecordTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import java.util.List;
import java.util.Set;

import javax.persistence.LockModeType;

import org.apache.ibatis.annotations.Param;
import org.springframework.data.jpa.repository.Lock;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface SysEmailReceiveRecordRepository  extends BaseRepository<SysEmailReceiveRecordTable> {

    /**
     * PESSIMISTIC_WRITE holds a write lock on the returned row until the calling transaction ends,
     * so concurrent callers working on the same record wait for each other.
     */
    @Lock(LockModeType.PESSIMISTIC_WRITE)
    SysEmailReceiveRecordTable findFirstById(Long id);

    @Lock(LockModeType.PESSIMISTIC_WRITE)
    SysEmailReceiveRecordTable getFirstById(Long id);

    /**
     * The SQL builds keys in the form "uid:account" and returns those already stored. Callers must
     * build their set in the same format, for example "42:box@host".
     */
    @Query(value = "SELECT CONCAT(r.uid, ':', r.receive_account) FROM sys_email_receive_record r WHERE CONCAT(r.uid, ':', r.receive_account) IN (:uidAccounts)", nativeQuery = true)
    List<String> findByUidsAndAccounts(@Param("uidAccounts") Set<String> uidAccounts);

    boolean existsByUidAndReceiveAccount(Long uid, String receiveAccount);

    /**
     * Returns the highest stored uid for the account, or null when the account has no records.
     */
    @Query(value = "SELECT max(uid) from sys_email_receive_record where receive_account=?1",nativeQuery = true)
    Long maxUidByAccount(String receiveAccount);
}
