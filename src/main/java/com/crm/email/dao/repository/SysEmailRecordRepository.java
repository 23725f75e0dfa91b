package com.crm.email.dao.repository;

import com.crm.rely.backend.core.pojo.table.SysEmailRecordTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import javax.persistence.LockModeType;

import org.springframework.data.jpa.repository.Lock;
import org.springframework.stereotype.Repository;

/**
 * 邮件发送记录Repository
 *
 */
@Repository
public interface SysEmailRecordRepository extends BaseRepository<SysEmailRecordTable> {

    /**
     * 通过ID查询
     *
     * @param id
     * @return
     */
    @Lock(value = LockModeType.PESSIMISTIC_WRITE)
    SysEmailRecordTable findFirstById(Long id);
}
