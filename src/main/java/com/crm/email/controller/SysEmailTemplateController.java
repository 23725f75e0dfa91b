/*
 * Serves POST endpoints under /email/template to add, update, batch update, delete and query email
 * templates, plus endpoints that send an email code to the caller. The add, update, batch update
 * and delete endpoints first check a Google Authenticator code against the secret key in the
 * caller's InfoEntity, and only then hand the request to SysEmailTemplateService. Add and update
 * accept type "SYSTEM" only from callers whose prefix is PREFIX_SYSTEM, and rewrite any other
 * non-empty type to "COMMON". The four send/code endpoints all delegate to sendEmailCode, which
 * builds a SendUpdateEmailCodeEntity from the caller's IB info and the request IP.
 */
package com.crm.email.controller;

import com.crm.email.service.SysEmailTemplateService;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.constant.PrefixEnum;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.system.email.template.SysEmailTemplateSearchDto;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.system.config.SendUpdateEmailCodeEntity;
import com.crm.rely.backend.core.entity.system.email.template.SysEmailTemplateAddEntity;
import com.crm.rely.backend.core.entity.system.email.template.SysEmailTemplateBaseEntity;
import com.crm.rely.backend.core.entity.system.email.template.SysEmailTemplateBatchEntity;
import com.crm.rely.backend.core.entity.system.email.template.SysEmailTemplateDeleteEntity;
import com.crm.rely.backend.core.entity.system.email.template.SysEmailTemplateSearchEntity;
import com.crm.rely.backend.core.entity.system.email.template.SysEmailTemplateUpdateEntity;
import com.crm.rely.backend.util.GetIpAndMac;
import com.crm.rely.backend.util.GoogleAuthenticatorUtil;
import com.google.common.base.Strings;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/email/template")
public class SysEmailTemplateController {

    @Autowired
    private SysEmailTemplateService sysEmailTemplateService;

    @PostMapping("/manager/add")
    @FeignClientAnnotation
    public BaseResultDto add(@RequestBody @Validated SysEmailTemplateAddEntity entity,InfoEntity infoEntity) throws Exception {
        // The code check comes first, so a wrong or stale code returns google_captcha_error before
        // any permission check or write.
        if(!GoogleAuthenticatorUtil.verifyCode(infoEntity.getSecretKey(), entity.getGaCode()))
        {
            return BaseResultDto.error("google_captcha_error");
        }

        // Only a caller whose prefix equals PREFIX_SYSTEM may create a "SYSTEM" template; anyone
        // else gets not_permit and nothing is stored.
        if("SYSTEM".equals(entity.getType()) && !PrefixEnum.PREFIX_SYSTEM.equals(infoEntity.getPrefix())){
            return BaseResultDto.error("not_permit");
        }
        // Any other non-empty type is folded into "COMMON", so "SYSTEM" and "COMMON" are the only
        // non-empty values that reach the service. For example, "CUSTOM" becomes "COMMON", while a
        // null or empty type is passed on unchanged.
        if(!Strings.isNullOrEmpty(entity.getType()) && !"SYSTEM".equals(entity.getType())){
            entity.setType("COMMON");
        }

        sysEmailTemplateService.add(entity);
        return BaseResultDto.success();
    }

    @PostMapping("/manager/delete")
    @FeignClientAnnotation
    public BaseResultDto delete(@RequestBody @Validated SysEmailTemplateDeleteEntity entity,InfoEntity infoEntity) throws Exception {
        if(!GoogleAuthenticatorUtil.verifyCode(infoEntity.getSecretKey(), entity.getGaCode()))
        {
            return BaseResultDto.error("google_captcha_error");
        }

        sysEmailTemplateService.delete(entity,infoEntity);
        return BaseResultDto.success();
    }

    @PostMapping("/manager/batch/update")
    @FeignClientAnnotation
    public BaseResultDto updateBatch(@RequestBody @Validated SysEmailTemplateBatchEntity entity,InfoEntity infoEntity) throws Exception {
        // The null check runs before gaCode is read, so a missing body yields system_error rather
        // than a NullPointerException.
        if(entity == null){
            return BaseResultDto.error("system_error");
        }
        if(!GoogleAuthenticatorUtil.verifyCode(infoEntity.getSecretKey(), entity.getGaCode()))
        {
            return BaseResultDto.error("google_captcha_error");
        }
        // Every item is given the batch-level notificationObject, which overwrites any per-item
        // value the client sent.
        for(SysEmailTemplateBaseEntity sysEmailTemplateBaseEntity : entity.getData()){
            sysEmailTemplateBaseEntity.setNotificationObject(entity.getNotificationObject());
        }
        // Both the whole batch entity and its item list go to the service, so fields set on the
        // batch as well as on the items are available when saving.
        sysEmailTemplateService.save(entity,entity.getData());
        return BaseResultDto.success();
    }

    @PostMapping("/manager/batch/update/send/code")
    @FeignClientAnnotation
    public BaseResultDto updateBatchEmailSendEmailCode(InfoEntity infoEntity) throws Exception {
        return this.sendEmailCode(infoEntity);
    }

    @PostMapping("/manager/update")
    @FeignClientAnnotation
    public BaseResultDto update(@RequestBody @Validated SysEmailTemplateUpdateEntity entity, InfoEntity infoEntity) throws Exception {
        if(!GoogleAuthenticatorUtil.verifyCode(infoEntity.getSecretKey(), entity.getGaCode()))
        {
            return BaseResultDto.error("google_captcha_error");
        }
        // Update uses the same permission rule as add, so a non-system caller cannot switch a
        // template to "SYSTEM".
        if("SYSTEM".equals(entity.getType()) && !PrefixEnum.PREFIX_SYSTEM.equals(infoEntity.getPrefix())){
            return BaseResultDto.error("not_permit");
        }
        if(!Strings.isNullOrEmpty(entity.getType()) && !"SYSTEM".equals(entity.getType())){
            entity.setType("COMMON");
        }

        sysEmailTemplateService.update(entity,infoEntity);
        return BaseResultDto.success();
    }

    @PostMapping("/manager/search/list")
    @FeignClientAnnotation
    public BaseResultDto pageList(@RequestBody @Validated SysEmailTemplateSearchEntity entity) throws Exception {
        // The search filter is normalised the same way as on add and update, so filtering by any
        // non-SYSTEM type returns COMMON templates.
        if(!Strings.isNullOrEmpty(entity.getType()) && !"SYSTEM".equals(entity.getType())){
            entity.setType("COMMON");
        }
        return sysEmailTemplateService.searchPageList(entity);
    }

    @PostMapping("/manager/list")
    @FeignClientAnnotation
    public BaseResultDto list() throws Exception {
        return sysEmailTemplateService.searchList();
    }

    @PostMapping("/manager/search/single")
    @FeignClientAnnotation
    public BaseResultDto single(@RequestBody @Validated SingleLongEntity entity) throws Exception {
        // The DTO from the service is wrapped in a success result without any checks here.
        SysEmailTemplateSearchDto result = sysEmailTemplateService.searchSingle(entity);
        return BaseResultDto.success(result);
    }

    @PostMapping("/manager/add/send/code")
    @FeignClientAnnotation
    public BaseResultDto addEmailSendEmailCode(InfoEntity infoEntity) throws Exception {
        return this.sendEmailCode(infoEntity);
    }

    @PostMapping("/manager/update/send/code")
    @FeignClientAnnotation
    public BaseResultDto updateEmailSendEmailCode(InfoEntity infoEntity) throws Exception {
        return this.sendEmailCode(infoEntity);
    }

    @PostMapping("/manager/delete/send/code")
    @FeignClientAnnotation
    public BaseResultDto deleteEmailSendEmailCode(InfoEntity infoEntity) throws Exception {
        return this.sendEmailCode(infoEntity);
    }

    /**
     * This method has no request mapping of its own and is reached only through the four send/code
     * endpoints in this class.
     */
    @FeignClientAnnotation
    public BaseResultDto sendEmailCode(InfoEntity infoEntity) throws Exception {
        // A missing caller or missing IB info returns system_error before any code is requested.
        if(infoEntity == null || infoEntity.getIbInfo() == null){
            return BaseResultDto.error("system_error");
        }

        SendUpdateEmailCodeEntity emailCodeEntity = new SendUpdateEmailCodeEntity();
        emailCodeEntity.setEmail(infoEntity.getIbInfo().getEmail());
        // The record holds the current server time, the caller's IB id and the IP returned by
        // GetIpAndMac.getIp(), along with the email address.
        emailCodeEntity.setTime(new Date());
        emailCodeEntity.setUser(infoEntity.getIbInfo().getId());
        emailCodeEntity.setIp(GetIpAndMac.getIp());
        //发送邮箱验证码
        sysEmailTemplateService.sendEmailCode(emailCodeEntity);
        // The response carries the "send_success" key and no code value.
        return BaseResultDto.success("send_success");
    }
}
