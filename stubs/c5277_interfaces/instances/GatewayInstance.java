// Stand-in for the host SDK: a gateway of the project, with a bus behind it.
package c5277_interfaces.instances;

import c5277_interfaces.DeviceInfo;
import c5277_interfaces.LogHandler;
import c5277_interfaces.enums.EProcResult;
import java.util.LinkedList;

public abstract class GatewayInstance extends Instance {
    protected String uId;
    protected GatewayHandler handler;

    public GatewayInstance(LogHandler _log, long _timeDelta) {
        super(_log, _timeDelta);
    }

    public String getUId() {
        return uId;
    }

    public GatewayHandler getHandler() {
        return handler;
    }

    public abstract EProcResult scanBus(LinkedList<DeviceInfo> _dis, ProgressHandler _ph);
}
