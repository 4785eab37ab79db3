package proto.data.request;

/** A reply as {@link RequestCallback} gets it: the decoded message and the error code (0 = ok). */
public class RequestResult {
    public Object data;
    public int errorCode;

    public RequestResult(int errorCode, Object data) {
        this.errorCode = errorCode;
        this.data = data;
    }
}
