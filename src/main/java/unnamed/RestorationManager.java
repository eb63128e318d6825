/*
 * Holds the state tied to the "flutter/restoration" platform channel. The constructor opens the
 * channel with the default method codec and routes its calls to a kind-25 ChannelCallback bound to
 * this manager. wrapData packs bytes into a map with "enabled" set to true and "data" holding the
 * bytes.
 */
package unnamed;

import java.util.HashMap;

public final class RestorationManager {
  public final PlatformChannel channel;
  public final boolean active;

  public ReplyCallback listener;
  public boolean enabled = false;
  public byte[] restoredBytes;
  public boolean restoring = false;

  public RestorationManager(final MessageTransport messenger, final boolean active) {
    channel = new PlatformChannel(messenger, "flutter/restoration", DefaultMethodCodec.instance, null);
    this.active = active;
    channel.setCallHandler(new ChannelCallback(25, this));
  }

  public static HashMap wrapData(final byte[] buf) {
    final HashMap map = new HashMap<>();
    map.put("enabled", true);
    map.put("data", buf);
    return map;
  }
}
