/*
 * Stand-in for the Flutter embedding's MethodChannel (io.flutter), not the real engine: method calls
 * over a BinaryMessenger channel. With no Dart side here, invokeMethod reaches the handler set on the
 * channel of the same name of the same messenger (synchronously, on the caller's thread), and its
 * success, error or notImplemented answer reaches the caller's Result. With no handler set, the
 * caller hears notImplemented, as from a Dart side that does not handle the channel.
 */
package io.flutter.plugin.common;

import android.util.Log;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, new MethodCall(method, arguments), callback == null ? null : new BinaryMessenger.BinaryReply() {
            @Override
            public void reply(Object reply) {
                if (reply == null) {
                    callback.notImplemented();
                } else {
                    Answer answer = (Answer) reply;
                    if (answer.success) {
                        callback.success(answer.result);
                    } else {
                        callback.error(answer.errorCode, answer.errorMessage, answer.errorDetails);
                    }
                }
            }
        });
    }

    /** A null handler removes the channel's handler. */
    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(Object message, final BinaryMessenger.BinaryReply reply) {
                try {
                    handler.onMethodCall((MethodCall) message, new Result() {
                        @Override
                        public void success(Object result) {
                            reply.reply(new Answer(true, result, null, null, null));
                        }

                        @Override
                        public void error(String errorCode, String errorMessage, Object errorDetails) {
                            reply.reply(new Answer(false, null, errorCode, errorMessage, errorDetails));
                        }

                        @Override
                        public void notImplemented() {
                            reply.reply(null);
                        }
                    });
                } catch (RuntimeException e) {
                    reply.reply(new Answer(false, null, "error", e.getMessage(), Log.getStackTraceString(e)));
                }
            }
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    /** The handler's answer as it travels back to the caller. */
    private static final class Answer {
        final boolean success;
        final Object result;
        final String errorCode;
        final String errorMessage;
        final Object errorDetails;

        Answer(boolean success, Object result, String errorCode, String errorMessage, Object errorDetails) {
            this.success = success;
            this.result = result;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
        }
    }
}
