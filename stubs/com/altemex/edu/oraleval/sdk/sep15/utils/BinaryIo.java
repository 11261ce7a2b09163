// Stand-in for the vendor oral-evaluation SDK's BinaryIo: little-endian ints.
package com.altemex.edu.oraleval.sdk.sep15.utils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class BinaryIo {
    public static int getInt(ByteBuffer b) {
        return (b.get() & 0xff) | (b.get() & 0xff) << 8 | (b.get() & 0xff) << 16 | (b.get() & 0xff) << 24;
    }

    public static void putInt(int v, ByteBuffer b) {
        b.put((byte) v).put((byte) (v >> 8)).put((byte) (v >> 16)).put((byte) (v >> 24));
    }

    public static int readInt(byte[] a, int off) {
        return getInt(ByteBuffer.wrap(a, off, 4));
    }

    public static void writeInt(int v, ByteArrayOutputStream out) {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }
}
