package com.zalbera.service.net.socket.interfaces;

import com.zalbera.service.net.socket.core.SocketServiceException;
import com.zalbera.service.net.socket.entity.SocketParameterHolder;

import java.io.DataInputStream;

/** A connection's listener: it reads the incoming data and hears its errors. */
public interface ISocketCallable {
    void setSocketParameter(SocketParameterHolder socketParameterHolder);

    void onConnectSuccess();

    void dataReceived(ISocketSession session, DataInputStream inputStream) throws Exception;

    void exceptionCaught(ISocketSession session, SocketServiceException exception);
}
