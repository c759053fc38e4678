/*
 * Shows a swipeable banner made of a ViewPager, with a row of indicator dots at the bottom centre
 * of the same FrameLayout. setPages copies the data and installs a new adapter. When looping, the
 * adapter reports LOOP_MULTIPLE times as many virtual pages and paging starts in the middle, so
 * the user can swipe either way. Each virtual position is reduced modulo the data count before it
 * reaches holders, dots or listeners. Auto-turning is a Runnable that reposts itself while turning
 * is true; canTurn remembers the request so touch-up and re-attach can resume it.
 */
package com.haopinjia.base.common.pages.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.haopinjia.base.common.pages.banner.holder.CBViewHolderCreator;
import com.haopinjia.base.common.pages.banner.holder.Holder;
import com.haopinjia.base.common.pages.banner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：setPages 给出每页的 Holder 和数据；可循环（多于一页时），可自动翻页，
 * 底部居中可显示页码点，点击页回调数据位置。翻页监听收到的也是数据位置。
 * 手指按住时暂停自动翻页，离开窗口时停止。
 */
public class ConvenientBanner<T> extends FrameLayout {

    /**
     * 循环时虚拟页数为数据数的这么多倍，从中间开始
     */
    private static final int LOOP_MULTIPLE = 300;

    private final ViewPager viewPager;
    private final LinearLayout indicatorContainer;
    /**
     * One dot per data item, in the same order as in indicatorContainer; setPageIndicator rebuilds
     * them.
     */
    private final List<ImageView> indicators = new ArrayList<>();
    /**
     * Own copy of the page data; its size is the real page count used everywhere.
     */
    private final List<T> datas = new ArrayList<>();

    private CBViewHolderCreator holderCreator;
    private OnItemClickListener onItemClickListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    /**
     * Index 0 is the unselected image and index 1 the selected one; kept so setPages can rebuild
     * the dots for new data.
     */
    private int[] indicatorRes;
    private boolean canLoop = true;
    /**
     * True while a turnTask is scheduled; a touch-down or detach clears it but leaves canTurn set.
     */
    private boolean turning;
    /**
     * Set by startTurning and cleared only by stopTurning, so touch-up and onAttachedToWindow know
     * whether to resume.
     */
    private boolean canTurn;
    /**
     * Delay in milliseconds between pages, reused when turning restarts after a touch or a
     * re-attach.
     */
    private long turningTime;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // With one page or none there is nothing to turn to, and skipping the repost ends the
            // chain.
            if (turning && getRealCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // Past the last virtual page, looping jumps to count * 150, a multiple of the
                // count that maps to data position 0; for example 3 items give page 450.
                if (next >= viewPager.getAdapter().getCount()) {
                    // 非循环时回到第一页；循环时回到中间同一位置
                    next = isLooping() ? getRealCount() * LOOP_MULTIPLE / 2 : 0;
                }
                viewPager.setCurrentItem(next, true);
                postDelayed(turnTask, turningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    /**
     * Both children are built in code: the pager fills the frame and the dots sit 10 dp above the
     * bottom edge.
     */
    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = dp(10);
        addView(indicatorContainer, params);
        // Registered once for the view's lifetime, so it survives adapter swaps and forwards to
        // whatever listener is set at the time.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null && getRealCount() > 0) {
                    // Callers receive data positions, never virtual page numbers.
                    onPageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // An empty banner has no dots to update and no data position to report.
                if (getRealCount() == 0) {
                    return;
                }
                int real = toRealPosition(position);
                updateIndicator(real);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(real);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * @param holderCreator 为每页新建 Holder
     * @param datas         每页的数据；null 视为空
     */
    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        // The caller's list is copied, so later changes to it have no effect until setPages is
        // called again.
        this.holderCreator = holderCreator;
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        viewPager.setAdapter(new BannerAdapter());
        if (isLooping()) {
            // Starts mid-range so backward swipes work; for example 4 items give 1200 virtual
            // pages and a start at 600, which is data position 0.
            int middle = getRealCount() * LOOP_MULTIPLE / 2;
            viewPager.setCurrentItem(middle, false);
        }
        // Rebuilds the dots for the new page count, so setPageIndicator may be called before or
        // after setPages.
        if (indicatorRes != null) {
            setPageIndicator(indicatorRes);
        }
        return this;
    }

    /**
     * 页码点
     *
     * @param indicatorRes {未选中的图, 选中的图}
     */
    public ConvenientBanner setPageIndicator(int[] indicatorRes) {
        this.indicatorRes = indicatorRes;
        indicatorContainer.removeAllViews();
        indicators.clear();
        // With fewer than two resources no dots are shown; updateIndicator makes the same check.
        if (indicatorRes == null || indicatorRes.length < 2) {
            return this;
        }
        // The dots are created without an image; updateIndicator below gives each one its image.
        for (int i = 0; i < getRealCount(); i++) {
            ImageView point = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            indicatorContainer.addView(point, params);
            indicators.add(point);
        }
        if (getRealCount() > 0) {
            updateIndicator(toRealPosition(viewPager.getCurrentItem()));
        }
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public ConvenientBanner setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        return this;
    }

    /**
     * 是否循环（只有一页时总是不循环）；已有页面时按新设置重建
     */
    public ConvenientBanner setCanLoop(boolean canLoop) {
        // Only a real change triggers a rebuild, because a rebuild resets the pager to its start
        // page.
        if (this.canLoop != canLoop) {
            this.canLoop = canLoop;
            if (holderCreator != null) {
                // A copy is passed because setPages clears datas before reading its argument;
                // passing datas itself would empty the banner.
                setPages(holderCreator, new ArrayList<>(datas));
            }
        }
        return this;
    }

    /**
     * 每隔 autoTurningTime 毫秒翻到下一页
     */
    public ConvenientBanner startTurning(long autoTurningTime) {
        // Removes any pending turnTask so two chains never run at once; canTurn is set again just
        // below.
        if (turning) {
            stopTurning();
        }
        canTurn = true;
        turningTime = autoTurningTime;
        turning = true;
        postDelayed(turnTask, autoTurningTime);
        return this;
    }

    /**
     * Also clears canTurn, so neither a touch-up nor a re-attach restarts turning.
     */
    public void stopTurning() {
        canTurn = false;
        pauseTurning();
    }

    /**
     * Stops the chain but keeps canTurn, so a touch-up or re-attach can resume it.
     */
    private void pauseTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Any end of a gesture restarts turning, with a full interval before the next automatic
        // page.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_OUTSIDE) {
            if (canTurn) {
                startTurning(turningTime);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            // Holding a finger down pauses turning, so the page does not move under the finger.
            if (canTurn) {
                pauseTurning();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops reposting while off-screen; canTurn stays set, so attaching again resumes.
        pauseTurning();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (canTurn && !turning) {
            startTurning(turningTime);
        }
    }

    private int getRealCount() {
        return datas.size();
    }

    private boolean isLooping() {
        return canLoop && getRealCount() > 1;
    }

    private int toRealPosition(int position) {
        int count = getRealCount();
        // The zero check avoids a modulo by zero on an empty banner.
        return count == 0 ? 0 : position % count;
    }

    private void updateIndicator(int real) {
        if (indicatorRes == null || indicatorRes.length < 2) {
            return;
        }
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setImageResource(i == real ? indicatorRes[1] : indicatorRes[0]);
        }
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Looping multiplies the page count; for example 5 items give 1500 virtual pages.
            return isLooping() ? getRealCount() * LOOP_MULTIPLE : getRealCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int real = toRealPosition(position);
            // Every instantiated page gets a new holder and view; nothing is recycled.
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View view = holder.createView(getContext());
            // UpdateUI and the click callback both receive the data position, not the virtual one.
            holder.UpdateUI(getContext(), real, datas.get(real));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(real);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
