/*
 * The low-level socket: connect with an ip, port and timeout holder, use the data input and output
 * streams, then close it. isConnect and isClosed report its state, and getIp, getPort and
 * getSocketParameterHolder expose its settings.
 */
package com.zalbera.service.net.socket.interfaces;

import com.zalbera.service.net.socket.core.SocketServiceException;
import com.zalbera.service.net.socket.entity.SocketParameterHolder;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/** The socket itself: connect, streams, close. */
public interface ISocketConnectService {
    void connect(String ip, int port, SocketParameterHolder socketParameterHolder);

    boolean close();

    void handleException(SocketServiceException exception);

    DataInputStream getDataInputStream();

    DataOutputStream getDataOutputStream();

    boolean isConnect();

    boolean isClosed();

    String getIp();

    int getPort();

    SocketParameterHolder getSocketParameterHolder();
}
