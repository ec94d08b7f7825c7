package aul.irm.tetris;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
