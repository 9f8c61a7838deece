// Stand-in for the host SDK: the key of an interface parameter.
package c5277_interfaces.enums;

public enum EParamType {
    SERIAL_BAUDRATE(1), SERIAL_DATABIT_QNT(2), SERIAL_STOPBIT_QNT(3), TIMEOUT(4), BUS_ADDR(5);

    private final int id;

    EParamType(int _id) {
        id = _id;
    }

    public int getId() {
        return id;
    }
}
