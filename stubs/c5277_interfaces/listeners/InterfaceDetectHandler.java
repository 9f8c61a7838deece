// Stand-in for the host SDK: told of each port the host detects.
package c5277_interfaces.listeners;

import c5277_interfaces.interfaces.Interface;

public interface InterfaceDetectHandler {
    /** The UID of what answers on _iface, or null. */
    String found(Interface _iface);

    void lost(Interface _iface) throws Exception;
}
