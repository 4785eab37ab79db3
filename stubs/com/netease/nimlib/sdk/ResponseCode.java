/* Stand-in for the NetEase NIM SDK (can't be had here): the result codes the stand-in gives. */
package com.netease.nimlib.sdk;

public class ResponseCode {
    public static final short RES_SUCCESS = 200;
    /** Login refused: empty account or token. */
    public static final short RES_EUIDPASS = 302;
    /** No such team. */
    public static final short RES_ENONEXIST = 404;
    public static final short RES_EXCEPTION = 1000;
}
