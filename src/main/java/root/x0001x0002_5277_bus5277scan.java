/*
 * Finds gateways on UART ports and devices on their buses, turns the results into configuration
 * records for display, and attaches whatever the user picks to the project. exec dispatches on an
 * action string. The empty action clears gwInfos, attaches and then detaches the idh detector, and
 * reads whatever idh's found() stored to build "current" and "new" gateway blocks. The scan_bus,
 * add_gw and add_dev actions read back the records produced by an earlier step. init must run
 * before exec because exec uses the stored ServiceHandler.
 */
package root;

import c5277_configuration.BlockendCR;
import c5277_configuration.BlockstartCR;
import c5277_configuration.ButtonCR;
import c5277_configuration.CBlockstart;
import c5277_configuration.ConfigurationRecord;
import c5277_configuration.TextfieldCR;

import c5277_interfaces.DeviceInfo;
import c5277_interfaces.LogHandler;
import c5277_interfaces.Packet;
import c5277_interfaces.PnPInfo;
import c5277_interfaces.ServiceHandler;
import c5277_interfaces.Utils;
import c5277_interfaces.enums.ECommandType;
import c5277_interfaces.enums.EInterfaceType;
import c5277_interfaces.enums.ELang;
import c5277_interfaces.enums.ELogType;
import c5277_interfaces.enums.EParamType;
import c5277_interfaces.enums.EProcResult;
import c5277_interfaces.events.Event;
import c5277_interfaces.instances.GatewayInstance;
import c5277_interfaces.instances.Instance;
import c5277_interfaces.instances.ServiceExecInstance;
import c5277_interfaces.interfaces.Interface;
import c5277_interfaces.listeners.InterfaceDetectHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;

import ru.p5277.cip.bus5277.BodyInfo;
import ru.p5277.cip.bus5277.BodyRaw;
import ru.p5277.cip.bus5277.Bus5277Packet;
import ru.p5277.cip.bus5277.enums.ECRName;
import ru.p5277.cip.bus5277.enums.EFunc;
import ru.p5277.cip.bus5277.enums.EResp;

public class x0001x0002_5277_bus5277scan extends ServiceExecInstance{
    /**
     * Action identifiers matched by exec; the add_gw, scan_bus and add_dev strings are set on
     * ButtonCR records so that pressing a button leads to the matching branch, while the empty
     * action builds the first listing.
     */
    private static final String STR_ADD_GW  = "add_gw";
    private static final String STR_SCAN_BUS  = "scan_bus";
    private static final String STR_DELETE_GW  = "del_gw";
    private static final String STR_ADD_DEV  = "add_dev";
    
    /**
     * Set only by init and dereferenced by every exec branch, so calling exec before init throws a
     * NullPointerException, which exec's catch turns into FAULT.
     */
    private ServiceHandler sh;
    
    /** UID or SN:info */
    private final HashMap<String, BodyInfo> gwInfos = new HashMap();
    
      /**
       * Probes one interface: connects at 19200 baud with 8 data bits, 1 stop bit and a timeout of
       * 50, sends an INFO request, and on a good reply stores the decoded BodyInfo in gwInfos
       * under its hex serial and returns that serial. It returns null for no connection, a failed
       * exchange or a non-OK bus response.
       */
      private final InterfaceDetectHandler idh = new InterfaceDetectHandler() {
        @Override
        public String found(Interface _iface) {
            String result = null;
            try {
                // Connection settings are passed as a map from EParamType ids to string values,
                // not as typed fields.
                HashMap<Integer, String> params_ = new HashMap<>();
                params_.put(EParamType.SERIAL_BAUDRATE.getId(), "19200");
                params_.put(EParamType.SERIAL_DATABIT_QNT.getId(), "8");
                params_.put(EParamType.SERIAL_STOPBIT_QNT.getId(), "1");
                params_.put(EParamType.TIMEOUT.getId(), "50");
                
                EProcResult epr = _iface.connect(params_);
                // SENSELESS is accepted like OK, so the probe continues whenever connect does not
                // report a real failure.
                if (EProcResult.OK == epr || EProcResult.SENSELESS == epr) {
                    Bus5277Packet reqvB5p = new Bus5277Packet(EFunc.INFO, 0);                    
                    // The reply is checked at two levels: first the transport result of the
                    // exchange, then the response code inside the parsed bus packet.
                    Packet respPacket = _iface.communicate(reqvB5p, 25, false);
                    if (EProcResult.OK == respPacket.getResult()) {
                        Bus5277Packet respB5p = new Bus5277Packet(respPacket);                       
                        if (EResp.OK == respB5p.getResp()) {
                            // The body is cast to BodyRaw and its raw bytes are decoded as
                            // BodyInfo starting at offset 0.
                            BodyInfo info = new BodyInfo(((BodyRaw)respB5p.getBody()).getData(), 0);
                            // The hex form of the serial is the shared key: exec compares it with
                            // gateway UIDs and looks up gwInfos with a gateway's UID string.
                            result = Utils.Long2Hex(info.getSerial());
                            gwInfos.put(result, info);
                        }
                    }
                }
            } catch (Exception ex) {
                // Exceptions are logged rather than thrown, so a failing port does not stop
                // detection, and the method then returns null.
                x0001x0002_5277_bus5277scan.this.log(ELogType.PNC, ex);
            } finally {
                // Disconnect runs on every path, including after a failed connect or an exception.
                _iface.disconnect();
            }
            return result;
        }
        
        // A lost interface needs no action because gwInfos is rebuilt on each listing.
        @Override
        public void lost(Interface _iface) throws Exception {
        }
    };
      

    public x0001x0002_5277_bus5277scan(final LogHandler _log, final long _timeDelta) {
        super(_log, _timeDelta);
        // Version string reported for this service.
        version = "0.2";
    }
    
    @Override
    public EProcResult init(final HashMap<Integer, String> _params, ServiceHandler _sh) {
        sh = _sh;
        return EProcResult.OK;
    }
    
    /**
     * Fills or consumes _records according to _action. It returns OK on success, FAULT on any
     * exception, or a gateway's own scanBus result when that result is not OK.
     */
    @Override
    public EProcResult exec(    final String _action,
                                HashMap<Integer, ConfigurationRecord> _records,
                                Integer _orderSN,
                                final ELang  _lang,
                                final ProgressHandler _ph) {
        try {
            inst.log(ELogType.DBG, "Action: " + _action);
            if (_action.equals("")) {
                // Cleared first so that gateways found in an earlier call but no longer present
                // are not listed again.
                gwInfos.clear();
                
                sh.ifaceDetectorAttach(EInterfaceType.UART, idh);            
                sh.ifaceDetectorDettach(EInterfaceType.UART, idh);            
                // A null result means the project has no gateways, and the loops below allow for
                // that.
                LinkedList<GatewayInstance> gis = sh.getGateways(1);
                HashSet<GatewayInstance> presentGis = new HashSet<>();
                HashSet<BodyInfo> newGis = new HashSet<>();
                // Current gateways
                if (null != gis && !gis.isEmpty()) {
                    // Gateways without a UID cannot be matched and are left out of both the
                    // current and the new lists. Matching here is case-sensitive against the hex
                    // serial.
                    for (GatewayInstance gi: gis) {
                        if (null != gi.getUId()) {
                            // search by UID
                            for (BodyInfo info: gwInfos.values()) {
                                String uid = Utils.Long2Hex(info.getSerial());
                                if (gi.getUId().equals(uid)) {
                                    presentGis.add(gi);
                                    break;
                                }
                            }
                        }
                    }
                }

                // New Gateways
                for (BodyInfo info: gwInfos.values()) {
                    // A detected gateway is new when no project gateway has an equal UID.
                    String uid = Utils.Long2Hex(info.getSerial());
                    
                    boolean present = false;
                    // gis is null while the project has no gateways.
                    for (GatewayInstance gwInst: null == gis ? new LinkedList<GatewayInstance>() : gis) {
                        if (null != gwInst.getUId() && gwInst.getUId().equals(uid)) {
                            present = true;
                            break;
                        }
                    }
                        
                    if (!present) {
                        newGis.add(info);
                    }
                }
                
                if (!presentGis.isEmpty()) {
                    // Each present gateway takes 8 records. This range holds 2^25 keys before it
                    // would reach the new-gateway range at 3 << 24.
                    int index = 1 << 24;
                    _records.put(index, new BlockstartCR(index++, ECRName.CURRENT_GATEWAYS.getText(_lang)));
                    for (GatewayInstance gi: presentGis) {
                        // The lookup uses the UID string that matched a gwInfos key above; the
                        // null checks below show "---" if it is missing.
                        BodyInfo info = gwInfos.get(gi.getUId());

                        _records.put(index, new CBlockstart(index++, gi.getName() + "[UID:" + gi.getUId() + "]", true, false));

                        _records.put(index, new TextfieldCR(index++, "UID", gi.getUId(), null, true));
                        _records.put(index, new TextfieldCR(index++, "Uptime", null == info ? "---" : Utils.Uptime2Str(info.getUptime(), "ymwdhms"), null, true));
                        // Versions are stored in tenths: a raw 12 is shown as "1.2". Locale.US
                        // keeps the decimal point a dot.
                        _records.put(index, new TextfieldCR(index++, "PCB version", null == info ? "---" : String.format(Locale.US, "%.1f", info.getPcbVersion() / 10f), null, true));
                        _records.put(index, new TextfieldCR(index++, "FW version", null == info ? "---" : String.format(Locale.US, "%.1f", info.getFwVersion() / 10f), null, true));
                        _records.put(index, new TextfieldCR(index++, "Lib version", gi.getVersion(), null, true));
                        _records.put(index, new TextfieldCR(index++, "BLDR version", null == info ? "---" : String.format(Locale.US, "%.1f", info.getBldrVersion() / 10f), null, true));
                        _records.put(index,  new BlockendCR(index++));
                    }

                    // This button carries STR_SCAN_BUS, so pressing it calls exec again with the
                    // scan_bus branch and these records.
                    _records.put(index, new ButtonCR(index++, ECRName.SCAN_BUS.getText(_lang), STR_SCAN_BUS, false));
                        
                    _records.put(index, new BlockendCR(index++));
                }

                if (!newGis.isEmpty()) {
                    // 3 << 24 is 50331648. Each new gateway takes 9 records here: a block start,
                    // seven text fields and a block end.
                    int index = 3 << 24;
                    _records.put(index, new BlockstartCR(index++, ECRName.NEW_GATEWAYS.getText(_lang)));

                    for (BodyInfo info: newGis) {
                        String uid = Utils.Long2Hex(info.getSerial());
                        // The type id is formatted as four uppercase hex digits, so 0x1A becomes
                        // "001A". add_gw parses it back with radix 16.
                        String typeId = String.format("%04X", info.getDevTypeId());
                        
                        // The title format "0001:<type>[UID:<uid>]" matches the name later given
                        // to PnPInfo in add_gw.
                        _records.put(index, new CBlockstart(index++, "0001:" + typeId + "[UID:" + uid + "]", true, false));

                        _records.put(index, new TextfieldCR(index++, "Type ID", typeId, null, true));
                        _records.put(index, new TextfieldCR(index++, "UID", uid, null, true));
                        _records.put(index, new TextfieldCR(index++, "Uptime", Utils.Uptime2Str(info.getUptime(), "ymwdhms"), null, true));
                        _records.put(index, new TextfieldCR(index++, "PCB version", String.format(Locale.US, "%.1f", info.getPcbVersion() / 10f), null, true));
                        _records.put(index, new TextfieldCR(index++, "FW version", String.format(Locale.US, "%.1f", info.getFwVersion() / 10f), null, true));
                        _records.put(index, new TextfieldCR(index++, "BLDR version", String.format(Locale.US, "%.1f", info.getBldrVersion() / 10f), null, true));
                        _records.put(index,  new BlockendCR(index++));
                    }

                    _records.put(index, new ButtonCR(index++, ECRName.ADD_TO_PROJECT.getText(_lang), STR_ADD_GW, false));
                        
                    _records.put(index, new BlockendCR(index++));
                }
            } else if (_action.equals(STR_ADD_GW)) {
                // Each returned map holds one block's fields keyed by their labels, as the lookups
                // below show. _records is then cleared, so this action returns no records.
                LinkedList<HashMap<String, ConfigurationRecord>> crs = ConfigurationRecord.getCblocks(3, "UID", null, true, new LinkedList(_records.values()));
                _records.clear();
                
                LinkedList<PnPInfo> pnpInfos = new LinkedList<>();
                for (HashMap<String, ConfigurationRecord> cr_map: crs) {
                    String strTypeId = null == cr_map.get("Type ID") ? null : cr_map.get("Type ID").getValue();
                    String uid = null == cr_map.get("UID") ? null : cr_map.get("UID").getValue();
                    String pcb_version = null == cr_map.get("PCB version") ? null : cr_map.get("PCB version").getValue();
                    String fwVersion = null == cr_map.get("FW version") ? null : cr_map.get("FW version").getValue();
                    // A block missing any of the four fields is skipped. A type id that is not hex
                    // throws NumberFormatException, which leads to FAULT.
                    if (null != strTypeId && null != uid && null != pcb_version && null != fwVersion) {
                        Integer typeId = Integer.parseInt(strTypeId, 16);
                        
                        // A gateway is attached with no parent UID and with the USB interface type
                        // id.
                        pnpInfos.add(new PnPInfo(null,
                                                 1,
                                                 typeId,
                                                 uid,
                                                 "0001:" + String.format("%04X", typeId) + "[UID:" + uid + "]",
                                                 true,
                                                 pcb_version,
                                                 fwVersion,
                                                 EInterfaceType.USB.getId(),
                                                 null,
                                                 null));
                    }
                }
                
                // attach is called only when at least one gateway was collected.
                if (!pnpInfos.isEmpty()) {
                    sh.attach(pnpInfos);
                }
            } else if (_action.equals(STR_SCAN_BUS)) {
                // Device-scan records start at 1 << 26 = 67108864, above both gateway ranges.
                int index = 1 << 26;
                LinkedList<HashMap<String, ConfigurationRecord>> crs = ConfigurationRecord.getCblocks(1, "UID", null, true, new LinkedList(_records.values()));
                _records.clear();
                
                LinkedList<GatewayInstance> gis = sh.getGateways(1);
                
                if (null != gis) {
                    inst.log(ELogType.DBG, "Gateways qiantity:" + gis.size());
                
                    // Progress is split evenly between gateways: with 4 gateways, gateway f=2
                    // starts at 50%, and its inner progress of 100 maps to 50 + 100/4 = 75%.
                    for (int f = 0; f < gis.size(); f ++) {
                        final GatewayInstance gi = gis.get(f);
                        final int commPercents = (int)(100f / gis.size() * f);
                        _ph.update(null, commPercents);
                        
                        boolean selected = false;
                        for (HashMap<String, ConfigurationRecord> cr_map: crs) {
                            String uid = null == cr_map.get("UID") ? null : cr_map.get("UID").getValue();
                            // Unlike the listing match, selection here ignores case when comparing
                            // UIDs.
                            if (null != uid && uid.equalsIgnoreCase(gi.getUId())) {
                                selected = true;
                                break;
                            }
                        }
                        
                        if (selected) {
                            // Collects the bus addresses the scan reported, so the free-address
                            // search below never reuses one.
                            HashSet<Integer> addrs = new HashSet<>();
                            
                            LinkedList<DeviceInfo> dis = new LinkedList<>();
                            EProcResult epr  = gi.scanBus(dis, new ProgressHandler() {
                                @Override
                                public void update(EProcResult epr, int percents) {
                                    _ph.update(epr, commPercents + percents / gis.size());
                                }
                            });
                            // A failed scan of any gateway drops the records already built for
                            // earlier gateways and returns that gateway's result.
                            if (EProcResult.OK != epr) {
                                _records.clear();
                                return epr;
                            }
                            
                            for (DeviceInfo di: dis) {
                                 // Bus addresses are parsed as decimal; null or empty means no
                                 // address was reported.
                                 Integer addr = null == di.getBusAddr() || di.getBusAddr().isEmpty() ? null : Integer.parseInt(di.getBusAddr());
                                  if (null != addr) {
                                     addrs.add(addr);
                                  }
                            }


                            boolean newDevices = false;
                            // Each gateway's records are built apart and merged only if it has a
                            // new device. index keeps advancing even when they are dropped, so
                            // keys stay unique across gateways.
                            HashMap<Integer, ConfigurationRecord> records_ = new HashMap<>();
                            records_.put(index, new BlockstartCR(index++, "Gateway " + gi.getName() + "[UID:" + gi.getUId() + "]"));

                            for (DeviceInfo di: dis) {
                                Instance devInst = sh.loadInstance(di.getVendorId(), di.getDeviceId(), di.getDeviceId() >= 256);
                                if (null != devInst) {
                                    Integer addr = null == di.getBusAddr() || di.getBusAddr().isEmpty() ? null : Integer.parseInt(di.getBusAddr());
                                    
                                    // With no handler the answer is null, which is treated as
                                    // already existing, so no device is offered.
                                    Boolean isExist = null == gi.getHandler() ? null : gi.getHandler().isExist(di.getUId(), di.getDeviceId(), di.getBusAddr());
                                    if (null == isExist || isExist) {
                                        log(ELogType.INF, ECRName.DEVICE_ALREADY_EXIST.getText(_lang) + di.getUId());
                                    } else {
                                        if (null == addr) {
                                            // find first unused
                                            for (int addr_ = 1; addr_ < 128; addr_ ++) {
                                                if (!addrs.contains(addr_)) {
                                                    addr = addr_;
                                                    addrs.add(addr);
                                                    break;
                                                }
                                            }
                                        }
                                            records_.put(index, new CBlockstart(index++, devInst.getName() + "[UID:" + di.getUId() + "]", true, false));

                                            records_.put(index, new TextfieldCR(index++, "Parent UID", gi.getUId(), null, true));
                                            records_.put(index, new TextfieldCR(index++, "Type ID", String.format("%04X", devInst.getTypeId()), null, true));
                                            records_.put(index, new TextfieldCR(index++, "UID", di.getUId(), null, true));
                                            records_.put(index, new TextfieldCR(index++, "Uptime", Utils.Uptime2Str(di.getUptime(), "ymwdhms"), null, true));
                                            records_.put(index, new TextfieldCR(index++, "PCB version", di.getPCBVersion(), null, true));
                                            records_.put(index, new TextfieldCR(index++, "FW version", di.getFwVersion(), null, true));
                                            records_.put(index, new TextfieldCR(index++, "BLDR version", di.getBldrVersion(), null, true));
                                            // The pattern accepts 1 to 127: "127" passes, "128"
                                            // and "0" do not.
                                            records_.put(index, new TextfieldCR(index++, "Bus address", Integer.toString(addr), "^([1-9]|[1-9][0-9]|1[0-1][0-9]|1[2][0-7])\\b", false));
                                            records_.put(index,  new BlockendCR(index++));
                                            
                                            newDevices = true;
                                    }
                                } else {
                                    log(ELogType.ERR, ECRName.ABSENT_INSTANCE.getText(_lang) + di.getUId());
                                }
                            }
                            
                            // Closes the gateway block; the button after it carries STR_ADD_DEV
                            // for the next exec call.
                            records_.put(index, new BlockendCR(index++));
                            records_.put(index, new ButtonCR(index++, ECRName.ADD_NEW_DEVICES_TO_PROJECT.getText(_lang), STR_ADD_DEV));
                            
                            if (newDevices) {
                                _records.putAll(records_);
                            }
                        }
                    }
                    
                    // Reports completion once all gateways are processed.
                    _ph.update(null, 100);
                }
            } else if (_action.equals(STR_ADD_DEV)) {
                // Reads the selected device blocks back by label and clears _records, so this
                // action returns no records.
                LinkedList<HashMap<String, ConfigurationRecord>> crs = ConfigurationRecord.getCblocks(4, "UID", null, true, new LinkedList(_records.values()));
                _records.clear();
                
                LinkedList<PnPInfo> pnpInfos = new LinkedList<>();
                for (HashMap<String, ConfigurationRecord> cr_map: crs) {
                    String typeIdStr = null == cr_map.get("Type ID") ? null : cr_map.get("Type ID").getValue();
                    String parentUid = null == cr_map.get("Parent UID") ? null : cr_map.get("Parent UID").getValue();
                    String uid = null == cr_map.get("UID") ? null : cr_map.get("UID").getValue();
                    String busAddr = null == cr_map.get("Bus address") ? null : cr_map.get("Bus address").getValue();
                    String pcbVersion = null == cr_map.get("PCB version") ? null : cr_map.get("PCB version").getValue();
                    String fwVersion = null == cr_map.get("FW version") ? null : cr_map.get("FW version").getValue();
                    // Only the type id and UID are required. A missing bus address is passed on as
                    // a null value under BUS_ADDR.
                    if (null != typeIdStr
                     && null != uid) {
                        HashMap<Integer, String> ifaceParams = new HashMap<>();
                        ifaceParams.put(EParamType.BUS_ADDR.getId(), busAddr);

                        int typeId = Integer.parseInt(typeIdStr, 16);
                        // The parent UID links the device to its gateway. The flag argument is
                        // true when bit 0x1000 of the type id is set: 0x1005 gives true, 0x0005
                        // gives false.
                        pnpInfos.add(new PnPInfo(parentUid,
                                                 1,
                                                 typeId,
                                                 uid,
                                                 "0001:" + String.format("%04X", typeId) + "[UID:" + uid + "]",
                                                 0x1000 == (typeId & 0x1000),
                                                 pcbVersion,
                                                 fwVersion,
                                                 EInterfaceType.BUS5277.getId(),
                                                 null,
                                                 ifaceParams));
                    }
                }
                
                if (!pnpInfos.isEmpty()) {
                    sh.attach(pnpInfos);
                }
                
            }
        } catch (Exception ex) {
            // Any exception in any branch is logged and turned into FAULT; _records may be left
            // partly filled.
            log(ELogType.ERR, ex);
            return EProcResult.FAULT;
        }

        return EProcResult.OK;
    }
    
    @Override
    public EProcResult inquire(HashMap<Integer, Object> _measures, HashMap<Integer, Event> _events) {
        // Measurement polling is not provided by this service and always throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public EProcResult exec(ECommandType _command, int _channelNum, byte[] _param) {
        // Channel commands are not provided and always throw.
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public EProcResult info(DeviceInfo _info, boolean _uidAddressing) {
        // Device info queries are not provided and always throw.
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
