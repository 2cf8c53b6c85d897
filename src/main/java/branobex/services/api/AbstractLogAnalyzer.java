/*
 * Splits log lines shaped like "... Class:42 - Entering/Exiting ..." into class, method, message
 * text and timestamp for LogAnalyzer subclasses. The timestamp is found with a regex and then
 * parsed with SimpleDateFormat. setTimePattern replaces both fields together so they stay paired.
 * getMethod relies on parseClass. parseTime builds a new Pattern and formatter on every call.
 */
package branobex.services.api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractLogAnalyzer implements LogAnalyzer {

    // 29 May 2008 12:11:03,527
    // pattern to be used with regex and SimpleDateFormat parsers
    private String _timePatternRegex = "\\d\\d\\s.*\\s\\d\\d\\d\\d\\s\\d\\d:\\d\\d:\\d\\d,\\d\\d\\d";
    
    private String _timePattern = "dd MMMMM yyyy HH:mm:ss,SSS";

    private CharSequence argsPart;


    /**
     * Sets the SimpleDateFormat pattern and derives the regex used to
     * locate a timestamp in a log line.
     */
    public void setTimePattern(String timePattern) {
        // Letters for text fields (E, M, z, Z, a) become a single ".*" per run. Each numeric
        // letter becomes one "\\d". G becomes "[AB][CD]". Other characters are copied as they are,
        // so they keep their regex meaning; for example "dd MMMMM yyyy" gives "\d\d .* \d\d\d\d".
        StringBuffer regex = new StringBuffer();
        boolean inGenericString = false;
        for (int i=0; i < timePattern.length(); i++) {
            char c = timePattern.charAt(i);
            switch (c) {
                case 'E' :
                case 'M' :
                case 'z' :
                case 'Z' :
                case 'a' :
                    // Only the first letter of a text run adds ".*", so "MMMMM" yields one ".*"
                    // and not five.
                    if (!inGenericString)
                        regex.append(".*");
                    inGenericString = true;
                    break;
                case 'd' :
                case 'D' :
                case 'm' :
                case 'H' :
                case 'S' :
                case 'y' :
                case 'K' :
                case 'h' :
                case 'k' :
                case 's' :
                case 'F' :
                case 'w' :
                    regex.append("\\d");
                    inGenericString = false;
                    break;
                case 'G' :
                    regex.append("[AB][CD]");
                    inGenericString = false;
                    break;
                default:
                    regex.append(c); 
                    inGenericString = false;
            }
        }
        
        // Both fields are assigned only after the loop finishes, so the regex and the format
        // always describe the same layout.
        _timePattern = timePattern;
        _timePatternRegex = regex.toString();
    }
    
    
    

    public boolean isEntering(String message) {
        if (message.matches("^.* - Entering .*")) {
            return true;
        }
        return false;
    }
    
    public boolean isExiting(String message) {
        
        if (message.matches("^.* - Exiting .*")) {
            return true;
        }
            
        return false;
    }
    
    public String getMethod(String message) {
        String[] tokens;
        boolean entering = true;
        String method = "";
        
        // Exactly two pieces means a single Entering marker. Otherwise the Exiting marker is
        // tried, and if that also fails to give two pieces the method returns "".
        tokens = message.split(" - Entering ");
        if (tokens.length == 2) {
            entering = true;
        } else {
            tokens = message.split(" - Exiting ");
            entering = false;
        } 
        
        if (tokens.length == 2) {
            String msg = tokens[1];
            String className = parseClass(message);

            if (entering) {
                // "a.Foo:42 - Entering bar(int = 1)" gives "a.Foo:bar". An exit line such as
                // "a.Foo:42 - Exiting bar = 5" also gives "a.Foo:bar".
                method = className + ":" + msg.split("\\(")[0];
            } else {
                method = className + ":" + msg.split(" = ")[0];
            }
        } 
        
        return method;
    }
    
    private String parseArguments(String message) {
        
        // Greedy match from the first '(' to a ')' that ends the line.
        Pattern p = Pattern.compile("\\(.*\\)$");
        Matcher m = p.matcher(message);
        String[] paramBundles;
        
        StringBuffer buff = new StringBuffer();
        
        if (m.find()) {
            int start = m.start();
            int end = m.end();
            String argsPart = message.substring(start+1,end-1);
            
            // class:overloaded method(int = 0, java.lang.String = Hi)
            
            paramBundles = argsPart.split(", ");
            
            // Keeps each parameter's type, the text before " = ". "(int = 0, java.lang.String =
            // Hi)" gives ", int, java.lang.String", and a line without a match gives "".
            for(String paramBundle : paramBundles) {
                String type = paramBundle.split(" = ")[0];
                
                buff.append(", " + type);
            }
            
        } 
        
        return buff.toString();
    }
    
    public String parseClass(String message) {
        // Takes the last word before ":<digits> - ", e.g. "INFO branobex.Foo:42 - Entering x()"
        // gives "branobex.Foo".
        String classPart = message.split(":\\d+ - ")[0];
        
        String[] tokens = classPart.split(" ");

        // If the ":<digits> - " marker is absent, this is the last word of the whole line.
        return tokens[tokens.length - 1];
    }
    
    public Date parseTime(String message) {
        Pattern pattern = Pattern.compile(_timePatternRegex);
        Matcher matcher = pattern.matcher(message);
        
        // Only the first regex match is parsed; the result is null when nothing matches or parsing
        // fails.
        if (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String dateStamp = message.substring(start, end);
            
            SimpleDateFormat formatter = new SimpleDateFormat(_timePattern);
            try {
                return formatter.parse(dateStamp);
            } catch (ParseException e) {
                return null;
            }
        }
        
        return null;
    }
    

    public String parseMsg(String message) {
        // Keeps everything after the first " - " and rejoins later separators, so "a - b - c"
        // gives "b - c". A line with no separator gives "". Trailing empty pieces are dropped by
        // split, so "a - b - " gives "b".
        String[] tokens = message.split(" - ");
        StringBuffer buff = new StringBuffer();
        
        if (tokens.length > 1) {
            for(int i=1; i<tokens.length; i++){
                buff.append(tokens[i]);
                if (i < tokens.length - 1)
                    buff.append(" - ");
            }
        }
        return buff.toString();
    }
    
    

}
