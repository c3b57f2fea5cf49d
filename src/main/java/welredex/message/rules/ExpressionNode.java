/*
 * Node types of the tree the condition parser builds for a rule condition. Unary, binary and
 * trinary bases hold the child nodes in package-visible fields for code in this package to walk.
 * Each node reports a type code through getType: most operators return the fixed code 5, negation
 * and brackets pass on their child's code, identifiers, references, casts and function calls
 * report 0, and arithmetic derives its code from its operands.
 */
package welredex.message.rules;

import java.util.Vector;

public abstract class ExpressionNode extends Parser.Node implements DataTypes {
	
	public abstract int getType();
	
	static abstract class UnaryNode extends ExpressionNode {
		ExpressionNode node;
		
		UnaryNode(ExpressionNode n) {
			node = n;
		}
	}
	
	static abstract class BinaryNode extends ExpressionNode {
		ExpressionNode lnode;
		ExpressionNode rnode;
		
		BinaryNode(ExpressionNode left, ExpressionNode right) {
			lnode = left;
			rnode = right;
		}
	}
	
	static abstract class TrinaryNode extends ExpressionNode {
		ExpressionNode lnode;
		ExpressionNode mnode;
		ExpressionNode rnode;
		
		TrinaryNode(ExpressionNode left, ExpressionNode middle, ExpressionNode right) {
			lnode = left;
			mnode = middle;
			rnode = right;
		}
	}

	static class None extends ExpressionNode {
		public int getType() {
			return 5;
		}
	}
	
	static class NotNode extends UnaryNode {
		NotNode(ExpressionNode node) {
			super(node);
		}

		public int getType() {
			return 5;
		}
	}
	
	static class IsNullNode extends UnaryNode {
		IsNullNode(ExpressionNode node) {
			super(node);
		}
	
		public int getType() {
			return 5;
		}
	}
	
	/**
	 * Reports its operand's code, so negating a node of code 4 still gives 4.
	 */
	static class NegateNode extends UnaryNode {
		NegateNode(ExpressionNode node) {
			super(node);
		}

		public int getType() {
			return node.getType();
		}
	}

	static class BracketedNode extends UnaryNode {
		BracketedNode(ExpressionNode node) {
			super(node);
		}

		public int getType() {
			return node.getType();
		}
	}
		
	/**
	 * The or flag selects OR when true and AND when false.
	 */
	static class AndOrNode extends BinaryNode {
		boolean or;

		AndOrNode(ExpressionNode lnode, ExpressionNode rnode, boolean or) {
			super(lnode, rnode);
			this.or = or;
		}
		
		public int getType() {
			return 5;
		}
	}

	/**
	 * Keeps the pattern text and escape character exactly as given; no matching is done in this
	 * node.
	 */
	static class LikeNode extends UnaryNode {
		String pattern;
		char escapeChar;

		LikeNode(ExpressionNode node, String str, char escapeChar) {
			super(node);
			pattern = str;
			this.escapeChar = escapeChar;
		}
	
		public int getType() {
			return 5;
		}
	}
	
	/**
	 * Holds the listed values as a raw Vector, in the order given.
	 */
	static class InNode extends UnaryNode {
		Vector strs;

		InNode(ExpressionNode node, Vector strs) {
			super(node);
			this.strs = strs;
		}
	
		public int getType() {
			return 5;
		}
	}
	
	static class BetweenNode extends TrinaryNode {
		BetweenNode(ExpressionNode lnode, ExpressionNode mnode, ExpressionNode rnode) {
			super(lnode, mnode, rnode);
		}
		
		public int getType() {
			return 5;
		}
	}
	
	/**
	 * Only stores the three flags given by its creator and the two operands; comparison is done
	 * elsewhere.
	 */
	static class CompareNode extends BinaryNode {
		boolean gt, eq, lt;

		CompareNode(ExpressionNode lnode, ExpressionNode rnode, boolean gt, boolean eq, boolean lt) {
			super(lnode, rnode);
			this.gt = gt;
			this.eq = eq;
			this.lt = lt;
		}
		
		public int getType() {
			return 5;
		}
	}

	static class ArithNode extends BinaryNode {
		int opid;
		
		ArithNode(ExpressionNode lnode, ExpressionNode rnode, Scanner.Token token) {
			super(lnode, rnode);
			opid = token.id;
		}
		
		/**
		 * An operand of code 0 wins first, then 4, otherwise the result is 2. For example,
		 * operands of 2 and 4 give 4, and an identifier operand (code 0) times 4 gives 0.
		 */
		public int getType() {
			if (lnode.getType() == 0 || rnode.getType() == 0) {
				return 0;
			} else if (lnode.getType() == 4 || rnode.getType() == 4) {
				return 4;
			} else {
				return 2;
			}
		}
	}

	/**
	 * Base for literal and identifier leaves; the type code passed to the constructor is returned
	 * unchanged.
	 */
	static class TokenNode extends ExpressionNode {
		int type;
		String value;
		
		TokenNode(int t, String v) {
			type = t;
			value = v;
		}
		
		public int getType() {
			return type;
		}
	}
	
	static class IdentifierNode extends TokenNode {
		IdentifierNode( String identifier ) {
			super(0, identifier);	// type is unknown at this point
		}
	}
	
	static class MessageIdentifierNode extends IdentifierNode {
		MessageIdentifierNode( String identifier ) {
			super(identifier);
		}
	}

	static class StoreIdentifierNode extends IdentifierNode {
		StoreIdentifierNode( String identifier ) {
			super(identifier);
		}
	}
	
	/**
	 * References, casts and function calls below all report code 0, whatever their children are.
	 */
	static class RefNode extends BinaryNode {
		RefNode(ExpressionNode lnode, ExpressionNode rnode) {
			super(lnode, rnode);
		}
		
		public int getType() {
			return 0;
		}
	}
	
	static class CastNode extends BinaryNode {
		CastNode(ExpressionNode lnode, ExpressionNode rnode) {
			super(lnode, rnode);
		}
		
		public int getType() {
			return 0;
		}
	}
	
	static class FunctionNode extends UnaryNode {
		Vector args;
		
		FunctionNode(ExpressionNode expr, Vector args) {
			super(expr);
			this.args = args;
		}
		
		public int getType() {
			return 0;
		}
	}
}
