/*
 * Holds the id, method and params of a generalJsonTransport request with params typed as Object,
 * unlike GeneralJsonRequest, which fixes the params type through a type parameter.
 */
package com.lanlavo.admin.commucation.server.request.base;

/**
 * A generalJsonTransport request: id, method and params.
 */
public class BaseJsonRequest {

	private Integer id;

	private String method;

	private Object params;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public Object getParams() {
		return params;
	}

	public void setParams(Object params) {
		this.params = params;
	}
}
