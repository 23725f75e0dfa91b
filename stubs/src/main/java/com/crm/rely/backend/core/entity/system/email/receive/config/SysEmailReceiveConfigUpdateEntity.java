// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.core.entity.system.email.receive.config;

public class SysEmailReceiveConfigUpdateEntity extends SysEmailReceiveConfigBaseUpdateEntity {
}
