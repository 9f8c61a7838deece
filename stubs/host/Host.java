// Stand-in for the host program: loads the plug-in, gives it the UART ports, gateways and drivers of
// a hardware file, and shows its records. Start: java -cp target/classes host.Host stubs/bus.txt
package host;

import c5277_configuration.ConfigurationRecord;
import c5277_interfaces.DeviceInfo;
import c5277_interfaces.LogHandler;
import c5277_interfaces.PnPInfo;
import c5277_interfaces.ServiceHandler;
import c5277_interfaces.Utils;
import c5277_interfaces.enums.EInterfaceType;
import c5277_interfaces.enums.ELang;
import c5277_interfaces.instances.GatewayInstance;
import c5277_interfaces.instances.Instance;
import c5277_interfaces.listeners.InterfaceDetectHandler;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Objects;
import java.util.TreeMap;
import root.x0001x0002_5277_bus5277scan;

public class Host implements ServiceHandler {
    private final LogHandler log = (_type, _text) -> System.out.println("log " + _type + ": " + _text);
    private final LinkedList<Uart> ports = new LinkedList<>();
    private final HashMap<String, String> drivers = new HashMap<>();
    private final LinkedList<GatewayInstance> gateways = new LinkedList<>();
    private final x0001x0002_5277_bus5277scan plugin = new x0001x0002_5277_bus5277scan(log, 0);
    public final HashMap<Integer, ConfigurationRecord> records = new HashMap<>();
    public final LinkedList<PnPInfo> attached = new LinkedList<>();

    /** One item a line, '#' starts a comment; ids in hex, vendor ids and numbers in decimal. */
    public Host(Reader _hardware) throws IOException {
        for (String line: new BufferedReader(_hardware).lines().toList()) {
            String text = line.replaceAll("#.*", "").trim();
            String[] w = text.split("\\s+");
            if (w[0].equals("gateway")) {
                long serial = Long.parseUnsignedLong(w[1], 16);
                byte[] info = ByteBuffer.allocate(17).putLong(serial).putShort((short)Integer.parseInt(w[2], 16))
                        .putInt((int)Long.parseLong(w[3])).put((byte)Integer.parseInt(w[4])).put((byte)Integer.parseInt(w[5])).put((byte)Integer.parseInt(w[6])).array();
                ports.add(new Uart(Utils.Long2Hex(serial), info));
            } else if (w[0].equals("uart")) {
                ports.add(new Uart(null, null));
            } else if (w[0].equals("device")) {
                ports.getLast().devices.add(new DeviceInfo(Integer.parseInt(w[1]), Integer.parseInt(w[2], 16), w[3],
                        w[4].equals("-") ? null : w[4], Long.parseLong(w[5]), w[6], w[7], w[8]));
            } else if (w[0].equals("driver")) {
                drivers.put(w[1] + ":" + Integer.parseInt(w[2], 16), text.split("\\s+", 4)[3]);
            }
        }
        plugin.init(new HashMap<>(), this);
    }

    /** An empty line opens the first view, N=value sets record N, anything else is an action. */
    public void command(String _line) {
        if (_line.matches("\\d+=.*")) {
            ConfigurationRecord cr = records.get(Integer.parseInt(_line.substring(0, _line.indexOf('='))));
            if (null == cr || !cr.setValue(_line.substring(_line.indexOf('=') + 1))) {
                System.out.println("refused: " + _line);
            }
            return;
        }
        if (_line.isEmpty()) {
            records.clear();
        }
        System.out.println("result: " + plugin.exec(_line, records, 0, ELang.EN, (_result, _percents) -> System.out.println("progress " + _percents)));
        new TreeMap<>(records).forEach((_key, _cr) -> System.out.println(_key + " " + _cr.getClass().getSimpleName() + " " + _cr.getName() + " = " + _cr.getValue()));
    }

    public static void main(String[] args) throws IOException {
        Host host = new Host(new FileReader(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); null != line; line = in.readLine()) {
            System.out.println("> " + line);
            host.command(line);
        }
    }

    @Override
    public void ifaceDetectorAttach(EInterfaceType _type, InterfaceDetectHandler _handler) {
        ports.forEach(_handler::found);
    }

    @Override
    public void ifaceDetectorDettach(EInterfaceType _type, InterfaceDetectHandler _handler) {
    }

    /** Every gateway of a hardware file is of the plug-in's vendor; null while the project has none. */
    @Override
    public LinkedList<GatewayInstance> getGateways(int _vendorId) {
        return gateways.isEmpty() ? null : gateways;
    }

    /** A PnPInfo without a parent UID is a gateway, bound to the port of that UID; one with it a device. */
    @Override
    public void attach(LinkedList<PnPInfo> _pnpInfos) {
        attached.addAll(_pnpInfos);
        for (PnPInfo pi: _pnpInfos) {
            if (null == pi.getParentUId()) {
                ports.stream().filter(_port -> Objects.equals(pi.getUId(), _port.uId)).forEach(_port -> gateways.add(new Gateway(log, pi.getUId(), _port)));
            } else {
                gateways.stream().filter(_gi -> pi.getParentUId().equals(_gi.getUId())).forEach(_gi -> ((Gateway)_gi).devices.add(pi.getUId()));
            }
        }
    }

    @Override
    public Instance loadInstance(int _vendorId, int _deviceId, boolean _flag) {
        String name = drivers.get(_vendorId + ":" + _deviceId);
        return null == name ? null : new Driver(log, name, _deviceId);
    }
}
