/*
 * Paged queries over email sending configs: countList counts the rows that match the search
 * entity, and pageList returns the requested page of those rows.
 */
package com.crm.email.dao.mapper;

import com.crm.rely.backend.core.entity.system.email.sent.config.SysEmailSentConfigSearchEntity;
import com.crm.rely.backend.core.pojo.table.SysEmailSentConfigTable;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface SysEmailSentConfigMapper {

    Integer countList(SysEmailSentConfigSearchEntity sysEmailSentConfigSearchEntity);

    List<SysEmailSentConfigTable> pageList(SysEmailSentConfigSearchEntity sysEmailSentConfigSearchEntity);
}
