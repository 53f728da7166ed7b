/* Stand-in for the Flutter embedding's PluginRegistry (io.flutter), not the real engine: the plugins attached to an engine. */
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {

    /** Attaches the plugin to the engine; a second plugin of the same class is ignored. */
    void add(FlutterPlugin plugin);

    boolean has(Class<? extends FlutterPlugin> pluginClass);
}
