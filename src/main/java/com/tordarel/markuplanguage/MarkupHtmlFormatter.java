package com.tordarel.markuplanguage;

import java.io.StringWriter;
import java.io.Writer;

import org.eclipse.mylyn.wikitext.confluence.ConfluenceLanguage;
import org.eclipse.mylyn.wikitext.parser.Attributes;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder;
import org.eclipse.mylyn.wikitext.parser.LinkAttributes;
import org.eclipse.mylyn.wikitext.parser.MarkupParser;
import org.eclipse.mylyn.wikitext.parser.builder.HtmlDocumentBuilder;
import org.eclipse.mylyn.wikitext.parser.markup.Block;

/**
 * HTML formatter for Confluence markup that rewrites special links and keeps empty lines.
 */
public class MarkupHtmlFormatter {
	
	private static final String MAILTO_CLASS_NAME = "mailto";
	private StringWriter writer;
	private MarkupParser parser;
	private HtmlDocumentBuilder builder;
	private boolean mailtoIconUsed;
	private int emptyLineCount;
	
	public MarkupHtmlFormatter() {
		writer = new StringWriter();
		// Counts empty lines as blocks start. The builder emits them later as line breaks in the
		// next paragraph.
		parser = new MarkupParser(new ConfluenceLanguage() {
			@Override
			public Block startBlock(String line, int lineOffset) {
				if (isEmptyLine(line)) {
					emptyLineCount++;
				}
				return super.startBlock(line, lineOffset);
			}
		});
		builder = new NoteHtmlDocumentBuilder(writer);
	}
	
	/**
	 * Parses markup to html fragment.
	 * @param markup markup source
	 * @return HTML fragment string
	 */
	public String getHtmlFragment(final String markup) {
		if (markup != null) {
			// Clearing the shared writer makes each result hold only this call's output.
			writer.getBuffer().setLength(0);
			// Empty lines left over at the end of the previous markup belong to no paragraph here.
			emptyLineCount = 0;
			parser.setBuilder(builder);
			// false parses without a document wrapper, producing only a fragment.
			parser.parse(markup, false);    
			return writer.toString();
		} else {
			return null;
		}
	}

	/**
	 * @return true if mailto link has been converted, false otherwise
	 */
	public boolean isMailtoIconUsed() {
		// Never reset, so it stays true once any mailto link has been processed on this instance.
		return mailtoIconUsed;
	}

	private class NoteHtmlDocumentBuilder extends HtmlDocumentBuilder {

		public NoteHtmlDocumentBuilder(Writer out) {
			super(out);
		}
		
		@Override
		public void link(Attributes attributes, String hrefOrHashName, String text) {
			// Drops the prefix from the displayed text of a bare mailto link, e.g. "mailto:x"
			// shows "x".
			if (hrefOrHashName.equals(text) && text.startsWith("mailto:")) {
				text = text.substring("mailto:".length());
			}
			hrefOrHashName = processLink(attributes, hrefOrHashName, text);
			super.link(attributes, hrefOrHashName, text);
		}
		
		@Override
		public void beginSpan(DocumentBuilder.SpanType type, Attributes attributes) {
			if (type == DocumentBuilder.SpanType.LINK && attributes instanceof LinkAttributes) {
				String href = ((LinkAttributes)attributes).getHref();
				// Span links carry no text here; processLink only inspects the href.
				href = processLink(attributes, href, "");
				((LinkAttributes)attributes).setHref(href);
			}
			super.beginSpan(type, attributes);
		}

		private String processLink(Attributes attributes, String href, String text) {
			if (href.startsWith("mailto:")) {
				// mark mailto links with a CSS class
				attributes.appendCssClass(MAILTO_CLASS_NAME);
				mailtoIconUsed = true;
			} else if (href.startsWith("element://")) {
				String[] elementLinkParts = href.substring("element://".length()).split(":", 2);
				if (elementLinkParts.length == 1) {
					// plain element link becomes an anchor to the element
					href = "#" + elementLinkParts[0];
				} else {
					href = "#";
				}
			} else if (href.startsWith("navigator://")
					|| href.startsWith("file://")
					|| href.startsWith("view://")
					|| href.startsWith("open://")) {
				// links that cannot be followed in HTML point nowhere
				href = "#";
			}
			return href;
		}
		
		@Override
		public void beginBlock(DocumentBuilder.BlockType type, Attributes attributes) {
			// Breaks are emitted after the paragraph opens so they land inside it.
			super.beginBlock(type, attributes);
			if (type == DocumentBuilder.BlockType.PARAGRAPH) {
				// restore empty lines that were ignored by the ConfluenceLanguage
				while (emptyLineCount > 0) {
					lineBreak();
					emptyLineCount--;
				}
			} else {
				// empty lines before another block are dropped, so no later paragraph gets them
				emptyLineCount = 0;
			}
		}

		@Override
		public void beginHeading(int level, Attributes attributes) {
			// empty lines before a heading are dropped as well
			emptyLineCount = 0;
			super.beginHeading(level, attributes);
		}
	}
}
