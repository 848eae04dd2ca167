/*
 * Tests WikiMarkupParser by walking its model with the Lines visitor, which records each node's
 * kind and fields as a string. text() joins these with |, so one assertEquals fixes the whole tree
 * and its order. Style bits seen here are bold 1, underscore and ?? 2, minus 4, plus 8, and double
 * braces or noformat 16.
 */
package com.tordarel.markuplanguage.parser;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import com.tordarel.markuplanguage.model.Block;
import com.tordarel.markuplanguage.model.BulletListBlock;
import com.tordarel.markuplanguage.model.HeadElement;
import com.tordarel.markuplanguage.model.LinkElement;
import com.tordarel.markuplanguage.model.ListElement;
import com.tordarel.markuplanguage.model.MarkupModel;
import com.tordarel.markuplanguage.model.MarkupModelVisitor;
import com.tordarel.markuplanguage.model.NumberedListBlock;
import com.tordarel.markuplanguage.model.PreformattedBlock;
import com.tordarel.markuplanguage.model.TextElement;

import org.junit.Test;

public class WikiMarkupParserTest {

	/** Walks the model and writes one line per node. */
	private static class Lines implements MarkupModelVisitor {
		final List<String> lines = new ArrayList<>();

		public void visit(HeadElement e) { lines.add("head " + e.getLevel() + " " + e.getText()); }
		public void visit(LinkElement e) { lines.add("link " + e.getTarget() + " " + e.getText() + " " + e.getStyleBits()); }
		public void visit(ListElement e) { lines.add("item " + e.getOrder()); }
		public void visit(TextElement e) { lines.add("text " + e.getText() + " " + e.getStyleBits()); }
		public void visit(BulletListBlock e) { lines.add("bullets " + e.getDepth() + " " + e.isSquare()); }
		public void visit(NumberedListBlock e) { lines.add("numbers " + e.getDepth()); }
		public void visit(PreformattedBlock e) { lines.add("pre " + e.getDepth()); }
		public void visit(Block e) { lines.add("block " + e.getDepth()); }
	}

	private static List<String> walk(String markup) {
		Lines visitor = new Lines();
		new WikiMarkupParser().parse(markup).accept(visitor);
		return visitor.lines;
	}

	private static String text(String markup) {
		return String.join("|", walk(markup));
	}

	@Test
	public void parseBuildsTreeOfHeadingsParagraphsAndLinks() {
		MarkupModel model = new WikiMarkupParser().parse("h2. Title\n\nsee *bold* [home|http://x.org]\n");
		// The trailing newline adds no node. The model holds just the heading and one paragraph,
		// whose children are "see ", the bold phrase, a space and the link, hence index 3.
		assertEquals(2, model.getChildren().size());
		HeadElement head = (HeadElement) model.getChildren().get(0);
		assertEquals(2, head.getLevel());
		assertEquals("Title", head.getText());
		List<MarkupModel> paragraph = model.getChildren().get(1).getChildren();
		assertEquals(TextElement.BOLD, ((TextElement) paragraph.get(1)).getStyleBits());
		LinkElement link = (LinkElement) paragraph.get(3);
		assertEquals("http://x.org", link.getTarget());
		assertEquals("home", link.getText());
	}

	@Test
	public void visitorWalksEachNodeBeforeItsChildren() {
		// c sits inside both the stars and the underscores, so its bits add up to 1 + 2 = 3. d
		// comes after the closing star and drops back to 0.
		assertEquals("block 1|text a  0|text b  1|text c 3|text  d 0",
				text("a *b _c_* d"));
		// A heading made only of a link has null text, and the link becomes its first child.
		assertEquals("head 1 null|link http://x l 0|text  y 0", text("h1. [l|http://x] y"));
	}

	@Test
	public void styleBitsAndLinkKinds() {
		assertEquals("block 1|text u 8|text   0|text d 4|text   0|text m 16|text   0|text c 2",
				text("+u+ -d- {{m}} ??c??"));
		// The heading takes its first phrase a as its own text and keeps " b" as a child.
		assertEquals("head 1 a|text  b 0|block 1|text a 3|text  b 1", text("h1. *a* b\n\n*_a_ b*"));
		// A bare target serves as its own label, #anchor is shown without the hash, and a starred
		// label makes the link bold.
		assertEquals("block 1|link mailto:a@b.c mailto:a@b.c 0|text   0|link element://id e 0"
				+ "|text   0|link #anchor anchor 0|text   0|link http://x b 1",
				text("[mailto:a@b.c] [e|element://id] [#anchor] [*b*|http://x]"));
	}

	@Test
	public void macroBlocksAndTableRowsAreCopiedVerbatim() {
		// Macro and table lines are not wrapped in a block. Each one is emitted as a newline node
		// plus the raw line at style 0, and the paragraph after them is parsed normally.
		assertEquals("text \n 0|text {code} 0|text \n 0|text *a* 0|text \n 0|text {code} 0"
				+ "|block 1|text after  0|text x 1", text("{code}\n*a*\n{code}\nafter *x*"));
		assertEquals("text \n 0|text |*a*|b| 0|text \n 0|text |c|d| 0", text("|*a*|b|\n|c|d|"));
		assertEquals("text \n 0|text {note}*n*{note} 0", text("{note}*n*{note}"));
	}

	@Test
	public void macroWithTextOnItsOpeningLineIsCopiedThroughItsClosingLine() {
		assertEquals("text \n 0|text {panel:title=T}body 0|text \n 0|text *more* 0|text \n 0"
				+ "|text {panel} 0|block 1|text after  0|text x 1",
				text("{panel:title=T}body\n*more*\n{panel}\nafter *x*\n"));
	}

	@Test
	public void phrasesStartOnlyAtBoundariesAndRulesStayText() {
		// Underscores inside a word do not open italic, and ---- in the middle of a line becomes
		// its own plain text node.
		assertEquals("block 1|text snake_case_name 0", text("snake_case_name"));
		assertEquals("block 1|text a  0|text ---- 0|text  b 0", text("a ---- b"));
	}

	@Test
	public void backslashesBreakLinesAndAreDroppedOutsideNoformat() {
		// In Java source a\\\\b is markup with two backslashes, and these become a newline node. A
		// single backslash is dropped and &#92; turns into one, but inside noformat both stay as
		// written at style 16.
		assertEquals("block 1|text a 0|text \n 0|text b 0", text("a\\\\b"));
		assertEquals("block 1|text ab\\ 0", text("a\\b&#92;"));
		assertEquals("pre 1|text a\\b&#92; 16|text \n 16|text \n 16", text("{noformat}\na\\b&#92;\n{noformat}"));
	}

	@Test
	public void listsKeepOrderDepthAndSquareBullets() {
		// The deeper list follows a's item, and c resumes the outer numbering at 2. Using -
		// instead of * marks the bullets square.
		assertEquals("bullets 1 false|item 1|text a 0|bullets 2 false|item 1|text b 0|item 2|text c 0",
				text("* a\n** b\n* c"));
		assertEquals("bullets 1 true|item 1|text a 0|item 2|text b 0", text("- a\n- b"));
		assertEquals("numbers 1|item 1|text a 0|item 2|text b 0", text("# a\n# b"));
	}

}
