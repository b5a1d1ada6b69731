/*
 * Hides the soft keyboard for whichever EditText holds focus in an activity, doing nothing for a
 * null activity or when focus is not on an EditText.
 */
package com.naver.glink.android.sdk.ui.parent;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftInputHelper {

  public static EditText getFocusedEditText(Activity activity) {
    if (activity == null) {
      return null;
    }
    View currentFocus = activity.getCurrentFocus();
    return currentFocus instanceof EditText ? (EditText) currentFocus : null;
  }

  public static void hideKeyboard(Activity activity) {
    if (activity != null) {
      hideSoftInput(activity, getFocusedEditText(activity));
    }
  }

  public static void hideSoftInput(Activity activity, EditText editText) {
    if (activity != null && editText != null) {
      InputMethodManager imm =
        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      // The window token ties the hide request to the field's window; flag 0 adds no extra
      // conditions.
      imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
      editText.clearFocus();
    }
  }

}
