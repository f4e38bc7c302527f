/*
 * Holds a list of books, such as the related-books answer from BookApi; getBooks is null until a
 * list is set.
 */
package app.promo;

import com.pelverix.model.Book;
import java.util.List;

/**
 * A list of books.
 */
public class BookList {

    private List<Book> books;

    public List<Book> getBooks() {
        return books;
    }

    public void setBooks(List<Book> books) {
        this.books = books;
    }
}
