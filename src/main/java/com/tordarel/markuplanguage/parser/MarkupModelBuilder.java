package com.tordarel.markuplanguage.parser;

import com.tordarel.markuplanguage.model.Block;
import com.tordarel.markuplanguage.model.BulletListBlock;
import com.tordarel.markuplanguage.model.HeadElement;
import com.tordarel.markuplanguage.model.LinkElement;
import com.tordarel.markuplanguage.model.ListElement;
import com.tordarel.markuplanguage.model.MarkupModel;
import com.tordarel.markuplanguage.model.NumberedListBlock;
import com.tordarel.markuplanguage.model.PreformattedBlock;
import com.tordarel.markuplanguage.model.TextElement;

import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.mylyn.wikitext.parser.Attributes;
import org.eclipse.mylyn.wikitext.parser.DocumentBuilder;
import org.eclipse.mylyn.wikitext.parser.LinkAttributes;
import org.eclipse.mylyn.wikitext.parser.builder.EntityReferences;

public class MarkupModelBuilder extends DocumentBuilder {

	public static final String HTML_BACKSLASH = "&#92;";
	private static final String ESCAPE_CHAR = "\\";

	/**
	 * The open element. It is attached to its parent only in endElement, so open elements are not
	 * yet reachable from the root.
	 */
	private MarkupModel currentElement = null;
	/**
	 * Open spans, counted for every beginSpan including links, so it stays balanced with endSpan.
	 */
	private int spanDepth = 0;
	/**
	 * Style bits inside each open span, innermost first. A heading or text styled in place by a
	 * span keeps its bits after the span ends, so new elements take their bits from here.
	 */
	private final Deque<Integer> openSpanStyleBits = new ArrayDeque<>();

	@Override
	public void acronym(String text, String definition) {
		logWarning("acronym");
	}

	@Override
	public void beginBlock(BlockType type, Attributes attributes) {
		switch (type) {
		case BULLETED_LIST:
			boolean square = attributes.getCssStyle() != null && attributes.getCssStyle().endsWith("square");
			currentElement = new BulletListBlock(currentElement, square, getBlockDepth(currentElement));
			break;
		case NUMERIC_LIST:
			currentElement = new NumberedListBlock(currentElement, getBlockDepth(currentElement));
			break;
		case LIST_ITEM:
			// Items are attached when they end, so the third item sees two closed siblings and
			// gets order 3.
			currentElement = new ListElement(currentElement, currentElement.getChildren().size() + 1); //order + 1
			break;
		case PREFORMATTED:
			currentElement = new PreformattedBlock(currentElement, getBlockDepth(currentElement));			
			break;
		default:
			currentElement = new Block(currentElement, getBlockDepth(currentElement));
		}

	}

	@Override
	public void beginDocument() {
		currentElement = new MarkupModel(null);
	}

	@Override
	public void beginHeading(int level, Attributes attributes) {
		currentElement = new HeadElement(currentElement, level);		
	}

	@Override
	public void beginSpan(SpanType type, Attributes attributes) {
		if (SpanType.LINK == type && (attributes instanceof LinkAttributes)) {
			LinkAttributes linkAttributes = (LinkAttributes) attributes;			
			LinkElement linkElement = new LinkElement(currentElement, linkAttributes.getHref());
			currentElement = linkElement;			
			//append style bits of the open spans
			inheritStyleBits(linkElement);			
		} else {
			//create new wrapper text element in case of:
			// * plain text in paragraph
			// * or text formatting (e. g. bold) in plain text
			if (!isEmptyHead(currentElement) && (spanDepth == 0 || !isEmptyText(currentElement))) {
				createTextElement();
			}

			switch (type) {
			case BOLD:
			case STRONG:
				((TextElement) currentElement).appendStyleBits(TextElement.BOLD);
				break;
			case ITALIC:
			case EMPHASIS:
			case CITATION:
				((TextElement) currentElement).appendStyleBits(TextElement.ITALIC);
				break;
			case DELETED:
				((TextElement) currentElement).appendStyleBits(TextElement.DELETED);
				break;
			case INSERTED:
			case UNDERLINED:
				((TextElement) currentElement).appendStyleBits(TextElement.INSERTED);
				break;
			case CODE:
			case MONOSPACE:
				((TextElement) currentElement).appendStyleBits(TextElement.MONOSPACED);
				break;
			}

		}
		openSpanStyleBits.push(((TextElement) currentElement).getStyleBits());
		spanDepth++;
	}

	@Override
	public void endBlock() {
		endElement();
	}

	@Override
	public void endDocument() {
		//nothing to do - the root element stays the current element
	}

	@Override
	public void endHeading() {
		endElement();
	}

	@Override
	public void endSpan() {
		spanDepth--;
		openSpanStyleBits.pop();
		// Headings are closed only by endHeading. Otherwise the element is closed when the
		// outermost span ends, or when a text nested in text ends.
		if (!(currentElement instanceof HeadElement) && //if we have end of heading we should end it immediately
				(spanDepth == 0 || (currentElement instanceof TextElement && currentElement.getParent() instanceof TextElement))) { //if we have nested style spans do wrapped text element as well
			endElement();
		}
	}

	@Override
	public void entityReference(String entity) {
		logWarning("entityReference");
		// The character that the entity stands for; an unknown entity stays as written.
		String equivalent = EntityReferences.instance().equivalentString(entity);
		characters(equivalent == null ? "&" + entity + ";" : equivalent);
	}

	public MarkupModel getModel() {
		// This is the root only after every begin has been matched by an end.
		return currentElement;
	}

	@Override
	public void characters(String text) {
		TextElement textElement = null;
		boolean endCurrentElement = false;

		// An empty text element opened by a span takes the text. Otherwise a new text element is
		// created and closed right away.
		if (isEmptyText(currentElement)) {
			textElement = (TextElement) currentElement;
		} else {
			textElement = createTextElement();
			endCurrentElement = true;
		}

		String newText = text;
		//escape backslashes are kept in preformatted block, elsewhere they are removed
		if (!isInPreformattedBlock(currentElement)) {
			// The order matters: backslashes are stripped first, then the entity becomes a
			// backslash. For example, a\b&#92; becomes ab\. Swapping the steps would strip the
			// restored backslash.
			newText = text.replace(ESCAPE_CHAR, "");
			newText = newText.replace(HTML_BACKSLASH, ESCAPE_CHAR);
		}

		textElement.setText(newText);
		//append style bits from special parents
		if (textElement.getParent() instanceof PreformattedBlock) {
			textElement.appendStyleBits(TextElement.MONOSPACED);
		}

		if (endCurrentElement) {
			endElement();
		}
	}

	@Override
	public void charactersUnescaped(String literal) {
		logWarning("charactersUnescaped");
		characters(literal);
	}

	@Override
	public void image(Attributes attributes, String url) {
		logWarning("image");
		characters(url);
	}

	@Override
	public void imageLink(Attributes linkAttributes, Attributes imageAttributes, String href, String imageUrl) {
		logWarning("imageLink");
		characters(imageUrl);
	}

	@Override
	public void lineBreak() {
		characters("\n");
	}

	@Override
	public void link(Attributes attributes, String hrefOrHashName, String text) {
		// A plain link is replayed as a link span so it follows the same path as parsed links.
		LinkAttributes linkAttributes = new LinkAttributes();
		linkAttributes.setHref(hrefOrHashName);
		beginSpan(SpanType.LINK, linkAttributes);
		characters(text);
		endSpan();
	}

	/**
	 * Creates TextElement for currentElement, inherits the open spans' style bits and sets it as new currentElement.
	 * 
	 * @return new TextElement which is child of the previous currentElement and is the new currentElement.
	 */
	private TextElement createTextElement() {
		// Not attached to the tree until endElement.
		TextElement textElement = new TextElement(currentElement);
		currentElement = textElement;
		//append style bits of the open spans
		inheritStyleBits(textElement);
		return textElement;
	}

	private void inheritStyleBits(TextElement element) {
		if (!openSpanStyleBits.isEmpty()) {
			element.appendStyleBits(openSpanStyleBits.peek());
		}
	}

	private void endElement() {
		// Precondition: the current element is not the root, which has no parent.
		MarkupModel parent = currentElement.getParent();
		parent.addChildren(currentElement);
		currentElement = parent;
	}

	private static int getBlockDepth(MarkupModel blockParent) {
		// For example, a list nested in a list has one Block ancestor, so its depth is 2.
		int depth = 1;
		MarkupModel parent = blockParent;
		while (parent != null) {
			if (parent instanceof Block) {
				depth++;
			}
			parent = parent.getParent();
		}

		return depth;
	}

	/**
	 * Returns true if specified element is instance of TextElement, its text is empty and it has no
	 * children, such as a link closed before any text, that its text would then follow.
	 * 
	 * @param element {@link MarkupModel}
	 * @return {@link Boolean}
	 */
	private static boolean isEmptyText(MarkupModel element) {
		return element instanceof TextElement && isEmpty(((TextElement)element).getText())
				&& element.getChildren().isEmpty();
	}

	/**
	 * Returns true if specified element is instance of HeadElement, its text is empty and it has no
	 * children.
	 * 
	 * @param element {@link MarkupModel}
	 * @return {@link Boolean}
	 */
	private static boolean isEmptyHead(MarkupModel element) {
		return element instanceof HeadElement && isEmpty(((HeadElement)element).getText())
				&& element.getChildren().isEmpty();
	}

	private static boolean isInPreformattedBlock(MarkupModel element) {
		MarkupModel parent = element;
		while (parent != null) {
			if (parent instanceof PreformattedBlock) {
				return true;
			}
			parent = parent.getParent();
		}

		return false;
	}

	// unsupported elements are silently ignored
	private static void logWarning(String operation) {
	}

	private static boolean isEmpty(String s) {
		// Whitespace-only counts as empty, so such text is overwritten by the next characters
		// call.
		return s == null || s.trim().isEmpty();
	}

}
