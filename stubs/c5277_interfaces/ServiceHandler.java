// Stand-in for the host SDK: what the host program offers a service plug-in.
package c5277_interfaces;

import c5277_interfaces.enums.EInterfaceType;
import c5277_interfaces.instances.GatewayInstance;
import c5277_interfaces.instances.Instance;
import c5277_interfaces.listeners.InterfaceDetectHandler;
import java.util.LinkedList;

public interface ServiceHandler {
    void ifaceDetectorAttach(EInterfaceType _type, InterfaceDetectHandler _handler);

    void ifaceDetectorDettach(EInterfaceType _type, InterfaceDetectHandler _handler);

    LinkedList<GatewayInstance> getGateways(int _vendorId);

    void attach(LinkedList<PnPInfo> _pnpInfos);

    /** null when the host has no driver for that device. */
    Instance loadInstance(int _vendorId, int _deviceId, boolean _flag);
}
