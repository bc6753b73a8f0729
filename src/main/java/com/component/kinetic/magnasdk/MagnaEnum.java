/*
 * Collects the SDK's shared integer constants: call flags, a call timeout, remote-server status
 * and error codes, airflow levels, network modes, override sources and MCB mode bits. It also
 * holds the enums for socket state, socket errors, temperature units and call status, plus one
 * helper that sorts a CallStatus into failure or not.
 */
package com.component.kinetic.magnasdk;

public class MagnaEnum
{
    /**
     * The three flags are distinct single bits, so they can be ORed together: CALL_FLAG_DONT_STORE
     * | CALL_FLAG_DELIVERY_RECEIPT is 0x5, and one flag is tested with (flags &
     * CALL_FLAG_DONT_QUEUE) != 0.
     */
    public static final int CALL_FLAG_DONT_STORE       = 0x1;        // Use this flag for non-persistant calls. (e.g. temporary status updates)
    public static final int CALL_FLAG_DONT_QUEUE       = 0x2;        // Must be processed by the target or it will be dropped.
    public static final int CALL_FLAG_DELIVERY_RECEIPT = 0x4;        // Host will acknowledge when this call has been processed.

    /**
     * In milliseconds: 15000 ms is 15 seconds.
     */
    public static final int MAGNA_CALL_TIMEOUT_MS = 15000;

    /**
     * Status codes run 0 to 4 in the order listed and share numbers with the SVR_REMOTE_ERR_ codes
     * below, so an int alone does not tell which set it belongs to.
     */
    public static final int  SVR_REMOTE_STAT_DISCONNECTED = 0;
    public static final int  SVR_REMOTE_STAT_DNS_LOOKUP   = 1;
    public static final int  SVR_REMOTE_STAT_CONNECTING   = 2;
    public static final int  SVR_REMOTE_STAT_AUTHENTICATING = 3;
    public static final int  SVR_REMOTE_STAT_CONNECTED    = 4;

    public static final int  SVR_REMOTE_ERR_DISCONNECTED      = 0;
    public static final int  SVR_REMOTE_ERR_CONNECTED         = 1;
    public static final int  SVR_REMOTE_ERR_INVALID_HOST      = 2;
    public static final int  SVR_REMOTE_ERR_INVALID_OWNER     = 3;
    public static final int  SVR_REMOTE_ERR_DNS_FAIL          = 4;
    public static final int  SVR_REMOTE_ERR_CONNECT_FAIL      = 5;
    public static final int  SVR_REMOTE_ERR_AUTH_FAIL         = 6;
    public static final int  SVR_REMOTE_ERR_AUTH_FAIL_MULTI   = 7;
    public static final int  SVR_REMOTE_ERR_AUTH_PSK_IDENTITY = 8;
    public static final int  SVR_REMOTE_ERR_TLS_START_FAIL    = 9;


    /**
     * Levels run OFF 0, NORMAL 1, USER1 to USER3 2 to 4, MAXIMUM 5; NONE is 255, outside that run
     * and the largest value an unsigned byte holds.
     */
    public static final int VAR_AIRFLOW_MAXIMUM	= 5;
    public static final int VAR_AIRFLOW_NONE	= 255;

    public static final int VAR_AIRFLOW_NORMAL	= 1;
    public static final int VAR_AIRFLOW_OFF		= 0;
    public static final int VAR_AIRFLOW_USER1	= 2;
    public static final int VAR_AIRFLOW_USER2	= 3;
    public static final int VAR_AIRFLOW_USER3	= 4;

    public static final int WFI_NET_MODE_STARTUP        = 0;
    public static final int WFI_NET_MODE_ERROR	        = 1;
    public static final int WFI_NET_MODE_CRITICAL_ERROR = 2;
    public static final int WFI_NET_MODE_CONNECT        = 3;
    public static final int WFI_NET_MODE_LAN	        = 4;
    public static final int WFI_NET_MODE_AP		        = 5;
    public static final int WFI_NET_MODE_TEMP_AP        = 6;
    public static final int WFI_NET_MODE_P2P	        = 7;
    public static final int WFI_NET_MODE_SCAN	        = 8;
    public static final int WFI_NET_MODE_OTA            = 9;
    public static final int WFI_NET_MODE_DISCONNECTING  = 10;


    public static final int VAR_AF_OVERRIDE_SRC_NONE       = 0;
    public static final int VAR_AF_OVERRIDE_SRC_WIFI       = 1;
    public static final int VAR_AF_OVERRIDE_SRC_REMOTE     = 2;
    public static final int VAR_AF_OVERRIDE_SRC_BMS        = 3;
    public static final int VAR_AF_OVERRIDE_SRC_DIAGNOSTIC = 4;
    public static final int VAR_AF_OVERRIDE_SRC_FM         = 5;

    /**
     * CV modes use only bits 0 and 1, values 0x00 to 0x03.
     */
    public static final int MCB_CV_OFF     = 0x00;
    public static final int MCB_CV_MODE_LPS = 0x01;
    public static final int MCB_CV_MODE_M3H = 0x02;
    public static final int MCB_CP_MODE = 0x03;

    /**
     * AFU values use only bits 4 and 5, exactly the bits of MCB_AFU_MASK_, so they never overlap a
     * CV mode; for 0x22, 0x22 & MCB_AFU_MASK_ gives 0x20 (MCB_AFU_M3H) and 0x22 & 0x03 gives 0x02
     * (MCB_CV_MODE_M3H).
     */
    public static final int MCB_AFU_PC = 0x00;
    public static final int MCB_AFU_LPS = 0x10;
    public static final int MCB_AFU_M3H = 0x20;
    public static final int MCB_AFU_PA = 0x30;
    public static final int MCB_AFU_MASK_ = 0x30;


    /**
     * True only for Fail and Timeout; OK, Ack, DeliveryReceipt and null all give false.
     */
    public static boolean isFailure(CallStatus status)
    {
        return status == CallStatus.Fail || status == CallStatus.Timeout;
    }

    //-------------------------------------------------------------------------------------------------------------------------------------
    //   E N U M E R A T I O N
    //-------------------------------------------------------------------------------------------------------------------------------------
    public enum SocketState
    {
        /**
         * These are the values MagnaDeviceDelegateBus.magnaDidChangeState hands to each observer.
         */
        Disconnected,
        Connecting,
        Securing,
        Connected,
        Disconnecting;
    }

    public enum SocketError
    {
        OK,
        BadConfig,
        Runtime;
    }

    public enum TemperatureUnits
    {
        DegC,
        DegF;
    }

    public enum CallStatus
    {
        OK,
        Ack,
        DeliveryReceipt,
        Fail,
        Timeout;
    }

}
