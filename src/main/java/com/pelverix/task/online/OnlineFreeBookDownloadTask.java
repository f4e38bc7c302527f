/*
 * Downloads an online book's chapter list and one chapter's text, caching both as files under the
 * book's directory and, for a new book, saving a book record. run() loads the chapter list through
 * getAndSaveChapterInfoList, fetches the first chapter whose type is 2 through
 * getAndSaveChapterContentStr, and then writes the book to the database. The content fetch decides
 * through canAutoDownload whether a paid chapter may be fetched without asking the user. When a
 * chapter is paid for with coins, its ID is added to a per-book bought-list file. Cached files of
 * 10 bytes or fewer count as missing everywhere, and a cache that cannot be read or parsed is
 * deleted so the next call refetches it.
 */
package com.pelverix.task.online;

import exception.AutoBuyException;
import exception.ErrorCode;
import exception.ErrorCodeException;
import exception.NeedRetryException;
import exception.NetworkException;
import exception.NotEnoughCoinException;

import android.content.Context;
import android.text.TextUtils;

import app.config.BaseConfigLoader;
import app.config.BookApi;

import com.core.sdk.core.Logger;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.pelverix.activity.BookReadingActivityNew;
import com.pelverix.activity.R2aActivity;
import com.pelverix.base.BaseRoboAsyncTask;
import com.pelverix.base.SupperApplication;
import com.pelverix.db.BookDao;
import com.pelverix.model.Book;
import com.pelverix.model.ChapterBuyResult;
import com.pelverix.model.ChapterContent;
import com.pelverix.model.ChapterInfo;
import com.pelverix.model.CloudConfigInfo;
import com.pelverix.model.UserInfo;
import com.pelverix.model.VipInfo;
import com.pelverix.util.BookDirUtil;
import com.pelverix.util.ConfigCache;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

import tools.FileUtil;
import tools.GsonHolder;
import tools.NetworkUtils;
import tools.StringUtil;

/**
 * Background task whose result is true once the first readable chapter is cached and, if
 * requested, the book is saved; any failure is thrown out of run().
 */
public class OnlineFreeBookDownloadTask extends BaseRoboAsyncTask<Boolean>
{

    private static final String TAG = "DownloadOnLineFreeBookTask";

    /**
     * Only the context and book are kept; the user name is logged and the password is not stored.
     */
    public OnlineFreeBookDownloadTask(Context context, Book book, String userName, String password)
    {
        super(context);
        this.book = book;
        Logger.d(TAG, "username=" + userName);
    }

    /**
     * Static, so one monitor is shared by every task and every static caller, and it guards only
     * the chapter cache-file check and read.
     */
    private static final Object lock_object=new Object();

    @Inject
    BookDao bookDao;
    /**
     * Book being downloaded; run() reads its ID and may update and persist its fields.
     */
    Book     book                 = null;
    /**
     * Defaults to true, so run() inserts the book record unless a caller turns this off before the
     * task runs.
     */
    boolean  needSaveToDB         = true;
    /**
     * Only stored and returned by this class; it does not affect run().
     */
    private boolean isNeedOpen    = false;

    public void setNeedSaveToDB(boolean needSaveToDB)
    {
        this.needSaveToDB = needSaveToDB;
    }


    public boolean isNeedOpen()
    {
        return isNeedOpen;
    }

    public void setNeedOpen(boolean needOpen)
    {
        isNeedOpen = needOpen;
    }

    @Override
    protected Boolean run() throws Exception
    {
        // Order matters: the chapter list must exist before a chapter can be picked, and the book
        // is saved only after its content fetch has succeeded.
        String bookId = book.getBookID();

        List<ChapterInfo> chapterInfoList = getAndSaveChapterInfoList(bookId);
        ChapterInfo firstChapter = null;
        int firstIndex = 0;
        // Picks the first entry with type 2 and remembers its position, which is passed on so that
        // content errors can report which index failed.
        for (int i = 0; i < chapterInfoList.size(); i++)
        {
            ChapterInfo chapterInfo = chapterInfoList.get(i);
            if (chapterInfo.getType() == 2)
            {
                firstChapter = chapterInfo;
                firstIndex = i;
                break;
            }
        }
        if (firstChapter == null) throw new Exception("获取章节列表失败！");

        ChapterContent chapterContent = getAndSaveChapterContentStr(firstChapter, book, firstIndex, getContext());
        Logger.d(tag, "chapterId=" + chapterContent.getID());

        // The database is touched only when saving is enabled and no record with this book ID
        // exists, so an already saved book keeps its stored fields.
        if (needSaveToDB)
        {
            if (bookDao.getBook(book.getBookID()) == null)
            {
                try
                {
                    CloudConfigInfo cloudConfigInfo = ConfigCache.getCloudConfig();
                    long downloadTime = System.currentTimeMillis();
                    // Example: if now is 1,000,000 ms and the cloud cache time is 600,000 ms, the
                    // stored value is "400000", a time that lies one cache period before the
                    // download.
                    long updateTime = downloadTime - cloudConfigInfo.getBookCacheTime();
                    book.setLastUpdateTimeForOnLine("" + updateTime);
                    // The last entry's order is taken from the list after toNewChapterInfoList has
                    // run, so entries that were filtered out are not counted.
                    if (chapterInfoList.size() > 0)
                    {
                        ChapterInfo lastChapterInfo = chapterInfoList.get(chapterInfoList.size() - 1);
                        book.setLastUpdateChapterOrder(lastChapterInfo.getOrder());
                    }
                    book.setDownloadStatus(1);
                    book.setDownloadTime(System.currentTimeMillis());
                    book.setPrimaryCategory("0");
                    bookDao.saveBook(book);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    throw e;
                }
            }
        }

        return true;
    }

    /**
     * Convenience overload that always applies the type-1 filter.
     */
    public static List<ChapterInfo> getAndSaveChapterInfoList(String bookId) throws Exception
    {
        return getAndSaveChapterInfoList(bookId, true);
    }

    /**
     * Throws a NetworkException carrying the user-facing tip when the application reports no
     * network, and otherwise returns silently.
     */
    public static void checkNetworkAvailable() throws NetworkException
    {
        if (!NetworkUtils.isAvailable(SupperApplication.getInstance()))
            throw new NetworkException(NETWORK_UNAVAILABLE_TIPS);
    }

    /**
     * Reads the cached list first and goes to the network only when the cache is missing, too
     * small, unreadable or empty; toNew chooses whether the result goes through
     * toNewChapterInfoList.
     */
    public static List<ChapterInfo> getAndSaveChapterInfoList(String bookId, boolean toNew) throws Exception
    {
        String chapterListDir = BookDirUtil.getChapterListPath(bookId);
        List<ChapterInfo> chapterInfoList = null;
        File file = new File(chapterListDir);
        // Files of 10 bytes or fewer are skipped, so an empty or nearly empty JSON array is not
        // treated as a valid cache.
        if (file.exists() && file.length() > 10)
        {
            try
            {
                Type type = new TypeToken<List<ChapterInfo>>()
                {
                }.getType();
                String cacheValue = FileUtil.getFileForText(file.getAbsolutePath());
                chapterInfoList = GsonHolder.getGson().fromJson(cacheValue, type);
            }
            catch (Exception e)
            {
                // A cache that fails to read or parse is deleted so the next call takes the
                // network path instead of failing again.
                FileUtil.deleteFile(file);
                chapterInfoList = null;
            }
        }
        if (chapterInfoList != null && chapterInfoList.size() > 0)
        {
            if (toNew)
            {
                return toNewChapterInfoList(chapterInfoList);
            }
            return chapterInfoList;
        }

        // The network is checked only after the cache has missed, so cached books still load
        // offline.
        checkNetworkAvailable();

        BookApi bookApi = new BookApi();
        // A failure on the first request leads to exactly one more identical request; if that one
        // also throws, the exception leaves the method.
        try
        {
            chapterInfoList = bookApi.getChapterList(bookId);
        }
        catch (Exception e)
        {
            chapterInfoList = bookApi.getChapterList(bookId);
        }

        // A null or empty server response is an error, so callers never receive an empty list from
        // this method.
        if (chapterInfoList == null || chapterInfoList.size() == 0) throw new Exception("获取章节列表失败！");

        // The book directory must exist before the list file can be written into it.
        FileUtil.mkDir(BookDirUtil.getBookDir(bookId));
        // Each entry is stamped with the book ID before saving, so the cached JSON keeps it too;
        // null entries are skipped.
        for (ChapterInfo chapterInfo : chapterInfoList)
        {
            if (chapterInfo != null)
            {
                chapterInfo.setBookId(bookId);
            }
        }

        // A failed cache write is only printed; the fetched list is still returned and the next
        // call will hit the network again.
        try
        {
            FileUtil.saveFileForText(chapterListDir, GsonHolder.getGson().toJson(chapterInfoList));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (toNew)
        {
            return toNewChapterInfoList(chapterInfoList);
        }
        return chapterInfoList;
    }

    /**
     * Counts chapters in the cached list only and never uses the network; a missing, small,
     * unreadable or empty cache gives 0.
     */
    public static int getChapterSizeIfExists(String bookId)
    {
        List<ChapterInfo> chapterInfoList = null;
        try
        {
            String chapterListDir = BookDirUtil.getChapterListPath(bookId);
            File file = new File(chapterListDir);
            if (file.exists() && file.length() > 10)
            {
                try
                {
                    Type type = new TypeToken<List<ChapterInfo>>()
                    {
                    }.getType();
                    String cacheValue = FileUtil.getFileForText(file.getAbsolutePath());
                    chapterInfoList = GsonHolder.getGson().fromJson(cacheValue, type);
                }
                catch (Exception e)
                {
                    // Deletes the unreadable cache, the same as the list loader does, so a later
                    // load refetches it.
                    FileUtil.deleteFile(file);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (chapterInfoList != null && chapterInfoList.size() > 0)
        {
            return chapterInfoList.size();
        }
        return 0;
    }

    /**
     * The whole list is scanned for type-1 entries only when one appears among the first ten; with
     * no such entry the same list object is returned unchanged.
     */
    public static List<ChapterInfo> toNewChapterInfoList(List<ChapterInfo> chapterInfoList)
    {
        List<ChapterInfo> newChapterInfoList = new ArrayList<ChapterInfo>();
        if (chapterInfoList != null && chapterInfoList.size() > 0)
        {
            // type-1 entries are filtered out only if one shows up among the first ten
            boolean needFilter = false;
            // Example: for types [2,1,2,2] index 1 matches, so the result is [2,2,2]; if the first
            // type-1 entry sat at index 12, the scan stops at index 10 and that entry is kept.
            for (int i = 0, l = chapterInfoList.size(); i < l; i++)
            {
                if (i < 10)
                {
                    ChapterInfo chapterInfo = chapterInfoList.get(i);
                    if (chapterInfo.getType() == 1)
                    {
                        needFilter = true;
                        break;
                    }
                }
                else
                {
                    break;
                }
            }
            if (!needFilter) return chapterInfoList;
            for (int i = 0, l = chapterInfoList.size(); i < l; i++)
            {
                ChapterInfo chapterInfo = chapterInfoList.get(i);
                if (chapterInfo.getType() == 1)
                {
                    continue;
                }
                newChapterInfoList.add(chapterInfo);
            }
        }
        // For a null or empty input this is a new empty list, not the argument.
        return newChapterInfoList;
    }

    /**
     * Returns the chapter's text from the file cache if one exists, otherwise fetches it, by
     * advert request, purchase or free download, and caches it when allowed; index is only carried
     * into retry and auto-buy exceptions.
     */
    public static ChapterContent getAndSaveChapterContentStr(ChapterInfo chapterInfo, Book book, int index, Context context) throws Exception
    {
        String bookFileName = book.getBookFormat();
        ChapterContent chapterContent = null;
        String chapterContentDir = null;
        // Only the cache check and read run under the lock; the network fetch and the later file
        // write happen outside it.
        synchronized (lock_object)
        {
            chapterContentDir = BookDirUtil.getChapterContentPath(book.getBookID(), chapterInfo.getId());
            File file = new File(chapterContentDir);
            boolean flag = file.exists() && file.length() > 10;
            Logger.e(TAG, "fileExists=" + flag + ",title=" + chapterInfo.getName());
            if (flag)
            {
                try
                {
                    String cacheValue = FileUtil.getFileForText(file.getAbsolutePath());
                    // An empty file body leaves chapterContent null, so the chapter is fetched
                    // again rather than returned blank.
                    if (StringUtil.isNotEmpty(cacheValue))
                    {
                        chapterContent = new ChapterContent();
                        chapterContent.setID(chapterInfo.getId());
                        chapterContent.setContent(cacheValue);
                    }
                }
                catch (Exception e)
                {
                    chapterContent = null;
                    FileUtil.deleteFile(file);
                }
            }

            if (chapterContent != null)
            {
                return chapterContent;
            }
        }
        List<String> buyChapterIdList = new ArrayList<String>();
        buyChapterIdList.add(chapterInfo.getId());
        // With tryCount at 1 the loop body runs exactly once; the break conditions below only end
        // that single pass early.
        int tryCount = 1;
        BuyChapterTask.attachBookSf(book, context);
        Exception exception = null;
        for (int i = 1; i <= tryCount; i++)
        {
            int coin = chapterInfo.getCoin();
            String userId = "";
            try
            {
                UserInfo userInfo = ConfigCache.getUserInfo();
                if (userInfo != null)
                {
                    userId = userInfo.getUserID();
                }
                BookApi bookApi = new BookApi();

                try
                {
                    List<ChapterInfo> chapterInfoList=new ArrayList<>();
                    chapterInfoList.add(chapterInfo);
                    int payCoin=chapterInfo.getCoin();
                    // The amount actually due comes from the pay-info helper rather than the raw
                    // coin price, and only a positive amount sends the chapter through the
                    // auto-download checks.
                    int needPayInfoNum= R2aActivity.getPayInfo(chapterInfoList,chapterInfo.getCoin(),book).getPayNum();
                    Logger.e(TAG,"getAndSaveChapterContentStr(),payGoldNum="+payCoin+",needPayCoin="+needPayInfoNum);
                    VipInfo vipInfo = ConfigCache.getVipInfo();
                    if (needPayInfoNum > 0)
                    {
                        int canAutoDownloadCode = canAutoDownload(chapterInfo, book,needPayInfoNum);
                        Logger.e(TAG,"getAndSaveChapterContentStr(),state="+canAutoDownloadCode);
                        // A network failure is reported as a NetworkException; any other refusal
                        // becomes an AutoBuyException that carries the status code, chapter and
                        // index.
                        if (canAutoDownloadCode != STATUS_OK)
                        {
                            if (canAutoDownloadCode == STATUS_NOT_CONNECTION_INTERNET)
                                throw new NetworkException(NETWORK_UNAVAILABLE_TIPS);
                            throw new AutoBuyException(canAutoDownloadCode, chapterInfo, index);
                        }
                    }else{
                        checkNetworkAvailable();
                    }
                    String commonParameter = BaseConfigLoader.getCommonParams(SupperApplication.getInstance());
                    // The advert path is taken only when the chapter is flagged for it and advert
                    // permission is granted, whatever the coin price is.
                    if (chapterInfo.isUseAdvertRequest() && AdvBuyChapterTask.isPermissionGranted())
                    {
                        Logger.e(TAG, "getAndSaveChapterContentStr(),A001");
                        chapterContent = bookApi.getAdvChapterContent(book.getBookID(), buyChapterIdList.get(0));
                    }
                    else
                    {
                        if (coin > 0)
                        {
                            Logger.e(TAG, "getAndSaveChapterContentStr(),A002");
                            // The purchase is flagged as VIP only when the book is VIP and the
                            // cached VIP info has a positive free time.
                            boolean isVipBook = false;
                            if (book.isVip())
                            {
                                if (vipInfo != null && vipInfo.getVipFreeTime() > 0)
                                {
                                    isVipBook = true;
                                }
                            }
                            ChapterBuyResult chapterBuyResult = bookApi.buyChapters(book, userId, buyChapterIdList, commonParameter, isVipBook, false);
                            if (chapterBuyResult == null) throw new Exception("购买失败！点击重试");
                            List<ChapterContent> contentList = chapterBuyResult.getContentlist();
                            if (contentList != null && contentList.size() > 0)
                            {
                                chapterContent = contentList.get(0);
                                // The coins used are buy coins plus buy coupons, and a positive
                                // total later causes the chapter to be recorded as bought.
                                chapterContent.setSelfUsedCoin(chapterBuyResult.getBuyCoin() + chapterBuyResult.getBuyCoupon());
                            }
                        }
                        else
                        {
                            // Chapters with no coin price are fetched directly, passing the book
                            // format.
                            chapterContent = bookApi.getChapterContent(book.getBookID(), userId, buyChapterIdList.get(0), commonParameter, bookFileName);
                        }
                    }
                }
                catch (Exception e)
                {
                    // An error whose message contains the main-thread network name becomes a
                    // NeedRetryException for this index, so the caller can retry from there.
                    String errorMessage = BaseRoboAsyncTask.getErrorMessage(e);
                    if (StringUtil.isNotEmpty(errorMessage))
                    {
                        if (errorMessage.contains(NetworkOnMainThreadException))
                        {
                            throw new NeedRetryException(index);
                        }
                    }
                    if (e instanceof NotEnoughCoinException)
                    {
                        // Running out of coins is turned into an AutoBuyException with the
                        // coin-too-little status.
                        throw new AutoBuyException(STATUS_NOT_COIN_TOO_LITTLE, chapterInfo, index);
                    }
                    // For other errors a missing network takes precedence: the NetworkException
                    // replaces the original exception; otherwise the original is rethrown.
                    checkNetworkAvailable();
                    throw e;
                }
                if (chapterContent != null)
                {
                    chapterContent.setSelfUserId(userId);
                }
                else
                {
                    // A call that returns without error but gives no content is still a failure.
                    throw new Exception("获取章节[C]:" + chapterInfo.getName() + "(" + chapterInfo.getCoin() + ")失败！");
                }
            }
            catch (Exception e)
            {
                exception = e;
            }
            if (exception != null)
            {
                // Error code CODE_001, exceptions the base task marks as not worth retrying, and
                // auto-buy refusals all end the loop at once.
                if (exception instanceof ErrorCodeException)
                {
                    ErrorCodeException errorCodeException = (ErrorCodeException) exception;
                    if (errorCodeException.getCode() == ErrorCode.CODE_001)
                    {
                        break;
                    }
                }
                if (BaseRoboAsyncTask.isDontNeedRetryException(exception))
                    break;
                if (exception instanceof AutoBuyException)
                {
                    break;
                }
            }

            if (chapterContent != null)
            {
                // Only content that cost coins or coupons is added to the bought list; free and
                // advert content is not recorded there.
                if (chapterContent.getSelfUsedCoin() > 0.0f)
                {
                    List<String> buyedChapterIdList = new ArrayList<String>();
                    buyedChapterIdList.add(chapterContent.getID());
                    addAndSaveBuyedList(buyedChapterIdList, book.getBookID());
                    break;
                }
            }
        }

        // A captured exception is rethrown only when no content was obtained, so a usable result
        // wins over an earlier error.
        if (chapterContent == null && exception != null) throw exception;
        // Content with an empty ID or empty text is treated as a failure even when no exception
        // was raised.
        if (chapterContent == null || TextUtils.isEmpty(chapterContent.getID()) || TextUtils.isEmpty(chapterContent
                .getContent()))
        {
            throw new Exception("获取章节ID:" + chapterInfo.getId() + "的内容失败");
        }
        try
        {
            // Advert-fetched text is never cached, and text shorter than 20 characters is not
            // cached, so both are fetched again next time; a failed write is only printed.
            if (!chapterInfo.isUseAdvertRequest() && isValidContent(chapterContent.getContent()))
            {
                FileUtil.saveFileForText(chapterContentDir, chapterContent.getContent());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return chapterContent;
    }

    /**
     * Maps a throwable to CODE_001 when its simple class name equals the main-thread network name,
     * ignoring case; null and every other throwable give CODE_NORMAL.
     */
    public static ErrorCode getErrorCode(Throwable e)
    {
        if (e == null) return ErrorCode.CODE_NORMAL;
        String className = e.getClass().getSimpleName();
        if (NetworkOnMainThreadException.equalsIgnoreCase(className)) return ErrorCode.CODE_001;
        return ErrorCode.CODE_NORMAL;
    }

    public Book getBook()
    {
        return book;
    }

    /**
     * Matched as a substring of error messages and as a class simple name, never as a type.
     */
    public static final String NetworkOnMainThreadException = "NetworkOnMainThreadException";
    public static final String NETWORK_UNAVAILABLE_TIPS     = "网络不好,请检查网络设置\n重新获取";

    /**
     * Status codes returned by canAutoDownload; only STATUS_OK means the chapter may be fetched
     * without asking.
     */
    public static int          STATUS_OK                    = 1;
    public static int          STATUS_NOT_AUTO_BUY          = 2;
    public static int          STATUS_NOT_LOGIN             = 3;
    public static int          STATUS_NOT_COIN_TOO_LITTLE   = 4;
    public static int          STATUS_NOT_CONNECTION_INTERNET = 5;
    public static int          STATUS_NEED_BUY_ALL_CHAPTER = 6;
    public static int          STATUS_EXCEPTION             = 7;

    /**
     * Checks run in a fixed order and the first match wins: bad arguments, free chapter, free-read
     * book, free book or global free, VIP free time, unlocked chapter, login, user global free,
     * buy-all books, coin balance, auto-buy setting, then network.
     */
    public static int canAutoDownload(ChapterInfo chapterInfo, Book book, float payNum)
    {
        if (book == null || chapterInfo == null) return STATUS_EXCEPTION;
        if (chapterInfo.getCoin() <= 0) return STATUS_OK;
        if (ConfigCache.isFreeReadEnabled())
        {
            if (BookDirUtil.isFreeReadBook(book.getBookID()))
            {
                return STATUS_OK;
            }
        }
        boolean hasFree = book.hasFree() || UserInfo.hasGlobalFree();
        if (hasFree)
        {
            return STATUS_OK;
        }
        VipInfo vipInfo = ConfigCache.getVipInfo();
        if (book.isVip() && vipInfo != null && vipInfo.getVipFreeTime() > 0)
        {
            return STATUS_OK;
        }
        if(BookReadingActivityNew.isChapterUnlocked(chapterInfo.getId())){
            return STATUS_OK;
        }
        UserInfo userInfo = ConfigCache.getUserInfo();
        // Every check before this one succeeds without a logged-in user; the checks after it all
        // need the user info.
        if (userInfo == null || StringUtil.isEmpty(userInfo.getUserID()))
        {
            Logger.e(TAG,"canAutoDownload(),用户未登录");
            return STATUS_NOT_LOGIN;
        }

        if (userInfo.hasGlobalFree())
        {
            return STATUS_OK;
        }

        if(book.isNeedBuyAll()){
            Logger.e(TAG,"canAutoDownload(),需要整本购买");
            return STATUS_NEED_BUY_ALL_CHAPTER;
        }

        // The balance is gold cast to int plus coupons. Example: 30.7 gold and 5 coupons give 35,
        // so a payNum of 40 returns STATUS_NOT_COIN_TOO_LITTLE.
        int freeCoin = (int) userInfo.getAndroidGoldNum() + userInfo.getCoupon();
        int needPayCoin = 0;
        // The payNum argument is replaced here: with a discount it becomes the discount gold
        // amount, otherwise the pay-info amount when that amount is zero or more.
        if (book.hasDiscount())
        {
            needPayCoin = book.getDiscountGoldNum();
            payNum = needPayCoin;
        }
        else
        {
            List<ChapterInfo> chapterInfoList=new ArrayList<>();
            chapterInfoList.add(chapterInfo);
            int needPayInfoNum= R2aActivity.getPayInfo(chapterInfoList,chapterInfo.getCoin(),book).getPayNum();
            if(needPayInfoNum>=0)
            {
                payNum=needPayInfoNum;
            }
        }
        if (freeCoin < payNum)
        {
            Logger.e(TAG,"canAutoDownload(),freeCoin="+freeCoin+",needPayCoin="+payNum);
            return STATUS_NOT_COIN_TOO_LITTLE;
        }
        // Auto-buy must be enabled for the book only when something is actually owed; a zero
        // amount skips this check.
        if (payNum > 0)
        {
            boolean isAutoBuy = BookDirUtil.isBookAutoBuy(book.getBookID());
            if (!isAutoBuy)
            {
                Logger.e(TAG,"canAutoDownload(),autoBuy=false");
                return STATUS_NOT_AUTO_BUY;
            }
        }
        // Network is checked last, so balance and auto-buy refusals are reported even when
        // offline.
        if (!NetworkUtils.isAvailable(SupperApplication.getInstance()))
        {
            Logger.e(TAG,"canAutoDownload(),网络不可用~");
            return STATUS_NOT_CONNECTION_INTERNET;
        }
        return STATUS_OK;
    }

    /**
     * Never returns null: a missing, small or unparsable file gives a new empty list, and an
     * unparsable file is also deleted.
     */
    public static List<String> getBuyedList(String bookId)
    {
        String filePath = BookDirUtil.getBuyedListPath(bookId);
        File file = new File(filePath);
        List<String> buyChapterList = null;
        if (file.exists() && file.length() > 10)
        {
            try
            {
                String cacheValue = FileUtil.getFileForText(file.getAbsolutePath());
                Type type = new TypeToken<List<String>>()
                {
                }.getType();
                buyChapterList = GsonHolder.getGson().fromJson(cacheValue, type);
            }
            catch (Exception e)
            {
                FileUtil.delete(file.getAbsolutePath());
                buyChapterList = null;
            }
        }
        if (buyChapterList == null)
        {
            buyChapterList = new ArrayList<String>();
        }
        return buyChapterList;
    }

    /**
     * Merges the new IDs into the stored list and rewrites the file; IDs already present are added
     * again, since the list is not de-duplicated.
     */
    public static boolean addAndSaveBuyedList(List<String> buyedChapterIdList, String bookId)
    {
        if (buyedChapterIdList == null || buyedChapterIdList.size() == 0) return false;
        try
        {
            List<String> tBuyedChapterIdList = getBuyedList(bookId);
            tBuyedChapterIdList.addAll(buyedChapterIdList);
            String str = GsonHolder.getGson().toJson(tBuyedChapterIdList);
            boolean flag = FileUtil.saveFileForText(BookDirUtil.getBuyedListPath(bookId), str);
            // Every ID in the merged list is announced to the reading screen, not only the newly
            // added ones.
            for(String chapterId:tBuyedChapterIdList){
                BookReadingActivityNew.notifyChapterBought(chapterId);
            }
            // Returns the file-save result, false for a null or empty input, and false when
            // anything throws.
            return flag;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike addAndSaveBuyedList, this overwrites the stored list with the given IDs and announces
     * only those IDs.
     */
    public static boolean addAndSaveBuyedListNew(List<String> buyedChapterIdList, String bookId)
    {
        if (buyedChapterIdList == null || buyedChapterIdList.size() == 0) return false;
        try
        {
            String str = GsonHolder.getGson().toJson(buyedChapterIdList);
            boolean flag = FileUtil.saveFileForText(BookDirUtil.getBuyedListPath(bookId), str);
            for(String chapterId:buyedChapterIdList){
                BookReadingActivityNew.notifyChapterBought(chapterId);
            }
            return flag;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    private static String getChapterContentFromInternet(String url, String xpath) throws Exception
    {
        // 调用HtmlCleaner的构造方法
        HtmlCleaner cleaner = new HtmlCleaner();
        // Fetches and parses the page at the URL, then keeps only the XPath results that are tag
        // nodes, joining their text with no separator.
        TagNode node = cleaner.clean(new URL(url));
        Object[] contentList = node.evaluateXPath(xpath);
        StringBuffer contentBuffer = new StringBuffer();
        for (Object object : contentList)
        {
            if (object instanceof TagNode)
            {
                TagNode childNode = (TagNode) object;
                contentBuffer.append(childNode.getText());
            }
        }
        // Only these three entity strings are replaced; any other entities stay in the text.
        return contentBuffer.toString().replaceAll("&nbsp;", " ").replaceAll("&gt;", ">").replaceAll("&lt;", "<");
    }

    /**
     * Requires at least 20 characters, so a 19-character string is rejected and is not written to
     * the chapter cache.
     */
    public static boolean isValidContent(String content)
    {
        return StringUtil.isNotEmpty(content) && content.length() >= 20;
    }

}
