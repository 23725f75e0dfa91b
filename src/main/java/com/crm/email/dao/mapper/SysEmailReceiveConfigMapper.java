/*
 * Paged queries over email receive configs: countList gives the total number of matches for a
 * search entity, and pageList returns the rows for that same entity.
 */
package com.crm.email.dao.mapper;

import com.crm.rely.backend.core.entity.system.email.receive.config.SysEmailReceiveConfigSearchEntity;
import com.crm.rely.backend.core.pojo.table.SysEmailReceiveConfigTable;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface SysEmailReceiveConfigMapper {

    Integer countList(SysEmailReceiveConfigSearchEntity sysEmailReceiveConfigSearchEntity);

    List<SysEmailReceiveConfigTable> pageList(SysEmailReceiveConfigSearchEntity sysEmailReceiveConfigSearchEntity);
}
