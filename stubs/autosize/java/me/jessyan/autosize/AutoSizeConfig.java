// Stand-in for AndroidAutoSize (me.jessyan.autosize): not served here; only the global config flag the app sets.
package me.jessyan.autosize;

/** Global AutoSize settings; only "exclude the system font scale" is used. */
public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private boolean excludeFontScale;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public boolean isExcludeFontScale() {
        return excludeFontScale;
    }

    public void setExcludeFontScale(boolean excludeFontScale) {
        // Only stored here; AutoSize applies it when scaling text.
        this.excludeFontScale = excludeFontScale;
    }
}
