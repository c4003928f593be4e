/*
 * Base response with public reason and result codes that subclasses reuse; the reason code has a
 * getter but no setter.
 */
package com.calvivel.bistrozaim.api.response;

import java.io.Serializable;

public class CommonResponse implements Serializable {
    public int ReasonCode;
    public int ResultCode;

    public int getReasonCode() {
        return ReasonCode;
    }

    public int getResultCode() {
        return ResultCode;
    }

    public void setResultCode(int resultCode) {
        ResultCode = resultCode;
    }
}
