/*
 * Manages mail-receiving configuration records through SysEmailReceiveConfigService. Add, update
 * and batch update first check the body's gaCode against the secret key of the InfoEntity passed
 * alongside the body, using GoogleAuthenticatorUtil. If that check fails, they return the error
 * key google_captcha_error without calling the service. Delete instead writes the caller's email
 * onto the request. The read routes return a paged search, a single record or the full list.
 */
package com.crm.email.controller;

import com.crm.email.service.SysEmailReceiveConfigService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.system.email.receive.config.SysEmailReceiveConfigSearchDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.system.email.receive.config.SysEmailReceiveConfigAddEntity;
import com.crm.rely.backend.core.entity.system.email.receive.config.SysEmailReceiveConfigBatchUpdateEntity;
import com.crm.rely.backend.core.entity.system.email.receive.config.SysEmailReceiveConfigDeleteEntity;
import com.crm.rely.backend.core.entity.system.email.receive.config.SysEmailReceiveConfigSearchEntity;
import com.crm.rely.backend.core.entity.system.email.receive.config.SysEmailReceiveConfigSingleEntity;
import com.crm.rely.backend.core.entity.system.email.receive.config.SysEmailReceiveConfigUpdateEntity;
import com.crm.rely.backend.util.GoogleAuthenticatorUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/email/receive/config")
public class SysEmailReceiveConfigController {
	
	@Autowired
	private SysEmailReceiveConfigService sysEmailReceiveConfigService;
	
	@PostMapping("/manager/add")
	@FeignClientAnnotation
	public BaseResultDto add(@RequestBody @Validated SysEmailReceiveConfigAddEntity entity, InfoEntity infoEntity) throws Exception {
		if(!GoogleAuthenticatorUtil.verifyCode(infoEntity.getSecretKey(), entity.getGaCode())) {
			return BaseResultDto.error("google_captcha_error");
		}
		this.sysEmailReceiveConfigService.add(entity);
		return BaseResultDto.success();
	}
	
	@PostMapping("/manager/delete")
	@FeignClientAnnotation
	public BaseResultDto delete(@RequestBody @Validated SysEmailReceiveConfigDeleteEntity entity, InfoEntity infoEntity) throws Exception {
		// Any email in the request body is overwritten with the one from the caller's IB info
		// before the delete, so the service only sees that address. A missing IB info object
		// throws here.
		entity.setEmail(infoEntity.getIbInfo().getEmail());
		this.sysEmailReceiveConfigService.delete(entity);
		return BaseResultDto.success();
	}
	
	@PostMapping("/manager/update")
	@FeignClientAnnotation
	public BaseResultDto update(@RequestBody @Validated SysEmailReceiveConfigUpdateEntity entity, InfoEntity infoEntity) throws Exception {
		if(!GoogleAuthenticatorUtil.verifyCode(infoEntity.getSecretKey(), entity.getGaCode())) {
			return BaseResultDto.error("google_captcha_error");
		}
		this.sysEmailReceiveConfigService.update(entity);
		return BaseResultDto.success();
	}
	
	@PostMapping("/manager/batch/update")
	@FeignClientAnnotation
	public BaseResultDto updateBatch(@RequestBody @Validated SysEmailReceiveConfigBatchUpdateEntity entity, InfoEntity infoEntity) throws Exception {
		// A null body returns system_error before the code check is reached. Otherwise the batch
		// entity is passed to save twice: once as the request, and once through getData() as the
		// rows to save.
		if(entity == null) {
			return BaseResultDto.error("system_error");
		}
		if(!GoogleAuthenticatorUtil.verifyCode(infoEntity.getSecretKey(), entity.getGaCode())) {
			return BaseResultDto.error("google_captcha_error");
		}
		this.sysEmailReceiveConfigService.save(entity, entity.getData());
		return BaseResultDto.success();
	}
	
	@PostMapping("/manager/search/list")
	@FeignClientAnnotation
	public BaseResultDto searchList(@RequestBody @Validated SysEmailReceiveConfigSearchEntity entity) throws Exception {
		// The service builds the whole response, so its paged result is returned without wrapping.
		return this.sysEmailReceiveConfigService.searchPageList(entity);
	}
	
	@PostMapping("/manager/search/single")
	@FeignClientAnnotation
	public BaseResultDto searchSingle(@RequestBody @Validated SysEmailReceiveConfigSingleEntity entity) throws Exception {
		// A null lookup result is still wrapped in a success response.
		SysEmailReceiveConfigSearchDto result = this.sysEmailReceiveConfigService.searchSingle(entity);
		return BaseResultDto.success(result);
	}

	@PostMapping("/manager/list")
	@FeignClientAnnotation
	public BaseResultDto list() throws Exception {
		List<SysEmailReceiveConfigSearchDto> result = this.sysEmailReceiveConfigService.searchList();
		return BaseResultDto.success(result);
	}
}
