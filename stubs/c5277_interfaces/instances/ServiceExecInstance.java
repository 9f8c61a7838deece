// Stand-in for the host SDK: a service plug-in whose actions the host shows as a dialog.
package c5277_interfaces.instances;

import c5277_configuration.ConfigurationRecord;
import c5277_interfaces.LogHandler;
import c5277_interfaces.ServiceHandler;
import c5277_interfaces.enums.ELang;
import c5277_interfaces.enums.EProcResult;
import java.util.HashMap;

public abstract class ServiceExecInstance extends Instance {
    public ServiceExecInstance(LogHandler _log, long _timeDelta) {
        super(_log, _timeDelta);
    }

    public abstract EProcResult init(HashMap<Integer, String> _params, ServiceHandler _sh);

    public abstract EProcResult exec(String _action, HashMap<Integer, ConfigurationRecord> _records, Integer _orderSN, ELang _lang, ProgressHandler _ph);
}
