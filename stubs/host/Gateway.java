// Stand-in for a Bus5277 gateway device of the project, bound to its UART port.
package host;

import c5277_interfaces.DeviceInfo;
import c5277_interfaces.LogHandler;
import c5277_interfaces.enums.EProcResult;
import c5277_interfaces.instances.GatewayInstance;
import java.util.HashSet;
import java.util.LinkedList;

public class Gateway extends GatewayInstance {
    private final Uart port;
    /** UIDs of the devices attached under this gateway. */
    final HashSet<String> devices = new HashSet<>();

    Gateway(LogHandler _log, String _uId, Uart _port) {
        super(_log, 0);
        name = "Bus5277 gateway";
        version = "1.0";
        uId = _uId;
        port = _port;
        handler = (_uid, _deviceId, _busAddr) -> devices.contains(_uid);
    }

    @Override
    public EProcResult scanBus(LinkedList<DeviceInfo> _dis, ProgressHandler _ph) {
        for (int f = 0; f < port.devices.size(); f++) {
            _dis.add(port.devices.get(f));
            _ph.update(null, 100 * (f + 1) / port.devices.size());
        }
        return EProcResult.OK;
    }
}
