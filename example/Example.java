/*
 * Reads the UTF-8 file named by args[0] once and feeds the same markup string to three renderers
 * in turn, printing each result under a == heading. First WikiMarkupParser builds a model, and an
 * anonymous MarkupModelVisitor prints one line per node. Then MarkupHtmlFormatter produces an HTML
 * fragment and reports its mailto flag. Last, Mylyn's MarkupParser renders the markup through
 * ConfluenceMarkupLanguage into a StringWriter.
 */
import java.nio.file.Files;
import java.nio.file.Paths;

import com.tordarel.markuplanguage.ConfluenceMarkupLanguage;
import com.tordarel.markuplanguage.MarkupHtmlFormatter;
import com.tordarel.markuplanguage.model.Block;
import com.tordarel.markuplanguage.model.BulletListBlock;
import com.tordarel.markuplanguage.model.HeadElement;
import com.tordarel.markuplanguage.model.LinkElement;
import com.tordarel.markuplanguage.model.ListElement;
import com.tordarel.markuplanguage.model.NumberedListBlock;
import com.tordarel.markuplanguage.model.MarkupModelVisitor;
import com.tordarel.markuplanguage.model.PreformattedBlock;
import com.tordarel.markuplanguage.model.TextElement;
import com.tordarel.markuplanguage.parser.WikiMarkupParser;

import org.eclipse.mylyn.wikitext.parser.MarkupParser;
import org.eclipse.mylyn.wikitext.parser.builder.HtmlDocumentBuilder;

/**
 * Prints the model, the HTML fragment and Mylyn's HTML for the Confluence markup in the file
 * named by the first argument.
 */
public class Example {

	/**
	 * With no argument, args[0] throws ArrayIndexOutOfBoundsException before anything is printed.
	 */
	public static void main(String[] args) throws Exception {
		String markup = new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8");

		System.out.println("== model");
		new WikiMarkupParser().parse(markup).accept(new MarkupModelVisitor() {
			public void visit(HeadElement e) { print(e, " level=" + e.getLevel()); }
			public void visit(LinkElement e) { print(e, " target=" + e.getTarget()); }
			public void visit(ListElement e) { System.out.println("ListElement order=" + e.getOrder()); }
			public void visit(TextElement e) { print(e, ""); }
			public void visit(BulletListBlock e) { System.out.println("BulletListBlock depth=" + e.getDepth() + " square=" + e.isSquare()); }
			public void visit(NumberedListBlock e) { System.out.println("NumberedListBlock depth=" + e.getDepth()); }
			public void visit(PreformattedBlock e) { System.out.println("PreformattedBlock depth=" + e.getDepth()); }
			public void visit(Block e) { System.out.println("Block depth=" + e.getDepth()); }

			// Head and link elements reach this helper typed as TextElement, so getSimpleName
			// still names the concrete class, while extra carries the one field only that subtype
			// has.
			private void print(TextElement e, String extra) {
				System.out.println(e.getClass().getSimpleName() + " text=" + e.getText() + " style=" + e.getStyleBits() + extra);
			}
		});

		System.out.println("== MarkupHtmlFormatter");
		MarkupHtmlFormatter formatter = new MarkupHtmlFormatter();
		System.out.println(formatter.getHtmlFragment(markup));
		// Read after getHtmlFragment, so it reports on the markup just formatted.
		System.out.println("mailto icon used: " + formatter.isMailtoIconUsed());

		System.out.println("== MarkupParser with ConfluenceMarkupLanguage");
		java.io.StringWriter html = new java.io.StringWriter();
		// Passing false asks Mylyn for body content only, without the html and body wrapper.
		new MarkupParser(new ConfluenceMarkupLanguage(), new HtmlDocumentBuilder(html)).parse(markup, false);
		System.out.println(html);
	}
}
