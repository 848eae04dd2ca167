/*
 * Extends the Confluence markup language so that table rows and the quote, code, color, panel,
 * note, info, warning and tip macros are copied as plain characters, and inline formatting uses
 * the modifiers defined alongside it. startBlock lets an inherited block decide that a block
 * begins, then swaps in an ExcludedReplacementBlock when the line also matches a start pattern
 * from excludedBlockRules. Phrase modifiers share one boundary group, and the line break is the
 * only token registered here.
 */
package com.tordarel.markuplanguage;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.mylyn.wikitext.confluence.ConfluenceLanguage;
import org.eclipse.mylyn.wikitext.confluence.internal.phrase.HyperlinkPhraseModifier;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder;
import org.eclipse.mylyn.wikitext.parser.markup.AbstractMarkupLanguage;
import org.eclipse.mylyn.wikitext.parser.markup.Block;
import org.eclipse.mylyn.wikitext.parser.markup.token.PatternLineBreakReplacementToken;

public class ConfluenceMarkupLanguage extends ConfluenceLanguage {

	private static final String TIP_BLOCK = "tip";
	private static final String WARNING_BLOCK = "warning";
	private static final String INFO_BLOCK = "info";
	private static final String NOTE_BLOCK = "note";
	private static final String PANEL_BLOCK = "panel";
	private static final String COLOR_BLOCK = "color";
	private static final String CODE_BLOCK = "code";
	private static final String QUOTE_BLOCK = "quote";

	/**
	 * Requires the start of text, whitespace or one of the listed punctuation marks before a
	 * phrase, while GROUP_END requires a non-word character or the end after it, so the
	 * underscores in snake_case_name give no emphasis.
	 */
	private static final String GROUP_START = "(?:(?<=[\\s\\.,\\\"'?!;:\\)\\(\\[\\]])|^)(?:";
	private static final String GROUP_END = ")(?=\\W|$)";
	
	// block macro patterns, e.g. {panel:title=x} ... {panel}
	private static final String MACRO_START_PREFIX = "\\s*\\{";
	private static final String MACRO_END_SUFFIX = "\\})(.*)";

	private static final String MACRO_END_PREFIX = "\\s*(\\{";
	/**
	 * Optional ':' parameters up to the first '}', then group 2 holds the rest of the line; for
	 * "{panel:title=x}body" group 1 is "title=x" and group 2 starts at index 15.
	 */
	private static final String MACRO_START_SUFFIX = "(?::([^\\}]*))?\\}(.*)";
	
	// table patterns
	private static final String TABLE_START = "(\\|\\s*(.*)?(\\|\\s*$))";
	/**
	 * Everything after the first '|' is optional, so a search from any offset matches at the next
	 * bar; a row fitting TABLE_START ends in '|', so a table replacement block closes on its first
	 * line.
	 */
	private static final String TABLE_END = "\\|(\\|)?\\s*((?:(?:[^\\|\\[]*)(?:\\[[^\\]]*\\])?)*)(\\|\\|?\\s*$)?";

	private static final String LINE_BREAK = "(\\\\\\\\ ?)";
	
	// key = start pattern, value = end pattern
	private static final Map<String, String> excludedBlockRules = 
			new HashMap<String, String>();
	
	
	static {
		
		// HashMap order is unspecified, so when a line fits several start patterns, which rule
		// getReplacementBlock tries first is not fixed.
		excludedBlockRules.put(TABLE_START, TABLE_END);
		excludedBlockRules.put(MACRO_START_PREFIX + QUOTE_BLOCK + MACRO_START_SUFFIX, 
				MACRO_END_PREFIX + QUOTE_BLOCK + MACRO_END_SUFFIX);
		excludedBlockRules.put(MACRO_START_PREFIX + CODE_BLOCK + MACRO_START_SUFFIX, 
				MACRO_END_PREFIX + CODE_BLOCK + MACRO_END_SUFFIX);
		excludedBlockRules.put(MACRO_START_PREFIX + COLOR_BLOCK + MACRO_START_SUFFIX, 
				MACRO_END_PREFIX + COLOR_BLOCK + MACRO_END_SUFFIX);
		excludedBlockRules.put(MACRO_START_PREFIX + PANEL_BLOCK + MACRO_START_SUFFIX, 
				MACRO_END_PREFIX + PANEL_BLOCK + MACRO_END_SUFFIX);
		excludedBlockRules.put(MACRO_START_PREFIX + NOTE_BLOCK + MACRO_START_SUFFIX, 
				MACRO_END_PREFIX + NOTE_BLOCK + MACRO_END_SUFFIX);
		excludedBlockRules.put(MACRO_START_PREFIX + INFO_BLOCK + MACRO_START_SUFFIX, 
				MACRO_END_PREFIX + INFO_BLOCK + MACRO_END_SUFFIX);
		excludedBlockRules.put(MACRO_START_PREFIX + WARNING_BLOCK + MACRO_START_SUFFIX, 
				MACRO_END_PREFIX + WARNING_BLOCK + MACRO_END_SUFFIX);
		excludedBlockRules.put(MACRO_START_PREFIX + TIP_BLOCK + MACRO_START_SUFFIX, 
				MACRO_END_PREFIX + TIP_BLOCK + MACRO_END_SUFFIX);

	}

	@Override
	public Block startBlock(String line, int lineOffset) {
		// try to find a basic confluence Block first
		for (Block block : getBlocks()) {
			// The excluded rules are consulted only after an inherited block accepts the line;
			// when none does, no block starts, even for a line that fits a macro pattern.
			if (block.canStart(line, lineOffset)) {
				// try to find a modified version
				Block replacementBlock = getReplacementBlock(line.substring(lineOffset));
				if (replacementBlock != null) {
					return replacementBlock;
				} else {
					return block.clone();
				}
			}
		}
		return null;
	}
	
	protected void addStandardPhraseModifiers(AbstractMarkupLanguage.PatternBasedSyntax phraseModifierSyntax) {
		/*
		 * phrase modifiers may only start at the beginning of the line or after
		 * whitespace or one of the listed punctuation characters
		 */
		phraseModifierSyntax.beginGroup(GROUP_START, 0);
		phraseModifierSyntax.add(new HyperlinkPhraseModifier(isParseRelativeLinks()));
		phraseModifierSyntax.add(new SimpleWrappedPhraseModifier("*", DocumentBuilder.SpanType.STRONG, true));
		phraseModifierSyntax.add(new EmphasisPhraseModifier());
		phraseModifierSyntax.add(new SimpleWrappedPhraseModifier("??", DocumentBuilder.SpanType.CITATION, true));
		phraseModifierSyntax.add(new SimpleWrappedPhraseModifier("-", DocumentBuilder.SpanType.DELETED, true));
		phraseModifierSyntax.add(new SimpleWrappedPhraseModifier("+", DocumentBuilder.SpanType.UNDERLINED, true));
		phraseModifierSyntax.add(new SimpleWrappedPhraseModifier("{{", "}}", DocumentBuilder.SpanType.MONOSPACE, true));
		// The '-' deletion pattern rejects a '-' right after its opening delimiter, so ---- is
		// left to this token.
		phraseModifierSyntax.add(new HorizontalRuleToken());
		phraseModifierSyntax.endGroup(GROUP_END, 0);
	}
	
	protected void addStandardTokens(AbstractMarkupLanguage.PatternBasedSyntax tokenSyntax) {
		tokenSyntax.add(new PatternLineBreakReplacementToken(LINE_BREAK));
	}

	@Override
	public boolean isEmptyLine(String line) {
		// Only a zero-length line counts as empty; a line of spaces does not, and null gives
		// false.
		return null != line && line.isEmpty();
	}
	
	private static Block getReplacementBlock(String line) {
		for (Map.Entry<String, String> entry : excludedBlockRules.entrySet()) {
			// canStart repeats this full match but also stores the matcher that processLineContent
			// reads on the block's first line.
			if (line.matches(entry.getKey())) {
				// We found a modified markup syntax
				ExcludedReplacementBlock replacementBlock = new ExcludedReplacementBlock(entry.getKey(), entry.getValue());
				if (replacementBlock.canStart(line, 0)) {
					return replacementBlock;
				}
			}
		}	
		return null;
	}

}
