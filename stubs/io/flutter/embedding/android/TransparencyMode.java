/* Stand-in for the Flutter embedding's TransparencyMode (io.flutter), not the real engine: whether a Flutter view would be opaque. */
package io.flutter.embedding.android;

public enum TransparencyMode {
    opaque,
    transparent
}
