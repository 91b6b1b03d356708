package ch.sydevio.tobler;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
