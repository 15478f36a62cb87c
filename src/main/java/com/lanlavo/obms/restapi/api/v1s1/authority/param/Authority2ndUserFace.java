package com.lanlavo.obms.restapi.api.v1s1.authority.param;

/**
 * A person's face in a second-protocol authorization, and the device's answer.
 */
public class Authority2ndUserFace extends Authority1stUserFace {
}
