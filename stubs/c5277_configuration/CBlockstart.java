// Stand-in for the host SDK: the start of a block the user can tick ("true"/"false").
package c5277_configuration;

public class CBlockstart extends ConfigurationRecord {
    public CBlockstart(int _key, String _name, boolean _checked, boolean _readOnly) {
        super(_key, _name, Boolean.toString(_checked), _readOnly);
    }
}
