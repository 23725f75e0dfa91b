/*
 * Manages the unsubscribe list through SysEmailUnsubscribeService: two add routes, a delete, a
 * paged search and a single lookup. Add and delete return a bare success after the service call,
 * so a failure shows up only as an exception from the service. The two add routes take different
 * body types and so reach different add overloads.
 */
package com.crm.email.controller;

import com.crm.email.service.SysEmailUnsubscribeService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.system.email.unsubscribe.SysEmailUnsubscribeSearchDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.system.email.unsubscribe.SysEmailUnsubscribeAddEntity;
import com.crm.rely.backend.core.entity.system.email.unsubscribe.SysEmailUnsubscribeDeleteEntity;
import com.crm.rely.backend.core.entity.system.email.unsubscribe.SysEmailUnsubscribeRequestEntity;
import com.crm.rely.backend.core.entity.system.email.unsubscribe.SysEmailUnsubscribeSearchListEntity;

import javax.annotation.Resource;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/email/unsubscribe")
public class EmailUnsubscribeController {

	@Resource
	private SysEmailUnsubscribeService sysEmailUnsubscribeService;

	@PostMapping("/manager/add")
	@FeignClientAnnotation
	public BaseResultDto managerAdd(@RequestBody SysEmailUnsubscribeAddEntity entity) throws Exception {
		this.sysEmailUnsubscribeService.add(entity);
		return BaseResultDto.success();
	}
	
	/**
	 * Takes the request entity rather than the manager add entity, and that static type selects
	 * which service add overload runs.
	 */
	@PostMapping("/custom/add")
	@FeignClientAnnotation
	public BaseResultDto customAdd(@RequestBody SysEmailUnsubscribeRequestEntity entity) throws Exception {
		this.sysEmailUnsubscribeService.add(entity);
		return BaseResultDto.success();
	}

	@PostMapping("/manager/delete")
	@FeignClientAnnotation
	public BaseResultDto delete(@RequestBody SysEmailUnsubscribeDeleteEntity entity) throws Exception {
		this.sysEmailUnsubscribeService.delete(entity);
		return BaseResultDto.success();
	}

	@PostMapping("/manager/search/list")
	@FeignClientAnnotation
	public ResultWithPagerDto<SysEmailUnsubscribeSearchDto> searchList(@RequestBody @Validated SysEmailUnsubscribeSearchListEntity entity) throws Exception {
		return this.sysEmailUnsubscribeService.searchPageList(entity);
	}
	
	/**
	 * The lookup result is wrapped in a success response as it is, so a null from the service
	 * becomes success with a null payload.
	 */
	@PostMapping("/manager/search/single")
	@FeignClientAnnotation
	public BaseResultDto<SysEmailUnsubscribeSearchDto> searchSingle(@RequestBody @Validated SingleLongEntity entity) throws Exception {
		SysEmailUnsubscribeSearchDto sysEmailUnsubscribeSearchDto = this.sysEmailUnsubscribeService.searchSingle(entity);
		return BaseResultDto.success(sysEmailUnsubscribeSearchDto);
	}

}
