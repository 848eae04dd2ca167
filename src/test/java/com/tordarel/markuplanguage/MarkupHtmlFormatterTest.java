/*
 * Pins the HTML fragments that MarkupHtmlFormatter produces. Mailto links gain class mailto and
 * set the icon flag. Links with element, navigator, file, view or open targets are rewritten to #
 * anchors. Extra blank lines become br tags.
 */
package com.tordarel.markuplanguage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MarkupHtmlFormatterTest {

	@Test
	public void fragmentMarksMailtoLinks() {
		MarkupHtmlFormatter formatter = new MarkupHtmlFormatter();
		assertEquals("<p>a <strong>b</strong></p>", formatter.getHtmlFragment("a *b*"));
		assertFalse(formatter.isMailtoIconUsed());
		assertEquals("<p><a href=\"mailto:a@b.c\" class=\"mailto\">a@b.c</a> "
				+ "<a href=\"mailto:a@b.c\" class=\"mailto\">me</a></p>",
				formatter.getHtmlFragment("[mailto:a@b.c] [me|mailto:a@b.c]"));
		assertTrue(formatter.isMailtoIconUsed());
	}

	@Test
	public void linksThatCannotBeFollowedAreRewritten() {
		assertEquals("<p><a href=\"#id\">e</a> <a href=\"#\">x</a> <a href=\"#\">n</a> <a href=\"#\">f</a>"
				+ " <a href=\"#\">v</a> <a href=\"#\">o</a> <a href=\"http://h\">h</a></p>",
				new MarkupHtmlFormatter().getHtmlFragment("[e|element://id] [x|element://id:x] [n|navigator://z]"
						+ " [f|file://z] [v|view://z] [o|open://z] [h|http://h]"));
	}

	@Test
	public void emptyLinesAreRestoredWithinOneMarkupOnly() {
		MarkupHtmlFormatter formatter = new MarkupHtmlFormatter();
		// Three empty lines separate a and b: the first ends the paragraph and the other two
		// become br tags at the start of b.
		assertEquals("<p>a</p><p><br/><br/>b</p>", formatter.getHtmlFragment("a\n\n\n\nb"));
		assertEquals("<p>a</p>", formatter.getHtmlFragment("a\n\n\n"));
		assertEquals("<p>b</p>", formatter.getHtmlFragment("b"));
		// Blank lines before a list or a heading add no br; only paragraph text gets them.
		assertEquals("<p>a</p><ul><li>x</li></ul><p>b</p><h1 id=\"T\">T</h1><p>c</p>",
				formatter.getHtmlFragment("a\n\n\n* x\n\nb\n\n\nh1. T\nc"));
	}

}
