/*
 * Shows chapters one at a time as three stacked BuyView pages that the user swipes horizontally to
 * move between chapters. Touch moves update three left offsets, one per page role, which onLayout
 * applies. On release, startMoving schedules a Timer task every 5 ms whose only job is to post a
 * message to PageHandler, and the handler steps an offset by MOVE_SPEED until the moving page's
 * right edge reaches 0 or the view width. When a page has fully left or fully arrived, a delayed
 * add message rotates the three views between the pre, curr and next roles, loads a neighbouring
 * chapter into the recycled view and reports the new current chapter to the TabChangedListener.
 * The child order is kept as next, curr, pre from bottom to top, because getChildAt(1) is read as
 * the current page.
 */
package com.pelverix.core.signlebuy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.core.sdk.core.Logger;
import com.pelverix.R;
import com.pelverix.model.Book;
import com.pelverix.model.ChapterInfo;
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

/**
 * 单页购买
 */
public class SignleBuyView extends RelativeLayout {

	private static final String TAG = SignleBuyView.class.getSimpleName();

	public static final int STATE_MOVE = 0;
	public static final int STATE_STOP = 1;

	/**
	 * Message codes posted by PageMoveTask. When passed to moveLeft and moveRight they select a
	 * role instead: WHAT_LOAD_NEXT moves the prePage offset and WHAT_LOAD_PRE moves the currPage
	 * offset.
	 */
	private static final int WHAT_LOAD_AUTO = 1;
	private static final int WHAT_LOAD_NEXT = 2;
	private static final int WHAT_LOAD_PRE = 3;
	// 缓存下一页
	private static final int WHAT_ADD_NEXT = 4;
	// 缓存前一页
	private static final int WHAT_ADD_PRE = 5;
	/**
	 * 达到松手翻页至少应该滑动的横向距离
	 */
	private static final int INVALID_SIZE = 20;
	/**
	 * Same value as ViewGroup.LayoutParams.MATCH_PARENT, so each page fills this view.
	 */
	private static final int MATCH_PARENT = -1;

	/**
	 * startMoving sets any release velocity whose magnitude is below this, in pixels per 500 ms,
	 * to zero, so WHAT_LOAD_AUTO treats it as no fling.
	 */
	private static final float speed_shake = 20;

	private PageHandler myUpdateHandler = null;

	/**
	 * 上一次触摸点X坐标
	 */
	private float lastX;

	/**
	 * X of the right edge of the moving page, recomputed as its left offset plus mWidth. A value
	 * of 0 or mWidth means the page is fully out or fully in, which ends a handler animation and
	 * suppresses the edge shadow.
	 */
	private float right;
	private Timer mTimer;
	private PageMoveTask mTimerTask;
	/**
	 * Horizontal velocity at the last move event in pixels per 500 ms; negative while the finger
	 * travels left.
	 */
	private float speed;
	private float startX, startY;
	private float curX, curY;
	/**
	 * Horizontal distance since the previous move event, positive to the right.
	 */
	private float moveLenght;
	/**
	 * Pixels an offset moves per timer tick. With mWidth 1080, a full turn from 0 to -1080 takes
	 * 72 ticks, about 360 ms at the 5 ms period.
	 */
	public final static int MOVE_SPEED = 15;
	/**
	 * Display width, used for the tap zones in procressOnActionUp; page movement uses the measured
	 * mWidth instead.
	 */
	private int SCREEN_WIDTH = 0;


	/**
	 * 当前选择的章节索引
	 */
	private int currentSelectedChapterIndex = 0;
	/**
	 * 章节列表
	 */
	private List<ChapterInfo> onLineChapterInfoList = new ArrayList<ChapterInfo>();


	/**
	 * Names of files found in the book's directory, each mapped to "1"; the same map is handed to
	 * all three pages.
	 */
	Map<String, String> existFileMap = new HashMap<String, String>();

	/**
	 * The three views trade roles on each page turn, so these fields name a role, not a fixed
	 * view.
	 */
	private BuyView currPage, prePage, nextPage;

	private boolean inited = false;

	private VelocityTracker mVelocityTracker;
	private int mWidth;
	private int mHeight;

	/**
	 * 0 while a single-finger gesture may drag a page. A second pointer going down or up sets it
	 * to -1, which makes the next move event skip dragging and set it back to 0.
	 */
	private int mEvents;

	/**
	 * Direction lock for one drag. Both true means undecided; the first move picks prePage (finger
	 * right) or currPage (finger left) and clears the other flag, and releaseMoving sets both back
	 * to true.
	 */
	private boolean isPreMoving = true;
	private boolean isCurrMoving = true;

	/**
	 * Left offsets per role, applied in onLayout. prePageLeft runs from -mWidth (hidden left) to 0
	 * (covering), currPageLeft from -mWidth to 0, and in overlap mode nextPageLeft stays 0 under
	 * the current page.
	 */
	private int prePageLeft = 0;
	private int currPageLeft = 0;
	private int nextPageLeft = 0;

	private TabChangedListener tabChangedListener;

	/**
	 * PageHandler ignores movement ticks unless this is STATE_MOVE.
	 */
	private int state = STATE_STOP;

	/**
	 * Each page is added at index 0, so after the three adds the children are next, curr, pre from
	 * bottom to top and child 1 is currPage. The pre or next page gets no chapter when
	 * currentSelectedChapterIndex is the first or last index.
	 */
	public SignleBuyView(Context context, List<ChapterInfo> onLineChapterInfoList, Book mBook,
			int currentSelectedChapterIndex, BuyClickListener buyClickListener, TabChangedListener tabChangedListener) {
		super(context);
		this.onLineChapterInfoList = onLineChapterInfoList;
		this.currentSelectedChapterIndex = currentSelectedChapterIndex;
		this.tabChangedListener = tabChangedListener;
		if (myUpdateHandler == null) {
			myUpdateHandler = new PageHandler(this);
		}
		// Fills existFileMap before it is handed to each page in setBook.
		loadExistFileMap(mBook.getBookID());
		LAST_ORI = PageDirection.NONE;
		initScreenWH(context);
		setClipChildren(false);
		setClipToPadding(false);
		mTimer = new Timer();
		prePage = (BuyView) LayoutInflater.from(context).inflate(R.layout.widget_buy_view, null);
		prePage.setBook(mBook, onLineChapterInfoList, existFileMap);
		prePage.setClickListener(buyClickListener);
		int tempIndex = currentSelectedChapterIndex - 1;

		if (tempIndex >= 0) {
			prePage.setChapterInfo(onLineChapterInfoList.get(tempIndex), tempIndex);
		}
		addView(prePage, 0, new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

		currPage = (BuyView) LayoutInflater.from(context).inflate(R.layout.widget_buy_view, null);
		currPage.setBook(mBook, onLineChapterInfoList, existFileMap);
		currPage.setClickListener(buyClickListener);
		currPage.setChapterInfo(onLineChapterInfoList.get(currentSelectedChapterIndex), currentSelectedChapterIndex);
		addView(currPage, 0, new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

		nextPage = (BuyView) LayoutInflater.from(context).inflate(R.layout.widget_buy_view, null);
		nextPage.setBook(mBook, onLineChapterInfoList, existFileMap);
		nextPage.setClickListener(buyClickListener);
		tempIndex = currentSelectedChapterIndex + 1;

		if (tempIndex <= onLineChapterInfoList.size() - 1) {
			nextPage.setChapterInfo(onLineChapterInfoList.get(tempIndex), tempIndex);
		}
		addView(nextPage, 0, new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

	}
	
	/**
	 * 已经有用户购买了改变了章节列表，同步最新的列表
	 */
	public void notifyBuyedMapChanged(){
		
		// Each non-null page redraws through updateUI; no chapter is reassigned here.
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
	 * Clears existFileMap and refills it with the entry names of the book directory. File.list
	 * returns null when the path is not a readable directory, which leaves the map empty.
	 */
	private void loadExistFileMap(String bookID) {
		// 将本地已经存在的文件列出来
		existFileMap.clear();
		String tmp = BookDirUtil.getBookDirPath(bookID);
		File f = new File(tmp);
		String[] fs = f.list();

		if (fs != null && fs.length > 0) {
			for (int i = 0; i < fs.length; i++) {
				existFileMap.put(fs[i], "1");
			}
		}
	}

	private void initScreenWH(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		SCREEN_WIDTH = wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Forwards balance and cost to all three pages, so whichever page becomes current already
	 * shows them.
	 */
	public void updateGoldNumberForBuyView(int balance, int cost) {
		prePage.updateUserGoldNubmer(balance, cost);
		currPage.updateUserGoldNubmer(balance, cost);
		nextPage.updateUserGoldNubmer(balance, cost);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();

		// Runs once, so later measure passes during a drag do not reset the offsets.
		if (!inited) {
			// 【重要】初始化前，为了不让三个page显示在屏幕上，必须将prePage向左移一位
			setMyLeft(-mWidth, "omMeasure()");
			currPageLeft = 0;
			nextPageLeft = 0;
			inited = true;
		}
	}

	/**
	 * Every write to prePageLeft goes through here and is logged with its caller.
	 */
	private void setMyLeft(int left, String from) {
		prePageLeft = left;
		Logger.e(TAG, "setMyLeft(),left=" + left + ",from=" + from);
	}

	private int getMyLeft() {
		return prePageLeft;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// 为以下状态准备的：
		// 翻至上一页
		// 当前页往后滑动，开始出现上一页
		// 上一页往前滑动，逐渐离开
		prePage.layout(prePageLeft, 0, prePageLeft + prePage.getMeasuredWidth(), prePage.getMeasuredHeight());

		// 为以下状态准备的：
		// 当前页
		// 下一页往后滑动，开始出现当前页
		// 当前页往而滑动，逐渐离开
		currPage.layout(currPageLeft, 0, currPageLeft + currPage.getMeasuredWidth(), currPage.getMeasuredHeight());

		nextPage.layout(nextPageLeft, 0, nextPageLeft + nextPage.getMeasuredWidth(), nextPage.getMeasuredHeight());

		// Redraws so that dispatchDraw repaints the shadow at the new right edge.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 在dispatchDraw()绘制阴影线

		if (right != 0 && right != mWidth) {
			// 绘制阴影
			RectF rect = new RectF(right, 0, mWidth, mHeight);
			Paint p = new Paint();
			p.setAntiAlias(true);
			// The shadow fades from half-transparent grey at right to transparent 18 px further
			// on; CLAMP keeps the rest of the rectangle up to mWidth transparent.
			Shader mShader = new LinearGradient(right, 0, right + 18, 0, 0x80BBBBBB, 0x00BBBBBB,
					Shader.TileMode.CLAMP);
			p.setShader(mShader);
			p.setStyle(Paint.Style.FILL);
			canvas.drawRect(rect, p);
		}
	}

	/**
	 * One animation step to the left for the role chosen by whichPage, clamped at -mWidth. It also
	 * updates right and, in slide mode, moves the page beneath along with it. For example,
	 * prePageLeft -300 with step 15 gives -315 and right 765.
	 */
	private void moveLeft(int whichPage) {

		int step = 0;

		AnimationType curAnimationType = getCurrentAnimationType();

		if (curAnimationType == AnimationType.NONE) {
			// With no animation the step is a whole page, so one tick reaches the bound.
			step = mWidth;
		} else {
			step = MOVE_SPEED;
		}

		if (whichPage == WHAT_LOAD_NEXT) {
			// 整个页面向左移动
			setMyLeft(getMyLeft() - step, "moveLeft(1)");
			// The clamp makes right land exactly on 0, the value the handler waits for before it
			// stops.
			if (prePageLeft < -mWidth) {
				setMyLeft(-mWidth, "moveLeft(2)");
			}
			right = prePageLeft + mWidth;
			if (curAnimationType == AnimationType.OVERLAP_LEFT_RIGHT) {
				currPageLeft = 0;
			} else if (curAnimationType == AnimationType.SLIDE_LEFT_RIGHT) {
				currPageLeft = (int) right;
				if (currPageLeft < 0) {
					currPageLeft = 0;
				} else if (currPageLeft > mWidth) {
					currPageLeft = mWidth;
				}
			} else if (curAnimationType == AnimationType.NONE) {
				currPageLeft = 0;
			}

		} else if (whichPage == WHAT_LOAD_PRE) {
			// 当前界面向左移
			currPageLeft = currPageLeft - step;

			// Clamped at -mWidth so the handler sees currPageLeft == -mWidth and requests the next
			// page.
			if (currPageLeft < -mWidth) {
				currPageLeft = -mWidth;
			}

			right = currPageLeft + mWidth;
			if (curAnimationType == AnimationType.OVERLAP_LEFT_RIGHT) {
				nextPageLeft = 0;
			} else if (curAnimationType == AnimationType.SLIDE_LEFT_RIGHT) {
				nextPageLeft = (int) right;
				if (nextPageLeft < 0) {
					nextPageLeft = 0;
				} else if (nextPageLeft > mWidth) {
					nextPageLeft = mWidth;
				}
			} else if (curAnimationType == AnimationType.NONE) {
				nextPageLeft = 0;
			}

		}

	}

	/**
	 * Mirror of moveLeft: adds the step to the chosen role and clamps at 0, where right becomes
	 * mWidth and the animation ends.
	 */
	private void moveRight(int whichPage) {
		int step = 0;

		AnimationType curAnimationType = getCurrentAnimationType();

		if (curAnimationType == AnimationType.NONE) {
			step = mWidth;
		} else {
			step = MOVE_SPEED;
		}

		if (whichPage == WHAT_LOAD_NEXT) {
			// 整个页面向右移动
			setMyLeft(getMyLeft() + step, "moveRight(1)");
			// Stopping exactly at 0 lets the handler detect prePageLeft == 0 and request the
			// previous page.
			if (prePageLeft > 0) {
				setMyLeft(0, "moveRight(2)");
			}
			right = prePageLeft + mWidth;
			if (curAnimationType == AnimationType.OVERLAP_LEFT_RIGHT) {
				currPageLeft = 0;
			} else if (curAnimationType == AnimationType.SLIDE_LEFT_RIGHT) {
				currPageLeft = (int) right;
				if (currPageLeft < 0) {
					currPageLeft = 0;
				} else if (currPageLeft > mWidth) {
					currPageLeft = mWidth;
				}
			} else if (curAnimationType == AnimationType.NONE) {
				currPageLeft = 0;
			}
		} else if (whichPage == WHAT_LOAD_PRE) {
			// 当前界面向右移
			currPageLeft = currPageLeft + step;

			if (currPageLeft > 0) {
				currPageLeft = 0;
			}
			right = currPageLeft + mWidth;
			if (curAnimationType == AnimationType.OVERLAP_LEFT_RIGHT) {
				nextPageLeft = 0;
			} else if (curAnimationType == AnimationType.SLIDE_LEFT_RIGHT) {
				nextPageLeft = (int) right;
				if (nextPageLeft < 0) {
					nextPageLeft = 0;
				} else if (nextPageLeft > mWidth) {
					nextPageLeft = mWidth;
				}
			} else if (curAnimationType == AnimationType.NONE) {
				nextPageLeft = 0;
			}
		}
	}

	/**
	 * Cancels only the scheduled task; the Timer thread stays for later animations.
	 */
	public void quitMove() {
		if (mTimerTask != null) {

			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * Unlocks the drag direction so the next move event may choose either page.
	 */
	private void releaseMoving() {
		isPreMoving = true;
		isCurrMoving = true;
	}

	/**
	 * Move events drag a page with the finger. On up or cancel the gesture becomes a tap-zone
	 * action or an animation. Apart from a null event, each path returns through superInvoke.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event == null)
			return false;
		int action = event.getActionMasked();

		// Child 1 is the current page because of the child order kept by the constructor and the
		// rotations. While it is loading, the gesture is not tracked.
		View _sv = getChildAt(1);

		if (_sv instanceof BuyView && ((BuyView) _sv).isLoading()) {
			return superInvoke(event);
		}

		this.curX = event.getX();
		this.curY = event.getY();

		if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
			mEvents = -1;// 有两个或两个以上触摸点拒绝唤醒移动效果
		} else if (action == MotionEvent.ACTION_DOWN) {
			startX = event.getX();
			startY = event.getY();
			lastX = event.getX();
			initVelocityTracker();
			mVelocityTracker.addMovement(event);
			mEvents = 0;
			// 松手唤醒移动效果,双点触摸拒绝唤醒移动效果的初始值为0，否则刚点击就松手可以产生移动效果。
		} else if (action == MotionEvent.ACTION_MOVE) {
			quitMove();// 停止之前的绘图循环
			Log.d("index", "mEvents = " + mEvents + ", isPreMoving = " + isPreMoving + ", isCurrMoving = "
					+ isCurrMoving);
			if (mVelocityTracker == null) {
				initVelocityTracker();
			}
			mVelocityTracker.addMovement(event);
			// A unit of 500 makes getXVelocity return pixels per 500 ms, the scale that
			// speed_shake is compared against.
			mVelocityTracker.computeCurrentVelocity(500);

			speed = mVelocityTracker.getXVelocity();
			moveLenght = event.getX() - lastX;

			boolean isFirst = isFirstPage();// 是否为第一章
			boolean isLast = isLastPage();// 是否为最后一章

			// 在第一章，禁止向右翻页
			if ((moveLenght > 0 || !isCurrMoving) && isPreMoving && mEvents == 0) {
				// ------------------------------------------------
				isPreMoving = true;
				// Locks this drag to prePage: later moves in either direction keep landing here
				// while isCurrMoving is false.
				isCurrMoving = false;
				// ------------------------------------------------
				if (isFirst) {
					state = STATE_MOVE;
					// 动画执行完就停止事件
					releaseMoving();
				} else {
					// 手指滑动距离
					setMyLeft(getMyLeft() + (int) moveLenght, "Action_Move_1");

					// prePage cannot pass 0. Dragging it back to fully hidden releases the lock,
					// so the same drag can go on to pull currPage left.
					if (prePageLeft > 0) {
						setMyLeft(0, "Action_Move_2");
					} else if (prePageLeft < -mWidth) {
						setMyLeft(-mWidth, "Action_Move_3");
						// 动画执行完就停止事件
						releaseMoving();
					}

					right = prePageLeft + mWidth;
					state = STATE_MOVE;

					if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT) {
						currPageLeft = 0;
					} else if (getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
						currPageLeft = (int) right;
						if (currPageLeft < 0) {
							currPageLeft = 0;
						} else if (currPageLeft > mWidth) {
							currPageLeft = mWidth;
						}
					}

				}
			} else if ((moveLenght < 0 || !isPreMoving) && isCurrMoving && mEvents == 0) {
				// 在最后一章，禁止向左翻页
				// ------------------------------------------------
				isPreMoving = false;
				// Locks the drag to currPage in the same way.
				isCurrMoving = true;
				// ------------------------------------------------
				if (isLast) {
					// 最后一章
					state = STATE_STOP;
					releaseMoving();
				} else {
					// 手指滑动距离
					currPageLeft = currPageLeft + (int) moveLenght;

					// currPage stays within -mWidth..0. Pulling it back to 0 releases the lock so
					// the drag can switch to prePage.
					if (currPageLeft < -mWidth) {
						currPageLeft = -mWidth;
					} else if (currPageLeft > 0) {
						currPageLeft = 0;
						// 动画执行完就停止事件
						releaseMoving();
					}

					right = currPageLeft + mWidth;
					state = STATE_MOVE;

					if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT) {
						nextPageLeft = 0;
					} else if (getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
						nextPageLeft = (int) right;
						if (nextPageLeft < 0) {
							nextPageLeft = 0;
						} else if (nextPageLeft > mWidth) {
							nextPageLeft = mWidth;
						}
					}
				}
			} else {
				// Reached on zero movement before a lock, or while mEvents is -1; either way
				// dragging is enabled again.
				mEvents = 0;
			}

			// Updating lastX on every move keeps moveLenght a per-event delta, not the total since
			// the finger went down.
			lastX = event.getX();

			state = STATE_MOVE;

			if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT
					|| getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
				// New offsets take effect only through onLayout.
				requestLayout();
			}

		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {

			// The tracker is recycled once per gesture; speed keeps its last value for
			// startMoving.
			try {
				if (mVelocityTracker != null) {
					mVelocityTracker.clear();
					mVelocityTracker.recycle();
				}
				mVelocityTracker = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Under 20 px on both axes counts as a tap handled by the tap zones. Otherwise 20 px of
			// horizontal travel either way picks the direction, and less settles the page.
			if (Math.abs(curX - startX) < INVALID_SIZE && Math.abs(curY - startY) < INVALID_SIZE) {
				// procressOnActionUp returns false in every branch, so the event continues to
				// superInvoke.
				if (procressOnActionUp()) {
					return true;
				}
			} else if (curX - startX <= -INVALID_SIZE) {
				// 向左移
				startMoving(WHAT_LOAD_NEXT);
			} else if (curX - startX >= INVALID_SIZE) {
				// 向右移
				startMoving(WHAT_LOAD_PRE);
			} else {
				// 什么都不做
				startMoving(WHAT_LOAD_AUTO);
			}

		}

		return superInvoke(event);
	}

	private boolean superInvoke(MotionEvent e) {
		return super.onTouchEvent(e);
	}

	/**
	 * The constructor creates the first Timer, so this branch matters only after a detach has
	 * cleared it.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mTimer == null) {
			mTimer = new Timer();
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
	 * Acts only in overlap mode. A tap in the middle third stops motion, the right third turns to
	 * the next chapter and the left third to the previous one. With SCREEN_WIDTH 1080 the bounds
	 * are 356.4 and 712.8; a tap exactly at 712.8 matches the middle test first.
	 */
	private boolean procressOnActionUp() {
		if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT) {
			if (curX >= SCREEN_WIDTH * 0.33 && curX <= SCREEN_WIDTH * 0.66) {
				state = STATE_STOP;
			} else if (curX >= SCREEN_WIDTH * 0.66) {
				// 向左移
				startMoving(WHAT_LOAD_NEXT);
			} else if (curX <= SCREEN_WIDTH * 0.33) {
				// 向右移
				startMoving(WHAT_LOAD_PRE);
			}
		}

		return false;
	}

	/**
	 * Replaces any running animation with a new PageMoveTask for whichPage.
	 */
	private void startMoving(int whichPage) {

		// 取速度的绝对值
		if (Math.abs(speed) < speed_shake) {
			// A weak fling counts as none, so WHAT_LOAD_AUTO settles the page back; for example,
			// speed -15 becomes 0.
			speed = 0;
		}

		quitMove();// 停止之前的绘图循环

		// WHAT_LOAD_AUTO keeps the current state, which the preceding move events set to
		// STATE_MOVE.
		if (whichPage != WHAT_LOAD_AUTO) {
			if (whichPage == WHAT_LOAD_PRE || whichPage == WHAT_LOAD_NEXT) {
				state = STATE_MOVE;
			}
		}
		mTimerTask = new PageMoveTask(myUpdateHandler, whichPage);

		// Each run only posts whichPage to myUpdateHandler, so every offset change happens on the
		// handler's thread.
		mTimer.schedule(mTimerTask, 0, 5);// 立即开始，每5毫秒执行一次绘图循环
	}

	/**
	 * Maps a direction to its add message; NONE sends nothing.
	 */
	private void sendAddPageEmptyMessage(PageDirection direction) {
		int _what = -1;

		if (direction == PageDirection.NEXT) {
			_what = WHAT_ADD_NEXT;
		} else if (direction == PageDirection.PRE) {
			_what = WHAT_ADD_PRE;
		}

		if (_what != -1) {
			// Posted 100 ms later, so the rotation runs after the layout requested by the final
			// tick.
			myUpdateHandler.sendEmptyMessageDelayed(_what, 100);
		}

	}

	/**
	 * 帧事件处理函数
	 * 
	 */
	private static class PageHandler extends Handler {
		/**
		 * Weak reference, so queued messages do not keep the view alive; messages that arrive
		 * after it is collected are dropped.
		 */
		WeakReference<SignleBuyView> viewRef = null;

		public PageHandler(SignleBuyView holeView) {
			viewRef = new WeakReference<SignleBuyView>(holeView);
		}

		@Override
		public void handleMessage(Message msg) {
			SignleBuyView holeView = viewRef.get();

			if (holeView == null)
				return;

			// Add messages are handled before the state check because they arrive after the final
			// tick has set STATE_STOP.
			if (msg.what == WHAT_ADD_NEXT) {
				// 添加后一页
				try {
					holeView.addNextPage();
					// Reports the chapter of the newly current page. Failures in the rotation or
					// the listener are logged, not thrown.
					holeView.tabChangedListener.onTabChanged(holeView.getCurrentChapterInfo());
				} catch (Exception e) {
					Logger.e(TAG, "handleMessage()->addNextPage()->error:", e);
				}
				return;
			} else if (msg.what == WHAT_ADD_PRE) {
				try {
					holeView.addPrePage();
					holeView.tabChangedListener.onTabChanged(holeView.getCurrentChapterInfo());
				} catch (Exception e) {
					Logger.e(TAG, "handleMessage()->addPrePage()->error:", e);
				}
				return;
			}

			if (holeView.state != STATE_MOVE)
				return;

			boolean isFirst = holeView.isFirstPage();
			boolean isLast = holeView.isLastPage();

			if (msg.what == WHAT_LOAD_AUTO) {
				// After a release with under 20 px of horizontal travel: a partly shown prePage
				// retreats left unless speed is positive, a partly moved currPage returns to 0
				// unless speed is negative, and otherwise the fling direction completes a turn.
				if (holeView.prePageLeft > -holeView.mWidth && holeView.speed <= 0) {
					// 整个页面向左移动
					holeView. moveLeft(WHAT_LOAD_NEXT);
				} else if (holeView.currPageLeft < 0 && holeView.speed >= 0) {
					// 当前界面向右移
					holeView. moveRight(WHAT_LOAD_PRE);
				} else if (holeView.speed < 0 && !isLast) {
					// 当前界面向左移
					holeView. moveLeft(WHAT_LOAD_PRE);
					// The next page is requested only once currPage is fully off to the left.
					if (holeView.currPageLeft == -holeView.mWidth) {
						// 添加后一页
						holeView.sendAddPageEmptyMessage(PageDirection.NEXT);
					}
				} else if (holeView.speed > 0 && !isFirst) {
					holeView. moveRight(WHAT_LOAD_NEXT);
					if (holeView.prePageLeft == 0) {
						holeView.sendAddPageEmptyMessage(PageDirection.PRE);
					}
				}
			} else if (msg.what == WHAT_LOAD_NEXT) {
				if (!isLast) {// 非最后一页
					// 当前界面向左移
					holeView. moveLeft(WHAT_LOAD_PRE);
					if (holeView.currPageLeft == -holeView.mWidth) {
						// 添加后一页
						holeView.sendAddPageEmptyMessage(PageDirection.NEXT);
					}
				} else {
					ToastUtil.show(holeView.getContext(), "当前已经是最后一页!");
				}
			} else if (msg.what == WHAT_LOAD_PRE) {
				if (!isFirst) {// 非第一页
					// 整个页面向右移动
					holeView. moveRight(WHAT_LOAD_NEXT);
					// prePage now covers the view, so the previous chapter is requested.
					if (holeView.prePageLeft == 0) {
						// 加载前一章
						holeView.sendAddPageEmptyMessage(PageDirection.PRE);
					}
				} else {
					ToastUtil.show(holeView.getContext(), "当前已经是第一页!");
				}
			}

			// Reaching either bound ends the animation: the task is cancelled, the drag lock is
			// released and further ticks are ignored.
			if (holeView.right == 0 || holeView.right == holeView.mWidth) {
				holeView.releaseMoving();
				holeView.quitMove();
				holeView.state = STATE_STOP;
			}

			if (holeView.getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT
					|| holeView.getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
				holeView.requestLayout();
			}
		}

	}

	/**
	 * 页面移动绘图任务
	 * 
	 */
	private static class PageMoveTask extends TimerTask {

		private int what = WHAT_LOAD_AUTO;

		private Handler handler;

		public PageMoveTask(Handler handler, int what) {
			this.handler = handler;
			this.what = what;
		}

		/**
		 * Runs on the Timer's own thread and touches no view state; it only posts its what code.
		 */
		@Override
		public void run() {
			handler.sendEmptyMessage(what);
		}
	}

	/**
	 * Reads child 1, not currPage, so inside addNextPage and addPrePage it already returns the
	 * page about to become current.
	 */
	private ChapterInfo getCurrentChapterInfo() {
		BuyView _child = (BuyView) getChildAt(1);
		return _child.getChapterInfo();
	}

	public enum AnimationType {
		NONE, SLIDE_LEFT_RIGHT, OVERLAP_LEFT_RIGHT, D3
	}

	// 左右覆盖翻页
	public AnimationType getCurrentAnimationType() {
		// Overlap mode: the top page slides while the page under it stays at left 0.
		return AnimationType.OVERLAP_LEFT_RIGHT;
	}

	/**
	 * Compares chapter ids, ignoring case, with the list's last entry; a one-chapter list counts
	 * as both first and last.
	 */
	private boolean isLastPage() {
		if (onLineChapterInfoList.size() == 1) {
			return true;
		}
		ChapterInfo _cur = getCurrentChapterInfo();
		int _l = onLineChapterInfoList.size() - 1;
		ChapterInfo _last = onLineChapterInfoList.get(_l);
		return _cur.getId().equalsIgnoreCase(_last.getId());
	}

	private boolean isFirstPage() {
		if (onLineChapterInfoList.size() == 1) {
			return true;
		}
		ChapterInfo _cur = getCurrentChapterInfo();
		ChapterInfo _first = onLineChapterInfoList.get(0);
		return _cur.getId().equalsIgnoreCase(_first.getId());
	}

	public enum PageDirection {
		PRE, NEXT, NONE
	};

	/**
	 * Direction of the previous rotation. currentSelectedChapterIndex holds the index last loaded
	 * into a recycled page, so the next load is relative to it. For example, a NEXT turn that
	 * makes 5 current leaves the index at 6; turning back makes 4 current and loads 3, which is 6
	 * - 3, into the new prePage.
	 */
	private PageDirection LAST_ORI = PageDirection.NONE;

	/**
	 * Turns forward after currPage has slid out. The old pre view moves to the bottom, gets the
	 * chapter after the new current one and becomes nextPage, while the old next and current views
	 * become current and pre.
	 */
	private void addNextPage() throws Exception {

		if (isLastPage()) {
			ToastUtil.show(getContext(), "当前已经是最后一页。");
			return;
		}

		// Moving prePage to index 0 makes child 1 the old nextPage, which getCurrentChapterInfo
		// reads below.
		removeView(prePage);
		addView(prePage, 0, new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
		try {
			// From the constructor state, with current i and i+1 loaded as next, the new next is
			// i+2; with no next chapter loaded it is i+1.
			if (LAST_ORI == PageDirection.NONE) {
				if (nextPage.getChapterInfo() != null) {
					currentSelectedChapterIndex += 2;
				} else {
					currentSelectedChapterIndex++;
				}
			} else if (LAST_ORI == PageDirection.NEXT) {
				currentSelectedChapterIndex++;
			} else if (LAST_ORI == PageDirection.PRE) {
				currentSelectedChapterIndex += 3;
			}

			// Past the end, the recycled view keeps its old chapter and LAST_ORI resets to NONE.
			if (currentSelectedChapterIndex >= onLineChapterInfoList.size()) {
				currentSelectedChapterIndex = onLineChapterInfoList.size() - 1;
				LAST_ORI = PageDirection.NONE;
			} else {

				ChapterInfo _next_i = onLineChapterInfoList.get(currentSelectedChapterIndex);
				prePage.setChapterInfo(_next_i, currentSelectedChapterIndex);
				Logger.i(TAG,
						"newText=" + _next_i.getName() + ",index=" + currentSelectedChapterIndex);
				LAST_ORI = PageDirection.NEXT;
			}
			ChapterInfo _ci_cur = getCurrentChapterInfo();
			Logger.i(TAG, "curText=" + _ci_cur.getName());

			// The rotation makes the role fields match the new next, curr, pre child order again.
			BuyView _p = prePage;
			prePage = currPage;
			currPage = nextPage;
			nextPage = _p;

			// The new current page starts in place. prePageLeft is already -mWidth from the
			// finished slide, so the old current page is hidden in its new role as prePage.
			currPageLeft = 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Only slide mode repositions here; overlap mode keeps the offsets set above.
			if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT) {

			} else if (getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
				setMyLeft(-mWidth, "addNextPage()");
				currPageLeft = 0;
				nextPageLeft = mWidth;
			}
		}

	}

	public BuyView getCurView() {
		return currPage;
	}

	/**
	 * Turns back after prePage has slid in. The old next view is appended on top, gets the chapter
	 * before the new current one and becomes prePage.
	 */
	private void addPrePage() throws Exception {

		if (isFirstPage()) {
			ToastUtil.show(getContext(), "当前已经是第一页。");
			return;
		}

		removeView(nextPage);
		// Index -1 appends the view, which leaves the old prePage as child 1.
		addView(nextPage, -1, new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

		try {

			// The index arithmetic mirrors addNextPage: from the constructor state, with current i
			// and i-1 loaded as pre, the new pre is i-2.
			if (LAST_ORI == PageDirection.NONE) {
				if (prePage.getChapterInfo() != null) {
					currentSelectedChapterIndex -= 2;
				} else {
					currentSelectedChapterIndex--;
				}
			} else if (LAST_ORI == PageDirection.NEXT) {
				currentSelectedChapterIndex -= 3;
			} else if (LAST_ORI == PageDirection.PRE) {
				currentSelectedChapterIndex--;
			}

			// Before the start, the recycled view keeps its old chapter and LAST_ORI resets to
			// NONE.
			if (currentSelectedChapterIndex < 0) {
				currentSelectedChapterIndex = 0;
				LAST_ORI = PageDirection.NONE;
			} else {
				ChapterInfo _next_i = onLineChapterInfoList.get(currentSelectedChapterIndex);
				nextPage.setChapterInfo(_next_i, currentSelectedChapterIndex);

				Logger.i(TAG,
						"newText=" + _next_i.getName() + ",index=" + currentSelectedChapterIndex);
				LAST_ORI = PageDirection.PRE;
			}

			ChapterInfo _ci_cur = getCurrentChapterInfo();

			Logger.i(TAG, "curText=" + _ci_cur.getName());

			BuyView _p = nextPage;
			nextPage = currPage;
			currPage = prePage;
			prePage = _p;

			// Hides the new prePage off the left edge; the new current page is drawn at
			// currPageLeft.
			setMyLeft(-mWidth, "addPrePage()");

		} finally {
			if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT) {

			} else if (getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
				currPageLeft = 0;
				nextPageLeft = mWidth;
			}
		}

	}

	/**
	 * 初始化VelocityTracker
	 */
	private void initVelocityTracker() {
		// Reuses one tracker within a gesture by clearing it; ACTION_UP recycles it and sets the
		// field to null.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		} else {
			mVelocityTracker.clear();
		}
	}

}
