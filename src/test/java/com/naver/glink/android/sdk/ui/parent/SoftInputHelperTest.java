/*
 * Checks SoftInputHelper.hideKeyboard on a live activity. With nothing focused the call does
 * nothing. With a focused EditText and the soft input shown, it clears that focus and hides the
 * keyboard. getFocusedEditText must return the EditText the window reports as focused.
 */
package com.naver.glink.android.sdk.ui.parent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SoftInputHelperTest {

	@Test
	public void hideKeyboardClearsTheFocusedEditTextOnly() {
		// The activity is only created here, so the content can be set before start, resume and
		// visible are run.
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
		Activity activity = controller.get();
		LinearLayout root = new LinearLayout(activity);
		EditText edit = new EditText(activity);
		edit.setFocusableInTouchMode(true);
		root.addView(new Button(activity)); // takes the focus that the EditText gives up
		root.addView(edit);
		activity.setContentView(root);
		controller.start().resume().visible();
		SoftInputHelper.hideKeyboard(activity); // nothing focused: nothing happens
		assertTrue(edit.requestFocus());
		shadowOf(activity).setCurrentFocus(edit); // Robolectric keeps the focus the window reports
		assertSame(edit, SoftInputHelper.getFocusedEditText(activity));
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is shown through the platform service first, so the last check proves that
		// hideKeyboard hid it.
		imm.showSoftInput(edit, 0);
		SoftInputHelper.hideKeyboard(activity);
		assertFalse(edit.hasFocus());
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}
}
