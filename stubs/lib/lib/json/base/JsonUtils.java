// Stand-in for the maker's lib.json.base library (not served): hands on to fastjson.
package lib.json.base;

import com.alibaba.fastjson.JSON;

public class JsonUtils {
  public static String toJson(Object object) {
    return JSON.toJSONString(object);
  }
}
