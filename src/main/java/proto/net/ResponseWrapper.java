package proto.net;

/**
 * A reply as the request callbacks get it: {@link #data} is the decoded reply message (the caller
 * casts it; also read as {@link #getResult()}), {@link #errorCode} is 0 on success, else the server's or the client's error code
 * (also read as {@link #getCode()} and {@link #getResultCode()}).
 */
public class ResponseWrapper {
    public Object data;
    public int errorCode;

    public ResponseWrapper(int errorCode, Object data) {
        this.errorCode = errorCode;
        this.data = data;
    }

    public int getCode() {
        return errorCode;
    }

    public Object getResult() {
        return data;
    }

    public int getResultCode() {
        return errorCode;
    }

    /** The decoded reply, as the game feed reads it. */
    public Object getPayload() {
        return data;
    }
}
