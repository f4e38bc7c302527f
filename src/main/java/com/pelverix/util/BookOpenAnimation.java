/*
 * Animates a book cover from its place on a shelf into a full-screen opening view, and back again
 * when closed. open() snapshots the shelf item's image and builds an overlay FrameLayout in the
 * given container. The overlay holds a back image, a loading image, a slogan and the front
 * snapshot. open() then computes each view's end scale and offset and runs a 700 ms animation
 * toward those targets. close() runs only while state is OPENING, and after a 500 ms delay plays
 * the same moves in reverse. One shared listener reads state to decide whether to report opened or
 * to remove the overlay, recycle bitmaps and report closed.
 */
package com.pelverix.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.core.Logger;
import com.pelverix.R;

import java.io.FileInputStream;

import theme.ThemeManager;
import tools.CalculateTool;
import tools.FileUtil;
import tools.StringUtil;

public class BookOpenAnimation {

    private static final String logTag = BookOpenAnimation.class.getSimpleName();

    private static final int CLOSED = 0;
    private static final int OPENING = 1;
    private static final int CLOSING = 2;

    /**
     * Set by the first open() call and kept afterwards; the overlay is added to it and later
     * removed from it in reset().
     */
    private ViewGroup container;
    /**
     * Overlay holding the four animated views; created on each open and set to null when reset()
     * removes it.
     */
    private FrameLayout animContainer;
    /**
     * Image found inside the clicked shelf item; its window position, size, scale type and layout
     * params seed the animated views.
     */
    private ImageView shelfImage;
    private ImageView frontImage;
    private ImageView backImage;
    private TextView slogan;
    private ImageView loadingImage;
    private Bitmap snapshot;//快照
    /**
     * Read only when closing with an unusable snapshot, to find the cover file to decode.
     */
    private String coverPath;
    /**
     * Background resource for backImage, applied only in the day theme; -1 until open() sets it.
     */
    private int coverBackgroundRes = -1;

    /**
     * Source bitmap the snapshot is cut from: the shelf image's drawing cache after open, or the
     * decoded cover file after a close that had to rebuild the snapshot.
     */
    private Bitmap drawingCache;

    /**
     * Y rotation of the front image at the fully open end; the close animation starts here and
     * returns to 0.
     */
    private final float maxRotation = -180;

    /**
     * End values of the open animation and start values of the close one, computed in
     * prepareOpenViews; coverDx and coverDy are reassigned only when the shelf image needs more
     * vertical than horizontal scale, otherwise they keep their earlier values (0 at first).
     */
    private float coverScaleX;
    private float coverScaleY;
    private float frontScaleX;
    private float frontScaleY;
    private float coverDx;
    private float coverDy = 0;
    private float loadingDx;
    private float loadingDy;
    private float textDx;
    private float textDy;
    /**
     * Shelf image's window position: start point of every view in the open animation and end point
     * in the close animation.
     */
    private int[] location = new int[2];

    private OpenCallback openCallback;
    private CloseCallback closeCallback;

    /**
     * Shared by both animators, so motion starts slowly and speeds up in each direction.
     */
    private final AccelerateInterpolator interpolator;

    /**
     * 0=没有动画，1=动画打开中，2=动画关闭中
     */
    private int state;

    /**
     * Attached to both the open and close animators; onAnimationEnd tells them apart by state and
     * by closeAnimator.
     */
    private Animator.AnimatorListener listener;

    /**
     * Most recent close animator, compared against in onAnimationEnd so only its end finishes a
     * close.
     */
    private Animator closeAnimator;

    public BookOpenAnimation() {
        interpolator = new AccelerateInterpolator();
        state = CLOSED;

        listener = new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Both animators share this listener, so the current state decides which callback
                // runs. For this to work, state must be set before each animator starts. A close
                // may start while the open animator runs, so only the close animator's end closes.
                if (state == OPENING) {
                    // State stays OPENING after this callback, which is what lets close() run
                    // later.
                    if (openCallback != null) {
                        openCallback.onOpened();
                    }
                } else if (state == CLOSING && animation == closeAnimator) {
                    // State returns to CLOSED before the overlay is removed and the callback runs,
                    // so the callback can start a new open().
                    state = CLOSED;
                    reset();

                    if (closeCallback != null) {
                        closeCallback.onClosed();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        };
    }

    /**
     * True for CLOSED and CLOSING. It stays false after the open animation ends, since only
     * starting a close moves state away from OPENING.
     */
    public boolean isNotOpening() {
        return state != OPENING;
    }

    /**
     * Each call gives an independent instance with its own state and overlay.
     */
    public static BookOpenAnimation create() {
        return new BookOpenAnimation();
    }

    /**
     * Shares the instance lock with open(); does nothing unless state is OPENING, so a second
     * close during a running close is ignored.
     */
    public synchronized void close(CloseCallback callback) {
        startCloseAnimation(callback);
    }

    /**
     * Returns -1 while an open or close is running, -2 if clickedView is not a ViewGroup or has no
     * item_book_shelf_iv, and 0 once the animation has started.
     */
    public synchronized int open(Context ctx, ViewGroup container, View clickedView, String coverPath, int coverBackgroundRes, OpenCallback callback) {
        // Only the first container is kept; containers passed to later calls are ignored, which
        // keeps add and remove on the same parent.
        if (this.container == null) {
            this.container = container;
        }
        // These fields are assigned before the state check, so they take the new values even when
        // -1 is returned.
        this.coverBackgroundRes = coverBackgroundRes;
        this.coverPath = coverPath;
        openCallback = callback;
        return prepareOpenViews(ctx, clickedView);
    }

    private int prepareOpenViews(Context context, View clickedView) {

        // Rejects a new open until a close has finished, since state returns to CLOSED only at the
        // end of the close animation.
        if (state != CLOSED) {
            return -1;
        }

        ViewGroup clickedViewG = null;
        if (clickedView instanceof ViewGroup) {
            clickedViewG = (ViewGroup) clickedView;
        }
        if (clickedViewG == null) {
            return -2;
        }

        shelfImage = (ImageView) clickedViewG.findViewById(R.id.item_book_shelf_iv);
        if (shelfImage == null) {
            return -2;
        }

        // getLocationInWindow writes into the shared location array, replacing any values given
        // through setLocation.
        shelfImage.getLocationInWindow(location);
        // When EventTracker.isStatusBarTranslucent() is false, the status bar height is subtracted
        // from y, shifting the start point up by that height.
        if (!EventTracker.isStatusBarTranslucent()) {
            location[1] = location[1] - CalculateTool.getStatusBarHeightByContext(context);
        }

        animContainer = new FrameLayout(context);
        // The overlay fills the container (MATCH_PARENT both ways) and is what reset() later
        // removes.
        container.addView(animContainer, createOverlayLayoutParams());

        ImageView.ScaleType scaleType = shelfImage.getScaleType();

        frontImage = new ImageView(context);
        // A null scale type falls back to CENTER_CROP for all three image views.
        if (scaleType == null) {
            scaleType = ImageView.ScaleType.CENTER_CROP;
        }
        frontImage.setScaleType(scaleType);
        frontImage.setBackgroundColor(Color.parseColor("#000000"));
        frontImage.setX(location[0]);
        frontImage.setY(location[1]);

        shelfImage.destroyDrawingCache();// 清除旧缓存后重新生成
        shelfImage.setDrawingCacheEnabled(true);
        shelfImage.buildDrawingCache();
        drawingCache = shelfImage.getDrawingCache();
        // The snapshot drops a 6 dp border on each side of the cache; if the margin is 18 px, a
        // 300x420 cache yields a 264x384 bitmap starting at (18, 18).
        int margin = CalculateTool.dip2px(context, 6);
        snapshot = Bitmap.createBitmap(drawingCache, margin, margin, drawingCache.getWidth() - 2 * margin, drawingCache.getHeight() - 2 * margin);
        frontImage.setImageBitmap(snapshot);

        // Any theme name other than night counts as day, which picks the cover background
        // resource, the day loading image and the translucent slogan colour.
        boolean isDayTheme = !ThemeManager.getInstance().getCurrentTheme().equals("night");

        backImage = new ImageView(context);
        backImage.setScaleType(scaleType);
        if (isDayTheme){
            backImage.setBackgroundResource(coverBackgroundRes);
        }else{
            backImage.setBackgroundColor(context.getResources().getColor(R.color.col_101418));
        }
        backImage.setX(location[0]);
        backImage.setY(location[1]);

        // The loading image is 98x62 dp. The slogan box defaults to 128 dp wide (30 + 98) and 92
        // dp tall (62 + 30), and slogen_y lifts both views 35 dp above centre.
        int loadingImage_width = CalculateTool.dip2px(context, 98);
        int loadingImage_height = CalculateTool.dip2px(context, 62);
        int loadingImage_margstTop=CalculateTool.dip2px(context, 30);
        int slogen_height = loadingImage_height + loadingImage_margstTop;
        int slogen_width = loadingImage_margstTop + loadingImage_width;
        int loadingImage_down_ly=35;
        int slogen_y = CalculateTool.dip2px(context, loadingImage_down_ly);
        loadingImage = new ImageView(context);
        loadingImage.setScaleType(scaleType);
        if (isDayTheme){
            loadingImage.setImageResource(R.drawable.book_read_loading);
        }else{
            loadingImage.setImageResource(R.drawable.book_read_loading_night);
        }

        FrameLayout.LayoutParams lp_loading=new FrameLayout.LayoutParams(loadingImage_width, loadingImage_height);

        slogan = new TextView(context);
        String sloganTips = context.getResources().getString(R.string.app_slogan);
        slogan.setText(sloganTips);

        if(isDayTheme){
            slogan.setTextColor(Color.parseColor("#4D252728"));
        }else{
            slogan.setTextColor(context.getResources().getColor(R.color.col_1c232c));
        }

        slogan.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        slogan.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        try {
            // The measured width replaces the default only when positive; it uses the 14 dp size
            // already set, and any exception leaves the default.
            final float textViewWidth = slogan.getPaint().measureText(sloganTips, 0, sloganTips.length());
            if (textViewWidth > 0) {
                slogen_width = ((int) textViewWidth);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        FrameLayout.LayoutParams lp_txt=new FrameLayout.LayoutParams(slogen_width, slogen_height);
        int slogen_margin = CalculateTool.dip2px(context, 5);
        // The 5 dp top margin moves the slogan's laid-out position down, and the same value is
        // subtracted again in the Y targets below.
        lp_txt.setMargins(0,slogen_margin,0,slogen_margin);

        // Add order sets drawing order: back at the bottom, then loading image and slogan, with
        // the front snapshot on top; the two covers reuse the shelf image's layout params so they
        // start at its size.
        animContainer.addView(backImage, shelfImage.getLayoutParams());
        animContainer.addView(loadingImage, lp_loading);
        animContainer.addView(slogan, lp_txt);
        animContainer.addView(frontImage, shelfImage.getLayoutParams());

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final int screenWidth = metrics.widthPixels;
        // Container height is used when a container is set, so the cover fills the overlay rather
        // than the whole display.
        final int screenHeight = container == null ? metrics.heightPixels : container.getHeight();

        // The back image scales by the larger ratio so it covers the screen both ways. For a
        // 1080x1920 screen and a 200x300 shelf image, 5.4 and 6.4 give 6.4, and the front gets 6.4
        // / 3 ≈ 2.13 wide by 6.4 tall.
        final float scaleXToFill = screenWidth / (float) shelfImage.getWidth();
        final float scaleYToFill = screenHeight / (float) shelfImage.getHeight();
        final float scaleToFit = Math.max(scaleXToFill, scaleYToFill);
        coverScaleX = coverScaleY = scaleToFit;
        frontScaleX = scaleToFit / 3;
        frontScaleY = scaleToFit;
        // With the pivot at the left edge and vertical centre, these offsets centre the scaled
        // cover: in the example coverDx = (1080 - 1280) / 2 = -100, and coverDy = (1920 - 300) / 2
        // = 810 puts the pivot at 810 + 150 = 960, the screen's middle.
        if (scaleXToFill < scaleYToFill) {
            coverDx = (screenWidth - shelfImage.getWidth() * scaleYToFill) / 2f;
            coverDy = (screenHeight - shelfImage.getHeight()) / 2f;
        }


        int up_margin = CalculateTool.dip2px(context, 10);
        // The loading image is centred horizontally and raised above the middle by half its height
        // plus slogen_y, the slogan margin and 10 dp; screenHeight / 2 and loadingImage_height / 2
        // are integer divisions, so a height of 1921 gives 960.
        loadingDx = screenWidth / 2f - loadingImage_width / 2.0f;
        loadingDy = (screenHeight / 2) - loadingImage_height/2-slogen_y-slogen_margin-up_margin;

        // textDx uses the measured slogan width, so longer text shifts further left.
        textDx = screenWidth / 2f - slogen_width / 2.0f;
        textDy = (screenHeight / 2f) - (slogen_height / 2.0f)-slogen_y-slogen_margin;

        // With a translucent status bar, both views move down by half the status bar height.
        if (EventTracker.isStatusBarTranslucent()) {
            loadingDy = loadingDy + (CalculateTool.getStatusBarHeightByContext(context) / 2f);
            textDy = textDy + (CalculateTool.getStatusBarHeightByContext(context) / 2f);
        }

        Logger.e(logTag, "OpenBookAnimation()");
        // State must be OPENING before the animator starts, because the shared listener reads it
        // when the animation ends.
        state = OPENING;
        startOpenAnimation();
        return 0;
    }

    private void startOpenAnimation() {
        // All four views scale and rotate about their left edge at the shelf image's vertical
        // centre; coverDx and coverDy depend on this pivot.
        frontImage.setPivotX(0);
        frontImage.setPivotY(shelfImage.getHeight() / 2.0f);
        backImage.setPivotX(0);
        backImage.setPivotY(shelfImage.getHeight() / 2.0f);

        loadingImage.setPivotX(0);
        loadingImage.setPivotY(shelfImage.getHeight() / 2.0f);

        slogan.setPivotX(0);
        slogan.setPivotY(shelfImage.getHeight() / 2.0f);
        ValueAnimator scaleAnimator = ObjectAnimator.ofFloat(0.0F, 1.0F);

        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // factor has already passed through the accelerate interpolator; each property
                // moves linearly from its shelf value toward the target computed in
                // prepareOpenViews.
                final float factor = (float) animation.getAnimatedValue();
                // The front rotates to -180 degrees about its left edge while widening only a
                // third as much as the back.
                frontImage.setRotationY(interpolate(0, maxRotation, factor));
                frontImage.setScaleX(interpolate(1, frontScaleX, factor));
                frontImage.setScaleY(interpolate(1, frontScaleY, factor));


                frontImage.setTranslationX(interpolate(location[0], coverDx, factor));
                frontImage.setTranslationY(interpolate(location[1], coverDy, factor));

                //加载条图
                loadingImage.setScaleX(interpolate(0.3f, 1, factor));
                loadingImage.setScaleY(interpolate(0.3f, 1, factor));
                // The loading image and slogan start from the shelf position at 0.3 scale and
                // reach full size at their own targets.
                loadingImage.setTranslationX(interpolate(location[0], loadingDx, factor));
                loadingImage.setTranslationY(interpolate(location[1], loadingDy, factor));
                //slogan
                slogan.setScaleX(interpolate(0.3f, 1, factor));
                slogan.setScaleY(interpolate(0.3f, 1, factor));
                slogan.setTranslationX(interpolate(location[0], textDx, factor));
                slogan.setTranslationY(interpolate(location[1], textDy, factor));
                //背景
                backImage.setScaleX(interpolate(1, coverScaleX, factor));
                backImage.setScaleY(interpolate(1, coverScaleY, factor));
                backImage.setTranslationX(interpolate(location[0], coverDx, factor));
                backImage.setTranslationY(interpolate(location[1], coverDy, factor));
            }
        });

        scaleAnimator.setStartDelay(0);
        // No delay and 700 ms; the shared listener reports onOpened when this animator ends.
        scaleAnimator.setDuration(700);
        scaleAnimator.setInterpolator(interpolator);
        scaleAnimator.addListener(listener);
        scaleAnimator.start();
    }

    /**
     * Replaces the shared array by reference: a later open writes the shelf position into the
     * caller's array, and a call between open and close changes where the close animation ends.
     */
    public void setLocation(int[] location) {
        this.location = location;
    }

    /**
     * True when there is no snapshot or it has been recycled, in which case close rebuilds it from
     * the cover file.
     */
    private boolean isSnapshotInvalid() {
        return snapshot == null || snapshot.isRecycled();
    }

    private void startCloseAnimation(CloseCallback callback) {

        // Close runs only from OPENING, whether the open animation is still playing or has
        // finished.
        if (isNotOpening()) {
            return;
        }

        // 快照不可用时从封面文件重新生成
        if (isSnapshotInvalid()) {
            // Rebuilds only if the cover file path is non-empty and exists; the crop takes 20 px
            // off the left and top and 15 px off the right and bottom, so a 300x400 file gives
            // 265x365.
            String cachePath = BookDirUtil.getCoverFilePath(coverPath);
            if (StringUtil.isNotEmpty(cachePath) && FileUtil.fileExist(cachePath)) {
                try (FileInputStream in = new FileInputStream(cachePath)) {
                    drawingCache = BitmapFactory.decodeStream(in);
                    snapshot = Bitmap.createBitmap(drawingCache, 20, 20, drawingCache.getWidth() - 35, drawingCache.getHeight() - 35);
                    frontImage.setImageBitmap(snapshot);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // State and closeAnimator are set before start, so the listener ignores the open
        // animator's end and acts only on this one.
        state = CLOSING;
        closeCallback = callback;

        ValueAnimator scaleAnimator = ObjectAnimator.ofFloat(0.0F, 1.0F);
        closeAnimator = scaleAnimator;
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each property runs from its open target back to the shelf value; the loading
                // image and slogan shrink to 0 rather than 0.3.
                final float factor = (float) animation.getAnimatedValue();

                frontImage.setRotationY(interpolate(maxRotation, 0f, factor));
                frontImage.setScaleX(interpolate(frontScaleX, 1f, factor));
                frontImage.setScaleY(interpolate(frontScaleY, 1f, factor));
                frontImage.setTranslationX(interpolate(coverDx, location[0], factor));
                frontImage.setTranslationY(interpolate(coverDy, location[1], factor));

                loadingImage.setScaleX(interpolate(1, 0.0f, factor));
                loadingImage.setScaleY(interpolate(1, 0.0f, factor));
                loadingImage.setTranslationX(interpolate(loadingDx, location[0], factor));
                loadingImage.setTranslationY(interpolate(loadingDy, location[1], factor));
                //slogan
                slogan.setScaleX(interpolate(1, 0.0f, factor));
                slogan.setScaleY(interpolate(1, 0.0f, factor));
                slogan.setTranslationX(interpolate(textDx, location[0], factor));
                slogan.setTranslationY(interpolate(textDy, location[1], factor));

                backImage.setScaleX(interpolate(coverScaleX, 1f, factor));
                backImage.setScaleY(interpolate(coverScaleY, 1f, factor));
                backImage.setTranslationX(interpolate(coverDx, location[0], factor));
                backImage.setTranslationY(interpolate(coverDy, location[1], factor));
            }
        });

        // Waits 500 ms, then plays for 600 ms.
        scaleAnimator.setStartDelay(500);
        scaleAnimator.setDuration(600);
        scaleAnimator.setInterpolator(interpolator);
        scaleAnimator.addListener(listener);

        scaleAnimator.start();
    }

    /**
     * Linear blend: factor 0 gives startValue and 1 gives endValue; interpolate(1, 6.4, 0.5) is
     * 3.7.
     */
    private float interpolate(float startValue, float endValue, float factor) {
        return startValue + (endValue - startValue) * factor;
    }

    /**
     * MATCH_PARENT in both directions so the overlay covers the container; it is passed to
     * container.addView as ordinary layout params.
     */
    private WindowManager.LayoutParams createOverlayLayoutParams() {
        return new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                0,
                0,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.RGBA_8888);
    }

    /**
     * Public, but leaves state unchanged; the close listener sets CLOSED before calling it.
     */
    public void reset() {
        if (frontImage != null) {
            // The front view's bitmap is cleared before recycling, so the view no longer
            // references the recycled snapshot.
            frontImage.setImageBitmap(null);
        }

        if (snapshot != null && !snapshot.isRecycled()) {
            snapshot.recycle();
        }

        if (drawingCache != null && !drawingCache.isRecycled()) {
            drawingCache.recycle();
        }

        // Removal uses the container kept from the first open; the animated views stay reachable
        // through the fields and getters.
        if (animContainer != null) {
            container.removeView(animContainer);
            animContainer = null;
        }
    }


    /**
     * Returns the view from the latest open, or null before any open.
     */
    public ImageView getBackImage() {
        return backImage;
    }

    public TextView getSlogan() {
        return slogan;
    }

    public ImageView getLoadingImage() {
        return loadingImage;
    }

    /**
     * onClosed runs after the overlay has been removed and the bitmaps recycled.
     */
    public interface CloseCallback {
        void onClosed();
    }

    /**
     * onOpened runs when the open animation ends while state is still OPENING; a close started
     * mid-open suppresses it.
     */
    public interface OpenCallback {
        void onOpened();
    }
}
