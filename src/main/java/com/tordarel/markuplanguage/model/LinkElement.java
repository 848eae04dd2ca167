/*
 * A text node for a hyperlink that stores its raw target, with string prefixes naming the link
 * schemes a target may start with.
 */
package com.tordarel.markuplanguage.model;

public class LinkElement extends TextElement {

	public static final String ELEMENT_PROTOCOL = "element://";
	public static final String NAVIGATOR_PROTOCOL = "navigator://";
	public static final String FILE_PROTOCOL = "file://";
	public static final String OPEN_PROTOCOL = "open://";
	public static final String VIEW_PROTOCOL = "view://";
	public static final String HELP_PROTOCOL = "help://";
	public static final String ACTION_PROTOCOL = "action://";
	public static final String MAILTO_PROTOCOL = "mailto:";
	public static final String ELEMENT_ID_SEPARATOR = ":";

	/**
	 * The href from the link span's attributes, kept exactly as given with no scheme check or
	 * parsing.
	 */
	private final String target;

	/**
	 * The link's words go in the inherited text field, set by the first characters call after the
	 * link opens.
	 */
	public LinkElement(MarkupModel parent, String target) {
		super(parent);
		this.target = target;
	}

	public String getTarget() {
		return target;
	}

	@Override
	protected void acceptVisitor(MarkupModelVisitor visitor) {
		visitor.visit(this);
	}

}
