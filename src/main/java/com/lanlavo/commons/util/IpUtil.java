package com.lanlavo.commons.util;

import java.util.Map;
import java.util.HashMap;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * IP address helpers.
 */
public final class IpUtil {

	private IpUtil() {
	}

	/**
	 * The IPv4 addresses of this machine's network interfaces.
	 */
	public static List<String> getAllEthernetIp() {
		List<String> ips = new ArrayList<>();
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (address.getAddress().length == 4) {
						ips.add(address.getHostAddress());
					}
				}
			}
		} catch (SocketException e) {
			throw new IllegalStateException("cannot list network interfaces", e);
		}
		return ips;
	}

	/**
	 * The IP address a domain name resolves to, or the name itself when it does not resolve.
	 */
	public static String getHostAddressByDomain(String domain) {
		try {
			return InetAddress.getByName(domain).getHostAddress();
		} catch (UnknownHostException e) {
			return domain;
		}
	}

	/**
	 * Whether the IPv4 address is in a private (LAN) or loopback range.
	 */
	public static boolean isLANIp(String ip) {
		if (StringUtil.isBlank(ip)) {
			return false;
		}
		String[] parts = ip.trim().split("\\.");
		if (parts.length != 4) {
			return false;
		}
		int first = org.apache.commons.lang3.math.NumberUtils.toInt(parts[0], -1);
		int second = org.apache.commons.lang3.math.NumberUtils.toInt(parts[1], -1);
		return first == 10 || first == 127 || (first == 172 && second >= 16 && second <= 31)
				|| (first == 192 && second == 168);
	}

	/** an IPv4 address split into its last part ("last") and the three before it ("noLast") */
	public static Map<String, String> generateIpSegmentsMap(String ip) {
		Map<String, String> map = new HashMap<>();
		int i = ip.lastIndexOf('.');
		map.put("last", ip.substring(i + 1));
		map.put("noLast", ip.substring(0, i));
		return map;
	}
}
