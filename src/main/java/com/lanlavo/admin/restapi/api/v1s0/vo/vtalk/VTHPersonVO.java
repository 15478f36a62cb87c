package com.lanlavo.admin.restapi.api.v1s0.vo.vtalk;

/**
 * The persons linked to indoor stations, as the obms vtalk service answers them.
 */
public class VTHPersonVO {
}
