package com.lanlavo.commons.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The alarm-output link of an alarm source: the output channels opened when the source alarms.
 */
public class LinkOutputConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private Long sourceId;

	private List<LinkOutputTarget> linkOutputTargets;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getSourceId() {
		return sourceId;
	}

	public void setSourceId(Long sourceId) {
		this.sourceId = sourceId;
	}

	public List<LinkOutputTarget> getLinkOutputTargets() {
		return linkOutputTargets;
	}

	public void setLinkOutputTargets(List<LinkOutputTarget> linkOutputTargets) {
		this.linkOutputTargets = linkOutputTargets;
	}
}
