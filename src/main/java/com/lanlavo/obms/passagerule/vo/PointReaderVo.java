package com.lanlavo.obms.passagerule.vo;

import com.lanlavo.obms.passagerule.domain.PointReader;

/**
 * A card reader of an access point as the client gets it.
 */
public class PointReaderVo extends PointReader {
}
