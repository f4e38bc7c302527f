/*
 * Converts a serializable list of BookItem entries into a BookList by calling toBook on each item
 * in order.
 */
package app.stat;

import app.promo.BookList;
import com.pelverix.model.Book;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookListHolder implements Serializable {
    private static final long serialVersionUID = 1;
    private List<BookItem> books;

    /**
     * Always returns a new BookList. When books is null or empty, setBooks is never called and the
     * result keeps whatever books value BookList starts with.
     */
    public BookList toLstBook() {
        BookList bookList = new BookList();
        if (this.books != null && this.books.size() > 0) {
            List<Book> books = new ArrayList();
            for (BookItem book_item : this.books) {
                books.add(book_item.toBook());
            }
            bookList.setBooks(books);
        }
        return bookList;
    }
}
