/* Stand-in for the Flutter embedding's RenderMode (io.flutter), not the real engine: how a Flutter view would draw (nothing is drawn here). */
package io.flutter.embedding.android;

public enum RenderMode {
    surface,
    texture,
    image
}
