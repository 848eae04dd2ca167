/*
 * A list item node whose order is its 1-based position in its list.
 */
package com.tordarel.markuplanguage.model;

public class ListElement extends MarkupModel {

	/**
	 * The builder counts the list's finished children and adds one, so the third item gets 3.
	 */
	private final int order;

	public ListElement(MarkupModel parent, int order) {
		super(parent);
		this.order = order;
	}

	public int getOrder() {
		return order;
	}

	@Override
	protected void acceptVisitor(MarkupModelVisitor visitor) {
		visitor.visit(this);
	}

}
