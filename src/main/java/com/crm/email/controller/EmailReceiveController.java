/*
 * Serves the paged search of received-mail records, handing the validated search body straight to
 * SysEmailReceiveRecordService and returning its pager result unchanged. Unlike the sent-mail
 * search, no date bounds are adjusted here.
 */
package com.crm.email.controller;

import com.crm.email.service.SysEmailReceiveRecordService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.system.email.receive.record.SysEmailReceiveRecordSearchDto;
import com.crm.rely.backend.core.entity.system.email.receive.record.SysEmailReceiveRecordSearchEntity;

import javax.annotation.Resource;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/email/receive")
public class EmailReceiveController {
	
	@Resource
	private SysEmailReceiveRecordService service;
	
	@PostMapping("/manager/search/list")
	@FeignClientAnnotation
	public ResultWithPagerDto<SysEmailReceiveRecordSearchDto> searchList(@RequestBody @Validated SysEmailReceiveRecordSearchEntity entity) throws Exception{
		return this.service.searchList(entity);
	}

}
