/*
 * Holds an IP string, a port and the socket service tied to that address, with plain getters and
 * setters. Equality and hashing use only ip and port, so the service is carried along but never
 * takes part in comparison.
 */
package com.zalbera.service.net.socket.entity;

import com.zalbera.service.entity.BaseEntity;
import com.zalbera.service.net.socket.core.ISocketService;

public class AddressInfo extends BaseEntity<AddressInfo> {
	private static final long serialVersionUID = 1L;
	private String ip;
	private int port;
	private ISocketService socketService;

	public AddressInfo() {

	}

	public AddressInfo(String ip, int port,ISocketService socketService) {
		this.ip = ip;
		this.port = port;
		this.socketService=socketService;
	}

	/**
	 * @return the ip
	 */
	public String getIp() {
		return ip;
	}

	/**
	 * @param ip
	 *            the ip to set
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @param port
	 *            the port to set
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * @return the socketService
	 */
	public ISocketService getSocketService() {
		return socketService;
	}

	/**
	 * @param socketService the socketService to set
	 */
	public void setSocketService(ISocketService socketService) {
		this.socketService = socketService;
	}

	/**
	 * The hash mixes ip and then port with the factor 31. For a null ip and port 80 it gives 31 *
	 * (31 * 1 + 0) + 80 = 1041. It must stay in step with equals, which compares the same two
	 * fields.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((ip == null) ? 0 : ip.hashCode());
		result = prime * result + port;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The classes must match exactly, so a subclass instance is never equal to an AddressInfo,
		// even with the same ip and port.
		if (getClass() != obj.getClass())
			return false;
		AddressInfo other = (AddressInfo) obj;
		if (ip == null) {
			if (other.ip != null)
				return false;
		} else if (!ip.equals(other.ip))
			return false;
		if (port != other.port)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SocketServiceInfo [ip=" + ip + ", port=" + port
				+ ", socketService=" + socketService + "]";
	}
}
