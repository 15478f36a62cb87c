package com.lanlavo.obms.passagerule.vo;

import com.lanlavo.obms.person.domain.PersonGroup;

/**
 * A multi-card person group as the client gets it: id, name and members.
 */
public class MultiCardPersonGroupVo extends PersonGroup {
}
