/*
 * Pairs two RecommendedBookModel entries so they can be shown as one line of books. Neither slot
 * has a default, so either getter returns null until its setter runs, for example on a last line
 * with an odd count.
 */
package com.albetia.universitylibrary.model;

public class ALineRecommendedBook {

	private RecommendedBookModel bookModel1;
	
	private RecommendedBookModel bookModel2;

	public RecommendedBookModel getBookModel1() {
		return bookModel1;
	}

	public void setBookModel1(RecommendedBookModel bookModel1) {
		this.bookModel1 = bookModel1;
	}

	public RecommendedBookModel getBookModel2() {
		return bookModel2;
	}

	public void setBookModel2(RecommendedBookModel bookModel2) {
		this.bookModel2 = bookModel2;
	}

	
}
