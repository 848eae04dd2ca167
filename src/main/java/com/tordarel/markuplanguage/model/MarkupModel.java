package com.tordarel.markuplanguage.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MarkupModel {

	private final List<MarkupModel> children = new ArrayList<>();
	private final MarkupModel parent;

	public MarkupModel(MarkupModel parent) {
		this.parent = parent;		
	}
	
	/**
	 * The builder adds a child only when that child's element ends.
	 */
	public void addChildren(MarkupModel child) {
		children.add(child);
	}

	public List<MarkupModel> getChildren() {
		return Collections.unmodifiableList(children);
	}

	public MarkupModel getParent() {
		return parent;
	}

	/**
	 * Pre-order walk: this node first, then each child subtree in the order children were added.
	 */
	public void accept(MarkupModelVisitor visitor) {
		acceptVisitor(visitor);
		for (MarkupModel element : getChildren()) {
			element.accept(visitor);
		}
	}

	//it has to call methods of visitor to do correct mapping
	protected void acceptVisitor(MarkupModelVisitor visitor) {
		//does nothing as it's root element
	}

}
