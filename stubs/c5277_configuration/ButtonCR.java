// Stand-in for the host SDK: a button; its value is the action it runs.
package c5277_configuration;

public class ButtonCR extends ConfigurationRecord {
    public ButtonCR(int _key, String _text, String _action, boolean _readOnly) {
        super(_key, _text, _action, _readOnly);
    }

    public ButtonCR(int _key, String _text, String _action) {
        this(_key, _text, _action, false);
    }
}
