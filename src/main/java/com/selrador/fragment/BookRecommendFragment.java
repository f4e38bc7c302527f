/*
 * Shows a paged, pull-to-refresh list of recommendation cards loaded by LoadNewMediaCardDataTask.
 * onViewCreated colours the title bar, adds the footers and the refresh handler, then loads page 1
 * with a progress dialog. Pulling down reloads page 1 without a dialog, and scrolling to the last
 * row while idle asks for currentPageNum + 1 until a result reports the end. isLoading keeps two
 * requests from overlapping, currentPageNum moves only when a page brings items, and at the end a
 * footer that switches to another tab appears. Clicking a card hands its land model to LandUtil.
 */
package com.selrador.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import config.AppConfig;

import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.Logger;
import com.core.sdk.core.UITask;
import com.core.sdk.utils.ToastUtil;
import com.pelverix.R;
import com.pelverix.activity.BookSearchActivity;
import com.pelverix.activity.MainActivity;
import com.pelverix.view.RefreshHeaderLayout;
import com.pelverix.base.SuperFragment;
import com.pelverix.model.MsgLandModel;
import com.pelverix.model.temp.SF;
import com.pelverix.service.SettingService;
import com.pelverix.util.LandUtil;
import com.pelverix.util.ThemeColorUtil;
import com.pelverix.util.EventLogUtil;
import com.selrador.adapter.BookRecommendFragmentAdapter;
import com.selrador.model.NewMediaCardItem;
import com.selrador.model.NewMediaCardItemResult;
import com.selrador.task.LoadNewMediaCardDataTask;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

import roboguice.inject.InjectView;

public class BookRecommendFragment extends SuperFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener,MainActivity.TabPageListener{


    /**
     * States passed to changeBottomViewByState: REFRESHING reveals the load-more footer and DONE
     * hides it.
     */
    private static final int REFRESHING = 2;

    private static final int DONE = 3;
	
	@InjectView(R.id.main_tab_bar_rlayout)
	View topLayout;
	
	@InjectView(R.id.main_tab_bar_layout_title)
	TextView tvTitle;
	
	@InjectView(R.id.frag_search_bar_line)
	View barLine;
	//右边按钮
	@InjectView(R.id.main_tab_bar_layout_right)
	ImageView ivSearch;
	
	/** 根布局*/
    @InjectView(R.id.fg_book_recommend_frame_root_layout)
    RelativeLayout mRootLayout;
	/** 下拉刷新的布局*/
    @InjectView(R.id.fg_book_recommend_frame_layout)
    PtrFrameLayout mPtrFrameLayout;
    /**
     * Not injected; it is taken from the refresh layout's content view in onViewCreated, so it is
     * null before that.
     */
    ListView cardListView;
	/** 回到顶部*/
    @InjectView(R.id.fg_book_recommend_frame_return_top)
    ImageView returnTopIv;

	BookRecommendFragmentAdapter rowAdapter = null;
	
	/**
	 * Last page index whose items were added; starts at 1, the page of the first load.
	 */
	private int currentPageNum = 1;
	
	@Override
	protected int getContentView() {
		return R.layout.fg_book_recommend;
	}
	
    @Override
    public void executeEvent(BaseEvent event) {
        super.executeEvent(event);
        // Theme changes only recolour the bar background, and the work is posted through
        // postRunOnUi.
        if (event != null && event.getWhat() == SettingService.EVENT_THEME_CHANGED) {
            postRunOnUi(new UITask() {
                @Override
                public void run() {
                	topLayout.setBackgroundColor(ThemeColorUtil.getBarBackgroundColor());
                }
            });
        }
    }

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
    	EventLogUtil.onEvent("Recommend_PV","推荐");
		// Must come before the footer helpers below, which add views to this list.
		cardListView = (ListView)mPtrFrameLayout.getContentView();

		topLayout.setBackgroundColor(ThemeColorUtil.getBarBackgroundColor());
		int textColor = ThemeColorUtil.getBarTextColor();
		tvTitle.setTextColor(textColor);
		ivSearch.setColorFilter(textColor);
		tvTitle.setText("推荐");
		ivSearch.setOnClickListener(this);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) returnTopIv.getLayoutParams();
		layoutParams.bottomMargin = MainActivity.getNavigationBarHeight(); //物理键高度
		returnTopIv.setLayoutParams(layoutParams);
		returnTopIv.setOnClickListener(this);
        rowAdapter = new BookRecommendFragmentAdapter(getActivity());
		// Footers show in the order added: load-more spinner, then the footer that switches tabs,
		// then the bottom cover view.
		addLoadMoreFooterView();
		addJxFooterView();
		// 添加底部罩子
		View bottomView= MainActivity.createBottomView(getActivity());
		bottomView.setBackgroundColor(0xfff7f7f7);
		cardListView.addFooterView(bottomView);

        // The adapter is set after all footers are added; on older Android versions addFooterView
        // must come before setAdapter.
        cardListView.setAdapter(rowAdapter);
		cardListView.setOnItemClickListener(this);
		cardListView.setOnScrollListener(listener);
		mPtrFrameLayout.setResistance(1.7f);
        mPtrFrameLayout.setRatioOfHeaderHeightToRefresh(1.0f);
        mPtrFrameLayout.setDurationToClose(200);
        mPtrFrameLayout.setDurationToCloseHeader(1000);
        mPtrFrameLayout.setPullToRefresh(false);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setKeepHeaderWhenRefresh(true);
        mPtrFrameLayout.setInterceptEventWhileWorking(true);
        RefreshHeaderLayout refreshHeaderLayout = new RefreshHeaderLayout(getActivity());
        mPtrFrameLayout.setHeaderView(refreshHeaderLayout);
        mPtrFrameLayout.addPtrUIHandler(refreshHeaderLayout);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
				// Pull refresh asks for page 1 without a dialog, and a non-empty result replaces
				// the list.
				loadNewMediaData(false, 1);
            }
        });
        loadNewMediaData(true, currentPageNum);

		// Removed again in onDestroyView.
		MainActivity.addTabPageListener(this);
		changedBarLineVisible();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		changedBarLineVisible();
	}
	
	private void changedBarLineVisible(){
		// The divider line shows only for theme style "wb"; onResume checks it again on every
		// return.
		if ("wb".equals(AppConfig.getInstance().getThemeStyle())) {
			barLine.setVisibility(View.VISIBLE);
		}else{
			barLine.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulling the adapter makes onSuccess return early, so a task that finishes after the view
		// is gone adds nothing.
		if (rowAdapter != null) {
			rowAdapter.destroy();
			rowAdapter = null;
		}
		MainActivity.removeTabPageListener(this);
	}
	
	@Override
	protected void onRetryButtonClick() {
		super.onRetryButtonClick();
		loadNewMediaData(true, 1);
	}

	@Override
	public void onClick(View v) {
		if (v == ivSearch) {
			startActivity(BookSearchActivity.createIntent(getActivity()));
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Search_PV", "Recommend");
			EventLogUtil.onEvent(getActivity(), "Search_PV", map);
		} else if (v == returnTopIv) {
			cardListView.smoothScrollToPosition(0);
		} else if (v == tvGoJX) {
			goJxFragment();
		}
	}

	/**
	 * Switches to tab 1; a failed cast or call is caught and only logged.
	 */
	private void goJxFragment(){
		try {
			EventLogUtil.onEvent("Recommend_More");
			((MainActivity) getActivity()).switchTab(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True from the start of a request until its onFinally.
	 */
	private boolean isLoading;
	
	/**
	 * Copied from the latest result; once true, scrolling stops loading more, but a pull refresh
	 * still loads page 1 and overwrites it.
	 */
	private boolean isEnd;
	
	AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// getCount includes headers and footers, so with 10 cards and 3 footers the test is
			// last visible position 12, which is the bottom cover footer.
			if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition()==cardListView.getCount()-1){
				EventLogUtil.onEvent("Recommend_Bottom");
			}
			if (!isEnd && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == cardListView.getCount() - 1) {
					loadNewMediaData(false, currentPageNum + 1);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			Logger.e(tag, "firstVisibleItem = " + firstVisibleItem);
			// The return-to-top button shows once the first visible row index is 8 or more.
			if (firstVisibleItem >= 8) {
				returnTopIv.setVisibility(View.VISIBLE);
			} else {
				returnTopIv.setVisibility(View.GONE);
			}
		}
	};

	private void loadNewMediaData(final boolean showDialog,final int pageIndex) {
		// Calls made during a load are dropped; the running request's onFinally still calls
		// refreshComplete, which also closes a pull header started in the meantime.
		if(isLoading) return;
		EventLogUtil.onEvent("Recommend_Request",""+pageIndex);
		// The footer spinner is used only for later pages; page 1 relies on the dialog or the pull
		// header.
		if (pageIndex > 1) {
			changeBottomViewByState(REFRESHING);
		}
		isLoading = true;
		new LoadNewMediaCardDataTask(getActivity(),pageIndex) {

			@Override
			protected void onPreExecute() throws Exception {
				if (showDialog) {
					showProgressDialog("");
				}
			}

			/** 网络结果成功**/
			@Override
			protected void onSuccess(NewMediaCardItemResult result) throws Exception {
				super.onSuccess(result);
                removeRetryView();
				// A null result or a destroyed adapter adds nothing, and onFinally still runs its
				// cleanup.
				if (rowAdapter == null || result == null) return;
				// isEnd is stored before the empty check, so an empty last page still marks the
				// end.
				isEnd = result.isEnd();
				List<NewMediaCardItem> items = result.getCardItems();
				// An empty page 1 shows the retry view. An empty later page leaves the list and
				// currentPageNum as they are, so the next scroll asks for the same index again
				// unless isEnd is set.
				if (items == null || items.size() == 0) { // 无数据
					if (getPageIndex() == 1) {
						addRetryView(mRootLayout, new Exception("data is null"));
					}
					return;
				}

				// Page 1 replaces the list and later pages append to it.
				if (getPageIndex() == 1) {
					rowAdapter.clearItems();
				}
				// Example: with currentPageNum 2, a scroll loads page 3; if it brings items this
				// becomes 3, and if it fails it stays 2 and the next scroll asks for page 3 again.
				currentPageNum = getPageIndex();
				for (int i = 0; i < items.size(); i++) {
					rowAdapter.addItem(items.get(i), null);
				}
                rowAdapter.notifyDataSetChanged();
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				// Any failure shows the retry view, load-more pages included; retrying reloads
				// page 1 with a dialog.
				addRetryView(mRootLayout, e);
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				// Clearing the flag here lets the next scroll or pull start a request.
				isLoading = false;
				mPtrFrameLayout.refreshComplete();
				if (showDialog) {
					closeProgressDialog();
				}
				if (getPageIndex() > 1) {
					changeBottomViewByState(DONE);
				}
				if (isEnd) {
					// Shown once the end is reached; no method here hides it again.
					jxFooterView.setVisibility(View.VISIBLE);
				}
			}

		} .execute();
	}
	
	/**
	 * Inflated once and measured, then reused if addLoadMoreFooterView runs again.
	 */
	View footerView = null;

	/**
	 * Measured footer height; used as a negative bottom padding to collapse the footer.
	 */
	int bottomContentHeight = 0;

	/** 底部上拉加载*/
	private void addLoadMoreFooterView() {
		// Makes sure inflater exists; addJxFooterView uses it without a check and relies on this
		// running first.
		if (inflater == null)
			loadInflater();

		if (footerView == null) {
			footerView = inflater.inflate(com.core.sdk.R.layout.refresh_footer_2, null);
			measureView(footerView);
		}

		bottomContentHeight = footerView.getMeasuredHeight();
		// Example: a 60 px footer gets bottom padding -60, which collapses it out of sight until
		// REFRESHING sets the padding to 0.
		footerView.setPadding(0, 0, 0, -1 * bottomContentHeight);
		footerView.invalidate();
		// Added as not selectable, so taps on the spinner row are not selections.
		cardListView.addFooterView(footerView, null, false);
	}

	/**
	 * Measures a view before it is laid out so its height is known. Width uses an unspecified
	 * parent spec; height is exact when the layout params give a positive height, otherwise
	 * unspecified, which yields the natural height of wrap-content.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			// A view inflated with a null root has no layout params, so full width and
			// wrap-content height are assumed.
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private TextView tvGoJX;

	private View jxFooterView;

	/** 底部跳转 JX 页面的入口 **/
	private void addJxFooterView() {
		jxFooterView = inflater.inflate(R.layout.footer_recommend_go_jx, null);
		tvGoJX = (TextView) jxFooterView.findViewById(R.id.footer_recommend_go_jx);
		final TextView tvDivider = (TextView) jxFooterView.findViewById(R.id.footer_recommend_go_jx_divider);
		// Posted so the width is read after layout; the divider is then sized to the width of the
		// text.
		tvGoJX.post(new Runnable() {
			@Override
			public void run() {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvDivider.getLayoutParams();
				layoutParams.width = tvGoJX.getWidth();
				tvDivider.setLayoutParams(layoutParams);
			}
		});
		// Hidden until a result reports the end.
		jxFooterView.setVisibility(View.GONE);
		tvGoJX.setOnClickListener(this);
		cardListView.addFooterView(jxFooterView);
	}

	
	private void changeBottomViewByState(int state) {
		if (state == REFRESHING) {
			footerView.setPadding(0, 0, 0, 0);
			/** 数据加载 状态*/
			try {
				// Converts the last visible list position into an adapter position. If it is at or
				// past the last card, the list jumps to its final row so the spinner is visible;
				// with no headers, 10 cards and 3 footers that row is 12.
				int lastVisiblePosition = cardListView.getLastVisiblePosition()
						- cardListView.getHeaderViewsCount();
				if (lastVisiblePosition >= rowAdapter.getCount() - 1) {
					int position = cardListView.getHeaderViewsCount()
							+ rowAdapter.getCount()
							+ cardListView.getFooterViewsCount() - 1;
					cardListView.setSelection(position);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (state == DONE) {
			/** 数据加载完毕*/
			footerView.setPadding(0, 0, 0, -1 * bottomContentHeight);
		}
	}

	@Override
	public void onChanged(int newTabIndex) {
		if(getActivity() instanceof MainActivity){
			// Logs a page view only when the newly selected tab is this fragment's tab.
			if(newTabIndex==((MainActivity)getActivity()).getTabIndex(BookRecommendFragment.class)){
				EventLogUtil.onEvent("Recommend_PV","推荐");
			}
		}
	}

	@Override
	public int getTargetIndex() {
		if(getActivity() instanceof MainActivity){
			return ((MainActivity) getActivity()).getTabIndex(BookRecommendFragment.class);
		}
		// Falls back to 2 when the host is not MainActivity.
		return 2;
	}

	@Override
	public String getCurPageParams() {
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (rowAdapter == null || rowAdapter.getItems() == null) return ;
		// List positions include headers; taps on footer rows fall outside the adapter range and
		// are ignored.
		position = position - cardListView.getHeaderViewsCount();
		if (position < 0 || position >= rowAdapter.getCount())return;

		NewMediaCardItem item = (NewMediaCardItem) rowAdapter.getItem(position).getData();
		if(item==null) return;
		EventLogUtil.onEvent("Recommend_Card_Click",item.getTitle());
		MsgLandModel msgLandModel= item.getLand();
		if(msgLandModel==null){
			return;
		}
		// An SF value is attached to the land model before it is handed off.
		msgLandModel.setSf(SF.create("65"));
		// The callbacks show a wait dialog while the land is handled, close it at the end and
		// toast any failure message.
		LandUtil.handLand(getActivity(), msgLandModel, new LandUtil.LandCallback() {
			@Override
			public void startHand() {
				showProgressDialog("请稍后...");
			}

			@Override
			public void onFail(String resultMsg) {
				ToastUtil.show(getActivity(), resultMsg);
			}

			@Override
			public void endHand() {
				closeProgressDialog();
			}
		});
	}

	public static StateListDrawable getFlowTabStateDrawable(Context context){
		return getStateDrawable(context,R.drawable.ic_nmc_normal,R.drawable.ic_nmc_pressed);
	}

	/**
	 * -1 means no drawable for that state. StateListDrawable uses the first matching state, so
	 * pressed and selected come before enabled, and the empty set comes last as the catch-all.
	 */
	public static StateListDrawable getStateDrawable(Context context,int normalDrawableId,int pressDrawableId){
		StateListDrawable listDrawable  = new StateListDrawable();
		Drawable normalDrawable= normalDrawableId==-1 ? null : context.getResources().getDrawable(normalDrawableId);
		Drawable pressDrawable= pressDrawableId==-1 ? null : context.getResources().getDrawable(pressDrawableId);
		listDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_selected}, pressDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
		listDrawable.addState(new int[]{},normalDrawable);
		return listDrawable;
	}
}
