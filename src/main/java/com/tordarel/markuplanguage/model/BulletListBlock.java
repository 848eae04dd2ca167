/*
 * A bulleted list block that records whether its bullets are square and routes visitors to its own
 * overload.
 */
package com.tordarel.markuplanguage.model;

public class BulletListBlock extends Block {

	/**
	 * True only when the attributes' CSS style ends with "square".
	 */
	private final boolean square;

	public BulletListBlock(MarkupModel parent, boolean square, int depth) {
		super(parent, depth);
		this.square = square;
	}

	@Override
	protected void acceptVisitor(MarkupModelVisitor visitor) {
		visitor.visit(this);
	}

	public boolean isSquare() {
		return square;
	}

}
