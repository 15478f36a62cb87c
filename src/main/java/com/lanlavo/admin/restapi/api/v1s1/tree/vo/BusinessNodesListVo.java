package com.lanlavo.admin.restapi.api.v1s1.tree.vo;

/**
 * Keyword search result of the resource tree, each kind cut at its limit.
 */
public class BusinessNodesListVo extends NodesVo {
}
