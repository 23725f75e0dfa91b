// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.core.entity.system.email.sent.config;

import com.crm.rely.backend.core.entity.base.SingleLongEntity;

public class SysEmailSentConfigSingleEntity extends SingleLongEntity {
}
