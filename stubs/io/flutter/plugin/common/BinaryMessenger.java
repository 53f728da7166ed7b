/*
 * Stand-in for the Flutter embedding's BinaryMessenger (io.flutter), not the real engine: messages
 * on named channels. With no Dart side here, a message sent on a channel goes to the handler set on
 * the same channel name of the same messenger, and messages are passed as Java objects instead of
 * encoded ByteBuffers (both ends live in this process). A message on a channel with no handler is
 * answered with null.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {

    void send(String channel, Object message, BinaryReply callback);

    /** A null handler removes the channel's handler. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
