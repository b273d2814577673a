/*
 * Stand-in for the Android support library's DrawerLayout (android.support.v4.widget), which no
 * reachable registry serves: a FrameLayout whose child placed at layout_gravity "start" is the
 * drawer. The drawer is hidden until opened and is shown above the content while open.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

	public interface DrawerListener {
		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);
	}

	private View drawer;
	private DrawerListener listener;

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout itself takes focus, so the screen has a focused view while its children are
		// blocked from focus.
		setFocusableInTouchMode(true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
			if (gravity != LayoutParams.UNSPECIFIED_GRAVITY && (gravity & Gravity.START) == Gravity.START) {
				drawer = child;
				drawer.setVisibility(GONE);
			}
		}
	}

	public void setDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}

	/**
	 * The gravity argument is ignored here; the support DrawerLayout checks only the drawer at
	 * that gravity.
	 */
	public boolean isDrawerOpen(int gravity) {
		return drawer != null && drawer.getVisibility() == VISIBLE;
	}

	public void openDrawer(int gravity) {
		if (drawer != null && !isDrawerOpen(gravity)) {
			drawer.setVisibility(VISIBLE);
			drawer.bringToFront();
			if (listener != null) {
				listener.onDrawerOpened(drawer);
			}
		}
	}

	public void closeDrawer(int gravity) {
		if (isDrawerOpen(gravity)) {
			drawer.setVisibility(GONE);
			if (listener != null) {
				listener.onDrawerClosed(drawer);
			}
		}
	}

	public void closeDrawers() {
		closeDrawer(Gravity.START);
	}
}
