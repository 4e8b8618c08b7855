/*
 * An empty type that EventListener.onChatEvent carries. It holds no data.
 */
package im.crisp.client.internal.chat;

public final class ChatEvent {
}
