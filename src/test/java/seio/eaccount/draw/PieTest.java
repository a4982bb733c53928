/*
 * Checks the pie chart screen DrawCircle. Its filter screen DrawFind narrows the date range and
 * entry type, and a drag on the pie turns another slice to the bottom label. DrawCircle keeps its
 * buttons and labels in static fields, so the helpers reach them by reflection. The label is set
 * only once the pie view has been drawn, which shown forces into an off-screen bitmap.
 */
package seio.eaccount.draw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.getStaticField;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import seio.eaccount.account.Books;
import seio.eaccount.common.EACommon;
import seio.eaccount.main.SetEMain;
import seio.eaccount.setform.SetMainForm;
import seio.test.set.R;

public class PieTest extends Books {
	/**
	 * Looks up a static View field of DrawCircle by name and taps it.
	 */
	static void click(String button) {
		((View) getStaticField(DrawCircle.class, button)).performClick();
	}

	/** Draws the pie once, which labels the slice at the bottom, and returns that label. */
	static String shown(DrawCircle d) {
		((View) getField(d, "circleView")).draw(new Canvas(Bitmap.createBitmap(480, 573, Bitmap.Config.ARGB_8888)));
		// Reads the labels left by that draw.
		return label();
	}

	static String label() {
		// Category name and the money-and-percent text, joined by a space.
		return tv("tvShow") + " " + tv("tvmoney");
	}

	static String tv(String field) {
		return ((TextView) getStaticField(DrawCircle.class, field)).getText().toString();
	}

	@Test
	public void reportRowOpensPieOfThePeriodAndTypeDrawFindPicks() throws Exception {
		SetEMain main = books();
		account("Wallet", 1, "0");
		// Worked: the February expenses are 100 (category 5) and 300 (category 9). The 999 in
		// March and the 50 income fall outside the filter, so category 9 holds 300 / 400 = 75%.
		pay(1, 100, 1, 5, "", day(2, 3), "");
		pay(1, 300, 1, 9, "", day(2, 4), "");
		pay(1, 999, 1, 9, "", day(3, 4), "");
		pay(0, 50, 1, 1, "", day(2, 4), "");
		main.findViewById(R.id.btnshezhi).performClick();
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_choose), 0);
		ActivityController<DrawCircle> c = Robolectric.buildActivity(DrawCircle.class, shadowOf(main).getNextStartedActivity()).setup();
		click("btnfilter");
		Intent req = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		DrawFind f = Robolectric.buildActivity(DrawFind.class, req).setup().get();
		date(f, R.id.btnstart, 2, 1);
		date(f, R.id.btnend, 2, 28);
		f.findViewById(R.id.btndrawtype).performClick();
		// The second draw type in the chooser; the result shows that only the expense rows are
		// counted.
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_choose), 1);
		f.findViewById(R.id.btnFindSure).performClick();
		// DrawFind's result goes back to the chart while it is stopped.
		DrawCircle d = back(c, req, f);
		assertEquals("管理费用 300.00 , 75.00%", shown(d));
		// The range label follows the two picked dates.
		assertEquals(EACommon.ZTYEAR + "年02月01日~" + EACommon.ZTYEAR + "年02月28日", tv("tvbgeddate"));

		main.findViewById(R.id.btnshezhi).performClick();
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_choose), 1);
		assertEquals(SetMainForm.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void dragTurnsThePieAroundItsOwnCentre() throws Exception {
		books();
		account("Wallet", 1, "0");
		// Rows are dated today so they fall in the range the chart opens with.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		pay(1, 10, 1, 5, "", today, "");
		pay(1, 90, 1, 9, "", today, "");
		DrawCircle d = Robolectric.buildActivity(DrawCircle.class, new Intent().putExtra("flg", false)).setup().get();
		// The menu button, then the expense-category button, select the expense pie.
		click("btnmenu");
		click("btnzclb");
		// 90 of 100 is 90%, and that larger slice is the one labelled first.
		assertEquals("管理费用 90.00 , 90.00%", shown(d));
		View pie = (View) getField(d, "circleView");
		// Worked: the finger starts 100 below (157, 135) and moves to (227.71, 205.71), the same
		// distance of 100 from that point at 45°. The pie turns 45° about it, and the 10% slice
		// comes to the bottom.
		float x = 157, y = 135, t = SystemClock.uptimeMillis();
		pie.onTouchEvent(MotionEvent.obtain((long) t, (long) t, MotionEvent.ACTION_DOWN, x, y + 100, 0));
		pie.onTouchEvent(MotionEvent.obtain((long) t, (long) t, MotionEvent.ACTION_MOVE, x + 70.71f, y + 70.71f, 0));
		// Read without drawing again, so the touch handling itself updates the label.
		assertEquals("主营业务成本 10.00 , 10.00%", label());
	}
}
