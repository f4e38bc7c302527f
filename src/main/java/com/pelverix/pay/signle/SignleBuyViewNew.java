/*
 * Shows chapter purchase pages as a horizontally swipeable stack of three reused BuyViewNew
 * children, which hold the previous, current and next chapter. Touch moves change a left offset
 * for each page. onLayout places the children at those offsets, and dispatchDraw paints a fading
 * shadow at the moving edge. On release, a TimerTask posts a message every 5 ms to
 * PageUpdateHandler, which shifts a page 15 px per tick until it is fully in or fully out. Once a
 * page has fully left, a delayed message rotates the three views, loads the chapter that has come
 * into reach into the reused view and reports the new current chapter to the TabChangedListener.
 */
package com.pelverix.pay.signle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.core.sdk.core.Logger;
import com.pelverix.R;
import com.pelverix.core.signlebuy.BuyClickListener;
import com.pelverix.core.signlebuy.BuyView;
import com.pelverix.core.signlebuy.TabChangedListener;
import com.pelverix.model.ChapterInfo;
import com.pelverix.model.Book;
import com.pelverix.util.BookDirUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import com.core.sdk.utils.ToastUtil;

public class SignleBuyViewNew extends RelativeLayout {
    private static final String TAG = SignleBuyViewNew.class.getSimpleName();
    public static final int STATE_MOVE = 0 ;
    public static final int STATE_STOP = 1 ;
    /**
     * Pixels a page moves per timer tick. At the 5 ms period, a 1080 px wide view needs 72 ticks,
     * about 360 ms, to finish a flip.
     */
    public static final int MOVE_SPEED = 15 ;
    private static final int MATCH_PARENT = -1 ;
    /**
     * Release velocities whose magnitude is below this, in px per 500 ms, are set to zero in
     * startMoving, so they do not pick a direction for the AUTO settle.
     */
    private static final float speed_shake = 20.0f ;
    /**
     * Pixel tolerance: a release within 20 px of the down point on both axes counts as a tap.
     * Otherwise a horizontal offset of at least 20 px picks the flip direction.
     */
    private static final int INVALID_SIZE = 20 ;
    /***********  消息分割线  **************/
    private static final int WHAT_LOAD_AUTO = 1 ;
    private static final int WHAT_LOAD_NEXT = 2 ;
    private static final int WHAT_LOAD_PRE = 3 ;
    /**
     * ADD messages are posted 100 ms after a page has fully moved, and they trigger the view
     * rotation. LOAD messages come from the timer, and each one moves a page by one step.
     */
    private static final int WHAT_ADD_NEXT = 4 ;
    private static final int WHAT_ADD_PRE = 5 ;
    /***********  页面标识分割线  **************/
    private static final int PRE = 2 ;
    /**
     * Selectors for moveLeft and moveRight: PRE moves the previous page and CURR moves the current
     * page.
     */
    private static final int CURR = 3 ;
    /**************  变量分割线  ****************/
    private int SCREEN_WIDTH = 0 ;
    private int mWidth ;
    private int mHeight ;
    private float startX ;
    private float startY ;
    private float lastX ;
    private float curX ;
    private float curY ;
    /**
     * Horizontal velocity from the last move event, in px per 500 ms. Its sign chooses the
     * direction of an AUTO settle.
     */
    private float speed ;
    /**
     * X change since the previous move event, not since the down point.
     */
    private float moveLenght ;
    /**
     * X of the moving page's right edge, where the shadow starts. A value of 0 or mWidth means no
     * page is partly moved, and the handler then ends the animation.
     */
    private float right ;
    private VelocityTracker mVelocityTracker;
    private PageFlipTask mTimerTask ;
    /** 当前的显示的是第几章 */
    private int currentSelectedChapterIndex=0;
    private List<ChapterInfo> onLineChapterInfoList=new ArrayList<ChapterInfo>();
    /**
     * Names of the files found in the book directory, each mapped to a marker value. The same map
     * instance is handed to all three pages.
     */
    Map<String, String> existFileMap=new HashMap<String, String>();
    /**
     * Lets onMeasure hide the previous page only on the first measure, so a later measure does not
     * reset a page in the middle of a flip.
     */
    private boolean inited=false;
    /**
     * Direction lock for a drag. A move toward the previous page clears isCurrMoving, so later
     * moves keep driving the previous page even if the finger turns back; the reverse holds for
     * the current page. releaseMoving sets both flags again.
     */
    private boolean isPreMoving=true;
    private boolean isCurrMoving=true;
    /**
     * Left offsets applied in onLayout. prePageLeft runs from -mWidth (hidden) to 0 (shown), and
     * currPageLeft runs from 0 to -mWidth. In the overlap mode nextPageLeft stays 0.
     */
    private int prePageLeft=0;
    private int currPageLeft=0;
    private int nextPageLeft=0;
    /**
     * Only STATE_MOVE lets the handler act on LOAD messages, so ticks still queued after a flip
     * ends are ignored.
     */
    private int state=STATE_STOP;
    private PageUpdateHandler myUpdateHandler=null ;
    private Timer mTimer ;
    /**
     * Direction of the last rotation. It tells addNextPage and addPrePage which page
     * currentSelectedChapterIndex names: the current page for NONE, the next page after NEXT, the
     * previous page after PRE.
     */
    private PageDirection LAST_ORI=PageDirection.NONE;
    /**
     * Child order is kept as next, current, previous (indexes 0 to 2). The previous page draws on
     * top and slides in from the left, the next page lies beneath the current one, and
     * getChildAt(1) is read as the current page.
     */
    private BuyViewNew prePage;
    private BuyViewNew currPage ;
    private BuyViewNew nextPage ;
    private TabChangedListener tabChangedListener ;
    /**
     * Precondition: currentChapterIndex must be a valid index into chapters, because it is read
     * without a check. A neighbour outside the list leaves that page without a chapter. Each page
     * is added at index 0, so the final child order is next, current, previous.
     */
    public SignleBuyViewNew(Context context, List<ChapterInfo> chapters,Book book,int currentChapterIndex,BuyClickListener buyClickListener,TabChangedListener tabChangedListener){
        super(context);
        this.onLineChapterInfoList=chapters;
        this.currentSelectedChapterIndex=currentChapterIndex;
        this.tabChangedListener=tabChangedListener;
        // The handler is built without a Looper argument, so it runs on the thread that builds the
        // view; the Timer thread posts its ticks there.
        if(myUpdateHandler==null){
            myUpdateHandler=new PageUpdateHandler(this);
        }
        this.loadExistFileMap(book.getBookID());
        LAST_ORI=PageDirection.NONE;
        initScreenWH(context);
        setClipChildren(false);
        setClipToPadding(false);
        mTimer = new Timer() ;
        LayoutInflater inflater=LayoutInflater.from(context);
        prePage = (BuyViewNew)inflater.inflate(R.layout.widget_buy_view_new,null);
        prePage.setBook(book,chapters,existFileMap);
        prePage.setClickListener(buyClickListener);

        int preIdx = currentSelectedChapterIndex-1 ;
        if(preIdx>=0){
            prePage.setChapterInfo(chapters.get(preIdx),preIdx);
        }
        addView(prePage,0,new LayoutParams(MATCH_PARENT,MATCH_PARENT));

        currPage = (BuyViewNew)inflater.inflate(R.layout.widget_buy_view_new,null);
        currPage.setBook(book,chapters,existFileMap);
        currPage.setClickListener(buyClickListener);
        currPage.setChapterInfo(chapters.get(currentSelectedChapterIndex),currentSelectedChapterIndex);
        addView(currPage,0,new LayoutParams(MATCH_PARENT,MATCH_PARENT));

        nextPage = (BuyViewNew)inflater.inflate(R.layout.widget_buy_view_new,null);
        nextPage.setBook(book,chapters,existFileMap);
        nextPage.setClickListener(buyClickListener);
        int nextIdx = currentSelectedChapterIndex+1 ;
        if(nextIdx<=chapters.size()-1){
            nextPage.setChapterInfo(chapters.get(nextIdx),nextIdx);
        }
        addView(nextPage,0,new LayoutParams(MATCH_PARENT,MATCH_PARENT));
    }

    /**
     * Asks each of the three pages to refresh its display. The pages share one chapter list and
     * one file map.
     */
    public void notifyBuyedMapChanged(){
        if(nextPage!=null){
            nextPage.updateUI();
        }
        if(prePage!=null){
            prePage.updateUI();
        }
        if(currPage!=null){
            currPage.updateUI();
        }
    }

    /**
     * Rebuilds the map from the book directory listing. If File.list returns null, as for a
     * missing directory, the map stays empty.
     */
    private void loadExistFileMap(String bookID){
        existFileMap.clear();
        String dir= BookDirUtil.getBookDir(bookID);
        File fp =new File(dir);
        String[] fls = fp.list();
        if(fls!=null&&fls.length>0){
            for(int i=0;i<fls.length;i++){
                existFileMap.put(fls[i],"1");
            }
        }
    }

    /**
     * Takes the display width, which is used only to split taps into thirds. It can differ from
     * the view's own mWidth.
     */
    private void initScreenWH(Context ctx){
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        SCREEN_WIDTH = display.getWidth();
    }

    public void setAdvertButtonVisible(boolean visible){
        this.prePage.setAdvertButtonShow(visible);
        this.currPage.setAdvertButtonShow(visible);
        this.nextPage.setAdvertButtonShow(visible);
    }

    public void updateGoldNumberForBuyView(int usableGoldNumber,int freeChapterCount){
        this.prePage.updateUserGoldNubmer(usableGoldNumber,freeChapterCount);
        this.currPage.updateUserGoldNubmer(usableGoldNumber,freeChapterCount);
        this.nextPage.updateUserGoldNubmer(usableGoldNumber,freeChapterCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();

        // The first measure hides the previous page one full width to the left and leaves the
        // other two pages at 0.
        if (!inited) {
            setMyLeft(-mWidth,"omMeasure()");
            currPageLeft = 0;
            nextPageLeft = 0;
            inited = true;
        }
    }

    /**
     * Single setter for prePageLeft, which logs each change with the caller label.
     */
    private void setMyLeft(int _left,String form){
        this.prePageLeft = _left;
        Logger.e(TAG,"setMyLeft(),left="+_left+",from="+form);
    }

    private int getMyLeft(){
        return this.prePageLeft+0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child is placed at its stored left offset with its measured size; the l, t, r and b
        // bounds passed in are not used.
        prePage.layout(this.prePageLeft, 0, prePage.getMeasuredWidth()+this.prePageLeft, prePage.getMeasuredHeight());
        currPage.layout(this.currPageLeft, 0, currPage.getMeasuredWidth()+this.currPageLeft, currPage.getMeasuredHeight());
        nextPage.layout(this.nextPageLeft, 0, nextPage.getMeasuredWidth()+this.nextPageLeft, nextPage.getMeasuredHeight());
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // No shadow is drawn when no page edge lies inside the view. Example: with mWidth 1080 and
        // prePageLeft -400, right is 680. The rect from 680 to 1080 is filled with a gradient that
        // fades from the first color to the second across 680 to 698, and CLAMP holds the second
        // color for the rest of the rect.
        if (right != 0 && right != mWidth) {
            RectF r = new RectF(right, 0, mWidth, mHeight);
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            RectF rectF = new RectF(right, 0, right + 18, 0);
            Shader mShader = new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.top, 0x80BBBBBB,
                    0x00BBBBBB, Shader.TileMode.CLAMP);
            mPaint.setShader(mShader);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(r, mPaint);
        }
    }

    /**
     * Moves the chosen page one step left and sets right to that page's right edge. The step is
     * MOVE_SPEED, or a whole width for the NONE type so the flip ends in one tick. Example for
     * CURR: from -1070 a 15 px step gives -1085, which is clamped to -1080, so right becomes 0 and
     * the handler stops.
     */
    private void moveLeft(int _what){
        PageAnimationType pat = this.getCurrentAnimationType();
        int speed = pat==PageAnimationType.NONE?mWidth:MOVE_SPEED ;

        switch(_what){
            case 2:
                this.setMyLeft(this.getMyLeft()-speed,"moveLeft(1)");
                if(this.prePageLeft<-mWidth){
                    this.setMyLeft(-mWidth,"moveLeft(2)");
                }
                this.right = prePageLeft+mWidth;

                if(pat==PageAnimationType.OVERLAP_LEFT_RIGHT){
                    currPageLeft=0;
                }else if(pat==PageAnimationType.SLIDE_LEFT_RIGHT){
                    // In slide mode the other page follows the moving edge, clamped to 0..mWidth.
                    // In overlap mode it stays at 0.
                    this.currPageLeft=(int)right;
                    if(currPageLeft<0){
                        currPageLeft=0;
                    }else if(currPageLeft>mWidth){
                        currPageLeft=mWidth;
                    }
                }else if(pat==PageAnimationType.NONE){
                    this.currPageLeft=0;
                }

                break;
            case 3:
                currPageLeft -= speed;
                if(currPageLeft<-mWidth){
                    currPageLeft = -mWidth ;
                }
                right = currPageLeft+mWidth;
                if(pat==PageAnimationType.OVERLAP_LEFT_RIGHT){
                    nextPageLeft =0;
                }else if(pat==PageAnimationType.SLIDE_LEFT_RIGHT){
                    nextPageLeft = (int)right;
                    if(nextPageLeft<0){
                        nextPageLeft = 0 ;
                    }else if(nextPageLeft>mWidth){
                        nextPageLeft = mWidth ;
                    }
                }else if(pat==PageAnimationType.NONE){
                    nextPageLeft = 0 ;
                }
                break;
        }
    }

    /**
     * Mirror of moveLeft. PRE brings the previous page in and clamps it at 0, so right reaches
     * mWidth. CURR brings the current page back and clamps it at 0.
     */
    private void moveRight(int _what){
        PageAnimationType pat = this.getCurrentAnimationType();
        int speed = pat==PageAnimationType.NONE?mWidth:MOVE_SPEED ;

        switch(_what){
            case 2:
                this.setMyLeft(this.getMyLeft()+speed,"moveRight(1)");
                if(this.prePageLeft>0){
                    this.setMyLeft(0,"moveRight(2)");
                }
                right = prePageLeft+mWidth;
                if(pat==PageAnimationType.OVERLAP_LEFT_RIGHT){
                    currPageLeft=0;
                }else if(pat==PageAnimationType.SLIDE_LEFT_RIGHT){
                    currPageLeft=(int)right;
                    if(currPageLeft<0){
                        currPageLeft=0;
                    }else if(currPageLeft>mWidth){
                        currPageLeft=mWidth;
                    }
                }else if(pat==PageAnimationType.NONE){
                    currPageLeft=0;
                }
                break;
            case 3:
                this.currPageLeft +=speed;
                if(this.currPageLeft>0){
                    this.currPageLeft = 0 ;
                }
                this.right = this.currPageLeft+mWidth;
                if(pat==PageAnimationType.OVERLAP_LEFT_RIGHT){
                    nextPageLeft =0;
                }else if(pat==PageAnimationType.SLIDE_LEFT_RIGHT){
                    nextPageLeft = (int)right;
                    if(nextPageLeft<0){
                        nextPageLeft = 0 ;
                    }else if(nextPageLeft>mWidth){
                        nextPageLeft = mWidth ;
                    }
                }else if(pat==PageAnimationType.NONE){
                    nextPageLeft = 0 ;
                }
                break;
        }
    }

    /**
     * Cancels the running tick task. Messages it has already posted still reach the handler, where
     * the state check filters them.
     */
    public void quitMove() {
        if (mTimerTask != null){
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Clears the drag direction lock, so the next move may pick either page.
     */
    private void releaseMoving(){
        isPreMoving=true;
        isCurrMoving=true;
    }

    /**
     * Stays at 0 while move events may drive pages. A second pointer sets it to -1, so the next
     * move is skipped, and that skipped move sets it back to 0.
     */
    private int mEvents = 0 ;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event==null){
            return false;
        }
        int action = event.getActionMasked();
        // 获取当前页面
        View v1 = this.getChildAt(1);
        // While the current page is loading, touches bypass page movement entirely.
        if(v1 instanceof BuyView){
            if(((BuyViewNew) v1).isLoading()){
                // 如果页面正处于加载阶段
                // 则不处理事件
                return superInvoke(event);
            }
        }
        curX = event.getX();
        curY = event.getY();
        switch(action){
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                mEvents = -1 ;
                break;
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                lastX = event.getX();
                initVelocityTracker();
                mVelocityTracker.addMovement(event);
                mEvents = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A new drag stops any settle animation that is still running.
                quitMove();
                Log.d("index", "mEvents = " +mEvents +", isPreMoving = " +isPreMoving +", isCurrMoving = " +isCurrMoving);
                if (mVelocityTracker == null) {
                    initVelocityTracker();
                }
                mVelocityTracker.addMovement(event);
                // Velocity in px per 500 ms, kept for the AUTO settle on release.
                mVelocityTracker.computeCurrentVelocity(500);
                speed = mVelocityTracker.getXVelocity();
                moveLenght = event.getX() - lastX;
                boolean isFirst = isFirstPage();
                boolean isLast = isLastPage();
                // This branch drives the previous page. It is taken on a rightward move, or on any
                // move once the lock has cleared isCurrMoving. On the first chapter it only
                // releases the lock.
                if ((moveLenght > 0 || !isCurrMoving) &&
                        (isPreMoving) && mEvents == 0) {
                    isPreMoving = true;
                    isCurrMoving = false;
                    if (isFirst) {
                        state = STATE_MOVE;
                        releaseMoving();
                    } else {
                        // 右滑显示前一页，前一页默认的left为-mWidth，
                        // 随手指滑动从左侧移入，
                        // 其left的变化方向和手指滑动方向一致
                        setMyLeft(getMyLeft() + (int) moveLenght, "Action_Move_1");
                        // Clamped to the range -mWidth..0. Pushing the previous page fully back
                        // out releases the lock, so the same drag can go on to move the current
                        // page.
                        if (prePageLeft > 0) {
                            setMyLeft(0, "Action_Move_2");
                        } else if (prePageLeft < -mWidth) {
                            setMyLeft(-mWidth, "Action_Move_3");
                            releaseMoving();
                        }
                        right = prePageLeft + mWidth;
                        state = STATE_MOVE;
                        if(getCurrentAnimationType()==PageAnimationType.OVERLAP_LEFT_RIGHT){
                            currPageLeft=0;
                        }else if(getCurrentAnimationType()==PageAnimationType.SLIDE_LEFT_RIGHT){
                            currPageLeft=(int)right;
                            if(currPageLeft<0){
                                currPageLeft=0;
                            }else if(currPageLeft>mWidth){
                                currPageLeft=mWidth;
                            }
                        }
                    }
                } else if ((moveLenght < 0 || !isPreMoving) &&
                        (isCurrMoving) && mEvents == 0) {
                    isPreMoving = false;
                    isCurrMoving = true;
                    if (isLast) {
                        state = STATE_STOP;
                        releaseMoving();
                    } else {
                        // 左滑显示下一页，当前页面随手指向左移出
                        this.currPageLeft +=(int)moveLenght ;
                        if(this.currPageLeft<-mWidth){
                            this.currPageLeft = -mWidth ;
                        }else if(this.currPageLeft>0){
                            this.currPageLeft = 0 ;
                            releaseMoving();
                        }
                        this.right = this.currPageLeft+mWidth;
                        state = STATE_MOVE;
                        if(getCurrentAnimationType()==PageAnimationType.OVERLAP_LEFT_RIGHT){
                            nextPageLeft=0;
                        }else if(getCurrentAnimationType()==PageAnimationType.SLIDE_LEFT_RIGHT){
                            nextPageLeft=(int)right;
                            if(nextPageLeft<0){
                                nextPageLeft=0;
                            }else if(nextPageLeft>mWidth){
                                nextPageLeft=mWidth;
                            }
                        }
                    }
                } else {
                    mEvents = 0;
                }
                // lastX is updated on every move, so moveLenght is a delta per event.
                lastX = event.getX();
                state = STATE_MOVE ;
                if(getCurrentAnimationType()==PageAnimationType.OVERLAP_LEFT_RIGHT
                        ||getCurrentAnimationType()==PageAnimationType.SLIDE_LEFT_RIGHT)
                {
                    this.requestLayout();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The tracker is released on every up or cancel, and a later down or move obtains
                // a new one.
                try {
                    if(mVelocityTracker != null){
                        mVelocityTracker.clear();
                        mVelocityTracker.recycle();
                    }
                    mVelocityTracker = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (Math.abs(curX - startX) < INVALID_SIZE && Math.abs(curY - startY) < INVALID_SIZE){
                    // procressOnActionUp may start a flip but returns false, so a tap still
                    // reaches the default handling.
                    if(!procressOnActionUp()) return superInvoke(event);
                    else return true;
                }else{
                    // A release that is not a tap turns the page when dx reaches 20 px either way;
                    // a smaller dx, as in a mostly vertical drag, settles the page.
                    if (curX - startX <= -INVALID_SIZE) {//向左滑动，则加载下一页
                        startMoving(WHAT_LOAD_NEXT);
                    }else if (curX - startX >= INVALID_SIZE) {
                        startMoving(WHAT_LOAD_PRE);
                    }else {
                        startMoving(WHAT_LOAD_AUTO);
                    }
                }
                break;
        }
        return superInvoke(event);
    }

    /**
     * Calls RelativeLayout's onTouchEvent, the fallback for events this view does not consume.
     */
    private boolean superInvoke(MotionEvent event){
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreates the timer that onDetachedFromWindow cancelled, because a cancelled Timer
        // cannot schedule again.
        if (mTimer == null) {
            mTimer = new Timer() ;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer thread ends with the view and is made again if the view is attached again.
        quitMove();
        mTimer.cancel();
        mTimer = null;
    }

    /**
     * In the overlap mode, a tap in the left third flips back, a tap in the right third flips
     * forward, and a tap in the middle third stops movement. With a 1080 px screen, x 900 is at
     * least 712.8, so it starts WHAT_LOAD_NEXT. The method returns false in every case.
     */
    private boolean procressOnActionUp(){
        if(getCurrentAnimationType()==PageAnimationType.OVERLAP_LEFT_RIGHT){//叠加效果时，点击左右两侧区域翻页
            if(curX >= SCREEN_WIDTH * 0.33 && curX <= SCREEN_WIDTH * 0.66){
                state = STATE_STOP;
            }else{
                if(curX >= SCREEN_WIDTH * 0.66){//加载下一页
                    startMoving(WHAT_LOAD_NEXT);
                }else if(curX <= SCREEN_WIDTH * 0.33){//加载前一页
                    startMoving(WHAT_LOAD_PRE);
                }
            }
        }
        return false ;
    }

    /**
     * Starts a flip or a settle. Small velocities are set to zero, any earlier task is cancelled,
     * and a new task posts _what every 5 ms until quitMove. WHAT_LOAD_AUTO leaves state as it is,
     * so it acts only if a drag has already set STATE_MOVE.
     */
    private void startMoving(int _what) {
        if(Math.abs(speed)<speed_shake) {
            speed = 0;
        }
        quitMove();
        switch (_what) {
            case WHAT_LOAD_PRE:{
                state = STATE_MOVE ;
            }break;
            case WHAT_LOAD_AUTO:{

            }break;
            case WHAT_LOAD_NEXT:{
                state = STATE_MOVE ;
            }break;
        }
        mTimerTask = new PageFlipTask(myUpdateHandler,_what);
        mTimer.schedule(mTimerTask, 0, 5);
    }

    /**
     * The rotation is posted 100 ms after the page arrives. Any other direction is ignored.
     */
    private void sendAddPageEmptyMessage(PageDirection pd){
        if(pd==PageDirection.NEXT){
            myUpdateHandler.sendEmptyMessageDelayed(WHAT_ADD_NEXT,100);
        }else if(pd==PageDirection.PRE){
            myUpdateHandler.sendEmptyMessageDelayed(WHAT_ADD_PRE,100);
        }
    }

    /**
     * Runs on the Timer thread and only posts its message, so every page update happens on the
     * handler's thread.
     */
    private static class PageFlipTask extends TimerTask {
        private Handler handler;
        private int what = 0 ;
        public PageFlipTask(Handler h,int _what){
            this.handler = h ;
            this.what = _what ;
        }
        @Override
        public void run() {
            this.handler.sendEmptyMessage(this.what);
        }
    }

    /**
     * Reads the chapter of child index 1, which is the current page under the child order the
     * rotations keep.
     */
    private ChapterInfo getCurrentChapterInfo(){
        BuyViewNew pv=(BuyViewNew)this.getChildAt(1);
        return pv.getChapterInfo();
    }

    /**
     * 获取当前动画模式，叠加or平铺
     */
    public PageAnimationType getCurrentAnimationType(){
        return PageAnimationType.OVERLAP_LEFT_RIGHT;
    }

    public enum PageDirection{
        PRE,NEXT,NONE
    }

    public enum PageAnimationType{
        NONE,SLIDE_LEFT_RIGHT,OVERLAP_LEFT_RIGHT,D3,
    }

    /**
     * True for a one-chapter list, or when the current page's chapter id equals the last chapter's
     * id, ignoring case.
     */
    private boolean isLastPage(){
        if(onLineChapterInfoList.size()==1) return true;
        ChapterInfo ti = getCurrentChapterInfo();
        String eid = onLineChapterInfoList.get(onLineChapterInfoList.size()-1).getId();
        if(ti.getId().equalsIgnoreCase(eid))
            return true;
        else return false;
    }

    /**
     * True for a one-chapter list, or when the current page's chapter id equals the first
     * chapter's id, ignoring case.
     */
    private boolean isFirstPage(){
        if(onLineChapterInfoList.size()==1) return true;
        ChapterInfo ti = getCurrentChapterInfo();
        String eid = onLineChapterInfoList.get(0).getId();
        if(ti.getId().equalsIgnoreCase(eid))
            return true;
        else return false;
    }

    /**
     * Advances after the current page has left. The old previous view is reused: it moves to child
     * index 0 beneath the others, takes the chapter after the new current page, and becomes
     * nextPage. Example: pages 4, 5, 6 with LAST_ORI NONE and index 5. The index becomes 7, the
     * reused view gets chapter 7, and after the rotation the pages are 5, 6, 7 with LAST_ORI NEXT.
     */
    private void addNextPage() throws Exception{
        if(isLastPage()){
            ToastUtil.show(getContext(), "当前已经是最后一页。");
            return;
        }
        removeView(prePage);
        addView(prePage,0,new LayoutParams(MATCH_PARENT,MATCH_PARENT));
        try{
            // The offsets move the index from the page it named to the new next page: +2 from
            // current, +1 from next, +3 from previous. Example: after a PRE the index names page 4
            // of pages 4, 5, 6, and +3 gives 7.
            if(LAST_ORI==PageDirection.NONE){
                if(this.nextPage.getChapterInfo()!=null){
                    this.currentSelectedChapterIndex +=2;
                }else{
                    currentSelectedChapterIndex += 1 ;
                }
            }else if(LAST_ORI==PageDirection.NEXT){
                this.currentSelectedChapterIndex +=1;
            }else if(LAST_ORI==PageDirection.PRE){
                this.currentSelectedChapterIndex +=3;
            }
            // Past the end, no chapter is loaded and the reused view keeps its old content. The
            // index then names the new current page, the last chapter, with LAST_ORI NONE.
            if(currentSelectedChapterIndex>=onLineChapterInfoList.size()){
                currentSelectedChapterIndex = onLineChapterInfoList.size()-1 ;
                LAST_ORI=PageDirection.NONE;
            }else{
                ChapterInfo ti=this.onLineChapterInfoList.get(currentSelectedChapterIndex);
                prePage.setChapterInfo(ti,currentSelectedChapterIndex);
                Logger.i(TAG,"newText="+ti.getName()+",index="+currentSelectedChapterIndex);
                LAST_ORI=PageDirection.NEXT;
            }
            Logger.i(TAG,"curText="+getCurrentChapterInfo().getName());
            // 轮换前、中、后三个页面
            BuyViewNew temp = prePage ;
            prePage = currPage ;
            currPage = nextPage ;
            nextPage=temp ;
            currPageLeft=0;
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            // In overlap mode the offsets already fit. The new previous page is the old current
            // one, already at -mWidth, and the new current page was lying at 0 beneath it.
            if(getCurrentAnimationType()==PageAnimationType.OVERLAP_LEFT_RIGHT){
            }else if(getCurrentAnimationType()==PageAnimationType.SLIDE_LEFT_RIGHT){
                setMyLeft(-mWidth,"addNextPage()");
                currPageLeft=0;
                nextPageLeft=mWidth;
            }
        }
    }

    public BuyViewNew getCurView(){
        return this.currPage;
    }

    /**
     * Mirror of addNextPage. The old next view moves to the top child index, takes the chapter
     * before the new current page, and becomes prePage. The index offsets are -2 from current, -1
     * from previous and -3 from next; for example, NONE at 5 with pages 4, 5, 6 gives 3, then
     * pages 3, 4, 5.
     */
    private void addPrePage() throws Exception {
        if(isFirstPage()){
            ToastUtil.show(getContext(), "当前已经是第一页。");
            return;
        }
        removeView(nextPage);
        addView(nextPage,-1,new LayoutParams(MATCH_PARENT,MATCH_PARENT));
        try{
            if(LAST_ORI==PageDirection.NONE){
                if(this.prePage.getChapterInfo()!=null){
                    this.currentSelectedChapterIndex -=2;
                }else{
                    currentSelectedChapterIndex -= 1 ;
                }
            }else if(LAST_ORI==PageDirection.NEXT){
                this.currentSelectedChapterIndex -=3;
            }else if(LAST_ORI==PageDirection.PRE){
                this.currentSelectedChapterIndex -=1;
            }
            // Before the start, nothing is loaded and the index names the new current page,
            // chapter 0.
            if(currentSelectedChapterIndex<0){
                currentSelectedChapterIndex = 0 ;
                LAST_ORI=PageDirection.NONE;
            }else{
                ChapterInfo ti = this.onLineChapterInfoList.get(currentSelectedChapterIndex);
                nextPage.setChapterInfo(ti,currentSelectedChapterIndex);
                Logger.i(TAG,"newText="+ti.getName()+",index="+currentSelectedChapterIndex);
                LAST_ORI=PageDirection.PRE;
            }
            Logger.i(TAG,"curText="+getCurrentChapterInfo().getName());
            BuyViewNew temp = nextPage ;
            nextPage = currPage ;
            currPage = prePage ;
            prePage = temp ;
            // Hides the new previous page off the left edge. The new current page is the old
            // previous one, which is already at 0.
            setMyLeft(-mWidth,"addPrePage()");
        }finally{
            if(getCurrentAnimationType()==PageAnimationType.OVERLAP_LEFT_RIGHT){

            }else if(getCurrentAnimationType()==PageAnimationType.SLIDE_LEFT_RIGHT){
                currPageLeft=0;
                nextPageLeft=mWidth;
            }
        }
    }

    /**
     * Holds the view weakly, so queued messages do not keep it reachable, and drops messages once
     * the view is collected.
     */
    private static class PageUpdateHandler extends Handler {
        WeakReference<SignleBuyViewNew> viewRef = null ;
        public PageUpdateHandler(SignleBuyViewNew _view){
            this.viewRef = new WeakReference<SignleBuyViewNew>(_view);
        }
        @Override
        public void handleMessage(Message msg) {
            SignleBuyViewNew view =this.viewRef.get();
            if(view==null){
                return ;
            }
            // 放在第一个判定，为了让添加一页的时候不考虑state
            if(msg.what==WHAT_ADD_NEXT){
                try{
                    view.addNextPage();
                    view.tabChangedListener.onChapterChanged(view.getCurrentChapterInfo());
                }catch(Exception e){
                    Logger.e(TAG,"handleMessage()->addNextPage()->error:",e);
                }
                return;
            }
            if(msg.what==WHAT_ADD_PRE){
                try{
                    view.addPrePage();
                    view.tabChangedListener.onChapterChanged(view.getCurrentChapterInfo());
                }catch(Exception e){
                    Logger.e(TAG,"handleMessage()->addPrePage()->error:",e);
                }
                return;
            }
            // Timer ticks act only while a flip or a settle is in progress.
            if(view.state != STATE_MOVE)return ;
            boolean isFirst = view.isFirstPage();
            boolean isLast = view.isLastPage();
            switch(msg.what){
                // Settles a partly moved page. A visible previous page goes back left unless the
                // finger moved right, and a partly moved current page returns right unless the
                // finger moved left; otherwise the sign of the speed finishes a flip. Example:
                // prePageLeft -600 with speed set to zero by startMoving takes the first branch
                // and hides the page again.
                case WHAT_LOAD_AUTO:
                    // 根据页面位置和手指离开屏幕时的速度方向自动完成翻页
                    if(view.prePageLeft > -view.mWidth && view.speed <= 0){

                        view.moveLeft(PRE);
                    }else if(view.currPageLeft < 0 && view.speed >= 0){
                        view.moveRight(CURR);
                    }else if(view.speed < 0 && !isLast){
                        view.moveLeft(CURR);
                        // 当前页面完全移出后添加下一页
                        if(view.currPageLeft == -view.mWidth){
                            view.sendAddPageEmptyMessage(PageDirection.NEXT);
                        }
                    }else if(view.speed > 0 && !isFirst){
                        view.moveRight(PRE);
                        if(view.prePageLeft == 0){
                            view.sendAddPageEmptyMessage(PageDirection.PRE);
                        }
                    }
                    break;
                // Moves the current page out 15 px per tick. When it reaches -mWidth, right is 0,
                // the rotation is posted, and the stop check below ends the ticks.
                case WHAT_LOAD_NEXT:
                    if(!isLast){
                        view.moveLeft(CURR);
                        if(view.currPageLeft == -view.mWidth){
                            view.sendAddPageEmptyMessage(PageDirection.NEXT);
                        }
                    }else{
                        ToastUtil.show(view.getContext(), "当前已经是最后一页!");
                    }
                    break;
                case WHAT_LOAD_PRE:
                    if(!isFirst){
                        view.moveRight(PRE);
                        if(view.prePageLeft == 0){
                            view.sendAddPageEmptyMessage(PageDirection.PRE);
                        }
                    }else{
                        ToastUtil.show(view.getContext(), "当前已经是第一页!");
                    }
                    break;
            }
            // 说明触摸滑动结束了
            if(view.right==0||view.right==view.mWidth){
                // Stopping here cancels further ticks, releases the drag lock and sets STATE_STOP,
                // so any ticks already queued are ignored.
                view.releaseMoving();
                view.quitMove();
                view.state = STATE_STOP ;
            }
            // A new layout pass applies the updated offsets through onLayout.
            if(view.getCurrentAnimationType()==PageAnimationType.OVERLAP_LEFT_RIGHT
                    ||view.getCurrentAnimationType()==PageAnimationType.SLIDE_LEFT_RIGHT)
            {
                view.requestLayout();
            }
        }
    }

    /**
     * Keeps one tracker per gesture, clearing it on each down instead of obtaining another.
     */
    private void initVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
    }
}
