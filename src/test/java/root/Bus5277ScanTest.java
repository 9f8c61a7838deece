/*
 * Tests the bus-scan service plug-in end to end through the stub Host, which parses HARDWARE,
 * hands the plug-in its UART ports and drivers, and records every PnPInfo the plug-in attaches.
 * Each test sends command lines through run, changes ticks or values by record key, then reads
 * blocks back with block. In the records these tests read, group 3 holds gateways not yet in the
 * project, group 1 attached gateways, and group 4 devices found by scan_bus. An empty command
 * clears all records, so it must come before an action whenever the view has to reflect newly
 * attached gateways.
 */
package root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import c5277_configuration.CBlockstart;
import c5277_configuration.ConfigurationRecord;
import c5277_interfaces.PnPInfo;
import c5277_interfaces.enums.EParamType;
import host.Host;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Test;

public class Bus5277ScanTest {
    /**
     * Serials 00A1 and 00B2 become UIDs A1 and B2. A1's uptime of 93605 s is 86400 + 7200 + 5,
     * shown as "1d 2h 0m 5s", and its bytes 23 and 15 read as versions 2.3 and 1.5. The bare uart
     * line is a port where nothing answers, and only vendor 1 device 0x10 has a driver, so D3
     * (0x99) has none.
     */
    private static final String HARDWARE = "gateway 00A1 0100 93605 23 15 10\n"
                                         + "device 1 0010 D1 5 60 1.0 1.2 1.0\n"
                                         + "device 1 0010 D2 - 60 1.0 1.2 1.0\n"
                                         + "device 1 0099 D3 - 60 1.0 1.2 1.0   # no driver\n"
                                         + "device 1 0010 D5 1 60 1.0 1.2 1.0\n"
                                         + "uart\n"
                                         + "gateway 00B2 0200 60 24 16 10\n"
                                         + "device 1 0010 D4 - 60 1.0 1.2 1.0\n"
                                         + "driver 1 0010 Relay\n";
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host(new StringReader(HARDWARE));
    }

    /**
     * Host prints results, progress and records to System.out, so output is captured for the
     * duration and restored in finally even if a command throws.
     */
    private String run(String... _lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            for (String line: _lines) {
                host.command(line);
            }
        } finally {
            System.setOut(out);
        }
        return buf.toString();
    }

    /** The fields of the block with that UID in the group, or null. */
    private HashMap<String, ConfigurationRecord> block(int _group, String _uid) {
        // The values are copied into a new list because getCblocks sorts the list it is given;
        // passing false finds unticked blocks too.
        LinkedList<HashMap<String, ConfigurationRecord>> blocks = ConfigurationRecord.getCblocks(_group, "UID", _uid, false, new LinkedList<>(host.records.values()));
        return blocks.isEmpty() ? null : blocks.getFirst();
    }

    private void untick(String... _uids) {
        for (String uid: _uids) {
            // A block is matched by the "[UID:x]" suffix of its heading and unticked by setting
            // its start record to false, which the add actions then skip.
            host.records.values().stream().filter(_cr -> _cr instanceof CBlockstart && _cr.getName().endsWith("[UID:" + uid + "]"))
                    .forEach(_cr -> host.command(_cr.getKey() + "=false"));
        }
    }

    private static PnPInfo pnp(String _parentUId, String _uId) {
        // A null parent makes Host.attach treat this as a gateway and bind it to the port with the
        // same UID; vendor 1 and type 0x100 match HARDWARE.
        return new PnPInfo(_parentUId, 1, 0x100, _uId, null, true, null, null, 0, null, null);
    }

    @Test
    public void firstViewListsNewThenCurrentGateways() {
        run("");
        HashMap<String, ConfigurationRecord> a1 = block(3, "A1");
        assertEquals("0100", a1.get("Type ID").getValue());
        assertEquals("1d 2h 0m 5s", a1.get("Uptime").getValue());
        assertEquals("2.3", a1.get("PCB version").getValue());
        assertEquals("1.5", a1.get("FW version").getValue());
        assertEquals("0200", block(3, "B2").get("Type ID").getValue());

        host.attach(new LinkedList<>(List.of(pnp(null, "A1"))));
        run("");
        assertEquals("1.0", block(1, "A1").get("Lib version").getValue());
        // After attaching A1, the rebuilt view moves it from group 3 to group 1, with the
        // gateway's version "1.0" as its Lib version.
        assertNull(block(3, "A1"));
        assertTrue(null != block(3, "B2") && null == block(1, "B2"));
    }

    @Test
    public void addGwAttachesTickedGateway() {
        run("");
        untick("B2");
        run("add_gw");
        assertEquals(1, host.attached.size());
        assertEquals("A1", host.attached.get(0).getUId());
        assertEquals(0x100, host.attached.get(0).getTypeId());
        assertNull(host.attached.get(0).getParentUId());
    }

    @Test
    public void scanBusOffersNewDevicesWithFreeAddress() {
        // Both gateways are still ticked here, so add_gw attaches A1 and B2.
        run("", "add_gw");
        // D5 is in the project already; a gateway without a UID is never scanned.
        host.attach(new LinkedList<>(List.of(pnp("A1", "D5"), pnp(null, null))));
        // D1 keeps its address 5. D2 gets 2 because D5 already holds 1 on A1's bus, while D4 on
        // B2's otherwise empty bus gets 1.
        String out = run("", "scan_bus");
        assertTrue(out.contains("result: OK"));
        assertEquals("5", block(4, "D1").get("Bus address").getValue());
        assertEquals("2", block(4, "D2").get("Bus address").getValue());
        assertEquals("1", block(4, "D4").get("Bus address").getValue());
        assertTrue(out.contains("No driver for device: D3") && null == block(4, "D3"));
        assertTrue(out.contains("Device already exists: D5") && null == block(4, "D5"));

        // Progress percentages must never go down and must end at 100.
        int last = 0;
        Matcher m = Pattern.compile("progress (\\d+)").matcher(out);
        while (m.find()) {
            assertTrue(out, Integer.parseInt(m.group(1)) >= last);
            last = Integer.parseInt(m.group(1));
        }
        assertEquals(100, last);
    }

    @Test
    public void addDevAttachesEditedAddressUnderGateway() {
        // The second empty command rebuilds the view once the gateways are attached, before
        // scanning.
        run("", "add_gw", "", "scan_bus");
        untick("D1", "D4", "D5");
        run(block(4, "D2").get("Bus address").getKey() + "=12", "add_dev");
        PnPInfo d2 = host.attached.getLast();
        assertEquals("D2", d2.getUId());
        assertEquals("A1", d2.getParentUId());
        assertEquals("12", d2.getIfaceParams().get(EParamType.BUS_ADDR.getId()));
        // A1, B2 and D2 make three entries; D3 has no block to attach.
        assertEquals(3, host.attached.size());
    }

    @Test
    public void onlyTickedAndCompleteBlocksAreAttached() {
        run("");
        untick("A1", "B2");
        run("add_gw");
        assertTrue(host.attached.isEmpty());

        run("");
        // Removing a field makes B2's block incomplete, so getCblocks drops it even though it is
        // ticked.
        host.records.remove(block(3, "B2").get("FW version").getKey());
        run("add_gw");
        assertEquals(1, host.attached.size());
        assertEquals("A1", host.attached.get(0).getUId());

        run("", "scan_bus");
        untick("D5");
        host.records.remove(block(4, "D2").get("Type ID").getKey());
        run("add_dev");
        // Only D1 remains: D4 sits behind unattached B2, D3 has no driver, D5 is unticked and D2
        // lacks its Type ID.
        assertEquals(List.of("A1", "D1"), host.attached.stream().map(PnPInfo::getUId).toList());
    }
}
