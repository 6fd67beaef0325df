// Stand-in for the Aliyun identity SDK's verification answer (com.aliyun.identity.platform.api): not
// served, no camera here. code 1000 means the check was done.
package com.aliyun.identity.platform.api;

public class IdentityResponse {

    public final int code;
    public final String message;

    public IdentityResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
