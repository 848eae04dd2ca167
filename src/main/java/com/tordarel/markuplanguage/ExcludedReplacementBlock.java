/*
 * Copies a block's lines unchanged to the builder as characters until a line contains the end
 * pattern, putting newlines around them. canStart must run first: it resets the line count and
 * stores the matcher whose group 2 start processLineContent uses on the first line.
 */
package com.tordarel.markuplanguage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.mylyn.wikitext.parser.markup.Block;

public class ExcludedReplacementBlock extends Block {
	
	private final Pattern startPattern;
	private final Pattern endPattern;
	
	private int blockLineCount = 0;
	private Matcher matcher;

	public ExcludedReplacementBlock(String startPattern,
			String endPattern) {
		this.startPattern = Pattern.compile(startPattern);
		this.endPattern = Pattern.compile(endPattern);
	}

	@Override
	public int processLineContent(String line, int offset) {
		int lOffset = offset;
		if (blockLineCount == 0) {
			// On the first line the search for the closing tag starts after the opening tag, since
			// a tag like {quote} both opens and closes; "{quote}a{quote}" closes at once, a lone
			// "{quote}" does not.
			lOffset = matcher.start(2);
			builder.characters("\n");
		}
		builder.characters(line);
		if (findCloseOffset(line, lOffset) >= 0) {
			setClosed(true);
		} else {
			builder.characters("\n");
		}
		blockLineCount++;
		
		// -1 means the line is consumed: it has been copied whole, text after the tag included.
		return -1;
	}

	public int findCloseOffset(String line, int lineOffset) {
		Matcher endMatcher = endPattern.matcher(line);
		if (lineOffset != 0) {
			endMatcher.region(lineOffset, line.length());
		}
		if (endMatcher.find()) {
			return endMatcher.start();
		} else {
			return -1;
		}
	}
	
	@Override
	public boolean canStart(String line, int lineOffset) {
		blockLineCount = 0;
		matcher = startPattern.matcher(line);
		if (lineOffset > 0) {
			matcher.region(lineOffset, line.length());
		}
		return matcher.matches();
	}

}
