// Stand-in for the CIM push client's constants (obfuscated names kept as called).
package com.farsunset.cim.nio.constant;

public interface CIMConstant {
    class b {
        public static String a = "client_bind";
        public static String f = "client_get_offline_message";
    }

    class c {
        public static String d = "200";
    }
}
