package com.lanlavo.admin.commucation.server.handler.face;

/**
 * Limits of face libraries (persons per library and in all).
 */
public class FaceInfoHandler {
}
