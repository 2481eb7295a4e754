package io.lines;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads lines from a stream through its own buffer; only {@link StandardCharsets#UTF_8} is accepted.
 */
class LineReader implements Closeable {

    /**
     * Reads and close() both lock this stream object, so closing cannot happen partway through a
     * readLine.
     */
    private final InputStream stream;
    private final Charset charset;

    /**
     * A null buffer marks the reader as closed; readLine and close test it.
     */
    private byte[] buffer;
    /**
     * Bytes from pos up to end - 1 are unread; pos >= end means the buffer is used up.
     */
    private int pos; //Offset of buffer to read from
    private int end;

    /**
     * Constructor
     * @param stream - source stream
     * @param size - buffer size
     * @param charset - charset to be used
     * @throws IllegalArgumentException size < 0
     * @throws IllegalArgumentException Unsupported Charset
     */
    public LineReader(InputStream stream, int size, Charset charset) {
        if (stream == null || charset  == null) {
            throw new NullPointerException();
        }
        if (size < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        // Decoding later goes through charset.name(), so only this one charset is let in.
        if (!charset.equals(StandardCharsets.UTF_8)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.stream = stream;
        this.charset = charset;
        this.buffer = new byte[size];
    }

    public LineReader(InputStream stream,Charset charset) {
        // Default buffer of 8192 bytes.
        this(stream,8192,charset);
    }

    /**
     * Reads the next chunk of the source stream into the buffer.
     * pos - reset to zero
     * end - number of bytes read
     * @throws IOException end of stream reached
     */
    private void fill() throws IOException {
        // End of stream surfaces as EOFException rather than a -1 count, so callers never see -1.
        int lastRead =  stream.read(this.buffer,0,this.buffer.length);
        if (lastRead == -1) {
            throw new EOFException();
        }
        this.pos = 0;
        this.end = lastRead;
    }

    /**
     * Closes the reader together with the source stream.
     * @throws IOException
     */
    @Override
    public void close() throws IOException {
        synchronized (stream) {
            if (this.buffer != null) {
                this.buffer = null;
                stream.close();
            }
        }
    }

    /**
     * Reads the next line without its line terminator.
     * @return the line read
     * @throws IOException - the reader is closed or the end of stream is reached
     */
    public String readLine() throws IOException {

        /* Reading is synchronized on the stream itself */
        synchronized (this.stream) {

            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }

            // Refill only once every buffered byte has been consumed.
            if (pos >= end) {
                fill();
            }

            for (int i = pos; i!= end; i++) {

                if (buffer[i]== '\n') {
                    //A preceding '\r' is not part of the line
                    int lineEnd = (i!= pos && buffer[i-1] == '\r') ? i-1: i;
                    String res = new String(buffer,pos,lineEnd-pos,charset.name());
                    // The next line starts after the '\n'.
                    pos =  i+1;
                    return res;
                }
            }

            //The line goes past the buffered bytes, so they are collected in an output stream

            ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos +80) {
                // One trailing '\r' is dropped, since a "\r\n" split across two fills leaves the
                // '\r' as the last byte written.
                @Override
                public String toString() {

                    /*ByteArrayOutputStream - keeps
                        count - no. of bytes written,
                        buf - bytes written till count.
                     */
                    int length = (count > 0 && buf[count-1] == '\r') ? count - 1: count;
                    try {
                        return new String(buf, 0, length,charset.name());
                    }
                    catch (UnsupportedEncodingException e) {
                        /* Not expected */
                        throw new AssertionError(e);
                    }
                }
            };

            //Keep draining the buffer and refilling it until a '\n' is found
            while (true) {
                // The rest of the buffer is copied before fill() overwrites it from offset 0.
                out.write(buffer,pos,end-pos);
                // If fill() throws, end stays -1, so a later readLine refills rather than
                // returning bytes already copied here.
                end = -1;
                fill();
                //Bytes before the '\n' are written, the '\n' itself is not
                for (int i= pos;i!=end;i++) {
                    if (buffer[i] == '\n') {

                        // A '\n' at the first byte adds nothing beyond what is already written.
                        if (i!= pos) {
                            out.write(buffer, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }

            }
        }

    }
}
