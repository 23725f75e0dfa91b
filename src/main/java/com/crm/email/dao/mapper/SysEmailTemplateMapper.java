/*
 * Read queries for email templates, returned as SysEmailTemplateView rows: a count and a page for
 * a search entity, a single view by id, and an unfiltered list of all views.
 */
package com.crm.email.dao.mapper;

import com.crm.rely.backend.core.entity.system.email.template.SysEmailTemplateSearchEntity;
import com.crm.rely.backend.core.pojo.view.SysEmailTemplateView;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface SysEmailTemplateMapper {

    Integer countList(SysEmailTemplateSearchEntity sysEmailTemplateSearchEntity);

    List<SysEmailTemplateView> pageList(SysEmailTemplateSearchEntity sysEmailTemplateSearchEntity);

    SysEmailTemplateView getOne(Long id);

    List<SysEmailTemplateView> list();
}
