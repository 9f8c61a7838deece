// Stand-in for the host SDK: a record of a plug-in's dialog.
package c5277_configuration;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;

public abstract class ConfigurationRecord {
    private final int key;
    private final String name;
    private final boolean readOnly;
    protected String value;

    protected ConfigurationRecord(int _key, String _name, String _value, boolean _readOnly) {
        key = _key;
        name = _name;
        value = _value;
        readOnly = _readOnly;
    }

    public int getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean setValue(String _value) {
        if (readOnly) {
            return false;
        }
        value = _value;
        return true;
    }

    /**
     * The blocks of group _group (key >> 24), ticked ones only when _checkedOnly, each as a map of
     * name to record up to its BlockendCR; those without a _keyName record, or whose _keyName value
     * is not _keyValue (when not null), are left out.
     */
    public static LinkedList<HashMap<String, ConfigurationRecord>> getCblocks(int _group, String _keyName, String _keyValue, boolean _checkedOnly, LinkedList<ConfigurationRecord> _records) {
        LinkedList<HashMap<String, ConfigurationRecord>> result = new LinkedList<>();
        _records.sort(Comparator.comparingInt(ConfigurationRecord::getKey));
        HashMap<String, ConfigurationRecord> block = null;
        for (ConfigurationRecord cr: _records) {
            if (cr instanceof CBlockstart) {
                block = _group == cr.key >> 24 && (!_checkedOnly || "true".equals(cr.value)) ? new HashMap<>() : null;
            } else if (cr instanceof BlockendCR) {
                ConfigurationRecord keyCr = null == block ? null : block.get(_keyName);
                if (null != keyCr && (null == _keyValue || _keyValue.equals(keyCr.value))) {
                    result.add(block);
                }
                block = null;
            } else if (null != block) {
                block.put(cr.name, cr);
            }
        }
        return result;
    }
}
