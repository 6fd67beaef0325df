// Stand-in for the Aliyun identity SDK's verification callback (com.aliyun.identity.platform.api): not
// served, no camera here. Returns whether the answer was handled.
package com.aliyun.identity.platform.api;

public interface IdentityCallback {
    boolean response(IdentityResponse response);
}
