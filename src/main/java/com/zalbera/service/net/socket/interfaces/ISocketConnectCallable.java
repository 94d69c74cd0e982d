package com.zalbera.service.net.socket.interfaces;

import com.zalbera.service.net.socket.entity.SocketParameterHolder;

/** Told before connecting (to set timeouts) and once connected. */
public interface ISocketConnectCallable {
    void setSocketParameter(SocketParameterHolder socketParameterHolder);

    void onConnectSuccess();
}
