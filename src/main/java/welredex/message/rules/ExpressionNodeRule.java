/*
 * Rule whose condition is kept as a parsed ExpressionNode tree.
 */
package welredex.message.rules;

public class ExpressionNodeRule implements Rule {

	public ExpressionNode source;
	
	public ExpressionNodeRule() {
	}
}
