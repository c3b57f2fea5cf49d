/*
 * Base for recursive-descent parsers over a Scanner with one token of lookahead. peekToken fills
 * the buffer and nextToken drains it, so a peeked token is what the next nextToken returns.
 * Subclasses supply createScanner, parseExpression and parse, which may delegate to defaultParse.
 * A token id of 0 is treated as end of input, and id 1 as an integer.
 */
package welredex.message.rules;

import welredex.message.MessageResources;

public abstract class Parser implements TokenTypes, MessageResources.Keys {
    public static class ParserException extends Exception {
        public ParserException() {
            super();
        }

        public ParserException(String msg) {
            super(msg);
        }
    }

    protected Scanner scanner;
    protected Scanner.Token next;

    public abstract Parser.Node parse(String s) throws Parser.ParserException;

    protected abstract Scanner createScanner();

    public Parser() {
        // createScanner runs inside the base constructor, before subclass field initializers, so
        // it must not rely on subclass instance state.
        scanner = createScanner();
    }

    public Parser.Node defaultParse(String s) throws Parser.ParserException {
        // Discards any lookahead left from a previous parse, since the scanner is about to get new
        // input.
        next = null;
        scanner.setInput(s);
        // Input that starts at end of input parses to null.
        if (peekToken().id == 0) {
            return null;
        }
        Node n = parseExpression();
        if (n != null) {
            Scanner.Token t = nextToken();
            // Any token left after the expression is an error, so the whole input must be
            // consumed.
            if (t.id != 0) {
                unexpected(t);
            }
        }
        return n;
    }

    static class Node {
    }

    protected abstract Parser.Node parseExpression() throws Parser.ParserException;

    protected Scanner.Token peekToken() throws Parser.ParserException {
        if (next == null) {
            next = scanner.nextToken();
        }
        return next;
    }

    protected Scanner.Token nextToken() throws Parser.ParserException {
        if (next == null) {
            return scanner.nextToken();
        } else {
            Scanner.Token t = next;
            next = null;
            return t;
        }
    }

    protected Scanner.Token matchToken(int tokenId) throws Parser.ParserException {
        Scanner.Token t = nextToken();
        if (t.id != tokenId) {
            // unexpected always throws here; the null return is reached only if a subclass
            // overrides it.
            unexpected(t);
            return null;
        } else {
            return t;
        }
    }

    protected int matchInteger() throws Parser.ParserException {
        Scanner.Token t = matchToken(1);
        // A value that Integer.parseInt rejects throws NumberFormatException, not ParserException.
        return Integer.parseInt(t.value);
    }

    protected void unexpected(Scanner.Token t) throws Parser.ParserException {
        // The message includes both the offending token and the full input.
        throw new ParserException(UNEXPECTED_TOKEN.toString(t.value, scanner.getInput()));
    }

    protected void unexpectedEOI() throws Parser.ParserException {
        throw new ParserException(UNEXPECTED_EOI.toString(scanner.getInput()));
    }
}
