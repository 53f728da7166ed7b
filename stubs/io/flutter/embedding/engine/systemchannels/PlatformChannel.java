/*
 * Stand-in for the Flutter embedding's PlatformChannel (io.flutter), not the real engine: only the
 * system-chrome style value that the app formats.
 */
package io.flutter.embedding.engine.systemchannels;

/**
 * Unlike Flutter's PlatformChannel, which is built on a DartExecutor and carries the
 * "flutter/platform" method channel, this stub has no constructor argument and no channel, only
 * these style types.
 */
public class PlatformChannel {

    public enum Brightness {
        LIGHT,
        DARK
    }

    public static class SystemChromeStyle {
        public final Integer statusBarColor;
        public final Brightness statusBarIconBrightness;
        public final Boolean systemStatusBarContrastEnforced;
        public final Integer systemNavigationBarColor;
        public final Brightness systemNavigationBarIconBrightness;
        public final Integer systemNavigationBarDividerColor;
        public final Boolean systemNavigationBarContrastEnforced;

        public SystemChromeStyle(Integer statusBarColor, Brightness statusBarIconBrightness,
                                 Boolean systemStatusBarContrastEnforced, Integer systemNavigationBarColor,
                                 Brightness systemNavigationBarIconBrightness, Integer systemNavigationBarDividerColor,
                                 Boolean systemNavigationBarContrastEnforced) {
            this.statusBarColor = statusBarColor;
            this.statusBarIconBrightness = statusBarIconBrightness;
            this.systemStatusBarContrastEnforced = systemStatusBarContrastEnforced;
            this.systemNavigationBarColor = systemNavigationBarColor;
            this.systemNavigationBarIconBrightness = systemNavigationBarIconBrightness;
            this.systemNavigationBarDividerColor = systemNavigationBarDividerColor;
            this.systemNavigationBarContrastEnforced = systemNavigationBarContrastEnforced;
        }
    }
}
