// Stand-in for the bus library. Frame, plain bytes: a request is {address, function}, an answer
// {address, function, response, body...}; function and response are the ordinals of EFunc and EResp.
package ru.p5277.cip.bus5277;

import c5277_interfaces.Packet;
import c5277_interfaces.enums.EProcResult;
import java.util.Arrays;
import ru.p5277.cip.bus5277.enums.EFunc;
import ru.p5277.cip.bus5277.enums.EResp;

public class Bus5277Packet extends Packet {
    private EResp resp;
    private BodyRaw body;

    public Bus5277Packet(EFunc _func, int _addr) {
        super(new byte[] {(byte)_addr, (byte)_func.ordinal()}, EProcResult.OK);
    }

    public Bus5277Packet(Packet _answer) {
        super(_answer.getData(), _answer.getResult());
        resp = EResp.values()[_answer.getData()[2]];
        body = new BodyRaw(Arrays.copyOfRange(_answer.getData(), 3, _answer.getData().length));
    }

    public EResp getResp() {
        return resp;
    }

    public BodyRaw getBody() {
        return body;
    }
}
