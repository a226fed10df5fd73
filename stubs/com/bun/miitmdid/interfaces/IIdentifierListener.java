// Stand-in for the MSA SDK's callback type (see MdidSdkHelper).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
