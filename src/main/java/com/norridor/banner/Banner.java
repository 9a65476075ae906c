/*
 * Hosts a ViewPager2 that fills the frame, an optional dot indicator pinned to the bottom, and a
 * set of page transformers merged into one. Auto-turning is a single Runnable posted on a
 * main-thread Handler. startLoop always removes any pending post before it decides whether to post
 * again, so attach, resume, data changes, page selection and the task itself can all call it
 * without doubling the timer. The loop runs only while the view is attached, the owner is resumed
 * and there is more than one item. Page selection moves the indicator's current dot and restarts
 * the timer.
 */
package com.norridor.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.norridor.banner.adapter.BannerAdapter;
import com.norridor.banner.indicator.CircleIndicator;

import java.util.List;

/**
 * Paged banner on a ViewPager2 that turns to the next page every few seconds while it is
 * attached and its lifecycle owner (if one is given) is resumed; the last page wraps to the first.
 */
public class Banner extends FrameLayout {

    /**
     * Delay in milliseconds for Handler.postDelayed between automatic page turns.
     */
    private static final long LOOP_TIME = 3000;

    private final ViewPager2 mViewPager;
    private final CompositePageTransformer mTransformers = new CompositePageTransformer();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BannerAdapter mAdapter;
    private CircleIndicator mIndicator;
    private boolean isAttached = false;
    /**
     * Starts true, so a banner that is never given a lifecycle owner loops whenever it is
     * attached.
     */
    private boolean isOwnerResumed = true;

    private final Runnable mLoopTask = new Runnable() {
        @Override
        public void run() {
            int count = getRealCount();
            if (count > 1) {
                // Example: with 3 items on page 2, next is (2 + 1) % 3 = 0. Moving to page 0 is
                // not smooth-scrolled, so the pager jumps back instead of sliding across every
                // page.
                int next = (mViewPager.getCurrentItem() + 1) % count;
                mViewPager.setCurrentItem(next, next != 0);
            }
            // Re-posts through startLoop, which checks the attach, resume and count conditions
            // again before scheduling the next turn.
            startLoop();
        }
    };

    /**
     * Only the whole-set change is handled, and BannerAdapter.setDatas raises it through
     * notifyDataSetChanged; the dot count and timer are refreshed then.
     */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateIndicator();
            startLoop();
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager2(context);
        // One composite transformer is installed once, so transformers added later by
        // setPageTransformer and setBannerGalleryEffect all take part.
        mViewPager.setPageTransformer(mTransformers);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (mIndicator != null) {
                    mIndicator.setCurrent(position);
                }
                // A page the user turned by hand keeps its full time on screen.
                startLoop();
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns this so calls can be chained with the other setters.
     */
    public Banner setAdapter(BannerAdapter adapter) {
        if (mAdapter != null) {
            // Detaches the observer from the previous adapter so that adapter's data changes no
            // longer drive this banner.
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mAdapter = adapter;
        mAdapter.registerAdapterDataObserver(mDataObserver);
        mViewPager.setAdapter(adapter);
        updateIndicator();
        startLoop();
        return this;
    }

    /**
     * Shows the list given; the adapter keeps that list, so the caller may pass the one it holds.
     */
    @SuppressWarnings("unchecked")
    public void setDatas(List<?> datas) {
        // setAdapter must be called first, because this goes straight to mAdapter.
        mAdapter.setDatas(datas);
        // Goes back to the first page without animation after the data is replaced.
        mViewPager.setCurrentItem(0, false);
    }

    public Banner setOrientation(int orientation) {
        mViewPager.setOrientation(orientation);
        return this;
    }

    public Banner setPageTransformer(ViewPager2.PageTransformer transformer) {
        mTransformers.addTransformer(transformer);
        return this;
    }

    /**
     * Horizontal pages get itemMargin dp between them and show leftItemWidth dp of their neighbours.
     */
    public void setBannerGalleryEffect(int leftItemWidth, int itemMargin) {
        // Example: at density 2 with leftItemWidth 20 and itemMargin 10, each side gets (20 + 10)
        // * 2 = 60 px of padding and pages are 20 px apart.
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) ((leftItemWidth + itemMargin) * density);
        // The cast relies on ViewPager2's first child being its inner RecyclerView.
        RecyclerView recyclerView = (RecyclerView) mViewPager.getChildAt(0);
        // With clipping off, neighbouring pages stay drawn inside the padding instead of being cut
        // off at it.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(padding, 0, padding, 0);
        mTransformers.addTransformer(new MarginPageTransformer((int) (itemMargin * density)));
    }

    public Banner setIndicator(CircleIndicator indicator) {
        mIndicator = indicator;
        // The indicator sits in this FrameLayout over the pager, centred at the bottom 8 dp above
        // the edge.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(indicator, params);
        updateIndicator();
        return this;
    }

    /**
     * Turns pages only while the owner is resumed.
     */
    public Banner addBannerLifecycleObserver(LifecycleOwner owner) {
        // The flag starts from the owner's current state, so a banner whose owner is not yet
        // resumed does not loop until ON_RESUME arrives.
        isOwnerResumed = owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) {
                isOwnerResumed = true;
                startLoop();
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                isOwnerResumed = false;
                stopLoop();
            }
        });
        return this;
    }

    private int getRealCount() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    private void updateIndicator() {
        if (mIndicator != null) {
            mIndicator.setCount(getRealCount(), mViewPager.getCurrentItem());
        }
    }

    /**
     * Always clears the pending task first, so at most one turn is ever scheduled.
     */
    private void startLoop() {
        stopLoop();
        if (isAttached && isOwnerResumed && getRealCount() > 1) {
            mHandler.postDelayed(mLoopTask, LOOP_TIME);
        }
    }

    private void stopLoop() {
        mHandler.removeCallbacks(mLoopTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is cleared before the task is removed, so a startLoop call arriving later while
        // detached does not post again.
        isAttached = false;
        stopLoop();
        super.onDetachedFromWindow();
    }
}
