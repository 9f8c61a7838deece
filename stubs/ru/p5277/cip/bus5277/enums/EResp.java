// Stand-in for the bus library: a frame's response.
package ru.p5277.cip.bus5277.enums;

public enum EResp {
    OK, ERROR
}
