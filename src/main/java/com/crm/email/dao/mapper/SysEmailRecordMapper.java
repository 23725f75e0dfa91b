package com.crm.email.dao.mapper;

import com.crm.rely.backend.core.entity.system.email.record.SysEmailRecordSearchEntity;
import com.crm.rely.backend.core.pojo.table.SysEmailRecordTable;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 邮件服务接口 mapper
 *
 */
@Component
public interface SysEmailRecordMapper {

    /**
     * 分页条件查询邮件发送信息
     *
     * @param searchEntity
     * @return
     */
    List<SysEmailRecordTable> searchPageList(SysEmailRecordSearchEntity searchEntity);

    /**
     * 分页条件查询总数
     *
     * @param searchEntity
     * @return
     */
    Integer searchPageCount(SysEmailRecordSearchEntity searchEntity);
}
