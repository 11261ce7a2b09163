/*
 * Parses a binary server response made of a code, a body length and a body. The body holds an
 * attribute count, eight-byte attribute headers, attribute values and an optional trailing text.
 * The channel constructor reads and parses everything in one go. Otherwise a caller runs
 * parseHeader on the eight header bytes and then parseBody on the body, which relies on the length
 * that parseHeader stored. Attribute values are decoded by XOR with 64 and the text by XOR with 1,
 * and getAudioUrl and getResultUrl turn the first type-28 attribute into a URL by reordering its
 * colon-separated fields.
 */
package com.altemex.edu.oraleval.sdk.sep15.privprotocol;

import com.altemex.edu.oraleval.sdk.sep15.utils.BinaryIo;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;

import java.io.EOFException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.List;

public class ProtocolResponse {
    public int code;
    public int length;
    public String text;
    List attributes;
    /**
     * Set true only when parseBody finishes; the channel constructor leaves it false.
     */
    public boolean parsed = false;
    private static final String LOG_TAG = "Server Response";

    public ProtocolResponse() {
    }

    /**
     * Parses against the length field rather than body.length, so a body shorter than length makes
     * a get call throw BufferUnderflowException. expectedLength is reduced by 4 for the count, 8
     * per header and each value's length, and whatever is left is read as text.
     */
    public void parseBody(byte[] body) {
        int expectedLength = length;
        ByteBuffer inputBody = ByteBuffer.wrap(body);
        LogBuffer.ONE.i(LOG_TAG, "to read " + expectedLength + " bytes for result");
        // Each attribute needs an eight-byte header, so a count above remaining/8, or a negative
        // one, is rejected before the list is allocated.
        int attrNum = checkedSize(BinaryIo.getInt(inputBody), inputBody.remaining() / 8);
        attributes = new ArrayList(attrNum);

        expectedLength -= 4;

        long declaredLength = 0;
        for (int i = 0; i < attrNum; i++) {
            byte attrType = inputBody.get();
            inputBody.get();//skip 3 bytes
            inputBody.get();
            inputBody.get();
            // The limit leaves room for the headers still to be read and the values already
            // declared. With 30 bytes after the count and two attributes, the first may be at most
            // 30 - 8 - 8 = 14; if it is 10, the second may be at most 30 - 16 - 10 = 4.
            int attrLength = checkedSize(BinaryIo.getInt(inputBody),
                    inputBody.remaining() - 8L * (attrNum - i - 1) - declaredLength);
            declaredLength += attrLength;
            expectedLength -= 8;

            ProtocolAttribute attr = new ProtocolAttribute(attrLength);
            attr.type = attrType;
            attributes.add(attr);
        }

        for (Object attr1 : attributes) {
            ProtocolAttribute attr = (ProtocolAttribute) attr1;
            byte[] p = new byte[attr.getLength()];
            inputBody.get(p, 0, attr.getLength());
            expectedLength -= attr.getLength();

            for (int j = 0; j < attr.getLength(); j++) {
                p[j] = (byte) (p[j] ^ 64);
            }

            attr.value = new String(p);
        }

        // then read text
        if (expectedLength > 0) {
            byte[] textBuf = new byte[expectedLength];
            inputBody.get(textBuf, 0, expectedLength);

            int byteCount = 0;
            for (int i = 0; i < expectedLength; i++) {
                // Stops at the first 0 or 1 byte, tested before the XOR, so the text ends there
                // and the bytes after it are ignored.
                if (textBuf[i] == 0 || textBuf[i] == 1)
                {
                    break;
                }
                textBuf[i] = (byte) (textBuf[i] ^ 1);
                byteCount++;
            }

            text = new String(textBuf, 0, byteCount);
        }

        parsed = true;
    }

    /**
     * Accepts a length that is nonzero and below 10485760. Otherwise it throws, carrying the
     * header bytes combined little-endian into an unsigned long, with byte i shifted left by 8*i.
     */
    public void parseHeader(byte[] header) throws UnexpectedLengthException {
        code = BinaryIo.readInt(header, 0);
        length = BinaryIo.readInt(header, 4);
        final int MAX_LENGTH = 10485760;
        if (length != 0 && length < MAX_LENGTH) {
            return;
        } else {
            long unsignedL = 0;
            for (int i = 0; i < header.length; i++) {
                unsignedL += ((long) header[i] & 0xff) << (8 * i);
            }
            throw new UnexpectedLengthException(unsignedL);
        }
    }

    /**
     * Throws BufferUnderflowException for a negative size or for one larger than available.
     */
    private static int checkedSize(int size, long available) {
        if (size < 0 || size > available) {
            throw new BufferUnderflowException();
        }
        return size;
    }

    /**
     * Requires parsed attributes; after a zero-length response attributes is still null and this
     * call throws NullPointerException.
     */
    public ProtocolAttribute[] getAttributeArray() {
        return (ProtocolAttribute[]) attributes.toArray(new ProtocolAttribute[0]);
    }

    /**
     * Blocks until the eight header bytes and the full body arrive, and throws EOFException if the
     * channel ends first. Unlike parseHeader it does not set the length field, and a zero length
     * returns with attributes left null. The parsing after the read matches parseBody.
     */
    public ProtocolResponse(ReadableByteChannel ch) throws IOException {
        byte[] resultHeader = new byte[8];
        ByteBuffer hb = ByteBuffer.wrap(resultHeader);
        while (hb.hasRemaining()) {
            if (ch.read(hb) < 0) {
                throw new EOFException();
            }
        }

        code = BinaryIo.readInt(resultHeader, 0);
        int expectedLength = BinaryIo.readInt(resultHeader, 4);

        if (expectedLength == 0) {
            LogBuffer.ONE.i(LOG_TAG, "response length 0. return");
            return;
        }
        final int MAX_LENGTH = 10485760;
        // Lengths of 10485760 or more are refused before the buffer is allocated.
        if (expectedLength >= MAX_LENGTH) {
            throw new RuntimeException("can not alloc too much bytes:" + expectedLength);
        }

        byte[] buffer = new byte[expectedLength];
        ByteBuffer inputBody = ByteBuffer.wrap(buffer);
        LogBuffer.ONE.i(LOG_TAG, "to read " + expectedLength + " bytes for result");
        // Reading goes on until counter reaches expectedLength; the buffer is then rewound to
        // position 0 so parsing starts at the attribute count.
        int counter = 0;
        do {
            int n = ch.read(inputBody);
            if (n < 0) {
                throw new EOFException();
            }
            counter += n;
        } while (counter < expectedLength);
        ((Buffer) inputBody).rewind();

        int attrNum = checkedSize(BinaryIo.getInt(inputBody), inputBody.remaining() / 8);
        attributes = new ArrayList(attrNum);

        expectedLength -= 4;

        long declaredLength = 0;
        for (int i = 0; i < attrNum; i++) {
            byte attrType = inputBody.get();
            inputBody.get();//skip 3 bytes
            inputBody.get();
            inputBody.get();
            int attrLength = checkedSize(BinaryIo.getInt(inputBody),
                    inputBody.remaining() - 8L * (attrNum - i - 1) - declaredLength);
            declaredLength += attrLength;
            expectedLength -= 8;

            ProtocolAttribute attr = new ProtocolAttribute(attrLength);
            attr.type = attrType;
            attributes.add(attr);
        }

        for (Object attr1 : attributes) {
            ProtocolAttribute attr = (ProtocolAttribute) attr1;
            byte[] p = new byte[attr.getLength()];
            inputBody.get(p, 0, attr.getLength());
            expectedLength -= attr.getLength();

            for (int j = 0; j < attr.getLength(); j++) {
                p[j] = (byte) (p[j] ^ 64);
            }

            attr.value = new String(p);
        }

        // then read text
        if (expectedLength > 0) {
            byte[] textBuf = new byte[expectedLength];
            inputBody.get(textBuf, 0, expectedLength);

            int byteCount = 0;
            for (int i = 0; i < expectedLength; i++) {
                if (textBuf[i] == 0 || textBuf[i] == 1)
                {
                    break;
                }
                textBuf[i] = (byte) (textBuf[i] ^ 1);
                byteCount++;
            }

            text = new String(textBuf, 0, byteCount);
        }
    }

    /**
     * Only the first type-28 attribute counts; if its value is null the search stops rather than
     * looking further. Returns null when no attributes were parsed.
     */
    public String getAudioUrl() {
        if (attributes != null) {
            for (Object attr1 : attributes) {
                ProtocolAttribute attr = (ProtocolAttribute) attr1;

                if (attr.type == 28) {
                    if (attr.value != null) {
                        return buildAudioUrl(attr.value);
                    } else {
                        break;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The fields go into the path in reverse order, so "a:b:c" ends in /c/b/a. A null string or
     * fewer than three fields raise an exception that is caught, and null is returned.
     */
    public static String buildAudioUrl(String str) {
        try {
            String[] numbers = str.split(":");
            return "http://eval-server.example:9088/WebAudio-1.0-SNAPSHOT/audio/play/" + numbers[2] + "/" + numbers[1] + "/" + numbers[0];
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the same lookup as getAudioUrl but builds the result path.
     */
    public String getResultUrl() {
        if (attributes != null) {
            for (Object attr1 : attributes) {
                ProtocolAttribute attr = (ProtocolAttribute) attr1;

                if (attr.type == 28) {
                    if (attr.value != null) {
                        return buildResultUrl(attr.value);
                    } else {
                        break;
                    }
                }
            }
        }
        return null;
    }

    public static String buildResultUrl(String str) {
        try {
            String[] numbers = str.split(":");
            return "http://eval-server.example:9088/WebAudio-1.0-SNAPSHOT/result/" + numbers[2] + "/" + numbers[1] + "/" + numbers[0];
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * toString appends the raw header value that parseHeader passed in.
     */
    public static class UnexpectedLengthException extends IOException {
        private long length;

        public UnexpectedLengthException(long longInt) {
            length = longInt;
        }

        @Override
        public String toString() {
            return super.toString() + "-unexpected length" + length;
        }
    }
}
