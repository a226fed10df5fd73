// Stand-in for the MSA SDK's id supplier type (see MdidSdkHelper).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
