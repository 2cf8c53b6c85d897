/*
 * Checks AbstractLogAnalyzer, through an empty anonymous subclass, against log4j-style trace
 * lines. It compares parsed times with dates built by Calendar and checks trace detection, traced
 * method and class names, and message extraction. English is made the default locale once, before
 * all tests, so month names such as "May" parse.
 */
package branobex.services.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import org.junit.BeforeClass;
import org.junit.Test;

public class AbstractLogAnalyzerTest {

    private static final String ENTERING = "29 May 2008 12:11:03,527 INFO branobex.Foo:42 - Entering bar(int = 0)";
    private static final String EXITING = "29 May 2008 12:11:04,001 INFO branobex.Foo:57 - Exiting bar = 1";

    /**
     * JUnit 4 builds a new test instance for each test, so a pattern set in one test does not
     * carry into another.
     */
    private final LogAnalyzer analyzer = new AbstractLogAnalyzer() {};

    @BeforeClass
    public static void englishMonthNames() {
        // Changes the default locale for the whole JVM, and the month-name parsing relies on it.
        Locale.setDefault(Locale.ENGLISH);
    }

    private static Date date(int year, int month, int day, int hour, int minute, int second, int millis) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time's fields, so only the values set below count and every
        // other field starts at zero.
        calendar.clear();
        calendar.set(year, month, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, millis);
        return calendar.getTime();
    }

    @Test
    public void parsesTimeWithDefaultPattern() {
        assertEquals(date(2008, Calendar.MAY, 29, 12, 11, 3, 527), analyzer.parseTime(ENTERING));
    }

    /**
     * Fails if the two parses together take over ten seconds.
     */
    @Test(timeout = 10000)
    public void parsesTimeWithSetPatternHavingRunsOfTextLetters() {
        analyzer.setTimePattern("EEE MMMMM dd HH:mm:ss yyyy");
        assertEquals(date(2008, Calendar.MAY, 29, 12, 11, 3, 0),
                analyzer.parseTime("Thu May 29 12:11:03 2008 INFO branobex.Foo:42 - Entering bar(int = 0)"));
        analyzer.setTimePattern("dd/MM/yyyy hh:mm:ss a");
        // With hh and a, "01:11:03 PM" resolves to hour 13.
        assertEquals(date(2008, Calendar.MAY, 29, 13, 11, 3, 0),
                analyzer.parseTime("29/05/2008 01:11:03 PM INFO branobex.Foo:42 - Entering bar(int = 0)"));
    }

    @Test
    public void parseTimeGivesNullWithoutTimestampOrWhenFormatterRejectsIt() {
        assertNull(analyzer.parseTime("INFO branobex.Foo:42 - Entering bar()"));
        // "Foo" is no month name, so the formatter rejects the text and null comes back.
        assertNull(analyzer.parseTime("29 Foo 2008 12:11:03,527 INFO branobex.Foo:42 - Entering bar()"));
    }

    @Test
    public void tellsEnteringFromExiting() {
        assertTrue(analyzer.isEntering(ENTERING));
        assertFalse(analyzer.isExiting(ENTERING));
        assertTrue(analyzer.isExiting(EXITING));
        assertFalse(analyzer.isEntering(EXITING));
    }

    @Test
    public void namesTracedMethod() {
        assertEquals("branobex.Foo:bar", analyzer.getMethod(ENTERING));
        assertEquals("branobex.Foo:bar", analyzer.getMethod(EXITING));
        // A line that is neither entering nor exiting gives an empty name.
        assertEquals("", analyzer.getMethod("29 May 2008 12:11:03,527 INFO branobex.Foo:42 - started"));
    }

    @Test
    public void namesLoggingClass() {
        assertEquals("branobex.Foo", analyzer.parseClass(ENTERING));
    }

    @Test
    public void takesMessageAfterFirstSeparator() {
        // Only the first " - " splits the line, so the one inside the parentheses stays in the
        // message.
        assertEquals("Entering bar(a - b)", analyzer.parseMsg("INFO branobex.Foo:42 - Entering bar(a - b)"));
    }
}
