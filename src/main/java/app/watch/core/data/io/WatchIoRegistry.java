package app.watch.core.data.io;

/** Holds the app's watch IO: the one registered last. */
public final class WatchIoRegistry {
    private static volatile WatchIoInterface watchIo;

    private WatchIoRegistry() {
    }

    public static void register(WatchIoInterface io) {
        // volatile makes a registration on one thread visible to callers on any other. A later
        // register replaces the earlier IO.
        watchIo = io;
    }

    /** The registered watch IO, or null before the app has registered one. */
    public static WatchIoInterface get() {
        return watchIo;
    }
}
