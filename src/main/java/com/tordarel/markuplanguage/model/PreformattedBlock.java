/*
 * A preformatted block; text beneath it keeps backslashes, and its direct text children are made
 * monospaced.
 */
package com.tordarel.markuplanguage.model;

public class PreformattedBlock extends Block {

	public PreformattedBlock(MarkupModel parent, int depth) {
		super(parent, depth);
	}

	@Override
	protected void acceptVisitor(MarkupModelVisitor visitor) {
		visitor.visit(this);
	}

}
