/*
 * Renders a heading, a paragraph with snake_case, bold and a link, and then a code macro through
 * Mylyn's HtmlDocumentBuilder, expecting snake_case to stay plain and the macro lines to come out
 * unchanged after the paragraph.
 */
package com.tordarel.markuplanguage;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.eclipse.mylyn.wikitext.parser.MarkupParser;
import org.eclipse.mylyn.wikitext.parser.builder.HtmlDocumentBuilder;
import org.junit.Test;

public class ConfluenceMarkupLanguageTest {

	@Test
	public void rendersWithMylynHtmlDocumentBuilder() {
		StringWriter html = new StringWriter();
		new MarkupParser(new ConfluenceMarkupLanguage(), new HtmlDocumentBuilder(html))
				.parse("h1. T\n\nsnake_case *b* [l|http://x]\n{code}\n*a*\n{code}", false);
		assertEquals("<h1 id=\"T\">T</h1><p>snake_case <strong>b</strong> <a href=\"http://x\">l</a></p>"
				+ "\n{code}\n*a*\n{code}", html.toString());
	}

}
