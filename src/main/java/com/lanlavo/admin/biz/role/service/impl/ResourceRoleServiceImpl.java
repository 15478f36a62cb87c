package com.lanlavo.admin.biz.role.service.impl;

import com.lanlavo.admin.biz.role.service.ResourceRoleService;

import org.springframework.stereotype.Service;

/**
 * Resource roles (the user REST controller holds one; none of its calls use it yet).
 */
@Service
public class ResourceRoleServiceImpl implements ResourceRoleService {
}
