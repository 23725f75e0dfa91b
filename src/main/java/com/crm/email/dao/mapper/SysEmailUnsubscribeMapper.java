/*
 * Paged queries over unsubscribe entries: searchPageList returns the rows that match the search
 * entity, and searchPageCount counts all of them.
 */
package com.crm.email.dao.mapper;

import com.crm.rely.backend.core.entity.system.email.unsubscribe.SysEmailUnsubscribeSearchListEntity;
import com.crm.rely.backend.core.pojo.table.SysEmailUnsubscribeTable;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public interface SysEmailUnsubscribeMapper {
    List<SysEmailUnsubscribeTable> searchPageList(SysEmailUnsubscribeSearchListEntity searchEntity);

    Integer searchPageCount(SysEmailUnsubscribeSearchListEntity searchEntity);
}
