// Stand-in for the vendor oral-evaluation SDK's ProtocolAttribute.
package com.altemex.edu.oraleval.sdk.sep15.privprotocol;

import java.nio.charset.StandardCharsets;

public class ProtocolAttribute implements Cloneable {
    public int type;
    public String value;
    private final int length;

    public ProtocolAttribute(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public byte[] getData() {
        return value == null ? new byte[length] : value.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public ProtocolAttribute clone() {
        ProtocolAttribute a = new ProtocolAttribute(length);
        a.type = type;
        a.value = value;
        return a;
    }
}
