package com.lanlavo.admin.biz.filetask.bean;

/**
 * The request for a picture kept by the DAMS service of another server.
 */
public class DAMSGetPicture {
}
