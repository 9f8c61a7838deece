// Stand-in for the host SDK: the start of a block with a heading.
package c5277_configuration;

public class BlockstartCR extends ConfigurationRecord {
    public BlockstartCR(int _key, String _text) {
        super(_key, _text, null, true);
    }
}
