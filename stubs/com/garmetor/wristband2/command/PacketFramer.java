// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.command;

import java.io.ByteArrayOutputStream;

/**
 * Link-layer frames. A frame is an 8-byte header then the payload: magic 0xAB, flags (0x10 ack,
 * 0x20 nak), payload length (2 bytes), CRC-16/CCITT of the payload (2 bytes), sequence id
 * (2 bytes), all big-endian. An ack is a header alone. A long frame arrives in several chunks, which
 * {@link #feed} joins.
 */
public class PacketFramer {
    private static final int HEADER = 8;
    private static final byte MAGIC = (byte) 0xAB;
    private static final int FLAG_ACK = 0x10;
    private static final int FLAG_NAK = 0x20;

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private boolean assembling;
    private int expectedLength;
    private int expectedCrc;
    private int sequenceId;
    private byte[] assembled;

    /** An ack or nak read from the watch. */
    public static class AckPacket {
        private final int sequenceId;
        private final boolean nak;

        AckPacket(int sequenceId, boolean nak) {
            this.sequenceId = sequenceId;
            this.nak = nak;
        }

        public int getSequenceId() {
            return sequenceId;
        }

        public boolean isNak() {
            return nak;
        }
    }

    public static byte[] wrap(byte[] payload, int sequenceId) {
        byte[] frame = new byte[HEADER + payload.length];
        writeHeader(frame, 0, payload.length, crc16(payload), sequenceId);
        System.arraycopy(payload, 0, frame, HEADER, payload.length);
        return frame;
    }

    public static byte[] buildAck(boolean nak, int sequenceId) {
        byte[] frame = new byte[HEADER];
        writeHeader(frame, FLAG_ACK | (nak ? FLAG_NAK : 0), 0, 0, sequenceId);
        return frame;
    }

    /** The ack in data, or null when data is not an ack frame. */
    public static AckPacket parseAck(byte[] data) {
        if (data.length != HEADER || data[0] != MAGIC || (data[1] & FLAG_ACK) == 0) {
            return null;
        }
        return new AckPacket(readShort(data, 6), (data[1] & FLAG_NAK) != 0);
    }

    /**
     * Adds one received chunk. Returns 0 while more chunks are needed, 1 when a frame is complete
     * (see {@link #takeAssembled}), 2 when the data is not a valid frame; a bad frame is dropped.
     */
    public int feed(byte[] data) {
        if (!assembling) {
            if (data.length < HEADER || data[0] != MAGIC || (data[1] & FLAG_ACK) != 0) {
                return 2;
            }
            expectedLength = readShort(data, 2);
            expectedCrc = readShort(data, 4);
            sequenceId = readShort(data, 6);
            buffer.reset();
            buffer.write(data, HEADER, data.length - HEADER);
            assembling = true;
        } else {
            buffer.write(data, 0, data.length);
        }
        if (buffer.size() > expectedLength) {
            reset();
            return 2;
        }
        if (buffer.size() < expectedLength) {
            return 0;
        }
        byte[] payload = buffer.toByteArray();
        reset();
        if (crc16(payload) != expectedCrc) {
            return 2;
        }
        assembled = payload;
        return 1;
    }

    /** The payload of the frame just completed, once; null if none. */
    public byte[] takeAssembled() {
        byte[] out = assembled;
        assembled = null;
        return out;
    }

    public boolean isAssembling() {
        return assembling;
    }

    /** Drops a partly received frame. */
    public void reset() {
        assembling = false;
        buffer.reset();
    }

    /** Sequence id of the last frame header read. */
    public int getSequenceId() {
        return sequenceId;
    }

    private static void writeHeader(byte[] frame, int flags, int length, int crc, int sequenceId) {
        frame[0] = MAGIC;
        frame[1] = (byte) flags;
        writeShort(frame, 2, length);
        writeShort(frame, 4, crc);
        writeShort(frame, 6, sequenceId);
    }

    private static void writeShort(byte[] b, int at, int v) {
        b[at] = (byte) ((v >> 8) & 0xff);
        b[at + 1] = (byte) (v & 0xff);
    }

    private static int readShort(byte[] b, int at) {
        return ((b[at] & 0xff) << 8) | (b[at + 1] & 0xff);
    }

    private static int crc16(byte[] data) {
        int crc = 0xffff;
        for (byte value : data) {
            crc ^= (value & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xffff;
    }
}
