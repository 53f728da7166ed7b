/*
 * Callback interface a WebSocket connection uses to report events to one handler. It covers
 * message fragments, text and binary messages, ping and pong, opening, errors, the stages of
 * closing, and both sides of the handshake. The handshake and resource methods declare
 * WebSocketDataException, so an implementation can fail those steps by throwing it.
 */
package com.zhuge;

import com.zhuge.analysis.java_websocket.WebSocket;
import com.zhuge.analysis.java_websocket.drafts.Draft;
import com.zhuge.analysis.java_websocket.framing.Framedata;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public interface WebSocketEventHandler {

    void onWebsocketMessageFragment (WebSocket conn, Framedata frame);

    void onMessageBytes(WebSocket conn, ByteBuffer blob);

    void onMessageHandle(WebSocket conn, String message);

    /**
     * Close is reported in stages that carry the close code and reason; remote tells whether the
     * peer started the close.
     */
    void onCloseInitiated(WebSocket conn, int code, String reason, boolean remote);

    void onCloseLocal(WebSocket conn, int code, String reason, boolean remote);

    InetSocketAddress getRemoteSocketAddress(WebSocket conn);

    void onWebsocketPing(WebSocket conn, Framedata f);

    void onWebsocketPong(WebSocket conn);

    void onWebsocketOpen(WebSocket conn, HandshakeInfo handshake);

    void onWebsocketError(WebSocket conn, Exception ex);

    void onWebsocketClose(WebSocket ws, int code, String reason);

    /**
     * Called on the server side with the client's handshake request; the implementation returns a
     * ServerHandshakeInfoBuilder for the reply.
     */
    ServerHandshakeInfoBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshakeInfo request) throws WebSocketDataException;

    void onWebsocketPingPong(WebSocket conn, Framedata f);

    /**
     * Called on the client side with both the sent request and the server's response; throwing
     * WebSocketDataException fails that step.
     */
    void onWebsocketHandshakeReceivedAsClient(WebSocket conn, ClientHandshakeInfo request, ServerHandshakeInfo response) throws WebSocketDataException;

    String onRequestResource(WebSocket conn) throws WebSocketDataException;

    void onHandshakeRequest(WebSocket conn, ClientHandshakeInfo request) throws WebSocketDataException;
}
