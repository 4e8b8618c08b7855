/*
 * An empty type with no fields or methods; only its class carries meaning.
 */
package im.crisp.client.internal.session;

public final class SessionUpdate {
}
