/*
 * Implements a vertical picker: a ScrollView holding one LinearLayout of TextView rows, padded
 * with offset blank entries at each end so the first and last real items can sit in the middle
 * row. setItems and setItemsWithFormatter copy the list, add the padding, rebuild the rows (the
 * first row fixes itemHeight and the view height) and notify the listener. After a finger lift,
 * scrollTask polls the scroll position every scrollDelay ms until it stops, snaps to the nearest
 * row and reports the selection. The background draws two lines around the middle row, and
 * highlightItem recolours the centre row on every scroll change.
 */
package com.bm.jubaopen.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bm.jubaopen.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel view.
 *
 */
public class WheelView extends ScrollView {

	public static final String TAG = WheelView.class.getSimpleName();
	/** offset */
	int offset = 1; // 偏移量（需要在最前面和最后面补全）

	/**
	 * Index into the padded items list; getSeletedIndex subtracts offset to get the caller's
	 * index.
	 */
	int selectedPosition = 1; // 选中的item的position
	/**
	 * Set in rebuildItems to offset * 2 + 1, e.g. 3 rows for offset 1.
	 */
	int visibleCount; // 每页显示的数量

	/**
	 * Milliseconds between scrollTask polls.
	 */
	int scrollDelay = 50;

	/**
	 * Zero until createItemView measures the first row; highlightItem and scrollTask divide by it,
	 * so items must be set before any scrolling.
	 */
	int itemHeight = 0; // 每个条目的高度

	/**
	 * 1 when the last scroll change increased scrollY, otherwise 0.
	 */
	private int scrollDirection = -1; // 滚动的方向

	private Context context;

	private LinearLayout itemContainer;

	List<Object> items;

	/**
	 * Cached y positions of the middle row's top and bottom edges, computed on first draw.
	 */
	int[] selectionLines;

	/**
	 * Width for placing the selection lines; from onSizeChanged, or the display width if drawn
	 * earlier.
	 */
	int viewWidth;

	Paint paint;

	Runnable scrollTask;

	/**
	 * Scroll position from the previous poll; equality with the current position means scrolling
	 * has stopped.
	 */
	int lastScrollY;

	private WheelView.OnWheelViewListener listener;

	/**
	 * Produces each row's text; padding objects go through it as well.
	 */
	TextFormatter formatter = null;


	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public static class OnWheelViewListener {
		public void onItemSelected(int position, String item, Object value) {

		}
	}

	public interface TextFormatter {
		String format(Object item);
	}

	private TextView createItemView(String text) {
		TextView itemView = new TextView(context);
		itemView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		itemView.setSingleLine(true);
		itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		itemView.setText(text);
		itemView.setGravity(Gravity.CENTER);
		int padding = CommonUtils.getInstance().toPx(12);
		itemView.setPadding(padding, padding, padding, padding);
		if (0 == itemHeight) {
			itemHeight = CommonUtils.getInstance().measureHeight(itemView);
			itemContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					itemHeight * visibleCount));
			// The cast requires this view's parent to be a LinearLayout.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.getLayoutParams();
			this.setLayoutParams(new LinearLayout.LayoutParams(lp.width, itemHeight * visibleCount));
		}
		return itemView;
	}

	/**
	 * The centre row is scrollY / itemHeight + offset, plus one when the leftover exceeds half a
	 * row; e.g. itemHeight 60, offset 1, scrollY 100 gives 1 + 1, leftover 40 > 30, so row 3 is
	 * highlighted and all others greyed.
	 */
	private void highlightItem(int scrollY) {
		int top = scrollY / itemHeight + offset;
		if (scrollY % itemHeight == 0) {
			top += 0;
		} else {
			if (scrollY % itemHeight > itemHeight / 2) {
				++top;
			}
		}
		int childSize = itemContainer.getChildCount();
		for (int i = 0; i < childSize; i++) {
			TextView itemView = (TextView) itemContainer.getChildAt(i);
			if (null == itemView) {
				return;
			}
			if (top == i) {
				itemView.setTextColor(Color.parseColor("#0288ce"));
			} else {
				itemView.setTextColor(Color.parseColor("#bbbbbb"));
			}
		}
	}

	private void init(Context context) {
		this.context = context;
		this.setVerticalScrollBarEnabled(false);
		itemContainer = new LinearLayout(context);
		itemContainer.setOrientation(LinearLayout.VERTICAL);
		this.addView(itemContainer);

		// Once two samples match, the leftover past a row boundary decides the snap: with
		// itemHeight 60 and offset 1, stopping at 100 (leftover 40) scrolls to 120 and selects 3,
		// while stopping at 70 (leftover 10) scrolls back to 60 and selects 2.
		scrollTask = new Runnable() {
			public void run() {
				int newY = getScrollY();
				if (lastScrollY - newY == 0) {
					final int remainder = lastScrollY % itemHeight;
					final int divided = lastScrollY / itemHeight;
					if (remainder == 0) {
						selectedPosition = divided + offset;
						notifyListener();
					} else {
						if (remainder > itemHeight / 2) {
							post(new Runnable() {
								@Override
								public void run() {
									WheelView.this.smoothScrollTo(0,
											(lastScrollY - remainder + itemHeight));
									selectedPosition = divided + offset + 1;
									notifyListener();
								}
							});
						} else {
							post(new Runnable() {
								@Override
								public void run() {
									WheelView.this.smoothScrollTo(0,(lastScrollY - remainder));
									selectedPosition = divided + offset;
									notifyListener();
								}
							});
						}
					}
				} else {
					// Still moving: keep this sample and poll again after scrollDelay.
					lastScrollY = getScrollY();
					postDelayed(scrollTask, scrollDelay);
				}
			}
		};
	}

	/**
	 * Unwraps ContextWrapper chains until an Activity is found, otherwise returns null.
	 */
	private static Activity getActivity(Context context) {
		if (null == context) {
			return null;
		} else if (context instanceof Activity) {
			return (Activity) context;
		} else if (context instanceof ContextWrapper) {
			return getActivity(((ContextWrapper) context).getBaseContext());
		}
		return null;
	}

	/**
	 * visibleCount is set before creating rows because createItemView uses it for the height; the
	 * final call highlights the row at scroll 0, which is row offset.
	 */
	private void rebuildItems() {
		// 修改可见数量
		visibleCount = offset * 2 + 1;

		itemContainer.removeAllViews();
		for (Object item : items) {
			String itemText = formatter.format(item);
			itemContainer.addView(createItemView(itemText));
		}
		highlightItem(0);
	}

	/**
	 * With offset 1 and itemHeight 60 the lines sit at 60 and 120, bounding the middle row; once
	 * cached they do not follow later changes.
	 */
	private int[] getSelectionLines() {
		if (selectionLines == null) {
			selectionLines = new int[2];
			selectionLines[0] = itemHeight * offset;
			selectionLines[1] = itemHeight * (offset + 1);
		}
		return selectionLines;
	}

	/**
	 * Passes the padded position together with its formatted text and the raw item.
	 */
	private void notifyListener() {
		if (null != listener) {
			listener.onItemSelected(selectedPosition, formatter.format(items.get(selectedPosition)),
					items.get(selectedPosition));
		}
	}

	public WheelView setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.listener = onWheelViewListener;
		return this;
	}

	private List<Object> getItems() {
		return items;
	}

	/**
	 * 开始滚动View
	 */
	public void startScrolling() {
		// The first poll compares against this sample, so a still view settles after one delay.
		lastScrollY = this.getScrollY();
		postDelayed(scrollTask, scrollDelay);
	}

	/**
	 * setSeletion(0) runs first so selectedPosition points at the first real item when the
	 * listener is notified at the end; its scroll is posted and runs later. Padding wraps the
	 * list, e.g. [a, b] with offset 1 becomes [blank, a, b, blank].
	 */
	public void setItemsWithFormatter(List newItems, TextFormatter formatter) {
		this.setSeletion(0);
		this.formatter = formatter;
		if (null == items) {
			items = new ArrayList<>();
		}
		items.clear();
		items.addAll(newItems);
		// 前面和后面补全
		for (int i = 0; i < offset; i++) {
			items.add(0, new Object());
			items.add(new Object());
		}
		this.rebuildItems();
		notifyListener();
	}

	@Override
	public void fling(int velocityY) {
		// A third of the velocity shortens how far a fling carries the wheel.
		super.fling(velocityY / 3);
	}

	public int getOffset() {
		return offset;
	}

	public OnWheelViewListener getOnWheelViewListener() {
		return listener;
	}

	public int getSeletedIndex() {
		return selectedPosition - offset;
	}

	public String getSeletedItem() {
		return formatter.format(items.get(selectedPosition));
	}

	@Override
	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		super.onScrollChanged(left, top, oldLeft, oldTop);
		this.highlightItem(top);
		if (top > oldTop) {
			scrollDirection = 1;
		} else {
			scrollDirection = 0;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.setBackgroundDrawable(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Lifting the finger starts polling; a fling that continues afterwards is waited out by
		// the polling.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			startScrolling();
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		if (0 == viewWidth) {
			// Before the first size change, the hosting Activity's display width stands in.
			viewWidth = getActivity(context).getWindowManager().getDefaultDisplay().getWidth();
		}
		if (null == paint) {
			paint = new Paint();
			String color = "#83cde6";
			paint.setColor(Color.parseColor(color));
			paint.setStrokeWidth(CommonUtils.getInstance().toPx(1));
		}

		Drawable newBackground = new Drawable() {
			@Override
			public void draw(Canvas canvas) {
				canvas.drawLine(viewWidth * 1 / 6, getSelectionLines()[0], viewWidth * 5 / 6,
						getSelectionLines()[0], paint);
				canvas.drawLine(viewWidth * 1 / 6, getSelectionLines()[1], viewWidth * 5 / 6,
						getSelectionLines()[1], paint);
			}

			@Override
			public void setAlpha(int alpha) {

			}

			@Override
			public void setColorFilter(ColorFilter cf) {

			}

			@Override
			public int getOpacity() {
				return 0;
			}
		};
		super.setBackgroundDrawable(newBackground);
	}


	/**
	 * String items show as they are; anything else, padding included, shows as empty text.
	 */
	public void setItems(List<Object> list) {
		TextFormatter formatter = new TextFormatter() {

			public String format(Object item) {
				return item instanceof String ? (String) item : "";
			}
		};
		this.setItemsWithFormatter(list, formatter);

	}

	/**
	 * Only affects padding and row count at the next setItems call.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * position indexes the caller's list; scrolling to position * itemHeight puts padded row
	 * position + offset, that item, in the middle, and posting lets it run after layout.
	 */
	public void setSeletion(final int position) {
		this.selectedPosition = offset + position;
		this.post(new Runnable() {
			@Override
			public void run() {
				WheelView.this.smoothScrollTo(0,position*itemHeight);
			}
		});
	}

}
