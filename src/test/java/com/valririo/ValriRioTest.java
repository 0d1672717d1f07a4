/*
 * Checks ValriRio.getStatus, which packs the active network's transports and telephony details
 * into one long. Also checks getCarrierName and the ByteHelper and WWANParser decoders. Transports
 * are set through ShadowNetworkCapabilities, and cellular details through the shadow
 * TelephonyManager.
 */
package com.valririo;

import static com.valririo.ValriRio.ByteHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class ValriRioTest {
	final Application context = RuntimeEnvironment.getApplication();
	final TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);

	/**
	 * Builds fresh capabilities holding only the given transports and attaches them to the active
	 * network, replacing whatever was there before.
	 */
	void setTransports(int... transports) {
		ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
		NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
		for (int transport : transports) {
			shadowOf(capabilities).addTransportType(transport);
		}
		shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.getActiveNetwork(), capabilities);
	}

	@Test
	public void getStatusReportsWifi() {
		setTransports(NetworkCapabilities.TRANSPORT_WIFI);
		long status = ValriRio.getStatus(context);
		// Wi-Fi alone gives WLAN_WIFI shifted left by 32 bits, with every other field zero.
		assertEquals(((long)ValriRio.WLAN_WIFI) << 32, status);
		assertTrue(hasWLAN(status));
		assertFalse(hasWWAN(status) || hasLAN(status) || hasOptions(status));
	}

	@Test
	public void getStatusReportsTheCellularGenerationOnlyWithPhoneStatePermission() {
		setTransports(NetworkCapabilities.TRANSPORT_CELLULAR);
		shadowOf(telephonyManager).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		shadowOf(telephonyManager).setIsNetworkRoaming(true);
		// Without READ_PHONE_STATE the cellular generation is reported as plain WWAN even though
		// the data type is LTE, while roaming is still read.
		long status = ValriRio.getStatus(context);
		assertEquals(ValriRio.WWAN, getWWAN(status));
		assertTrue(hasRoaming(status));

		// Once the permission is granted, the same LTE data type resolves to WWAN_4G_LTE, and
		// roaming is the only option bit set.
		shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		status = ValriRio.getStatus(context);
		assertEquals(ValriRio.WWAN_4G_LTE, getWWAN(status));
		assertEquals(ValriRio.OPTION_ROAMING, getOptions(status));
	}

	@Test
	public void getStatusReportsEthernetVpnAndBluetooth() {
		setTransports(NetworkCapabilities.TRANSPORT_ETHERNET, NetworkCapabilities.TRANSPORT_VPN, NetworkCapabilities.TRANSPORT_BLUETOOTH);
		long status = ValriRio.getStatus(context);
		assertEquals(ValriRio.LAN, getLAN(status));
		// Ethernet fills the LAN field, while VPN and Bluetooth become option bits rather than
		// fields.
		assertTrue(hasVPN(status) && hasBluetooth(status));
		assertFalse(hasRoaming(status) || hasTethering(status) || hasWLAN(status));
		// A null context gives 0 instead of throwing.
		assertEquals(0L, ValriRio.getStatus(null));
	}

	@Test
	public void getCarrierNameReadsTheOperatorName() {
		shadowOf(telephonyManager).setNetworkOperatorName("Carrier");
		assertEquals("Carrier", ValriRio.getCarrierName(context));
		// A null context gives a null carrier name.
		assertNull(ValriRio.getCarrierName(null));
	}

	@Test
	public void wwanParserAndByteHelperDecodeAStatus() {
		assertEquals(ValriRio.WWAN_5G_NR, ValriRio.WWANParser.parseFromTelephonyType(TelephonyManager.NETWORK_TYPE_NR));
		assertEquals(ValriRio.WWAN_3G_HSPAP, ValriRio.WWANParser.parseFromTelephonyType(TelephonyManager.NETWORK_TYPE_HSPAP));
		// An unknown network type falls back to plain WWAN.
		assertEquals(ValriRio.WWAN, ValriRio.WWANParser.parseFromTelephonyType(TelephonyManager.NETWORK_TYPE_UNKNOWN));

		// The arguments are the WWAN, WLAN and LAN fields followed by four flags; here the second
		// and third flags set roaming and tethering, and the first and fourth leave VPN and
		// Bluetooth clear.
		long status = generateValue(ValriRio.WWAN_5G_NR, ValriRio.WLAN_WIMAX, ValriRio.LAN, false, true, true, false);
		assertEquals(ValriRio.WWAN_5G_NR, getWWAN(status));
		assertEquals(ValriRio.WLAN_WIMAX, getWLAN(status));
		assertEquals(ValriRio.LAN, getLAN(status));
		assertEquals(ValriRio.OPTION_ROAMING | ValriRio.OPTION_TETHERING, getOptions(status));
		assertTrue(hasRoaming(status) && hasTethering(status));
		assertFalse(hasVPN(status) || hasBluetooth(status));
	}
}
