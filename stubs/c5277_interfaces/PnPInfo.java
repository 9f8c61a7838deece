// Stand-in for the host SDK: a gateway or device to add to the project.
package c5277_interfaces;

import java.util.HashMap;

public class PnPInfo {
    private final String parentUId;
    private final int typeId;
    private final String uId;
    private final HashMap<Integer, String> ifaceParams;

    /** Parent UID is null for a gateway. */
    public PnPInfo(String _parentUId, int _vendorId, int _typeId, String _uId, String _name, boolean _flag, String _pcbVersion,
                   String _fwVersion, int _ifaceTypeId, HashMap<Integer, String> _instParams, HashMap<Integer, String> _ifaceParams) {
        parentUId = _parentUId;
        typeId = _typeId;
        uId = _uId;
        ifaceParams = _ifaceParams;
    }

    public String getParentUId() {
        return parentUId;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getUId() {
        return uId;
    }

    public HashMap<Integer, String> getIfaceParams() {
        return ifaceParams;
    }
}
