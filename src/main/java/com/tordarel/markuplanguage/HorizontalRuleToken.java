/*
 * Matches the literal text ---- inside a line and writes the same four characters back, so the
 * dashes reach the output as plain text.
 */
package com.tordarel.markuplanguage;

import org.eclipse.mylyn.wikitext.parser.markup.PatternBasedElement;
import org.eclipse.mylyn.wikitext.parser.markup.PatternBasedElementProcessor;

public class HorizontalRuleToken extends PatternBasedElement {

	@Override
	protected String getPattern(int groupOffset) {
		return "(----)";
	}

	@Override
	protected int getPatternGroupCount() {
		return 1;
	}

	@Override
	protected PatternBasedElementProcessor newProcessor() {
		return new HorizontalRuleProcessor();
	}

	private static class HorizontalRuleProcessor extends
			PatternBasedElementProcessor {
		@Override
		public void emit() {
			builder.characters("----");
		}
	}

}
