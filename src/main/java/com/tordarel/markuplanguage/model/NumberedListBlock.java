/*
 * A numbered list block that adds nothing to Block but routes visitors to the numbered-list
 * overload.
 */
package com.tordarel.markuplanguage.model;

public class NumberedListBlock extends Block {

	public NumberedListBlock(MarkupModel parent, int depth) {
		super(parent, depth);
	}

	@Override
	protected void acceptVisitor(MarkupModelVisitor visitor) {
		visitor.visit(this);
	}

}
