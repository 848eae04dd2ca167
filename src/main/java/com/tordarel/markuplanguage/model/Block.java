/*
 * A block node holding its nesting depth for visitors.
 */
package com.tordarel.markuplanguage.model;

public class Block extends MarkupModel {

	/**
	 * The builder passes 1 plus the count of enclosing Block ancestors, so a top-level block gets
	 * 1.
	 */
	private final int depth;

	public Block(MarkupModel parent, int depth) {
		super(parent);
		this.depth = depth;
	}

	public int getDepth() {
		return depth;
	}

	@Override
	protected void acceptVisitor(MarkupModelVisitor visitor) {
		visitor.visit(this);
	}

}
