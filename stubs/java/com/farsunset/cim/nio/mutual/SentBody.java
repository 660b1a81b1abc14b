// Stand-in for the CIM push client: a request body sent to the push server.
package com.farsunset.cim.nio.mutual;

import java.util.HashMap;

public class SentBody {
    private String key;
    private final HashMap<String, String> data = new HashMap<String, String>();

    public void setKey(String key) { this.key = key; }

    public String getKey() { return key; }

    public void put(String k, String v) { data.put(k, v); }
}
