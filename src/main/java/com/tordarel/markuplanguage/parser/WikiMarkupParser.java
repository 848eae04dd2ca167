/*
 * Turns markup text into a MarkupModel tree by driving the ConfluenceMarkupLanguage parser with a
 * MarkupModelBuilder.
 */
package com.tordarel.markuplanguage.parser;

import com.tordarel.markuplanguage.ConfluenceMarkupLanguage;
import com.tordarel.markuplanguage.model.MarkupModel;

import org.eclipse.mylyn.wikitext.parser.MarkupParser;

public class WikiMarkupParser {

	private final MarkupParser parser;

	{
		// Each instance gets its own builder, so separate parsers never share model state.
		parser = new MarkupParser(new ConfluenceMarkupLanguage(), new MarkupModelBuilder());
	}

	public MarkupModel parse(String markupContent) {
		// The builder's beginDocument makes a new root, and endDocument leaves that root current,
		// which getModel then returns.
		parser.parse(markupContent);
		return ((MarkupModelBuilder)parser.getBuilder()).getModel();
	}

}
