/*
 * Login response that adds nested token data to the inherited codes and exposes only the token.
 */
package com.calvivel.bistrozaim.api.response;

import java.io.Serializable;

public class LoginResp extends CommonResponse implements Serializable {

    private ResultData ResultData;

    /**
     * Throws NullPointerException when ResultData was never set, so callers should check the
     * result code first.
     */
    public String getAccessToken() {
        return ResultData.getToken();
    }

    public static class ResultData implements Serializable {
        private String ExpiresIn;
        private String LifeTime;
        private String Token;

        public String getToken() {
            return Token;
        }
    }
}
