// Stand-in for a device driver the host can load.
package host;

import c5277_interfaces.LogHandler;
import c5277_interfaces.instances.Instance;

public class Driver extends Instance {
    Driver(LogHandler _log, String _name, int _typeId) {
        super(_log, 0);
        name = _name;
        typeId = _typeId;
    }
}
