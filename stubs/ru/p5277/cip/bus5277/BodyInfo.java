// Stand-in for the bus library. INFO body, big-endian: serial (8 bytes), type id (2), uptime in s (4),
// then PCB, FW and BLDR versions in tenths (1 byte each).
package ru.p5277.cip.bus5277;

import java.nio.ByteBuffer;

public class BodyInfo {
    private final long serial;
    private final int devTypeId;
    private final long uptime;
    private final int pcbVersion;
    private final int fwVersion;
    private final int bldrVersion;

    public BodyInfo(byte[] _data, int _offset) {
        ByteBuffer bb = ByteBuffer.wrap(_data, _offset, 17);
        serial = bb.getLong();
        devTypeId = bb.getShort() & 0xFFFF;
        uptime = bb.getInt() & 0xFFFFFFFFL;
        pcbVersion = bb.get() & 0xFF;
        fwVersion = bb.get() & 0xFF;
        bldrVersion = bb.get() & 0xFF;
    }

    public long getSerial() {
        return serial;
    }

    public int getDevTypeId() {
        return devTypeId;
    }

    public long getUptime() {
        return uptime;
    }

    public int getPcbVersion() {
        return pcbVersion;
    }

    public int getFwVersion() {
        return fwVersion;
    }

    public int getBldrVersion() {
        return bldrVersion;
    }
}
