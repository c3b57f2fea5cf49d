/*
 * Maps function names used in filter expressions to handlers that check a call's arguments and
 * render the call as text from a template. Each template comes from the passed Properties under a
 * per-function key, with a built-in default. The %1 to %9 placeholders in a template are filled
 * with the call's arguments, each rendered by the caller's ExpressionNodeUnparser, so a subclass
 * unparser controls how the arguments appear. The date functions use mappings of
 * semicolon-separated entries of the form method:template: the entry is chosen by the date part
 * named in argument 0, with an any: entry as the fallback.
 */
package welredex.message.rules;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * FunctionHelper provides logic to determine if a given function name
 * is valid and how to process the arguments to the function.
 */
class FunctionHelper
{
    /**
     * Date part names accepted as argument 0 by dateadd and datepart; datepart also takes weekday
     * and dayofyear, which are kept out of this set so dateadd rejects them.
     */
    private static HashSet dateParts;
    /**
     * Lowercase function name to its handler; entries are added only by the static initializer
     * below, and the rest of the code only reads the map.
     */
    private static HashMap functions = new HashMap();

    static {
        functions.put("dateadd", new DateAddFunction());
        functions.put("substring", new SubstringFunction());
        functions.put("length", new LengthFunction());
        functions.put("bytelength", new ByteLengthFunction());
        functions.put("datepart", new DatePartFunction());
        functions.put("datetime", new DateTimeFunction());
        dateParts = new HashSet();
        dateParts.add("year");
        dateParts.add("quarter");
        dateParts.add("month");
        dateParts.add("week");
        dateParts.add("day");
        dateParts.add("hour");
        dateParts.add("minute");
        dateParts.add("second");
    }

    /**
     * Check if the arguments are valid for the named function.
     *
     * @arg name <code>String</code> name of the function.
     * @arg arguments <code>Vector</code> the arguments to the
     *      function.
     * @return <code>true</code> if the function does not exist or if 
     *      the arguments are valid.
     */
    static boolean checkArguments(String name, Vector arguments)
    {
        // Lowercasing makes the lookup case-insensitive, so DateAdd and DATEADD both find the
        // dateadd handler.
        name = name.toLowerCase();
        Function function = (Function)functions.get(name);
        // An unknown name is not rejected here: it passes the check, and translate reports false
        // for it instead.
        if(function == null) {
            return true;
        } else {
            return function.checkArguments(arguments);
        }            
    }

    /**
     * Attempt to translate the named function. The function will only
     * be translated if it is a known function.
     *
     * @arg name <code>String</code> name of the function.
     * @arg arguments <code>Vector</code> the arguments to the
     *      function.
     * @arg buffer <code>StringBuffer</code> the translated function will
     *      be appended to this buffer.
     * @arg unparser <code>ExpressionNodeUnparser</code> the unparser
     *      to use for the function.
     * @return <code>true</code> if the function could be translated.
     */
    static boolean translate(String name,
                             Properties props,
                             Vector arguments,
                             StringBuffer buffer,
                             ExpressionNodeUnparser unparser)
    {
        name = name.toLowerCase();
        Function function = (Function)functions.get(name);
        if(function == null) {
            // False here means nothing was appended to the buffer for this name.
            return false;
        } else {
            return function.translate(props, arguments, buffer, unparser);
        }            
    }

    /**
     * Builds the prefix from the date part in argument 0, so a dateadd call with Day looks for an
     * entry starting day: before falling back to any:.
     */
    private static boolean translateDateFunction(String defaultFunction,
                                                 Vector arguments,
                                                 StringBuffer buffer,
                                                 ExpressionNodeUnparser unparser)
    {
        // Argument 0 to the function always indicates the method to use
        // (eg. "day" for the dateadd function).
        String method = 
            ((ExpressionNode.IdentifierNode)arguments.get(0)).value.toLowerCase();
        return translateDateFunction(defaultFunction,
                                     arguments,
                                     buffer,
                                     unparser,
                                     method + ":");
    }

    /**
     * With mapping day:f(%3);any:g(%1, %2) and prefix month:, no entry starts with month:, so the
     * any: entry is used and g(%1, %2) is filled. Returns false, appending nothing, if neither
     * prefix matches any entry.
     */
    private static boolean translateDateFunction(String mapping,
                                                 Vector arguments,
                                                 StringBuffer buffer,
                                                 ExpressionNodeUnparser unparser,
                                                 String method)
    {
        String[] mappings = mapping.split(";");

        if(translateDateFunction(mappings, arguments, buffer, unparser, method)) {
            return true;
        } else if(translateDateFunction(mappings, 
                                        arguments, 
                                        buffer, 
                                        unparser, 
                                        "any:")) {
            return true;
        }
        return false;
    }

    private static boolean translateDateFunction(String[] mappings,
                                                 Vector arguments,
                                                 StringBuffer buffer,
                                                 ExpressionNodeUnparser unparser,
                                                 String method)
    {
        // The first matching entry wins, so a later entry with the same prefix is ignored.
        // Prefixes include the colon, so day: does not match an entry starting dayofyear:.
        for(int i = 0; i < mappings.length; i++) {
            if(mappings[i].startsWith(method)) {
                // The template is the rest of the entry after its prefix, e.g. any:datepart(%1,
                // %2) yields datepart(%1, %2).
                String functionString = mappings[i].substring(method.length());
                String[] values = new String[arguments.size()];
                // Argument 0 goes in as the identifier's own text, neither lowercased nor
                // unparsed, while each later argument is rendered by the unparser; this relies on
                // argument 0 being an IdentifierNode, which the date functions' checkArguments
                // require.
                values[0] = ((ExpressionNode.IdentifierNode)arguments.get(0)).value;
                for(int j = 1; j < arguments.size(); j++) {
                    values[j] = unparser.unparse((ExpressionNode)arguments.get(j));
                }
                buffer.append(substitute(functionString, values));
                return true;
            }
        }
        return false;
    }

    /**
     * Matches a percent sign and exactly one digit, so %12 is read as %1 followed by a literal 2.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("%(\\d)");

    /**
     * Fills %1 to %9 in one pass, so text put in for one placeholder is never read as another.
     */
    private static String substitute(String template, String[] values)
    {
        // For template substring(%1, %2, %3) and values name, 1, 5 the result is substring(name,
        // 1, 5); because all placeholders are found in the template first, a value containing %2
        // is copied as is.
        Matcher m = PLACEHOLDER.matcher(template);
        StringBuffer sb = new StringBuffer();
        while(m.find()) {
            int n = m.group(1).charAt(0) - '0';
            // A placeholder with no matching value, such as %0, or %4 when there are three values,
            // is copied back unchanged.
            String value = (n >= 1 && n <= values.length) ? values[n - 1] : m.group();
            // quoteReplacement keeps any $ or backslash in argument text literal, instead of being
            // read by appendReplacement as a group reference or escape.
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        // Adds the text after the last placeholder, or the whole template if no placeholder was
        // found.
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Contract for one function: checkArguments looks only at the argument list, while translate
     * appends the call's text to the buffer and reports whether it did. The translate methods cast
     * and index arguments in the ways that checkArguments allows.
     */
    private static interface Function
    {
        /**
         * Check if the arguments are valid for the function.
         *
         * @arg arguments <code>Vector</code> the arguments to the
         *      function.
         * @return <code>true</code> if the function arguments are valid.
         */
        boolean checkArguments(Vector arguments);

        /**
         * Attempt to translate the function.
         *
         * @arg arguments <code>Vector</code> the arguments to the
         *      function.
         * @arg buffer <code>StringBuffer</code> the translated function will
         *      be appended to this buffer.
         * @arg unparser <code>ExpressionNodeUnparser</code> the unparser
         *      to use for the function.
         * @return <code>true</code> if the function could be translated.
         */
        boolean translate(Properties props,
                          Vector arguments,
                          StringBuffer buffer,
                          ExpressionNodeUnparser unparser);
    }

    private static class SubstringFunction
        implements Function
    {
        public boolean checkArguments(Vector arguments)
        {
            // substring takes exactly three arguments of any node kind.
            if(arguments.size() != 3) {
                return false;
            }
            return true;
        }

        public boolean translate(Properties props,
                                 Vector arguments,
                                 StringBuffer buffer,
                                 ExpressionNodeUnparser unparser)
        {
            // The template can be overridden through this property; all three arguments, including
            // the first, go through the unparser before substitution.
            String mapping = props.getProperty("welredex.qa.db.substringFunction",
                                               "substring(%1, %2, %3)");

            String[] values = new String[arguments.size()];
            for(int i = 0; i < arguments.size(); i++) {
                // Each argument is rendered into its own buffer so that its text can be placed
                // wherever its placeholder sits in the template, not only in call order.
                StringBuffer argBuf = new StringBuffer();
                unparser.unparse((ExpressionNode)arguments.get(i), argBuf);
                values[i] = argBuf.toString();
            }
            buffer.append(substitute(mapping, values));
            return true;
        }
    }

    private static class LengthFunction
        implements Function
    {
        public boolean checkArguments(Vector arguments)
        {
            // length takes exactly one argument.
            if(arguments.size() != 1) {
                return false;
            }
            return true;
        }

        public boolean translate(Properties props,
                                 Vector arguments,
                                 StringBuffer buffer,
                                 ExpressionNodeUnparser unparser)
        {
            String mapping = props.getProperty("welredex.qa.db.lengthFunction",
                                               "char_length(%1)");

            StringBuffer argBuf = new StringBuffer();
            unparser.unparse((ExpressionNode)arguments.get(0), argBuf);
            // Only %1 is replaced here, by a regular-expression replace; quoteReplacement keeps
            // any $ or backslash in the argument text literal.
            buffer.append(mapping.replaceAll("%1", Matcher.quoteReplacement(argBuf.toString())));
            return true;
        }
    }

    private static class ByteLengthFunction
        implements Function
    {
        public boolean checkArguments(Vector arguments)
        {
            // bytelength also takes exactly one argument and is rendered the same way as length,
            // under its own property key.
            if(arguments.size() != 1) {
                return false;
            }
            return true;
        }

        public boolean translate(Properties props,
                                 Vector arguments,
                                 StringBuffer buffer,
                                 ExpressionNodeUnparser unparser)
        {
            String mapping = props.getProperty("welredex.qa.db.bytelengthFunction",
                                               "byte_length(%1)");

            StringBuffer argBuf = new StringBuffer();
            unparser.unparse((ExpressionNode)arguments.get(0), argBuf);
            buffer.append(mapping.replaceAll("%1", Matcher.quoteReplacement(argBuf.toString())));
            return true;
        }
    }

    private static class DatePartFunction
        implements Function
    {
        public boolean checkArguments(Vector arguments)
        {
            // datepart takes two arguments: a date part identifier and the value to inspect.
            if(arguments.size() != 2) {
                return false;
            }
            // Argument 0 must be a bare identifier, not a literal or a longer expression, because
            // the translation step reads its text directly.
            if(!(arguments.get(0) instanceof ExpressionNode.IdentifierNode)) {
                return false;
            }
            String method = 
            ((ExpressionNode.IdentifierNode)arguments.get(0)).value.toLowerCase();
            if(dateParts.contains(method)) {
                return true;
            }
            if(method.equals("weekday")) {
                return true;
            }
            if(method.equals("dayofyear")) {
                return true;
            }
            return false;
        }

        public boolean translate(Properties props,
                                 Vector arguments,
                                 StringBuffer buffer,
                                 ExpressionNodeUnparser unparser)
        {
            // Argument 0 to the function always indicates the method to use
            // (eg. "day" for the datepart function).
            String method = 
            ((ExpressionNode.IdentifierNode)arguments.get(0)).value.toLowerCase();
            // The default any:datepart(%1, %2) renders datepart(month, col) for every accepted
            // part; a property value may add entries such as weekday: so that a part is mapped in
            // its own way.
            String mapping = props.getProperty("welredex.qa.db.datePartMethod",
                                               "any:datepart(%1, %2)");
            // The eight shared date parts use the prefix built from argument 0; weekday and
            // dayofyear pass their prefix explicitly, which gives the same result as the
            // lowercased name.
            if(dateParts.contains(method)) {
                return translateDateFunction(mapping,
                                             arguments,
                                             buffer,
                                             unparser);
            } else if(method.equals("weekday")) {
                return translateDateFunction(mapping,
                                             arguments,
                                             buffer,
                                             unparser,
                                             "weekday:");
            } else if(method.equals("dayofyear")) {
                return translateDateFunction(mapping,
                                             arguments,
                                             buffer,
                                             unparser,
                                             "dayofyear:");
            } else {
                // Reached only for a date part that checkArguments would also reject.
                return false;
            }
        }
    }

    private static class DateTimeFunction
        implements Function
    {
        public boolean checkArguments(Vector arguments)
        {
            // datetime takes exactly one argument, which is rendered by the unparser into the
            // datetime template.
            if(arguments.size() != 1) {
                return false;
            }
            return true;
        }

        public boolean translate(Properties props,
                                 Vector arguments,
                                 StringBuffer buffer,
                                 ExpressionNodeUnparser unparser)
        {
            String mapping = props.getProperty("welredex.qa.db.datetimeConvertMethod",
                                               "datetime(%1)");

            StringBuffer argBuf = new StringBuffer();
            unparser.unparse((ExpressionNode)arguments.get(0), argBuf);
            buffer.append(mapping.replaceAll("%1", Matcher.quoteReplacement(argBuf.toString())));
            return true;
        }
    }

    private static class DateAddFunction
        implements Function
    {
        public boolean checkArguments(Vector arguments)
        {
            // dateadd takes three arguments: a date part from dateParts, then two more that are
            // rendered by the unparser.
            if(arguments.size() != 3) {
                return false;
            }
            if(!(arguments.get(0) instanceof ExpressionNode.IdentifierNode)) {
                return false;
            }
            String method = 
            ((ExpressionNode.IdentifierNode)arguments.get(0)).value.toLowerCase();
            if(!dateParts.contains(method)) {
                return false;
            }
            return true;
        }

        public boolean translate(Properties props,
                                 Vector arguments,
                                 StringBuffer buffer,
                                 ExpressionNodeUnparser unparser)
        {
            // The default any:dateadd(%1, %2, %3) turns day, 5, col into dateadd(day, 5, col); a
            // property value such as day:f(%3, %2);any:dateadd(%1, %2, %3) lets one part be
            // rendered differently.
            String mapping = props.getProperty("welredex.qa.db.dateAddMethod",
                                               "any:dateadd(%1, %2, %3)");
            return translateDateFunction(mapping,
                                         arguments,
                                         buffer,
                                         unparser);
        }
    }
}
