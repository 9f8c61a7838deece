// Stand-in for a UART port of the host, with a gateway on it or nothing that answers.
package host;

import c5277_interfaces.DeviceInfo;
import c5277_interfaces.Packet;
import c5277_interfaces.enums.EProcResult;
import c5277_interfaces.interfaces.Interface;
import java.util.HashMap;
import java.util.LinkedList;
import ru.p5277.cip.bus5277.enums.EFunc;
import ru.p5277.cip.bus5277.enums.EResp;

public class Uart implements Interface {
    /** The gateway's UID and its INFO body, null when nothing answers. */
    final String uId;
    private final byte[] info;
    final LinkedList<DeviceInfo> devices = new LinkedList<>();
    private boolean connected;

    Uart(String _uId, byte[] _info) {
        uId = _uId;
        info = _info;
    }

    @Override
    public EProcResult connect(HashMap<Integer, String> _params) {
        EProcResult result = connected ? EProcResult.SENSELESS : EProcResult.OK;
        connected = true;
        return result;
    }

    @Override
    public Packet communicate(Packet _request, int _timeout, boolean _flag) {
        byte[] req = _request.getData();
        if (null == info || 0 != req[0] || EFunc.INFO.ordinal() != req[1]) {
            return new Packet(new byte[0], EProcResult.TIMEOUT);
        }
        byte[] answer = new byte[3 + info.length];
        answer[1] = (byte)EFunc.INFO.ordinal();
        answer[2] = (byte)EResp.OK.ordinal();
        System.arraycopy(info, 0, answer, 3, info.length);
        return new Packet(answer, EProcResult.OK);
    }

    @Override
    public void disconnect() {
        connected = false;
    }
}
