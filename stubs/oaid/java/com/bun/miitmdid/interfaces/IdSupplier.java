// Stand-in for the MSA device-id (OAID) SDK's id supplier (com.bun.miitmdid.interfaces): not served, no
// vendor id service here, so the stand-in never hands one out.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
