/*
 * Drives the Glink screens through the host activity's FragmentManager, naming every back stack
 * entry so a whole screen can be popped at once. showFragment adds the main fragment into
 * R.id.glink under the main name and watches the stack, stopping Glink once that entry is gone;
 * articles and searches go into R.id.tab_contents and the write screen into R.id.glink_contents,
 * each under its own name. popBackStackTo is the shared pop path: it stops Glink instead of
 * popping the main name and ignores names not on the stack. Fragments added with tags can later be
 * found by class name.
 */
package com.naver.glink.android.sdk.ui.parent;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.text.TextUtils;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.model.Menu;
import com.naver.glink.android.sdk.ui.ArticleFragmentFactory;
import com.naver.glink.android.sdk.ui.MainFragment;
import com.naver.glink.android.sdk.ui.SearchFragmentFactory;
import com.naver.glink.android.sdk.ui.write.WriteFragment;

public class FragmentNavigator {

  /**
   * Back stack entry names; hasBackStackEntry and popBackStackTo match on them, so each kind of
   * screen needs a distinct name.
   */
  private static final String mainBackStack = "glink.back_stack";
  private static final String articleBackStack = "glink.article.back_stack";
  private static final String searchBackStack = "glink.search.back_stack";
  private static final String writeBackStack = "glink.write.back_stack";

  /** 메인 back stack 이 모두 제거되면 Glink 를 종료한다. */
  public static void showFragment(final Activity activity, Fragment fragment) {
    final FragmentManager fragmentManager = activity.getFragmentManager();
    // Tagged with the class name so findMainFragment can locate it when the fragment is a
    // MainFragment.
    fragmentManager.beginTransaction().add(R.id.glink, fragment, fragment.getClass().getName())
      .addToBackStack(mainBackStack)
      .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
      .commit();
    // commit only schedules the transaction, so this listener is in place before the main entry
    // lands; it stops Glink once a later change leaves no main entry, then unregisters itself.
    // Each call adds its own listener.
    fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
      @Override
      public void onBackStackChanged() {
        if (! hasBackStackEntry(activity, mainBackStack)) {
          Glink.stop(activity);
          fragmentManager.removeOnBackStackChangedListener(this);
        }
      }
    });
  }

  public static void popToMain(Activity activity) {
    final FragmentManager fragmentManager = activity.getFragmentManager();
    // The immediate pop runs synchronously and keeps the main entry, so MainFragment.show sees
    // the main screen with everything above it already removed, and Glink stays open.
    fragmentManager.popBackStackImmediate(mainBackStack, 0);
    MainFragment.show(fragmentManager);
  }

  public static void addFragmentToBackStack(FragmentManager fragmentManager,
                                            Fragment fragment, String backStackName) {
    // No tag is given, so article and search fragments cannot be found with findFragmentByTag;
    // they are reached only through their back stack name.
    fragmentManager.beginTransaction().add(R.id.tab_contents, fragment)
      .addToBackStack(backStackName)
      .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
      .commit();
  }

  // start - article

  public static void showArticle(Activity activity, int writerId) {
    FragmentManager fragmentManager = activity.getFragmentManager();
    addFragmentToBackStack(fragmentManager, ArticleFragmentFactory.newInstance(writerId),
      articleBackStack);
  }

  public static void popArticle(Activity activity) {
    popBackStackTo(activity, articleBackStack);
  }

  // end - article

  // start - search

  public static void showSearch(Activity activity, Menu menu) {
    FragmentManager fragmentManager = activity.getFragmentManager();
    addFragmentToBackStack(fragmentManager,
      SearchFragmentFactory.newInstance(menu), searchBackStack);
  }

  public static void popSearch(Activity activity) {
    popBackStackTo(activity, searchBackStack);
  }

  // end - search

  // start - write

  public static void showWrite(Activity activity, WriteFragment writeFragment) {
    FragmentManager fragmentManager = activity.getFragmentManager();
    fragmentManager.beginTransaction()
      .add(R.id.glink_contents, writeFragment, WriteFragment.class.getName())
      .addToBackStack(writeBackStack)
      .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
      .commit();
  }

  public static void popWriteOrStop(Activity activity) {
    // Without a main fragment there is no Glink screen to return to, so Glink is stopped instead
    // of popping the write entry.
    if (isMainFragmentAbsent(activity)) {
      Glink.stop(activity);
    } else {
      popBackStackTo(activity, writeBackStack);
    }
  }

  // end - write

  // start - find fragment

  public static MainFragment findMainFragment(Activity activity) {
    return (MainFragment) activity.getFragmentManager().
      findFragmentByTag(MainFragment.class.getName());
  }

  public static WriteFragment findWriteFragment(Activity activity) {
    return (WriteFragment) activity.getFragmentManager().
      findFragmentByTag(WriteFragment.class.getName());
  }

  // end - find fragment

  public static boolean isWriteInProgress(Activity activity) {
    WriteFragment writeFragment = findWriteFragment(activity);
    //noinspection SimplifiableIfStatement
    if (writeFragment == null) {
      return false;
    }

    // True only when a write fragment exists and its content is non-empty.
    return ! writeFragment.getContent().isEmpty();
  }

  /**
   * main fragment 가 아직 생성되지 않았을 수 있으므로 fragment 의 null 체크가 필요하다.
   */
  public static void selectTab(Activity activity, MainFragment.Tab.Type type) {
    MainFragment fragment = findMainFragment(activity);
    if (fragment != null) {
      fragment.selectTab(type);
    }
  }

  public static boolean isMainFragmentAbsent(Activity activity) {
    return findMainFragment(activity) == null;
  }

  public static boolean hasBackStackEntry(Activity activity, String backStackName) {
    FragmentManager fragmentManager = activity.getFragmentManager();
    boolean found = false;
    // Scans from the top down and stops at the first match; TextUtils.equals treats two nulls as
    // equal, so a null name matches an unnamed entry. With entries main then article, a search for
    // article hits index 1.
    for (int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0; --i) {
      FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(i);
      String name = backStackEntry.getName();
      if (TextUtils.equals(name, backStackName)) {
        found = true;
        break;
      }
    }

    return found;
  }

  public static void popTopEntry(Activity activity) {
    FragmentManager fragmentManager = activity.getFragmentManager();
    if (0 < fragmentManager.getBackStackEntryCount()) {
      FragmentManager.BackStackEntry
        backStackEntry =
        fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
      // The top entry's name is passed on, so a main entry on top stops Glink rather than being
      // popped.
      String name = backStackEntry.getName();
      popBackStackTo(activity, name);
    }
  }

  public static void popBackStackTo(Activity activity, String backStackName) {
    // The main entry is never popped here; popping to it means closing Glink.
    if (TextUtils.equals(backStackName, mainBackStack)) {
      Glink.stop(activity);
    } else if (hasBackStackEntry(activity, backStackName)) {
      final FragmentManager fragmentManager = activity.getFragmentManager();
      // Removes the topmost entry with this name along with every entry above it; the pop runs
      // asynchronously.
      fragmentManager.popBackStack(backStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
  }

}
