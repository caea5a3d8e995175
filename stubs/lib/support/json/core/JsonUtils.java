// Stand-in for the maker's support.json.core library (not served): hands on to fastjson.
package support.json.core;

import com.alibaba.fastjson.JSON;

public class JsonUtils {
  public static String toJson(Object object) {
    return JSON.toJSONString(object);
  }

  /** null when the text is not JSON of that type. */
  public static <T> T fromJson(String json, Class<T> type) {
    try {
      return JSON.parseObject(json, type);
    } catch (Exception e) {
      return null;
    }
  }
}
