/*
 * Joins BaseChannel to ChannelListener, handing the config handle straight to the base.
 */
package unnamed;

public final class ChannelImpl extends BaseChannel implements ChannelListener {

    public ChannelImpl( ConfigHandle configHandle) {
        super( configHandle );
    }
}
