// Stand-in for the host SDK: the result of an operation.
package c5277_interfaces.enums;

public enum EProcResult {
    OK, SENSELESS, FAULT, TIMEOUT
}
