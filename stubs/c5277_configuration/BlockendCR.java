// Stand-in for the host SDK: the end of a block.
package c5277_configuration;

public class BlockendCR extends ConfigurationRecord {
    public BlockendCR(int _key) {
        super(_key, null, null, true);
    }
}
