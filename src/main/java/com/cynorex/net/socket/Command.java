/*
 * Holds one protocol frame and turns it into bytes: a 9-byte little-endian header made of version
 * (1 byte), cmd1 and cmd2 (2 bytes each) and body length (4 bytes), followed by the body. The
 * socket classes in this package fill it from received headers or serialize it to send.
 */
package com.cynorex.net.socket;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Command {

    private byte version;
    private short cmd1;
    private short cmd2;
    byte[] body;

    public byte getVersion() {
        return version;

    }

    public void setVersion(byte version) {
        this.version = version;

    }

    public short getCmd1() {
        return cmd1;

    }

    public void setCmd1(short cmd1) {
        this.cmd1 = cmd1;

    }

    public short getCmd2() {
        return cmd2;

    }

    public void setCmd2(short cmd2) {
        this.cmd2 = cmd2;

    }

    /**
     * Returns 0 for a null body, which matches the length that toBytes writes.
     */
    public Integer getBodyLength() {
        return body == null ? 0 : body.length;

    }

    public byte[] getBody() {
        return body;

    }

    public void setBody(byte[] body) {
        this.body = body;

    }

    public Command() {

    }

    public Command(byte version, short cmd1, short cmd2, byte[] body) {
        this.version = version;
        this.cmd1 = cmd1;
        this.cmd2 = cmd2;
        this.body = body;

    }

    /**
     * Allocates exactly 9 plus the body length, so array() returns the whole frame and nothing
     * more; a 3-byte body gives a 12-byte array whose length field is 3.
     */
    public byte[] toBytes() {
        ByteBuffer bbBuffer = null;

        if (body == null) {
            bbBuffer = ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN);
        } else {
            bbBuffer = ByteBuffer.allocate(9 + body.length).order(
                    ByteOrder.LITTLE_ENDIAN);
        }

        bbBuffer.put(version);
        bbBuffer.putShort(cmd1);
        bbBuffer.putShort(cmd2);

        if (body == null) {
            bbBuffer.putInt(0);
        } else {
            bbBuffer.putInt(body.length);
            bbBuffer.put(body);
        }

        ((Buffer) bbBuffer).flip(); // 重置缓冲区

        return bbBuffer.array();
    }
}
