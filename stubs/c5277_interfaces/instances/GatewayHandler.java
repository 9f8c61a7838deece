// Stand-in for the host SDK: the host's side of a gateway.
package c5277_interfaces.instances;

public interface GatewayHandler {
    /** Whether the project already has that device under the gateway. */
    boolean isExist(String _uid, int _deviceId, String _busAddr);
}
