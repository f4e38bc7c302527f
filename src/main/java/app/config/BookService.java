package app.config;

import service.BaseService;

/**
 * The bookshop server's account, shop, text and stat calls.
 */
public class BookService extends BaseService {

    private static final BookService instance = new BookService();

    public static BookService getInstance() {
        return instance;
    }
}
