/*
 * Draws one circle per page of a linked ViewPager along the bottom of the layout, filling the
 * current page's circle with the selected colour. Nothing, not even the child views, is drawn
 * until setPager is called, since dispatchDraw returns early without a pager. setPager installs a
 * page-change listener that stores the selected position and invalidates, and the next
 * dispatchDraw reads that position together with the adapter's page count.
 */
package com.garradex.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garradex.R;

public class CustomCircleIndicator extends LinearLayout{

	/**
	 * One Paint reused for every circle; its colour is set again before each draw.
	 */
	Paint paint = new Paint();
	int selectedBackgroundColor;
	int unselectedBackgroundColor;
	// sizing
	int radius;
	/**
	 * Centres are 2*(radius+circleMargin) apart, leaving a gap of twice this margin between
	 * neighbouring circles.
	 */
	int circleMargin;
	// which bubble is displayed
	private int displayedChild = 0;
	// our view pager to connect to
	private ViewPager internalViewPager = null;
	Context context;

	public int getDisplayedChild() {
		return displayedChild;
	}

	
	public CustomCircleIndicator(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.context = context;
		TypedArray obtainStyledAttributes = context.getTheme()
				.obtainStyledAttributes(attrs,
						R.styleable.CustomCircleIndicatorAttrs, 0, 0);
		try {
			// Indices are positions in the CustomCircleIndicatorAttrs styleable array. The colours
			// default to white and black, the radius and margin to 50 and 20 px.
			selectedBackgroundColor = obtainStyledAttributes.getInteger(
					R.styleable.CustomCircleIndicatorAttrs_ci_b_selectedColor,
					context.getResources().getColor(R.color.white));
			unselectedBackgroundColor = obtainStyledAttributes
					.getInteger(
							R.styleable.CustomCircleIndicatorAttrs_ci_a_unselectedColor,
							context.getResources().getColor(R.color.Black));
			radius = obtainStyledAttributes.getDimensionPixelSize(
					R.styleable.CustomCircleIndicatorAttrs_ci_c_radius, 50);
			circleMargin = obtainStyledAttributes.getDimensionPixelSize(
					R.styleable.CustomCircleIndicatorAttrs_ci_d_margin, 20);
		} finally {
			// Recycled in finally so the TypedArray goes back to its pool even if one of the reads
			// throws.
			obtainStyledAttributes.recycle();
		}
	}


	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (internalViewPager == null)
			return;
		// Children are drawn first so the circles paint over them.
		super.dispatchDraw(canvas);

		int width = this.getWidth();
		// This is integer arithmetic. Circles are 2*(radius+margin) apart, so with width 720,
		// radius 10, margin 5 and 4 pages: 360 - 15*3 = 315. Circles then sit at 315, 345, 375
		// and 405, centred on 360.
		float positionX = (width / 2 - (radius + circleMargin)
				* (this.getViewPagerChildCount() - 1));

		// The centre sits one radius above the bottom edge, so each circle touches the bottom of
		// the view.
		float positionY = this.getHeight() - radius;
		canvas.save();
		for (int i = 0; i < this.getViewPagerChildCount(); i++) {

			if (i == this.getDisplayedChild()) {
				paint.setAntiAlias(true);
				paint.setColor(selectedBackgroundColor);
				canvas.drawCircle(positionX, positionY, radius, paint);
			} else {
				paint.setAntiAlias(true);
				paint.setColor(unselectedBackgroundColor);
				canvas.drawCircle(positionX, positionY, radius, paint);
			}

			positionX += (radius + circleMargin) * 2;
		}

		canvas.restore();
	}


	private int getViewPagerChildCount() {
		// The pager must have an adapter set; the count is read again on each loop test in
		// dispatchDraw.
		return this.internalViewPager.getAdapter().getCount();
	}


	public void setPager(ViewPager viewPager) {
		this.internalViewPager = viewPager;
		// ViewPager holds a single such listener, so this replaces any listener set on the pager
		// earlier.
		this.internalViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					public void onPageScrollStateChanged(int state) {
					}

					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					public void onPageSelected(int position) {
						displayedChild = position;
						invalidate();
					}
				});
	}
}
