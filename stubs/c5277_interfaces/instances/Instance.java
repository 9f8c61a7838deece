// Stand-in for the host SDK: the base of every driver and plug-in the host loads.
package c5277_interfaces.instances;

import c5277_interfaces.DeviceInfo;
import c5277_interfaces.LogHandler;
import c5277_interfaces.enums.ECommandType;
import c5277_interfaces.enums.ELogType;
import c5277_interfaces.enums.EProcResult;
import c5277_interfaces.events.Event;
import java.util.HashMap;

public abstract class Instance {
    public interface ProgressHandler {
        void update(EProcResult _result, int _percents);
    }

    private final LogHandler logHandler;
    protected final Instance inst = this;
    protected String name;
    protected int typeId;
    protected String version;

    public Instance(LogHandler _log, long _timeDelta) {
        logHandler = _log;
    }

    public String getName() {
        return name;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getVersion() {
        return version;
    }

    /** _msg is a text or an exception. */
    public void log(ELogType _type, Object _msg) {
        logHandler.log(_type, String.valueOf(_msg));
    }

    // An instance without these operations answers SENSELESS.
    public EProcResult inquire(HashMap<Integer, Object> _measures, HashMap<Integer, Event> _events) {
        return EProcResult.SENSELESS;
    }

    public EProcResult exec(ECommandType _command, int _channelNum, byte[] _param) {
        return EProcResult.SENSELESS;
    }

    public EProcResult info(DeviceInfo _info, boolean _uidAddressing) {
        return EProcResult.SENSELESS;
    }
}
