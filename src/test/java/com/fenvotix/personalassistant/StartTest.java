/*
 * Each test drives the real activities under Robolectric, which starts no screen by itself:
 * follow() takes the next intent an activity started, checks its target and builds that activity
 * from it. State passes between screens only through AppData's stored values and intent extras,
 * and the tests check both. Forms are filled with type() and then a click. setPassword runs the
 * main looper so that the SweetAlert success dialog can appear and be confirmed. Results between
 * screens are fed back by hand with receiveResult.
 */
package com.fenvotix.personalassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvotix.personalassistant.activity.ChangeLanguageActivity;
import com.fenvotix.personalassistant.activity.ClassicHomeActivity;
import com.fenvotix.personalassistant.activity.CreatePasswordActivity;
import com.fenvotix.personalassistant.activity.ForgotPinActivity;
import com.fenvotix.personalassistant.activity.SettingActivity;
import com.fenvotix.personalassistant.activity.SplashScreen;
import com.fenvotix.personalassistant.database.AppData;
import com.fenvotix.personalassistant.util.HashPassword;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (tutorial, PIN lock, home), the password screens (set, security question, forgot PIN,
 * change) and the language switch, driven through the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The context the tests use to preset and read AppData values.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartShowsTutorialThenHome_laterStartGoesHome() {
        // setup() runs the activity up to resumed and visible, so its views and click handlers are
        // live.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.viewPager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(3, pages.getCount());
        assertTrue(pages.getItem(0) instanceof SecondTutorialFragment);
        assertTrue(pages.getItem(1) instanceof ThirdTutorialFragment);
        assertTrue(pages.getItem(2) instanceof ForthTutorialFragment);
        // For pages 0, 1 and 2, checks that the pager sits on page i and nothing has started yet,
        // then clicks next. The first two clicks move 0→1→2; only the third, on the last page,
        // leaves the tutorial.
        for (int i = 0; i < 3; i++) {
            assertEquals(i, pager.getCurrentItem());
            assertNull(shadowOf(splash).getNextStartedActivity());
            splash.findViewById(R.id.btn_next).performClick();
        }
        // Finishing the tutorial is stored, and the second SplashScreen below relies on it.
        assertTrue(AppData.getBoolean(app, AppData.is_intro_shown));
        follow(splash, ClassicHomeActivity.class);
        assertTrue(splash.isFinishing());

        // A later start reads is_intro_shown, hides the pager and goes home with no clicks.
        SplashScreen later = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(View.GONE, later.findViewById(R.id.viewPager).getVisibility());
        follow(later, ClassicHomeActivity.class);
    }

    @Test
    public void passwordFromSettings_lockAtStart_forgotPin() {
        // Skips the tutorial so that SplashScreen shows the lock once a password exists.
        AppData.save(app, AppData.is_intro_shown, true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.switch_set_pwd).performClick();
        CreatePasswordActivity create = follow(settings, CreatePasswordActivity.class);
        // The old field stays empty because this is not change mode.
        setPassword(create, "", "1234");

        // Once the password is set, the create screen moves on to the security question.
        ForgotPinActivity question = follow(create, ForgotPinActivity.class);
        type(question, R.id.ed_question, "First pet?");
        // A question without an answer is refused: nothing is stored and the screen stays open.
        question.findViewById(R.id.btn_submit).performClick();
        assertNull("empty answer refused", AppData.get(app, AppData.SEC_ANSWER));
        assertFalse(question.isFinishing());
        type(question, R.id.ed_answer, "Rex");
        question.findViewById(R.id.btn_submit).performClick();
        assertEquals("First pet?", AppData.get(app, AppData.SEC_QUESTION));
        assertTrue(question.isFinishing());

        // A new SplashScreen shows the lock layout because the password set above is now stored.
        SplashScreen lock = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.lock_layout).getVisibility());
        // The lock's PIN field and each of the create screen's three password fields must share
        // the same input type.
        for (int field : new int[]{R.id.ed_old_pwd, R.id.ed_new_pwd, R.id.ed_confirm_pwd}) {
            assertEquals("the lock takes what was set", ((TextView) lock.findViewById(R.id.ed_pin)).getInputType(),
                    ((TextView) create.findViewById(field)).getInputType());
        }
        // 9999 is not the stored 1234, so nothing starts and the lock stays open.
        unlock(lock, "9999");
        assertNull("wrong PIN refused", shadowOf(lock).getNextStartedActivity());
        assertFalse(lock.isFinishing());
        unlock(lock, "1234");
        follow(lock, ClassicHomeActivity.class);

        // Forgot PIN: wrong answer refused, right one leads to a new password and home.
        lock = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Forgot PIN opens ForgotPinActivity with FORGOT_PIN true, which makes it ask the stored
        // question instead of setting a new one.
        lock.findViewById(R.id.txt_forgot_pin).performClick();
        Intent toForgot = shadowOf(lock).getNextStartedActivity();
        assertTrue(toForgot.getBooleanExtra("FORGOT_PIN", false));
        ForgotPinActivity forgot = Robolectric.buildActivity(ForgotPinActivity.class, toForgot).setup().get();
        assertEquals("First pet?", ((TextView) forgot.findViewById(R.id.txt_question)).getText().toString());
        // "Max" differs from the stored "Rex", so nothing starts.
        type(forgot, R.id.ed_answer, "Max");
        forgot.findViewById(R.id.btn_submit).performClick();
        assertNull("wrong answer refused", shadowOf(forgot).getNextStartedActivity());
        type(forgot, R.id.ed_answer, "Rex");
        forgot.findViewById(R.id.btn_submit).performClick();
        // The right answer starts CreatePasswordActivity, also with FORGOT_PIN, which needs no old
        // password.
        Intent toCreate = shadowOf(forgot).getNextStartedActivity();
        assertTrue(toCreate.getBooleanExtra("FORGOT_PIN", false));
        CreatePasswordActivity newPwd = Robolectric.buildActivity(CreatePasswordActivity.class, toCreate).setup().get();
        setPassword(newPwd, "", "5678");
        assertTrue(newPwd.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(newPwd).getResultCode());
        // Robolectric does not pass results between separately built activities, so each RESULT_OK
        // is handed back by hand: create to forgot, then forgot to lock, which then goes home.
        shadowOf(forgot).receiveResult(toCreate, Activity.RESULT_OK, null);
        assertTrue(forgot.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(forgot).getResultCode());
        shadowOf(lock).receiveResult(toForgot, Activity.RESULT_OK, null);
        follow(lock, ClassicHomeActivity.class);

        // The new PIN 5678 now opens the lock, because 1234 was replaced.
        lock = Robolectric.buildActivity(SplashScreen.class).setup().get();
        unlock(lock, "5678");
        follow(lock, ClassicHomeActivity.class);
    }

    @Test
    public void changePasswordChecksOldOne() {
        // Presets the stored state directly; the password is kept as HashPassword.hash output, so
        // the checks compare hashes.
        AppData.save(app, AppData.is_password_set, true);
        AppData.save(app, AppData.password, HashPassword.hash("1234"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // This row starts CreatePasswordActivity with CHANGE_PWD, which makes it check the old
        // password.
        settings.findViewById(R.id.change_pwd_layout).performClick();
        Intent change = shadowOf(settings).getNextStartedActivity();
        assertTrue(change.getBooleanExtra("CHANGE_PWD", false));
        CreatePasswordActivity create = Robolectric.buildActivity(CreatePasswordActivity.class, change).setup().get();
        // The old password 0000 does not match 1234: no dialog is created and the stored hash
        // stays that of 1234.
        setPassword(create, "0000", "5678");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(HashPassword.hash("1234"), AppData.get(app, AppData.password));
        // With the right old password the hash of 5678 replaces it and the screen finishes.
        setPassword(create, "1234", "5678");
        assertEquals(HashPassword.hash("5678"), AppData.get(app, AppData.password));
        assertTrue(create.isFinishing());
    }

    @Test
    public void languageRestartsThroughSplashInThatLocale() {
        // Skips the tutorial so the restart through SplashScreen goes straight home.
        AppData.save(app, AppData.is_intro_shown, true);
        ChangeLanguageActivity languages = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
        ListView list = languages.findViewById(R.id.listView);
        // Lays out the list's rows; without this getChildCount() is 0 and no row could be clicked.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.txt_language);
            if (row.getText().toString().equals("German")) row.performClick();
        }
        Intent restart = shadowOf(languages).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TASK must be set, so the restart clears the old task instead of stacking on it.
        assertNotEquals(0, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(languages.isFinishing());
        // A later process starts in the device's locale; the saved choice must still apply.
        RuntimeEnvironment.setQualifiers("en-rUS");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, restart).setup().get();
        ClassicHomeActivity home = follow(splash, ClassicHomeActivity.class);
        assertEquals("de", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** The next screen started by {@code from} must be {@code type}; it is built and returned. */
    private <T extends Activity> T follow(Activity from, Class<T> type) {
        // Each call consumes one recorded intent, so a second call returns the following one; null
        // fails the next line with a NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * The id must belong to an EditText, or the cast throws.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void unlock(SplashScreen lock, String pin) {
        type(lock, R.id.ed_pin, pin);
        lock.findViewById(R.id.btn_unlock).performClick();
    }

    /** Types old (change mode only), new and confirm, taps set and OK on the success dialog. */
    private static void setPassword(CreatePasswordActivity create, String old, String pwd) {
        // The old field is filled even outside change mode; callers pass "" there.
        type(create, R.id.ed_old_pwd, old);
        type(create, R.id.ed_new_pwd, pwd);
        type(create, R.id.ed_confirm_pwd, pwd);
        create.findViewById(R.id.txt_set_lock).performClick();
        // Runs the main-looper work the click posted, so that a success dialog is showing before
        // it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Input that is refused shows no dialog, so the confirm step is skipped and the screen
        // stays open.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
