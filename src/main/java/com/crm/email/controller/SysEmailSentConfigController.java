/*
 * Manages mail-sending configuration through SysEmailSentConfigService and offers a test send
 * through SysEmailSentRecordService. Add, delete, update and batch update each first verify the
 * body's gaCode against the InfoEntity secret key with GoogleAuthenticatorUtil. If that check
 * fails, they return google_captcha_error and skip the service. The read routes follow the
 * receive-config controller: the paged search is returned as the service builds it, while the
 * single lookup and the unpaged list are wrapped in success.
 */
package com.crm.email.controller;

import com.crm.email.service.SysEmailSentConfigService;
import com.crm.email.service.SysEmailSentRecordService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.system.email.sent.config.SysEmailSentConfigSearchDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.system.email.SysEmailTestSendEntity;
import com.crm.rely.backend.core.entity.system.email.sent.config.SysEmailSentConfigAddEntity;
import com.crm.rely.backend.core.entity.system.email.sent.config.SysEmailSentConfigBatchUpdateEntity;
import com.crm.rely.backend.core.entity.system.email.sent.config.SysEmailSentConfigDeleteEntity;
import com.crm.rely.backend.core.entity.system.email.sent.config.SysEmailSentConfigSearchEntity;
import com.crm.rely.backend.core.entity.system.email.sent.config.SysEmailSentConfigSingleEntity;
import com.crm.rely.backend.core.entity.system.email.sent.config.SysEmailSentConfigUpdateEntity;
import com.crm.rely.backend.util.GoogleAuthenticatorUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/email/sent/config")
public class SysEmailSentConfigController {
	
	@Autowired
	private SysEmailSentConfigService sysEmailSentConfigService;
	
	/**
	 * Used only by the test send route, which reuses the record service's overload for the
	 * test-send entity.
	 */
	@Autowired
	private SysEmailSentRecordService sysEmailSentRecordService;
	
	@PostMapping("/manager/add")
	@FeignClientAnnotation
	public BaseResultDto add(@RequestBody @Validated SysEmailSentConfigAddEntity entity, InfoEntity infoEntity) throws Exception {
		if(!GoogleAuthenticatorUtil.verifyCode(infoEntity.getSecretKey(), entity.getGaCode())) {
			return BaseResultDto.error("google_captcha_error");
		}
		this.sysEmailSentConfigService.add(entity);
		return BaseResultDto.success();
	}
	
	@PostMapping("/manager/delete")
	@FeignClientAnnotation
	public BaseResultDto delete(@RequestBody @Validated SysEmailSentConfigDeleteEntity entity, InfoEntity infoEntity) throws Exception {
		// Unlike the receive-config delete, the email in the body is not replaced, and the code
		// must pass before the delete runs.
		if(!GoogleAuthenticatorUtil.verifyCode(infoEntity.getSecretKey(), entity.getGaCode())) {
			return BaseResultDto.error("google_captcha_error");
		}
		this.sysEmailSentConfigService.delete(entity);
		return BaseResultDto.success();
	}
	
	@PostMapping("/manager/update")
	@FeignClientAnnotation
	public BaseResultDto update(@RequestBody @Validated SysEmailSentConfigUpdateEntity entity, InfoEntity infoEntity) throws Exception {
		if(!GoogleAuthenticatorUtil.verifyCode(infoEntity.getSecretKey(), entity.getGaCode())) {
			return BaseResultDto.error("google_captcha_error");
		}
		this.sysEmailSentConfigService.update(entity);
		return BaseResultDto.success();
	}
	
	@PostMapping("/manager/batch/update")
	@FeignClientAnnotation
	public BaseResultDto updateBatch(@RequestBody @Validated SysEmailSentConfigBatchUpdateEntity entity, InfoEntity infoEntity) throws Exception {
		// A null body yields system_error before any code check. Otherwise the batch entity goes
		// to save both as the request and, through getData(), as the rows.
		if(entity == null) {
			return BaseResultDto.error("system_error");
		}
		if(!GoogleAuthenticatorUtil.verifyCode(infoEntity.getSecretKey(), entity.getGaCode())) {
			return BaseResultDto.error("google_captcha_error");
		}
		this.sysEmailSentConfigService.save(entity, entity.getData());
		return BaseResultDto.success();
	}
	
	@PostMapping("/manager/search/list")
	@FeignClientAnnotation
	public BaseResultDto searchList(@RequestBody @Validated SysEmailSentConfigSearchEntity entity) throws Exception {
		return this.sysEmailSentConfigService.searchPageList(entity);
	}
	
	@PostMapping("/manager/search/single")
	@FeignClientAnnotation
	public BaseResultDto searchSingle(@RequestBody @Validated SysEmailSentConfigSingleEntity entity) throws Exception {
		// A null lookup is returned as a success with a null payload.
		SysEmailSentConfigSearchDto result = this.sysEmailSentConfigService.searchSingle(entity);
		return BaseResultDto.success(result);
	}

	@PostMapping("/manager/list")
	@FeignClientAnnotation
	public BaseResultDto list() throws Exception {
		// No body is read; every configuration the service returns is sent back without paging.
		List<SysEmailSentConfigSearchDto> result = this.sysEmailSentConfigService.searchList();
		return BaseResultDto.success(result);
	}
	
	@PostMapping("/manager/test/send")
	@FeignClientAnnotation
	public BaseResultDto testSendEmail(@RequestBody @Validated SysEmailTestSendEntity entity) throws Exception {
		// Any template name sent by the client is overwritten with SYSTEM_TEST, so the service
		// always receives that name. EmailController's test route passes the body's own value to
		// the same overload.
		entity.setTemplateName("SYSTEM_TEST");
		return sysEmailSentRecordService.send(entity);
	}
}
