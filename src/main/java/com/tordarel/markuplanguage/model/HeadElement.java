/*
 * A heading text node carrying its level; with no wrapping span, the builder sets the heading's
 * text on it directly.
 */
package com.tordarel.markuplanguage.model;

public class HeadElement extends TextElement {

	/**
	 * Passed unchanged from the parser's heading level.
	 */
	private final int level;

	public HeadElement(MarkupModel parent, int level) {
		super(parent);
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	@Override
	protected void acceptVisitor(MarkupModelVisitor visitor) {
		visitor.visit(this);
	}

}
