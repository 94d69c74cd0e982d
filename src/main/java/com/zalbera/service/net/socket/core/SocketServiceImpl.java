/*
 * Runs an asynchronous socket client on top of one SocketConnectServiceImpl, handing connect,
 * write and cancel work to ThreadUtil's pool. The canceled flag starts true and acts as the idle
 * state. connect claims it by switching it to false, and cancel or a failure switches it back and
 * closes the connection. Connect work creates a fresh SocketSession, passes socketParameter to the
 * callback and connects; the ISocketCallable overload then passes the input stream to
 * dataReceived. Failures go through handleException, which reports to socketCallable on a pool
 * thread.
 */
package com.zalbera.service.net.socket.core;

import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.socket.entity.AddressInfo;
import com.zalbera.service.net.socket.entity.SocketParameterHolder;
import com.zalbera.service.net.socket.interfaces.ISocketCallable;
import com.zalbera.service.net.socket.interfaces.ISocketConnectCallable;
import com.zalbera.service.net.socket.interfaces.ISocketConnectService;
import com.zalbera.service.net.socket.interfaces.ISocketSession;
import com.zalbera.service.net.socket.util.NumberUtil;
import com.zalbera.service.pool.ThreadUtil;
import com.zalbera.service.pool.interfaces.ICallableExecuteWork;
import com.zalbera.service.pool.interfaces.IRunnableExecuteWork;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 * socket服务的默认实现
 * </p>
 */
public class SocketServiceImpl implements ISocketService {

  private final static String  logTag   = SocketServiceImpl.class.getSimpleName();

  /**
   * One connect service is kept for the object's life and reused by every connect.
   */
  private ISocketConnectService connectService;
  private ISocketConnectCallable connectCallable;
  private ISocketCallable socketCallable;
  private ISocketSession        session;
  /**
   * true means idle or canceled, false means a connection is claimed; each change is a
   * compareAndSet, so of two racing connect or cancel calls only one succeeds.
   */
  private AtomicBoolean         canceled;
  /**
   * The same holder is passed to the callback's setSocketParameter before connectService.connect
   * gets it, and connect may replace its timeouts with defaults.
   */
  private SocketParameterHolder socketParameter;

  private AddressInfo addressInfo;

  public SocketServiceImpl() {
    this.connectService = new SocketConnectServiceImpl();
    this.canceled = new AtomicBoolean(true);
    socketParameter = new SocketParameterHolder();
  }

  /**
   * 异常处理
   * 
   * @param exception socket异常
   */
  protected void handleException(final SocketServiceException exception) {
    // Runs on a pool thread, so it returns at once and the listener is never called on the
    // caller's thread.
    ThreadUtil.execute(new IRunnableExecuteWork() {

      @Override
      public void run() {
        if (canceled.get()) {
          Logger.i(logTag, "gaby socket  handleException socket canceled"
              + System.currentTimeMillis(), false);
          // 强制修改exception，返回socket用户取消code
          exception
              .setErrorCode(ServiceExceptionCode.socketCancelErrorCode.getCodeValue());
        }
        else {
          // Cancelling first flips the flag and closes the connection, so the listener sees
          // isCancel() true when the exception arrives.
          Logger.i(logTag, "gaby socket  handleException begin cancel"
              + System.currentTimeMillis(), false);
          cancel();
          Logger.i(logTag, "gaby socket  handleException end cancel"
              + System.currentTimeMillis(), false);
        }
        notifyExceptionCaught(exception);
      }
    });

  }

  /**
   * 通知外部Socket异常
   * 
   * @param e 异常
   */
  private void notifyExceptionCaught(SocketServiceException e) {
    // Only socketCallable is notified; a listener given to the ISocketConnectCallable overload is
    // kept in connectCallable and gets no exception callbacks, and that overload clears
    // socketCallable, so an earlier connect's listener hears nothing of it either.
    if (socketCallable != null) {
      // A listener that throws is only logged, so the pool task still finishes.
      try {
        socketCallable.exceptionCaught(session, e);
      }
      catch (Exception e1) {
        Logger.w(logTag, e1.getLocalizedMessage(), e1);
      }
    }
  }

  private void notifyAlreadyConnected(final SocketServiceException exception) {
    // Dispatched to the pool so the already-connected report arrives asynchronously, like other
    // failures.
    ThreadUtil.execute(new IRunnableExecuteWork() {

      @Override
      public void run() {
        notifyExceptionCaught(exception);
      }
    });
  }

  @Override
  public void connect(final String ip, final int port,final ISocketConnectCallable socketCallable) {
    // A second connect while one is active starts nothing and reports socketAlreadyConnectedCode;
    // the active connection is left open.
    if (!canceled.compareAndSet(true, false)) {
      notifyAlreadyConnected(new SocketServiceException(ServiceExceptionCode.socketAlreadyConnectedCode.getCodeValue(),
          "connect socket ip = " + ip + ",port = " + port
              + " is already connected."));
    }
    else {
      // Set on the calling thread before the connect runs, so getAddressInfo shows the new target
      // at once.
      addressInfo = new AddressInfo(ip, port, this);
      this.connectCallable = socketCallable;
      this.socketCallable = null;
      ThreadUtil.execute(new IRunnableExecuteWork() {

        @Override
        public void run() {
          Logger.i(logTag, "gaby socket init socket ip = " + ip + ",port = "
              + port + ", socketHandler = " + socketCallable, true);
          // Created before connecting, so a session exists even if the connect then fails.
          session = new SocketSession(connectService);
          if (socketCallable != null) {
                socketCallable.setSocketParameter(socketParameter);
            
          }
          
          try {
         
            // On failure the flag is still false, so handleException cancels, which sets it back
            // to true and closes; a failed connect thus leaves the service idle and ready for a
            // new connect.
            connectService.connect(ip, port, socketParameter);
            Logger.i(logTag, "gaby socket socket connect ip = " + ip + ",port = "
                + port + "  success.", true);
            // Unlike the ISocketCallable overload, nothing reads the input stream after success
            // here.
            if (socketCallable != null) {
                socketCallable.onConnectSuccess();
            }
          }
          catch (SocketServiceException e) {
            Logger.w(logTag, "gaby socket socket error,ip = " + ip + ",port = "
                + port);
            handleException(e);
          }
          catch (Throwable e) {
            Logger.w(logTag, "gaby socket socket error,ip = " + ip + ",port = "
                + port);
            // Any other throwable is wrapped with the generic socket error code.
            handleException(new SocketServiceException(ServiceExceptionCode.socketErrorCode.getCodeValue(),
                e));
          }
          
        }

      });
    }

  }
  @Override
  public void connect(final String ip, final int port, final ISocketCallable socketCallable) {
    if (!canceled.compareAndSet(true, false)) {
      notifyAlreadyConnected(new SocketServiceException(ServiceExceptionCode.socketAlreadyConnectedCode.getCodeValue(),
          "connect socket ip = " + ip + ",port = " + port
              + " is already connected."));
    }
    else {
      addressInfo = new AddressInfo(ip, port, this);
      this.socketCallable = socketCallable;
      ThreadUtil.execute(new IRunnableExecuteWork() {

        @Override
        public void run() {
          Logger.i(logTag, "gaby socket init socket ip = " + ip + ",port = "
              + port + ", socketHandler = " + socketCallable, true);
          session = new SocketSession(connectService);
          if (socketCallable != null) {
                socketCallable.setSocketParameter(socketParameter);
            
          }
          
          try {
         
            connectService.connect(ip, port, socketParameter);
            Logger.i(logTag, "gaby socket socket connect ip = " + ip + ",port = "
                + port + "  success.", true);
            if (socketCallable != null) {
                socketCallable.onConnectSuccess();
            }
            // Runs in the same pool task as the connect, which stays busy until dataReceived
            // returns; an exception from it reaches handleException through the catches below.
            handleInputstream(connectService.getDataInputStream());
            
          }
          catch (SocketServiceException e) {
            Logger.w(logTag, "gaby socket socket error,ip = " + ip + ",port = "
                + port);
            handleException(e);
          }
          catch (Throwable e) {
            Logger.w(logTag, "gaby socket socket error,ip = " + ip + ",port = "
                + port);
            handleException(new SocketServiceException(ServiceExceptionCode.socketErrorCode.getCodeValue(),
                e));
          }
          
        }

      });
    }

  }

  /**
   * Does nothing when no ISocketCallable is set, as after the other overload clears it; any
   * exception from dataReceived, even a SocketServiceException, is rewrapped with socketErrorCode.
   */
  public void handleInputstream(DataInputStream inputStream) {
    try {
      if (socketCallable != null) {
        socketCallable.dataReceived(session ,inputStream);

      }
    }
    catch (Exception e) {
      throw new SocketServiceException(ServiceExceptionCode.socketErrorCode.getCodeValue(),
          e);

    }
  }

  @Override
  public boolean writeContent(int content) {
    // Follows the byte-array overload's canceled check and return rules.
    return writeContent(NumberUtil.intToBytes(content));

  }

  @Override
  public boolean writeContent(final byte[] content) {
    // Returns false without using the pool when idle or canceled.
    if (canceled.get()) {
      return false;
    }
    // The write runs on a pool thread and the caller takes its Boolean through get(); any
    // throwable inside sendContent is caught and comes back as false.
    Object result = ThreadUtil.execute(new ICallableExecuteWork() {

      @Override
      public Object run() {
        return sendContent();
      }

      public Boolean sendContent() {
        try {
          // Covers the span after connect is claimed but before the socket is up.
          if (!connectService.isConnect()) {
            return false;
          }
          // A failing write goes through handleException, which cancels and closes if the flag is
          // still false, so one failed write ends the link.
          connectService.getDataOutputStream().write(content);
          connectService.getDataOutputStream().flush();
          Logger.i(logTag,
              "gaby socket write content to socket success. content = "
                  + Arrays.toString(content), true);
        }
        catch (IOException e) {
          handleException(new SocketServiceException(ServiceExceptionCode.socketDataSendErrorCode.getCodeValue(),
              e));
          return false;
        }
        catch (SocketServiceException e) {
          handleException(e);
          return false;
        }
        catch (Exception e) {
          handleException(new SocketServiceException(ServiceExceptionCode.socketDataSendErrorCode.getCodeValue(),
              e));
          return false;
        }
        catch (Throwable t) {
          handleException(new SocketServiceException(ServiceExceptionCode.socketDataSendErrorCode.getCodeValue(),
              t));
          return false;
        }
        return true;
      }

    }).get();
    return (Boolean) result;

  }

  @Override
  public boolean writeContent(String content) {
    if (content == null) {
      Logger.i(logTag, "gaby socket content is null,not need send to server.", true);
      // A null string counts as success although nothing is sent.
      return true;
    }
    // getBytes() with no charset uses the platform default encoding.
    return writeContent(content.getBytes());
  }

  @Override
  public ISocketSession getSocketSession() {
    return session;
  }

  @Override
  public boolean cancel() {
    // Only the call that switches false to true closes; on an idle or already-canceled service it
    // returns true at once, so calls after handleException's own cancel do nothing.
    if (!canceled.compareAndSet(false, true)) {
      return true;
    }
    // Close runs on the pool and its result is taken through get(); closeConnection returns true
    // whenever it returns normally.
    Object result = ThreadUtil.execute(new ICallableExecuteWork() {

      @Override
      public Object run() {
        return closeConnection();
      }

      public Boolean closeConnection() {
        connectService.close();
        return true;
      }
    }).get();
    return (Boolean) result;
  }

  @Override
  public boolean isCancel() {
    // Also true before any connect, since the flag starts true.
    return canceled.get();
  }

  @Override
  public AddressInfo getAddressInfo() {
    return addressInfo;
  }

}
