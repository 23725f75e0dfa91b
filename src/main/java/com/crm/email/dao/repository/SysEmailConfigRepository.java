package com.crm.email.dao.repository;

import com.crm.rely.backend.core.pojo.table.SysEmailConfigTable;
import com.crm.rely.backend.dao.repository.BaseRepository;

import org.springframework.stereotype.Repository;

/**
 * 系统email配置Repository
 *
 */
@Repository
public interface SysEmailConfigRepository extends BaseRepository<SysEmailConfigTable> {

    /**
     * 根据ID获取服务配置
     *
     * @param id
     * @return
     */
    SysEmailConfigTable getFirstById(Long id);
}
