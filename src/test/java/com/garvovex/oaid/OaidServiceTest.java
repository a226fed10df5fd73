/*
 * Checks the device ids OaidService hands out: the OAID, VAID and AAID as the supplier logged
 * them, the UDID behind READ_PHONE_STATE, and the Wi-Fi MAC address. The activity from setup is
 * kept because the permission request and the system services are checked through it.
 */
package com.garvovex.oaid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garvovex.Logs;
import com.garvovex.unitysdk.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class OaidServiceTest {
    private Activity activity;
    private OaidService oaid;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        oaid = (OaidService) ARouter.getInstance().build("/oaid/oaidService").navigation();
    }

    @Test
    public void idsAreThoseTheSupplierReported() throws Exception {
        // The SDK is asked on a worker thread; OnSupport logs the supplier's ids as it takes them.
        for (int i = 0; i < 100 && Logs.of("OaidService").stream().noneMatch(log -> log.contains("AAID = ")); i++) {
            // The wait is capped at 100 passes of 50 ms, about five seconds. It ends once the AAID
            // line appears, which is the last of the three.
            Thread.sleep(50);
        }
        // The expected lines are built from the getters themselves, so the logged ids and the
        // returned ids must agree, in the order OAID, VAID, AAID.
        List<String> ids = Arrays.asList("OaidService OAID = " + oaid.getOAID(),
                "OaidService VAID = " + OaidService.getVAID(), "OaidService AAID = " + OaidService.getAAID());
        // The "AID = " filter matches all three id lines and drops every other OaidService line,
        // such as those from start-up.
        assertEquals(ids, Logs.of("OaidService").stream().filter(log -> log.contains("AID = ")).collect(Collectors.toList()));
        assertNotEquals(oaid.getOAID(), OaidService.getVAID());
    }

    @Test
    public void udidAsksForPhoneStateUntilGrantedThenGivesTheDeviceId() {
        // Without the permission, getUDID returns "" and asks for READ_PHONE_STATE alone through
        // the activity.
        assertEquals("", oaid.getUDID());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);

        // Once the permission is granted and the shadow has a device id, that id comes back
        // unchanged.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setDeviceId("358240051111110");
        assertEquals("358240051111110", oaid.getUDID());

        // From Android 10 the system refuses the device id to ordinary apps even with the permission.
        telephony.setReadPhoneStatePermission(false);
        // With the shadow's phone-state permission turned off, the device id is refused. getUDID
        // is expected to return "" rather than fail.
        assertEquals("", oaid.getUDID());
    }

    @Test
    public void macAddressIsTheWifiConnections() {
        // getMacAddress is static, yet it returns the MAC of the connection info set on the
        // WifiManager here.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("02:11:22:33:44:55");
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertEquals("02:11:22:33:44:55", OaidService.getMacAddress());
    }
}
