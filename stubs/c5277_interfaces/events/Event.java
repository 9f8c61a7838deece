// Stand-in for the host SDK: a device event, only as a type in the plug-in's signatures.
package c5277_interfaces.events;

public class Event {
}
