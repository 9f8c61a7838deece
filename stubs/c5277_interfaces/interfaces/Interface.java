// Stand-in for the host SDK: a port such as a UART.
package c5277_interfaces.interfaces;

import c5277_interfaces.Packet;
import c5277_interfaces.enums.EProcResult;
import java.util.HashMap;

public interface Interface {
    EProcResult connect(HashMap<Integer, String> _params);

    Packet communicate(Packet _request, int _timeout, boolean _flag);

    void disconnect();
}
