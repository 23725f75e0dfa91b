/*
 * Spring Data repository for email receive configs. getFirstById and findFirstById derive the same
 * lookup by id, and findByIdIn loads all configs whose ids appear in the list.
 */
package com.crm.email.dao.repository;

import com.crm.rely.backend.core.pojo.table.SysEmailReceiveConfigTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface SysEmailReceiveConfigRepository  extends BaseRepository<SysEmailReceiveConfigTable> {
    SysEmailReceiveConfigTable getFirstById(Long id);
    SysEmailReceiveConfigTable findFirstById(Long id);
    List<SysEmailReceiveConfigTable> findByIdIn(List<Long> id);
}
