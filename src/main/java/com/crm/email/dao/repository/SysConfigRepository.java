/*
 * Spring Data repository for system config rows, with derived lookups by code: getByCodeIn returns
 * every row whose code is in the list, and getByCode returns one row.
 */
package com.crm.email.dao.repository;

import com.crm.rely.backend.core.pojo.table.SysConfigTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface SysConfigRepository extends BaseRepository<SysConfigTable> {
    List<SysConfigTable> getByCodeIn(List<String> code);
    SysConfigTable getByCode(String code);
}
