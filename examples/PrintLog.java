import branobex.services.api.AbstractLogAnalyzer;
import branobex.services.api.LogAnalyzer;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Prints each log line's time, then its entering or exiting class:method, or its class and message.
 * Usage: java -cp target/classes examples/PrintLog.java LOGFILE [TIME_PATTERN]
 */
public class PrintLog {

    public static void main(String[] args) throws Exception {
        LogAnalyzer analyzer = new AbstractLogAnalyzer() {};
        if (args.length > 1) {
            analyzer.setTimePattern(args[1]);
        }
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            System.out.println(analyzer.parseTime(line));
            if (analyzer.isEntering(line)) {
                System.out.println("entering " + analyzer.getMethod(line));
            } else if (analyzer.isExiting(line)) {
                System.out.println("exiting " + analyzer.getMethod(line));
            } else {
                System.out.println(analyzer.parseClass(line) + ": " + analyzer.parseMsg(line));
            }
        }
    }
}
