/*
 * Reads a PointF from JSON and scales both coordinates. Arrays and objects go to
 * JsonParseUtils.jsonToPoint, a bare run of numbers is read directly, and any other token throws.
 * INSTANCE is the only instance because the constructor is private.
 */
package com.zhuge;

import android.graphics.PointF;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

public class PointFParser implements ValueParser<PointF> {
  public static final PointFParser INSTANCE = new PointFParser();

  private PointFParser() {
  }

  @Override public PointF parse(JsonReader reader, float scale) throws IOException {
    JsonToken token = reader.peek();
    if (token == JsonToken.BEGIN_ARRAY) {
      return JsonParseUtils.jsonToPoint(reader, scale);
    } else if (token == JsonToken.BEGIN_OBJECT) {
      return JsonParseUtils.jsonToPoint(reader, scale);
    } else if (token == JsonToken.NUMBER) {
      // The reader is already inside an array here. The next two numbers become x and y, then the
      // rest are skipped without closing the array. For example, 10, 20, 30 with scale 2 gives
      // (20, 40).
      PointF point =
          new PointF(((float) reader.nextDouble()) * scale, ((float) reader.nextDouble()) * scale);
      while (reader.hasNext()) {
        reader.skipValue();
      }
      return point;
    } else {
      throw new IllegalArgumentException("Cannot convert json to point. Next token is " + token);
    }
  }
}
