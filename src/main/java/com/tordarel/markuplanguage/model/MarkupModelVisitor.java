package com.tordarel.markuplanguage.model;

/**
 * Each node type overrides acceptVisitor to call its own overload; the root calls none.
 */
public interface MarkupModelVisitor {

	void visit(HeadElement element);

	void visit(LinkElement element);

	void visit(ListElement element);

	void visit(TextElement element);

	void visit(BulletListBlock element);

	void visit(NumberedListBlock element);

	void visit(PreformattedBlock element);

	void visit(Block element);

}
