// Stub: stand-in for the outside client library's ECI return codes (not the real library).
package com.ibm.ctg.client;

/** ECI return codes (CICS side, negative) and their names, indexed by the code's absolute value. */
public interface ECIReturnCodes {
    int ECI_NO_ERROR = 0;
    int ECI_ERR_INVALID_DATA_LENGTH = -1;
    int ECI_ERR_NO_CICS = -3;
    int ECI_ERR_CICS_DIED = -4;
    int ECI_ERR_RESPONSE_TIMEOUT = -6;
    int ECI_ERR_TRANSACTION_ABEND = -7;
    int ECI_ERR_LUW_TOKEN = -8;
    int ECI_ERR_ALREADY_ACTIVE = -15;
    int ECI_ERR_UNKNOWN_SERVER = -22;
    int ECI_ERR_SECURITY_ERROR = -27;
    int ECI_ERR_ROLLEDBACK = -30;

    String[] astrCics_Rc = ECIReturnCodeNames.names(new String[] { "ECI_NO_ERROR", "ECI_ERR_INVALID_DATA_LENGTH", null,
            "ECI_ERR_NO_CICS", "ECI_ERR_CICS_DIED", null, "ECI_ERR_RESPONSE_TIMEOUT", "ECI_ERR_TRANSACTION_ABEND",
            "ECI_ERR_LUW_TOKEN", null, null, null, null, null, null, "ECI_ERR_ALREADY_ACTIVE", null, null, null, null,
            null, null, "ECI_ERR_UNKNOWN_SERVER", null, null, null, null, "ECI_ERR_SECURITY_ERROR", null, null,
            "ECI_ERR_ROLLEDBACK", null, null, null, null, null, null, null, null, null, null, null, null });
}
