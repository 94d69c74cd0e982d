/*
 * Stand-in for RongCloud IM (a chat service, not rebuilt here): the callback types and codes the
 * app uses with RongIM. The RongIM stand-in (io.rong.imkit) calls them on the main thread.
 */
package io.rong.imlib;

public class RongIMClient {

    /** Why a call to the stand-in failed. */
    public enum ErrorCode {
        NOT_CONNECTED(1, "not connected"),
        PARAMETER_ERROR(2, "parameter error"),
        UNKNOWN_DISCUSSION(3, "no such discussion"),
        NOT_IN_DISCUSSION(4, "not a member of the discussion");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    /** Holds the connection states getCurrentConnectionStatus answers with. */
    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED
        }
    }

    /** Told the result of RongIM.connect: onSuccess for a non-empty token, else onTokenIncorrect. */
    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        /** A connection that broke off; the stand-in has none. */
        public void onFail(int errorCode) {
        }
    }

    /** Told the result of a call that answers with a value. */
    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Told the result of a call that answers with nothing. */
    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    /**
     * Told the id of a new discussion. The stand-in calls onSuccess(Object); callers override
     * either that or onSuccess(String), which it hands on to.
     */
    public abstract static class CreateDiscussionCallback {
        public void onSuccess(Object discussionId) {
            onSuccess((String) discussionId);
        }

        public void onSuccess(String discussionId) {
        }

        public abstract void onError(ErrorCode errorCode);
    }
}
