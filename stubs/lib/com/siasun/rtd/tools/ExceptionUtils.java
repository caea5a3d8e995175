// Stand-in for the maker's com.siasun.rtd.tools library (not served): called members only.
package com.siasun.rtd.tools;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtils {
  public static String getStackTrace(Throwable throwable) {
    StringWriter writer = new StringWriter();
    throwable.printStackTrace(new PrintWriter(writer));
    return writer.toString();
  }
}
