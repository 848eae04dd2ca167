/*
 * Builds the regular expression for text enclosed between a start and an end delimiter and emits
 * the enclosed text as a span of the configured type. The single-delimiter constructor uses the
 * same string on both sides. newProcessor hands the span type and nesting flag to a fresh
 * processor, which reads capture group 1 through getContent and getStart.
 */
package com.tordarel.markuplanguage;

import org.eclipse.mylyn.wikitext.parser.Attributes;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder;
import org.eclipse.mylyn.wikitext.parser.markup.PatternBasedElement;
import org.eclipse.mylyn.wikitext.parser.markup.PatternBasedElementProcessor;

public class SimpleWrappedPhraseModifier extends PatternBasedElement {

	private static class SimplePhraseModifierProcessor extends
			PatternBasedElementProcessor {
		
		private final DocumentBuilder.SpanType spanType;
		
		private final boolean nesting;

		public SimplePhraseModifierProcessor(DocumentBuilder.SpanType spanType, boolean nesting) {
			this.spanType = spanType;
			this.nesting = nesting;
		}

		@Override
		public void emit() {
			Attributes attributes = new Attributes();

			builder.beginSpan(this.spanType, attributes);
			// Nesting re-parses the content from its start offset so phrase modifiers inside it
			// apply; otherwise the content goes to emitMarkupText, which takes no offset.
			if (nesting) {
				getMarkupLanguage().emitMarkupLine(parser, state,
						getStart(this), getContent(this), 0);
			} else {
				getMarkupLanguage().emitMarkupText(parser, state,
						getContent(this));
			}
			builder.endSpan();
		}

	}

	private final String startDelimiter;

	private final String endDelimiter;

	private final DocumentBuilder.SpanType spanType;

	private final boolean nesting;

	protected static final int CONTENT_GROUP = 1;

	public SimpleWrappedPhraseModifier(String delimiter, DocumentBuilder.SpanType spanType,
			boolean nesting) {
		this(delimiter, delimiter, spanType, nesting);
	}

	public SimpleWrappedPhraseModifier(String startDelimiter, String endDelimiter,
			DocumentBuilder.SpanType spanType, boolean nesting) {
		this.startDelimiter = startDelimiter;
		this.endDelimiter = endDelimiter;
		this.spanType = spanType;
		this.nesting = nesting;
	}

	@Override
	protected String getPattern(int groupOffset) {
		String quotedStartDelimiter = quoteLite(this.startDelimiter);
		String quotedDelimiter = quoteLite(this.endDelimiter);
		String firstCharacterOfDelimiter = quoteLite(this.endDelimiter.substring(0, 1));
		// For "*" this yields \*(?!\*)([^\s\*]+|\S(?:.*?\S)?)(?<!\*)\* : the content may not begin
		// or end with the first end-delimiter character, and unless it is one run free of
		// whitespace and delimiter characters it must begin and end with non-whitespace; "*bold
		// text*" captures "bold text".
		return quotedStartDelimiter
				+ "(?!"
				+ firstCharacterOfDelimiter
				+ ")([^\\s"
				+ quotedDelimiter
				+ "]+|\\S(?:.*?\\S)?)(?<!"
				+ firstCharacterOfDelimiter
				+ ")" + quotedDelimiter;
	}
	
	/**
	 * Unlike Pattern#quote(String), which quotes the whole string, this only
	 * escapes the characters '*', '+', '-', '?', '^', '{' and '}' with a
	 * backslash, which keeps the resulting patterns readable.
	 *
	 * @param literal
	 *            the input string to quote
	 * @return the string with those characters escaped by a backslash
	 */
	private String quoteLite(String literal) {
		// The capacity allows for every character being escaped. Characters not listed, such as
		// '.', '|' or '(', pass through unescaped and keep their regex meaning in a delimiter.
		StringBuilder buf = new StringBuilder(literal.length() * 2);
		for (int x = 0; x < literal.length(); x++) {
			char c = literal.charAt(x);
			switch (c) {
			case '*':
			case '-':
			case '+':
			case '?':
			case '^':
			case '{':
			case '}':
				buf.append('\\');
				break;
			}
			buf.append(c);
		}
		return buf.toString();
	}

	@Override
	protected int getPatternGroupCount() {
		return CONTENT_GROUP;
	}

	protected static String getContent(PatternBasedElementProcessor processor) {
		return processor.group(CONTENT_GROUP);
	}

	protected static int getStart(PatternBasedElementProcessor processor) {
		return processor.start(CONTENT_GROUP);
	}

	@Override
	protected PatternBasedElementProcessor newProcessor() {
		return new SimplePhraseModifierProcessor(this.spanType, this.nesting);
	}
}
