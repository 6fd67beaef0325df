// Stand-in for the MSA device-id (OAID) SDK's listener (com.bun.miitmdid.interfaces): not served, no vendor
// id service here. See MdidSdkHelper.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
