/*
 * Builds two Gson instances once, when the class loads. Both come from a base builder whose date
 * adapter writes and reads epoch milliseconds. The message instance adds a factory that handles
 * only ChatMessage. It writes through Gson's usual reflective adapter. To read, it loads the JSON
 * into a tree, takes out the content, reads the rest as a ChatMessage, and then parses the content
 * as the class that the message's type maps to.
 */
package im.crisp.client.internal.n;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import im.crisp.client.internal.d.MessageContent;
import im.crisp.client.internal.data.ChatMessage;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.Date;

/**
 * The Gson instances of the library. Both write and read dates as epoch milliseconds.
 */
public final class JsonHelper {
    private static final Gson GSON = baseBuilder().create();
    /**
     * Also carries the messages' client-side (transient) state, and reads a message's content as
     * the class that its type names.
     */
    private static final Gson MESSAGE_GSON = baseBuilder()
            .excludeFieldsWithModifiers(Modifier.STATIC)
            .registerTypeAdapterFactory(new MessageAdapterFactory())
            .create();

    private JsonHelper() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getMessageGson() {
        return MESSAGE_GSON;
    }

    private static GsonBuilder baseBuilder() {
        // nullSafe writes a null Date as JSON null and reads JSON null back as null, so the
        // adapter itself never sees null.
        return new GsonBuilder().registerTypeAdapter(Date.class, new EpochDateAdapter().nullSafe());
    }

    private static final class EpochDateAdapter extends TypeAdapter<Date> {
        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            // Example: a Date one second after the epoch is written as 1000.
            out.value(value.getTime());
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            // The token must be a number, or a numeric string, that fits a long; otherwise
            // nextLong throws.
            return new Date(in.nextLong());
        }
    }

    private static final class MessageAdapterFactory implements TypeAdapterFactory {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null lets Gson move on to its other factories, so every type except
            // ChatMessage keeps its usual adapter.
            if (type.getRawType() != ChatMessage.class) {
                return null;
            }
            // The delegate is the adapter Gson would use without this factory, so calling it below
            // doesn't recurse back into this one.
            final TypeAdapter<ChatMessage> delegate = gson.getDelegateAdapter(this, TypeToken.get(ChatMessage.class));
            return (TypeAdapter<T>) new TypeAdapter<ChatMessage>() {
                @Override
                public void write(JsonWriter out, ChatMessage value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public ChatMessage read(JsonReader in) throws IOException {
                    // A JSON null is consumed and gives a null message, as nullSafe would.
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    final JsonObject json = gson.fromJson(in, JsonObject.class);
                    // Removed before the delegate reads, so the reflective adapter never tries to
                    // build the abstract MessageContent.
                    final JsonElement content = json.remove(ChatMessage.CONTENT);
                    final ChatMessage message = delegate.fromJsonTree(json);
                    // The content stays unset when the key is missing, when its value is JSON
                    // null, or when the message has no type.
                    if (content != null && !content.isJsonNull() && message.getType() != null) {
                        final Class<?> contentClass = ChatMessage.MessageType.TYPE_TO_CLASS.get(message.getType());
                        message.replaceContent((MessageContent) gson.fromJson(content, contentClass));
                    }
                    return message;
                }
            };
        }
    }
}
