package listeners;

/** The host of the diagnostics list: takes the entry picked there. */
public interface SaveListener extends ChannelSelectionListener {
}
