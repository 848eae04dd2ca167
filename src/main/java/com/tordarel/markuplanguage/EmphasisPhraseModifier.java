/*
 * Recognises text wrapped in single underscores and emits it as an emphasis span, re-parsing the
 * inner text so nested markup inside it still applies.
 */
package com.tordarel.markuplanguage;

import org.eclipse.mylyn.wikitext.parser.Attributes;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder;
import org.eclipse.mylyn.wikitext.parser.markup.PatternBasedElement;
import org.eclipse.mylyn.wikitext.parser.markup.PatternBasedElementProcessor;

public class EmphasisPhraseModifier extends PatternBasedElement {
	
	protected static final int CONTENT_GROUP = 1;
	
	private static class EmphasisProcessor extends PatternBasedElementProcessor {
		
		@Override
		public void emit() {
			builder.beginSpan(DocumentBuilder.SpanType.EMPHASIS, new Attributes());
			getMarkupLanguage().emitMarkupLine(parser, state, start(CONTENT_GROUP), group(CONTENT_GROUP), 0);
			builder.endSpan();
		}
		
	}

	@Override
	protected String getPattern(int groupOffset) {
		// The opening underscore may not be followed by another underscore or whitespace, and the
		// lazily matched content may not end in whitespace; in "_a b_ c" group 1 is "a b", while
		// "_ a_" does not match.
		return "_(?!(?:_|\\s))(.*?(?<!\\s))_";
	}

	@Override
	protected int getPatternGroupCount() {
		return CONTENT_GROUP;
	}

	@Override
	protected PatternBasedElementProcessor newProcessor() {
		return new EmphasisProcessor();
	}

}
