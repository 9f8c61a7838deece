// Stand-in for the host SDK: the kind of an interface.
package c5277_interfaces.enums;

public enum EInterfaceType {
    UART(1), USB(2), BUS5277(3);

    private final int id;

    EInterfaceType(int _id) {
        id = _id;
    }

    public int getId() {
        return id;
    }
}
