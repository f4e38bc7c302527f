package app.config;

import service.BaseService;

/**
 * The bookshop server's book and chapter calls.
 */
public class BookApi extends BaseService {
}
