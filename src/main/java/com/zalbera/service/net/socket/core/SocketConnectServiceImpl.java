/*
 * Opens and holds one TCP connection with java.net.Socket, and a single ReentrantLock keeps
 * connect and close from interleaving. connect records the address and parameters, fills in
 * default timeouts, connects and sets socket options. It then wraps the socket streams, which
 * callers fetch through the getters. Any connect failure is wrapped as a SocketServiceException
 * with the connect error code and rethrown by handleException. isConnect and isClosed read only
 * the connected flag, which connect sets and close clears.
 */
package com.zalbera.service.net.socket.core;

import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.socket.entity.SocketParameterHolder;
import com.zalbera.service.net.socket.interfaces.ISocketConnectService;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.locks.ReentrantLock;

public class SocketConnectServiceImpl implements ISocketConnectService {

	private final static String	logTag	= SocketConnectServiceImpl.class.getSimpleName();

	private DataInputStream		inputStream;
	private DataOutputStream	outputStream;
	private Socket				socket;
	private String				ip;
	private int					port;
	SocketParameterHolder		socketParameterHolder;
	private ReentrantLock		lock	= new ReentrantLock();
	/**
	 * Reflects only what connect and close did; it is not refreshed if the peer drops the link.
	 */
	private boolean				connected	= false;

	@Override
	public void connect(String ip, int port, SocketParameterHolder socketParameterHolder) {
		lock.lock();
		this.ip = ip;
		this.port = port;
		this.socketParameterHolder = socketParameterHolder;
		// connect does not close an earlier socket itself; that is left to close().
		socket = new Socket();

		// Changes the caller's holder: a connection timeout of zero or less becomes 10000 ms, so 0
		// means a 10 s connect limit, not an unbounded one.
		if (socketParameterHolder.getConnectionTimeOut() <= 0) {
			socketParameterHolder.setConnectionTimeOut(10000);
		}

		// Only negative values are replaced; 0 is kept, and passed to setSoTimeout it makes reads
		// block with no time limit.
		if (socketParameterHolder.getSocketTimeOut() < 0) {
			socketParameterHolder.setSocketTimeOut(10000);
		}

		try {
			Logger.i(logTag, "gaby socket socket default send buff size=" + socket.getSendBufferSize(), false);
			socket.connect(new InetSocketAddress(ip, Integer.valueOf(port)), socketParameterHolder.getConnectionTimeOut());
			connected = true;
			socket.setKeepAlive(true);
			socket.setTcpNoDelay(true);
			// Linger on with zero seconds makes close reset the connection and drop unsent data
			// instead of shutting down gracefully.
			socket.setSoLinger(true, 0);
			socket.setSoTimeout(socketParameterHolder.getSocketTimeOut());
			inputStream = new DataInputStream(socket.getInputStream());
			outputStream = new DataOutputStream(socket.getOutputStream());
			Logger.i(logTag, "gaby socket socket name=" + socket.toString(), false);
		}
		catch (IOException e) {
			// Both catches wrap with the same connect error code; handleException rethrows it, so
			// connect ends by throwing after the finally releases the lock.
			handleException(new SocketServiceException(ServiceExceptionCode.socketConnectErrorCode.getCodeValue(), e));
		}
		catch (Exception e) {
			handleException(new SocketServiceException(ServiceExceptionCode.socketConnectErrorCode.getCodeValue(), e));
		}
		finally {
			lock.unlock();
		}
	}

	@Override
	public boolean close() {
		lock.lock();
		try {
			// A service already marked closed returns at once without touching the streams.
			if (isClosed()) {
				Logger.i(logTag, "gaby socketsocket closed", true);
				return true;
			}
			// Each resource is closed in its own try, so a failure on one still lets the rest
			// close.
			if (inputStream != null) {
				try {
					inputStream.close();
				}
				catch (IOException e) {
					Logger.i(logTag, "gaby socketsocketInputStream.close()", true);
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
					Logger.i(logTag, "gaby socketsocketInputStream.close()", true);
				}
				catch (IOException e) {
					Logger.w(logTag, "gaby socket socketInputStream.close()" + e.getLocalizedMessage(), e);
				}
			}
			if (socket != null) {
				try {
					socket.close();
					Logger.i(logTag, "gaby socketsocket.close();", true);
				}
				catch (IOException e) {
					Logger.w(logTag, "gaby socket socket.close()" + e.getLocalizedMessage(), e);
				}
			}
			// Cleared even when a close failed, so isClosed reports true afterwards.
			connected = false;
		}
		finally {
			lock.unlock();
		}
		Logger.i(logTag, "gaby socketclose() finished", true);
		// Both return paths yield true; close failures are only logged.
		return true;
	}

	@Override
	public void handleException(SocketServiceException exception) {
		// Rethrows unchanged; with no throws clause declared, SocketServiceException is
		// necessarily unchecked.
		throw exception;
	}

	@Override
	public DataInputStream getDataInputStream() {
		return this.inputStream;
	}

	@Override
	public DataOutputStream getDataOutputStream() {
		return this.outputStream;
	}

	@Override
	public boolean isConnect() {
		return connected;
	}

	@Override
	public boolean isClosed() {
		return !connected;
	}

	@Override
	public String getIp() {
		return ip;
	}

	@Override
	public int getPort() {
		return port;
	}

	@Override
	public SocketParameterHolder getSocketParameterHolder() {
		return socketParameterHolder;
	}

}
