package com.zalbera.service.net.socket.entity;

/** Socket timeouts in ms (a value not set falls back to the connect service's default). */
public class SocketParameterHolder {
    private int connectionTimeOut;
    private int socketTimeOut = -1;

    public int getConnectionTimeOut() {
        return connectionTimeOut;
    }

    public void setConnectionTimeOut(int connectionTimeOut) {
        this.connectionTimeOut = connectionTimeOut;
    }

    public int getSocketTimeOut() {
        return socketTimeOut;
    }

    public void setSocketTimeOut(int socketTimeOut) {
        this.socketTimeOut = socketTimeOut;
    }
}
