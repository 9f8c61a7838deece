// Stand-in for the host SDK: a text field, checked against its pattern when it has one.
package c5277_configuration;

import java.util.regex.Pattern;

public class TextfieldCR extends ConfigurationRecord {
    private final String pattern;

    public TextfieldCR(int _key, String _name, String _value, String _pattern, boolean _readOnly) {
        super(_key, _name, _value, _readOnly);
        pattern = _pattern;
    }

    @Override
    public boolean setValue(String _value) {
        if (null != pattern && !Pattern.compile(pattern).matcher(_value).find()) {
            return false;
        }
        return super.setValue(_value);
    }
}
