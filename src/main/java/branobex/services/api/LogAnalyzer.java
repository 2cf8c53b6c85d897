package branobex.services.api;

import java.util.Date;

/**
 * Reads the lines of a log4j-style trace log, such as
 * "29 May 2008 12:11:03,527 INFO branobex.Foo:42 - Entering bar(int = 0)".
 */
public interface LogAnalyzer {

    void setTimePattern(String timePattern);

    boolean isEntering(String message);

    boolean isExiting(String message);

    String getMethod(String message);

    String parseClass(String message);

    Date parseTime(String message);

    String parseMsg(String message);

}
