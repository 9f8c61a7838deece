// Stand-in for the host SDK: the bytes sent or received on an interface, with the result.
package c5277_interfaces;

import c5277_interfaces.enums.EProcResult;

public class Packet {
    private final byte[] data;
    private final EProcResult result;

    public Packet(byte[] _data, EProcResult _result) {
        data = _data;
        result = _result;
    }

    public byte[] getData() {
        return data;
    }

    public EProcResult getResult() {
        return result;
    }
}
