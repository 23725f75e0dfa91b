/*
 * Spring Data repository for unsubscribe entries, keyed by the pair of sending and receiving
 * account.
 */
package com.crm.email.dao.repository;

import com.crm.rely.backend.core.pojo.table.SysEmailUnsubscribeTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import java.util.List;

import javax.persistence.LockModeType;

import org.springframework.data.jpa.repository.Lock;
import org.springframework.stereotype.Repository;

@Repository
public interface SysEmailUnsubscribeRepository extends BaseRepository<SysEmailUnsubscribeTable> {
    /**
     * Both the lookup and the existence check match the exact pair of fromAccount and toAccount,
     * so the same receiver under another sender is a separate entry.
     */
    SysEmailUnsubscribeTable findFirstByFromAccountAndToAccount(String fromAccount, String toAccount);
    SysEmailUnsubscribeTable getFirstById(Long id);
    /**
     * The batch lookup locks every matched row for the rest of the transaction.
     */
    @Lock(LockModeType.PESSIMISTIC_WRITE)
    List<SysEmailUnsubscribeTable> findAllByIdIn(List<Long> id);
    boolean existsByFromAccountAndToAccount(String fromAccount, String toAccount);
}
