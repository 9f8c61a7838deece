// Stand-in for the host SDK: the kind of a log line.
package c5277_interfaces.enums;

public enum ELogType {
    DBG, INF, ERR, PNC
}
