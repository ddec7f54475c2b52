/*
 * Wraps a Moshi adapter so that JSON null reads as Java null and a null value writes JSON null.
 * Only non-null data reaches the delegate.
 */
package json;

import java.io.IOException;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

public final class NullSafeTypeAdapter<T> extends JsonAdapter<T> {
  private final JsonAdapter<T> delegate;

  public NullSafeTypeAdapter(JsonAdapter<T> delegate) {
    this.delegate = delegate;
  }

  @Override public T fromJson(JsonReader reader) throws IOException {
    // nextNull consumes the null token, so the reader moves past it before null is returned.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }
    return delegate.fromJson(reader);
  }

  @Override public void toJson(JsonWriter writer, T value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }
    delegate.toJson(writer, value);
  }

  @Override public String toString() {
    return delegate + ".nullSafe()";
  }
}
