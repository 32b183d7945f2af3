/*
 * Stand-in for RongCloud IM (io.rong; no chat service here): the connection callback and its error
 * codes.
 */
package io.rong.imlib;

public class RongIMClient {

    public enum ErrorCode {
    }

    public abstract static class ConnectCallback {

        /** The token was refused: the stand-in refuses an empty one. */
        public abstract void onTokenIncorrect();

        /** Connected as the user the token stands for. */
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }
}
