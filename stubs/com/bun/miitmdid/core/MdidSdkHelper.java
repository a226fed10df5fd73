// Stand-in for the MSA device-identifier SDK, which is not served by any reachable registry and
// reads ids that only a phone's system holds. It plays a device that supports the ids: the
// listener gets a supplier whose OAID, VAID and AAID are fresh random UUIDs, and the call returns
// 1008614, the code for "the result comes in the callback".
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        // Each call makes new ids, unlike a device's OAID, which stays the same between calls.
        final String oaid = UUID.randomUUID().toString();
        final String vaid = UUID.randomUUID().toString();
        final String aaid = UUID.randomUUID().toString();
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return vaid;
            }

            @Override
            public String getAAID() {
                return aaid;
            }
        });
        return 1008614;
    }
}
