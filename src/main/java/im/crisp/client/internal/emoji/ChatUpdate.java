package im.crisp.client.internal.emoji;

public final class ChatUpdate {
}
