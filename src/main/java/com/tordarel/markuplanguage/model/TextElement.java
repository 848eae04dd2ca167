/*
 * A run of text with a bit set of styles, also serving as the base type for headings and links.
 */
package com.tordarel.markuplanguage.model;

public class TextElement extends MarkupModel {

	/**
	 * Each style is its own bit, so styles combine with OR; BOLD | ITALIC gives 0x3.
	 */
	public static final int NORMAL = 0x00000000;
	public static final int BOLD = 0x00000001;
	public static final int ITALIC = 0x00000002;
	public static final int DELETED = 0x00000004;
	public static final int INSERTED = 0x00000008;
	public static final int MONOSPACED = 0x00000010;

	/**
	 * Null until set; the builder treats null or blank text as empty.
	 */
	private String text;
	private int styleBits = NORMAL;

	public TextElement(MarkupModel parent) {
		super(parent);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	protected void acceptVisitor(MarkupModelVisitor visitor) {
		visitor.visit(this);
	}

	public int getStyleBits() {
		return styleBits;
	}

	/**
	 * Only ORs bits in, so a style once set is never cleared, and adding the same bit twice
	 * changes nothing.
	 */
	public void appendStyleBits(int style) {
		this.styleBits |= style;
	}

}
