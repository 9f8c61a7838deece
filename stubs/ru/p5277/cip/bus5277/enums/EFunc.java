// Stand-in for the bus library: a frame's function.
package ru.p5277.cip.bus5277.enums;

public enum EFunc {
    INFO
}
