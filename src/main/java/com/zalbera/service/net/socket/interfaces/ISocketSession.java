package com.zalbera.service.net.socket.interfaces;

/** The connection a received message came on. */
public interface ISocketSession {
    ISocketConnectService getSocketService();
}
