/*
 * Presents a multipart/form-data body as one InputStream that a caller reads front to back. The
 * constructor renders the text and mode fields plus the voice part headers into a header buffer,
 * and the closing boundary into a trailer buffer. read serves the header bytes first, then the
 * voice stream until it ends, then the trailer. bytesRead and bytesFromVoice track progress, and
 * that progress picks which phase each read and available call uses. Mark, reset and skip are
 * refused because the voice input can only be read once.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils.http;

import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MultipartBodyStream extends InputStream {
    final static String TAG = "HttpBody";
    /**
     * CRLF is built from the carriage-return and line-feed bytes.
     */
    final static String CRLF = new String(new byte[]{0x0d, 0x0a});

    private final String boundary;
    private final String partBoundary;
    private final ByteArrayInputStream headerStream;
    private final ByteArrayInputStream trailerStream;
    private InputStream voiceStream;
    private final long headerLength;
    private final long trailerLength;
    private long bytesRead;
    private long bytesFromVoice = 0;

    public MultipartBodyStream(String boundary,
                               String text,
                               String mode,
                               InputStream voice
    ) {
        this.voiceStream = voice;
        this.boundary = boundary;
        // Each part opens with CRLF, "--", the boundary and CRLF, so field values need no line
        // ending of their own. With boundary "abc" and text "hi" the header begins
        // "\r\n--abc\r\nContent-Disposition: form-data; name=\"text\"\r\n\r\nhi\r\n--abc\r\n".
        this.partBoundary = CRLF + "--" + this.boundary + CRLF;

        StringBuilder sb = new StringBuilder();
        appendFormField(sb, "text", text);
        appendFormField(sb, "mode", mode);

        sb.append(partBoundary);
        sb.append("Content-Disposition: form-data; name=\"voice\"; filename=\"opus.bin\"")
                .append(CRLF);
        sb.append("Content-Type: application/octet-stream").append(CRLF);

        sb.append(CRLF); // 保留空行

        // headerLength counts encoded bytes rather than characters, because read compares it with
        // the byte total bytesRead.
        byte[] headerData = sb.toString().getBytes();
        headerLength = headerData.length;
        this.headerStream = new ByteArrayInputStream(headerData);

        // The closing delimiter adds "--" after the boundary, so for "abc" the trailer is
        // "\r\n--abc--\r\n", 11 bytes.
        String endboundary = CRLF + "--" + this.boundary + "--" + CRLF;
        byte[] trailerData = endboundary.getBytes();
        trailerLength = trailerData.length;
        this.trailerStream = new ByteArrayInputStream(trailerData);

        bytesRead = 0;
    }

    private void appendFormField(StringBuilder builder, String fieldName, String fieldValue) {
        builder.append(partBoundary);
        builder.append("Content-Disposition: form-data; name=\"").append(fieldName).append("\"").append(CRLF);
        builder.append(CRLF);
        builder.append(fieldValue);
    }

    @Override
    public synchronized void mark(int readlimit) {
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    /**
     * Only the voice stream holds an outside resource; the two byte-array buffers need no closing.
     */
    @Override
    public void close() throws IOException {
        if (this.voiceStream != null) {
            this.voiceStream.close();
            this.voiceStream = null;
        }
    }

    @Override
    public int available() throws IOException {
        if (bytesRead < headerLength) {
            return headerStream.available();
        }
        if (voiceStream != null) {
            return voiceStream.available();
        }
        if (bytesRead <= headerLength + bytesFromVoice + trailerLength) {
            return trailerStream.available();
        }
        return 0;
    }

    @Override
    public synchronized void reset() throws IOException {
        throw new IOException("not supported reset");
    }

    @Override
    public long skip(long amount) throws IOException {
        throw new IOException("not supported skip");
    }

    @Override
    public int read() throws IOException {

        // Reads through the array method, so phase switching is shared; a data byte is masked to 0
        // to 255 so that -1 keeps meaning end of stream.
        byte data[] = new byte[1];
        int len = read(data, 0, 1);
        if (len == 1) {
            return data[0] & 0xff;
        }
        return len;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int ret = 0;
        // One call returns bytes from a single phase only, so a read near a phase edge may return
        // fewer bytes than requested.
        if (bytesRead < headerLength) {
            ret = headerStream.read(buffer, byteOffset, byteCount);
            LogBuffer.ONE.i(TAG, "read " + ret + "@" + byteCount + " before voice");
        } else if (voiceStream != null) {
            ret = voiceStream.read(buffer, byteOffset, byteCount);
            if (ret > 0) {
                LogBuffer.ONE.i(TAG, "read " + ret + "@" + byteCount + " in voice");

                bytesFromVoice += ret;
            } else {
                voiceStream.close();
                voiceStream = null;

                ret = trailerStream.read(buffer, byteOffset, byteCount);
                LogBuffer.ONE.i(TAG, "read " + ret + "@" + byteCount + " after voice");
            }
        } else {
            ret = trailerStream.read(buffer, byteOffset, byteCount);
            LogBuffer.ONE.i(TAG, "read " + ret + "@" + byteCount + " after voice");
        }

        // Only positive counts move bytesRead, so the -1 returned at the end of the trailer leaves
        // the totals unchanged.
        if (ret > 0) {
            bytesRead += ret;
        }

        return ret;
    }
}
