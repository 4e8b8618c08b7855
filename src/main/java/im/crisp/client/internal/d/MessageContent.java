package im.crisp.client.internal.d;

/**
 * Content of a chat message; its class is named by the message's type.
 */
public abstract class MessageContent {
    /**
     * Takes the client-side state of another content of the same class. Contents that have no
     * such state copy nothing.
     */
    public void inheritFrom(MessageContent older) {
    }
}
