/*
 * Exposes the HTTP routes that send email and list sent-mail records, passing each request body to
 * SysEmailSentRecordService. The send routes differ mainly in their request type, and that static
 * type picks the matching send overload at compile time. The batch route calls the id-based
 * overload once per id. The search route shifts its date bounds before querying.
 */
package com.crm.email.controller;

import com.crm.email.service.SysEmailSentRecordService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.system.email.record.SysEmailRecordSearchDto;
import com.crm.rely.backend.core.entity.system.email.SupplementSendEmailBatchEntity;
import com.crm.rely.backend.core.entity.system.email.SupplementSendEmailEntity;
import com.crm.rely.backend.core.entity.system.email.SysEmailSendEntity;
import com.crm.rely.backend.core.entity.system.email.SysEmailTestSendEntity;
import com.crm.rely.backend.core.entity.system.email.record.SysEmailRecordSearchEntity;
import com.crm.rely.backend.util.DateUtil;

import javax.annotation.Resource;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/email")
public class EmailController {

	@Resource
	private SysEmailSentRecordService sysEmailSentRecordService;

	@PostMapping("/send")
	public BaseResultDto sendEmail(@RequestBody SysEmailSendEntity entity) throws Exception {
		return this.sysEmailSentRecordService.send(entity);
	}
	
	@PostMapping("/manager/test/send")
	@FeignClientAnnotation
	public BaseResultDto sendEmailTest(@RequestBody SysEmailTestSendEntity entity) throws Exception {
		return this.sysEmailSentRecordService.send(entity);
	}
	
	@PostMapping("/supplement/send")
	public BaseResultDto supplementSendEmail(@RequestBody @Validated SupplementSendEmailEntity entity) throws Exception {
		return this.sysEmailSentRecordService.send(entity);
	}
	
	@PostMapping("/manager/supplement/send")
	@FeignClientAnnotation
	public BaseResultDto managerSupplementSendEmail(@RequestBody @Validated SupplementSendEmailEntity entity) throws Exception {
		return this.sysEmailSentRecordService.send(entity);
	}
	
	@PostMapping("/manager/supplement/send/batch")
	@FeignClientAnnotation
	public BaseResultDto managerSupplementSendBatchEmail(@RequestBody @Validated SupplementSendEmailBatchEntity entity) throws Exception {
		// Ids are sent in list order and each result is discarded. An exception stops the loop,
		// and any ids before it have already been sent. An empty list returns success without
		// sending anything, and a null id list throws before any send.
		for(Long id: entity.getIds()) {
			this.sysEmailSentRecordService.send(id);
		}
		return BaseResultDto.success("mail_success");
	}
	
	@PostMapping("/manager/search/list")
	@FeignClientAnnotation
	public ResultWithPagerDto<SysEmailRecordSearchDto> searchList(@RequestBody @Validated SysEmailRecordSearchEntity entity) throws Exception {
		// The end bound moves one day later, so day N becomes N+1; if the service compares
		// timestamps below this bound, records from anywhere in the chosen end day are included.
		// The start date is replaced by the result of DateUtil.parseDate.
		if(entity.getEndDate() != null) {
			entity.setEndDate(DateUtil.operationDay(entity.getEndDate(), 1));
		}
		if(entity.getStartDate() != null) {
			entity.setStartDate(DateUtil.parseDate(entity.getStartDate()));
		}
		return this.sysEmailSentRecordService.searchList(entity);
	}

}
