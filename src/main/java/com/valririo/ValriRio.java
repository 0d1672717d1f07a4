/*
 * Packs the device's active network state into one long and unpacks it again. getStatus reads
 * roaming from TelephonyManager and the active network's transports from ConnectivityManager,
 * turning each into a 16-bit code (mobile codes via WWANParser). It passes these codes with option
 * flags to ByteHelper.generateValue, which puts WWAN in bits 48..63, WLAN in 32..47, LAN in 16..31
 * and options in 0..15. Callers read the fields back with ByteHelper's get and has methods. A
 * status of 0 results whenever nothing is detected, including a null context or a missing
 * connectivity service.
 */
package com.valririo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/****************************************************************************************
* Library name
* 	- ValriRio
*
* Status value - 8 (byte)
* 	- bits 48..63 : TYPE WWAN(mobile network)
* 	- bits 32..47 : TYPE WLAN(wifi)
* 	- bits 16..31 : TYPE LAN(lan)
* 	- bits 00..15 : OPTIONS
****************************************************************************************/
public class ValriRio {
  /***************************************************************************************
  *
  * Constant
  *
  ***************************************************************************************/
  public static final String VERSION_ANDROID = "1.0.0";
  /* option
  * (mask) : (flag)
  * - 0x01 : 0 | 1 : VPN(vpn)
  * - 0x02 : 0 | 1 : roaming
  * - 0x04 : 0 | 1 : tethering(hotspot)
  * - 0x08 : 0 | 1 : bluetooth
  */
  public static final short NONE = 0;
  /**
   * Each option is its own bit in the low 16 bits, so they combine by adding, e.g. VPN plus
   * roaming is 3.
   */
  public static final short OPTION_VPN = 1;
  public static final short OPTION_ROAMING = 2;
  public static final short OPTION_TETHERING = 4;
  public static final short OPTION_BLUETOOTH = 8;
  /* type WWAN(mobile)
  * - 100 : WWAN(mobile), generation unknown
  * - 20x : 2G generation
  * - 30x : 3G generation
  * - 40x : 4G generation
  * - 50x : 5G generation
  */
  public static final short WWAN = 100;
  /**
   * The hundreds digit of a WWAN code is its generation, so code / 100 gives 2 to 5, e.g. 401 /
   * 100 = 4; plain 100 means mobile with unknown generation.
   */
  public static final short WWAN_2G = 200;
  public static final short WWAN_2G_GPRS = 201;
  public static final short WWAN_2G_EDGE = 202;
  public static final short WWAN_2G_CDMA_1X = 203;
  public static final short WWAN_2G_CDMA_1S_95 = 204;
  public static final short WWAN_2G_IDEN = 205;
  public static final short WWAN_2G_GSM = 206;
  public static final short WWAN_3G = 300;
  public static final short WWAN_3G_WCDMA = 301;
  public static final short WWAN_3G_HSDPA = 302;
  public static final short WWAN_3G_HSUPA = 303;
  public static final short WWAN_3G_CDMA_EV_DO_REV_0 = 304;
  public static final short WWAN_3G_CDMA_EV_DO_REV_A = 305;
  public static final short WWAN_3G_CDMA_EV_DO_REV_B = 306;
  public static final short WWAN_3G_E_HRPD = 307;
  public static final short WWAN_3G_UMTS = 308;
  public static final short WWAN_3G_HSPA = 310;
  public static final short WWAN_3G_HSPAP = 311;
  public static final short WWAN_3G_TD_SCDMA = 312;
  public static final short WWAN_4G = 400;
  public static final short WWAN_4G_LTE = 401;
  public static final short WWAN_5G = 500;
  public static final short WWAN_5G_NR = 501;
  public static final short WWAN_5G_NRNSA = 502;
  /* type WLAN(wifi, tethering)
  * - 1 : WLAN
  * - 2 : WLAN(WIFI)
  * - 3 : WLAN(WiMAX, Worldwide Interoperability 4 Microwave Access)
  */
  public static final short WLAN = 1;
  /**
   * WLAN and LAN codes live in separate fields of the status, so WLAN_WIFI (2) and LAN (1) can be
   * set together without colliding.
   */
  public static final short WLAN_WIFI = 2;
  public static final short WLAN_WIMAX = 3;
  /* type LAN
  * - 1 : LAN
  */
  public static final short LAN = 1;
  /***************************************************************************************
  *
  * get Status of network
  *
  ***************************************************************************************/
  @SuppressLint("MissingPermission")
  public static long getStatus(
    Context context
  ) {
    // Stays 0 when context or the connectivity service is missing, so those cases read the same as
    // having no network.
    long result = 0;
    if (context == null) {
    } else {
      ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivityManager == null) {
      } else {
        boolean roaming = false;
        // The three type codes start at NONE, which generateValue treats as absent and skips.
        short type_wwan = NONE;
        short type_wlan = NONE;
        short type_lan = NONE;
        boolean vpn = false;
        boolean bluetooth = false;
        /* telephony info */
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
        } else {
          // Roaming is read before any transport check, so it is reported even when there is no
          // active network.
          roaming = telephonyManager.isNetworkRoaming();
        }
        // From API 23 the active Network and its NetworkCapabilities are used; older releases take
        // the NetworkInfo path below.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
          // The do-while(false) lets each break jump straight to packing, keeping whatever was
          // gathered so far, such as roaming.
          do {
            Network network = connectivityManager.getActiveNetwork();
            if (network == null) {
              break;
            }
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            if (networkCapabilities == null) {
              break;
            }
            // Transports are tested independently, so one active network can fill several fields
            // or flags at once, e.g. cellular together with VPN.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
              /* - type WWAN(mobile) */ {
                // Without a TelephonyManager or the READ_PHONE_STATE permission for this process,
                // only the generic WWAN code (100) is stored instead of a generation-specific one.
                if (telephonyManager == null) {
                  type_wwan = WWAN;
                } else if (PackageManager.PERMISSION_GRANTED != context.checkPermission(Manifest.permission.READ_PHONE_STATE, android.os.Process.myPid(), android.os.Process.myUid())) {
                  type_wwan = WWAN;
                } else {
                  // From API 24 getDataNetworkType is used; earlier releases use getNetworkType,
                  // and both results go through the same mapping.
                  if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
                    type_wwan = WWANParser.parseFromTelephonyType(telephonyManager.getDataNetworkType());
                  } else {
                    type_wwan = WWANParser.parseFromTelephonyType(telephonyManager.getNetworkType());
                  }
                }
              }
            }
            // Wi-Fi Aware is stored as the same WLAN_WIFI code as ordinary Wi-Fi.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
              type_wlan = WLAN_WIFI;
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
              type_lan = LAN;
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
              vpn = true;
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
              bluetooth = true;
            }
          } while (false);
        } else {
          // NetworkInfo gives one type for the active network, so on this path at most one type
          // field or flag is set.
          do {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
              break;
            }
            // The variables start at NONE (0), so each += leaves exactly the added code; a type
            // with no case leaves everything 0.
            switch (networkInfo.getType()) {
              default: {
                break;
              }
              case ConnectivityManager.TYPE_VPN: {
                vpn = true;
                break;
              }
              case ConnectivityManager.TYPE_BLUETOOTH: {
                bluetooth = true;
                break;
              }
              case ConnectivityManager.TYPE_ETHERNET: {
                type_lan = LAN;
                break;
              }
              case ConnectivityManager.TYPE_WIMAX: {
                type_wlan += WLAN_WIMAX;
                break;
              }
              case ConnectivityManager.TYPE_WIFI: {
                type_wlan += WLAN_WIFI;
                break;
              }
              // All mobile variants are mapped by their radio subtype, so for example an MMS
              // connection over LTE yields 401.
              case ConnectivityManager.TYPE_MOBILE_DUN:
              case ConnectivityManager.TYPE_MOBILE_HIPRI:
              case ConnectivityManager.TYPE_MOBILE_MMS:
              case ConnectivityManager.TYPE_MOBILE_SUPL:
              case ConnectivityManager.TYPE_MOBILE: {
                type_wwan += WWANParser.parseFromTelephonyType(networkInfo.getSubtype());
                break;
              }
            }
          } while (false);
        }
        // Tethering is passed as false, so getStatus never sets OPTION_TETHERING; e.g. LTE while
        // roaming packs to (401 << 48) + 2 = 0x0191_0000_0000_0002.
        result = ByteHelper.generateValue(type_wwan, type_wlan, type_lan, vpn, roaming, false, bluetooth);
      }
    }
    return result;
  }
  /**
   * Returns null when the context or telephony service is missing; otherwise returns whatever
   * operator name the telephony service gives.
   */
  public static String getCarrierName(
    Context context
  ) {
    String result = null;
    if (context == null) {
    } else {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      if (telephonyManager == null) {
      } else {
        result = telephonyManager.getNetworkOperatorName();
      }
    }
    return result;
  }
  /**
   * Maps TelephonyManager network type constants to the WWAN codes above.
   */
  public static class WWANParser {
    public static short parseFromTelephonyType(int telephonyType) {
      // Starts at 0 and each branch adds one constant, so the result is exactly that constant.
      short result = 0;
      switch (telephonyType) {
        case TelephonyManager.NETWORK_TYPE_GPRS: {
          result += WWAN_2G_GPRS;
          break;
        }
        case TelephonyManager.NETWORK_TYPE_GSM: {
          result += WWAN_2G_GSM;
          break;
        }
        case TelephonyManager.NETWORK_TYPE_IDEN: {
          result += WWAN_2G_IDEN;
          break;
        }
        case TelephonyManager.NETWORK_TYPE_EDGE: {
          result += WWAN_2G_EDGE;
          break;
        }
        case TelephonyManager.NETWORK_TYPE_1xRTT: {
          result += WWAN_2G_CDMA_1X;
          break;
        }
        case TelephonyManager.NETWORK_TYPE_CDMA: {
          result += WWAN_2G_CDMA_1S_95;
          break;
        }
        case TelephonyManager.NETWORK_TYPE_EVDO_0: {
          result += WWAN_3G_CDMA_EV_DO_REV_0;
          break;
        }
        case TelephonyManager.NETWORK_TYPE_EVDO_A: {
          result += WWAN_3G_CDMA_EV_DO_REV_A;
          break;
        }
        case TelephonyManager.NETWORK_TYPE_EVDO_B: {
          result += WWAN_3G_CDMA_EV_DO_REV_B;
          break;
        }
        case TelephonyManager.NETWORK_TYPE_EHRPD: {
          result += WWAN_3G_E_HRPD;
          break;
        }
        case TelephonyManager.NETWORK_TYPE_HSPA: {
          result += WWAN_3G_HSPA;
          break;
        }
        case TelephonyManager.NETWORK_TYPE_HSDPA: {
          result += WWAN_3G_HSDPA;
          break;
        }
        case TelephonyManager.NETWORK_TYPE_HSUPA: {
          result += WWAN_3G_HSUPA;
          break;
        }
        case TelephonyManager.NETWORK_TYPE_HSPAP: {
          result += WWAN_3G_HSPAP;
          break;
        }
        case TelephonyManager.NETWORK_TYPE_UMTS: {
          result += WWAN_3G_UMTS;
          break;
        }
        case TelephonyManager.NETWORK_TYPE_TD_SCDMA: {
          result += WWAN_3G_TD_SCDMA;
          break;
        }
        case TelephonyManager.NETWORK_TYPE_LTE: {
          result += WWAN_4G_LTE;
          break;
        }
        default: {
          // NETWORK_TYPE_NR is matched only on API 29 (Q) or later; on earlier releases, and for
          // any type without a case such as NETWORK_TYPE_UNKNOWN, the generic WWAN (100) is
          // returned.
          if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT && telephonyType == TelephonyManager.NETWORK_TYPE_NR) {
            result += WWAN_5G_NR;
          } else {
            // unknown generation
            result += WWAN;
          }
          break;
        }
      }
      return result;
    }
  }
  /***************************************************************************************
  *
  * Byte(8) Helper
  *
  ***************************************************************************************/
  public static class ByteHelper {
    /****************************************************************************** mark
    * 
    * Status value
    * 	- bits 48..63 : TYPE WWAN
    * 	- bits 32..47 : TYPE WLAN
    * 	- bits 16..31 : TYPE LAN
    * 	- bits 00..15 : OPTIONS
    *
    ******************************************************************************/
    public static long generateValue(
      short type_wwan,
      short type_wlan,
      short type_lan,
      boolean vpn,
      boolean roaming,
      boolean tethering,
      boolean bluetooth
    ) {
      // Fields are added rather than ORed; with the non-negative codes defined above each field
      // fits its own 16-bit slot, so nothing carries into the next field and the sum equals a
      // bitwise OR, e.g. WWAN 401, WLAN 2 and VPN give 0x0191_0002_0000_0001.
      long result = 0;
      if (type_wwan != 0) {
        result += (((long)type_wwan) << 48);
      }
      if (type_wlan != 0) {
        result += (((long)type_wlan) << 32);
      }
      if (type_lan != 0) {
        result += (((long)type_lan) << 16);
      }
      // Each option adds a distinct bit at most once, so options range from 0 to 15 and stay
      // within bits 0..15.
      short options = 0;
      if (vpn) {
        options += OPTION_VPN;
      }
      if (roaming) {
        options += OPTION_ROAMING;
      }
      if (tethering) {
        options += OPTION_TETHERING;
      }
      if (bluetooth) {
        options += OPTION_BLUETOOTH;
      }
      if (options != 0) {
        result += options;
      }
      return result;
    }
    /***************************************************************************************
    *
    * getDomain
    *
    ***************************************************************************************/
    public static short getWWAN(
      long status
    ) {
      // Shifting right and casting to short keeps just the 16 bits of the wanted field, e.g.
      // 0x0191_0002_0000_0001 >> 48 gives 0x0191, which is 401.
      return (short)(status >> 48);
    }
    public static short getWLAN(
      long status
    ) {
      // The shift leaves WWAN above WLAN, and the short cast drops it, e.g. 0x0191_0002 becomes 2.
      return (short)(status >> 32);
    }
    public static short getLAN(
      long status
    ) {
      // Bits 16..31 end up lowest after the shift, and the cast discards everything above them.
      return (short)(status >> 16);
    }
    public static short getOptions(
      long status
    ) {
      // The cast alone keeps bits 0..15, the options word.
      return (short)(status);
    }
    /***************************************************************************************
    *
    * hasDomain
    *
    ***************************************************************************************/
    public static boolean hasWWAN(
      long status
    ) {
      // NONE is 0, so any non-zero code in the field counts as present.
      return getWWAN(status) != 0;
    }
    public static boolean hasWLAN(
      long status
    ) {
      return getWLAN(status) != 0;
    }
    public static boolean hasLAN(
      long status
    ) {
      return getLAN(status) != 0;
    }
    public static boolean hasOptions(
      long status
    ) {
      return getOptions(status) != 0;
    }
    /***************************************************************************************
    *
    * hasOption
    *
    ***************************************************************************************/
    public static boolean hasVPN(
      long status
    ) {
      // This overload treats its argument as a whole status and tests the options taken from its
      // low 16 bits, while the short overload tests options already extracted; an int argument
      // widens to long and comes here.
      return hasVPN(getOptions(status));
    }
    public static boolean hasVPN(
      short options
    ) {
      // Tests one bit, so other options set alongside it do not change the answer, e.g. options 3
      // has VPN and roaming both true.
      return (options & OPTION_VPN) != 0;
    }
    public static boolean hasRoaming(
      long status
    ) {
      return hasRoaming(getOptions(status));
    }
    public static boolean hasRoaming(
      short options
    ) {
      return (options & OPTION_ROAMING) != 0;
    }
    public static boolean hasTethering(
      long status
    ) {
      return hasTethering(getOptions(status));
    }
    public static boolean hasTethering(
      short options
    ) {
      return (options & OPTION_TETHERING) != 0;
    }
    public static boolean hasBluetooth(
      long status
    ) {
      return hasBluetooth(getOptions(status));
    }
    public static boolean hasBluetooth(
      short options
    ) {
      return (options & OPTION_BLUETOOTH) != 0;
    }
  }
}
