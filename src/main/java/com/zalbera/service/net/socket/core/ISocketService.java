/*
 * A TCP connection as callers use it: connect to an ip and port with either a connect-only
 * callable or a full one that also reads incoming data. Then write an int, bytes or a string, each
 * write returning a boolean. cancel and isCancel end the connection and ask about it.
 */
package com.zalbera.service.net.socket.core;

import com.zalbera.service.net.socket.entity.AddressInfo;
import com.zalbera.service.net.socket.interfaces.ISocketCallable;
import com.zalbera.service.net.socket.interfaces.ISocketConnectCallable;
import com.zalbera.service.net.socket.interfaces.ISocketSession;

/** A TCP connection: connect, write, cancel. */
public interface ISocketService {
    void connect(String ip, int port, ISocketConnectCallable socketCallable);

    void connect(String ip, int port, ISocketCallable socketCallable);

    boolean writeContent(int content);

    boolean writeContent(byte[] content);

    boolean writeContent(String content);

    ISocketSession getSocketSession();

    boolean cancel();

    boolean isCancel();

    AddressInfo getAddressInfo();
}
