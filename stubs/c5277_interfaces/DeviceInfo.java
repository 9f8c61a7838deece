// Stand-in for the host SDK: a device found on a bus.
package c5277_interfaces;

public class DeviceInfo {
    private final int vendorId;
    private final int deviceId;
    private final String uId;
    private final String busAddr;
    private final long uptime;
    private final String pcbVersion;
    private final String fwVersion;
    private final String bldrVersion;

    /** _busAddr is null when the device has none. */
    public DeviceInfo(int _vendorId, int _deviceId, String _uId, String _busAddr, long _uptime, String _pcbVersion, String _fwVersion, String _bldrVersion) {
        vendorId = _vendorId;
        deviceId = _deviceId;
        uId = _uId;
        busAddr = _busAddr;
        uptime = _uptime;
        pcbVersion = _pcbVersion;
        fwVersion = _fwVersion;
        bldrVersion = _bldrVersion;
    }

    public int getVendorId() {
        return vendorId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getUId() {
        return uId;
    }

    public String getBusAddr() {
        return busAddr;
    }

    public long getUptime() {
        return uptime;
    }

    public String getPCBVersion() {
        return pcbVersion;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public String getBldrVersion() {
        return bldrVersion;
    }
}
