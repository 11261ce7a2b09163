/*
 * Builds outgoing binary request frames. Each instance holds a message type, a set of attributes
 * and a payload that is copied at construction. toBytes lays these out in order: eight fixed
 * leading bytes with the type at index 4, a four-byte length, a four-byte attribute count, one
 * eight-byte header per attribute, the attribute data, the payload and a two-byte '!' '@' footer.
 * The static writeHeader, writeBytes, writeFooter and writeLength helpers fill a caller's
 * ByteBuffer with a frame of the same shape. writeLength goes last, since it takes the buffer's
 * position as the frame's end.
 */
package com.altemex.edu.oraleval.sdk.sep15.privprotocol;

import com.altemex.edu.oraleval.sdk.sep15.utils.BinaryIo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProtocolRequest {

    public static final int HEADER_SIZE = 18;
    public static final int PROTOCOL_VERSION = 1;

    public static final int MSG_TYPE_AUDIO = 0x11;
    public static final int MSG_TYPE_START = 16;
    public static final int MSG_TYPE_END = 224;


    public static final int REQUEST_HEADER_SIZE = 18;

    public int type;

    Set attributes;

    byte[] payload;
    public static final int FOOTER_OFFSET = 19;


    public ProtocolRequest(int type, Set attributes) {
        this(type, attributes, new byte[0], 0, 0);
    }

    /**
     * Copies sectionLen bytes starting at sectionOffset, so the caller may reuse its buffer
     * afterwards; an out-of-range offset or length makes System.arraycopy throw. The attribute set
     * is copied shallowly here, while setAttributes and getAttributes clone each element.
     */
    public ProtocolRequest(int type, Set attributes, byte[] sectionBuffer, int sectionOffset, int sectionLen) {
        this.type = type;
        payload = new byte[sectionLen];
        System.arraycopy(sectionBuffer, sectionOffset, payload, 0, sectionLen);
        this.attributes = new HashSet(attributes);
    }

    /**
     * Writes the same fixed start as toBytes, but with the type set to MSG_TYPE_AUDIO and an
     * attribute count of zero, so frames built this way carry no attribute headers.
     */
    public static void writeHeader(ByteBuffer buffer) {

        buffer.put((byte) 'M');
        buffer.put((byte) '@');
        buffer.put((byte) 2);
        buffer.put((byte) 1);

        buffer.put((byte) MSG_TYPE_AUDIO);
        buffer.put((byte) 1);
        buffer.put((byte) 0);
        buffer.put((byte) 0);
        buffer.putInt(0); //lengthOfPacket, filled in by writeLength
        buffer.putInt(0); //attribute number
    }

    public static void writeBytes(ByteBuffer buffer, byte[] src) {
        buffer.put(src);
    }

    public static void writeFooter(ByteBuffer buffer) {
        buffer.put((byte) '!');
        buffer.put((byte) '@');
    }

    /**
     * Reads the end position, writes the derived length at offset 8 and then restores the position
     * so further writes continue after the footer; for example a position of 50 stores 50 - 18 + 6
     * = 38.
     */
    public static void writeLength(ByteBuffer buffer) {
        int lengthOfPacket = buffer.position();
        ((Buffer) buffer).position(8);
        BinaryIo.putInt(lengthOfPacket - HEADER_SIZE + 4 + 2, buffer);//4 bytes for attribute-number, 2 bytes for footer
        ((Buffer) buffer).position(lengthOfPacket);
    }

    /**
     * Returns a fresh set of cloned elements, so callers cannot change this request's set or its
     * attributes through the result.
     */
    public Set getAttributes() {
        // first duplicate the Set, then duplicate ProtocolAttribute in this set:
        Set ret = new HashSet(attributes.size());

        for (Object attr : attributes) {
            ret.add(((ProtocolAttribute) attr).clone());
        }

        return ret;
    }

    public void setAttributes(Set attrs) {
        attributes.clear();

        for (Object attr : attrs) {
            attributes.add(((ProtocolAttribute) attr).clone());
        }
    }

    /**
     * The length field counts every byte after itself: 4 for the count, 8 per attribute header,
     * the attribute data, the payload and 2 for the footer. One 5-byte attribute with a 10-byte
     * payload gives 4 + 8 + 5 + 10 + 2 = 29, and a 41-byte array overall. Returns null if an
     * IOException is raised.
     */
    public byte[] toBytes() {
        List attributeDatas = null;
        byte[] attributeTypes = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1500);
            baos.write('M');
            baos.write('@');
            baos.write(2);
            baos.write(1);

            baos.write(type);
            baos.write(1);
            baos.write(0);
            baos.write(0);

            int lengthOfPacket = 4 + payload.length;

            attributeDatas = new ArrayList(attributes.size());
            attributeTypes = new byte[attributes.size()];
            int i = 0;
            // Data and type are captured together in one pass, so the header loop and the data
            // loop below see the attributes in the same order even though the set is a HashSet.
            // Each attribute's type is cut to one byte.
            for (Object attr : attributes) {
                lengthOfPacket += 8;//attr header length

                byte[] d = ((ProtocolAttribute) attr).getData();
                attributeDatas.add(d);
                attributeTypes[i++] = (byte) ((ProtocolAttribute) attr).type;
                lengthOfPacket += d.length;
            }

            lengthOfPacket += 2;//footer

            BinaryIo.writeInt(lengthOfPacket, baos);

            //attrNum
            BinaryIo.writeInt(attributes.size(), baos);
            //attrs header
            for (int j = 0; j < attributeDatas.size(); j++) {
                byte[] ad = (byte[]) attributeDatas.get(j);
                baos.write(attributeTypes[j]);
                baos.write(0);
                baos.write(0);
                baos.write(0);
                BinaryIo.writeInt(ad.length, baos);
            }

            //attrs
            for (Object ad : attributeDatas) {
                byte[] ad1 = (byte[]) ad;
                baos.write(ad1, 0, ad1.length);
            }

            //payload
            baos.write(payload, 0, payload.length);

            //footer
            baos.write('!');
            baos.write('@');

            baos.flush();

            return baos.toByteArray();
        } catch (IOException e) {
            //ignore this exception
        }
        return null;
    }
    
}
