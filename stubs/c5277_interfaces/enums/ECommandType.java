// Stand-in for the host SDK: a device command type, only as a type in the plug-in's signatures.
package c5277_interfaces.enums;

public enum ECommandType {
}
