/*
 * Tests the registration screen, whose pages sit in one ViewFlipper: a choice of mobile or e-mail,
 * the form, a code page and a final page. refusal clicks a button, requires exactly one new toast
 * and returns its text, while fill writes the five form fields in a fixed order. The first test
 * starts at the login screen and hands the result back to it; the second walks the form checks in
 * the order the screen makes them.
 */
package com.quavivik.jpnews;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.news.entity.Flags;
import com.quavivik.loginmodule.LoginActivity;

public class RegisterActivityTest extends AppTestBase {

	/** From the login screen, register by mobile with a code; result 19 fills the login form. */
	@Test
	public void registerByMobileFillsLoginForm() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The login form is found by position: child 3 of the layout's root opens registration,
		// and children 0 and 1 are the account and password fields.
		ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
		form.getChildAt(3).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
		r.findViewById(R.id.register_button_mobile).performClick();
		fill(r, "hanako", "pw1", "pw1", "hanako@example.com", "13800000000");
		r.findViewById(R.id.register_button_register).performClick();
		ViewFlipper vf = (ViewFlipper) r.findViewById(R.id.register_viewflipper);
		// In mobile mode a valid form moves to page 2, the code page.
		assertEquals(2, vf.getDisplayedChild());
		// An empty code is refused with a toast.
		assertEquals(r.getString(R.string.pleaseInputVerifyCode), refusal(r, R.id.register_button_verify));
		((EditText) r.findViewById(R.id.register_edit_msgVerifyCode)).setText("1234");
		r.findViewById(R.id.register_button_verify).performClick();
		assertEquals(3, vf.getDisplayedChild());
		r.findViewById(R.id.register_button_back).performClick();
		assertEquals(Flags.NEW_ACCOUNT, shadowOf(r).getResultCode());
		// Handing the result back to the login screen, as the system would, is what fills its
		// fields.
		shadowOf(login).receiveResult(next, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		assertEquals("hanako", ((EditText) form.getChildAt(0)).getText().toString());
		assertEquals("pw1", ((EditText) form.getChildAt(1)).getText().toString());
	}

	/** Each empty field, unequal passwords and bad e-mails are refused in order; a good e-mail form registers. */
	@Test
	public void formRefusalsThenEmailRegistration() {
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		r.findViewById(R.id.register_button_mobile).performClick();
		int reg = R.id.register_button_register;
		// Refusals follow field order: the first empty field is named even when later ones are
		// empty too.
		assertEquals(r.getString(R.string.accountIsEmpty), refusal(r, reg));
		fill(r, "taro", "", "", "", "");
		assertEquals(r.getString(R.string.passwordIsEmpty), refusal(r, reg));
		fill(r, "taro", "pw", "", "", "");
		assertEquals(r.getString(R.string.confirmpswIsEmpty), refusal(r, reg));
		// Mismatched passwords are not reported here: in mobile mode each emptiness check comes
		// before the equality and e-mail format checks.
		fill(r, "taro", "pw", "px", "", "");
		assertEquals(r.getString(R.string.emailIsEmpty), refusal(r, reg));
		fill(r, "taro", "pw", "px", "@b", "");
		assertEquals(r.getString(R.string.phoneIsEmpty), refusal(r, reg));
		// back to the choice page, then e-mail mode: no mobile number needed
		r.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		r.findViewById(R.id.register_button_email).performClick();
		assertEquals(r.getString(R.string.passwordIsEqual), refusal(r, reg));
		// Each address needs text on both sides of a single @: a missing side or a second @ is
		// refused.
		for (String bad : new String[] { "@b", "a@", "a@b@c" }) {
			fill(r, "taro", "pw", "pw", bad, "");
			// The bad address is the assertion message, so a failure names which one was accepted.
			assertEquals(bad, r.getString(R.string.emailFormatIsIncorrect), refusal(r, reg));
		}
		fill(r, "taro", "pw", "pw", "taro@example.com", "");
		r.findViewById(reg).performClick();
		// An accepted e-mail form skips the code page and goes straight to page 3 with the
		// activation notice shown.
		assertEquals(3, ((ViewFlipper) r.findViewById(R.id.register_viewflipper)).getDisplayedChild());
		assertEquals(View.VISIBLE, r.findViewById(R.id.register_ll_activate).getVisibility());
	}

	private static String refusal(RegisterActivity r, int button) {
		int shown = ShadowToast.shownToastCount();
		r.findViewById(button).performClick();
		// Exactly one toast must come from this click, so a toast shown earlier is never mistaken
		// for this refusal.
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		return ShadowToast.getTextOfLatestToast();
	}

	private static void fill(RegisterActivity r, String... values) {
		int[] ids = { R.id.register_edit_account, R.id.register_edit_password, R.id.register_edit_confirm_psw,
				R.id.register_edit_email, R.id.register_edit_mobile };
		// values must hold at least five entries in the order of ids; an empty string clears its
		// field.
		for (int i = 0; i < ids.length; i++) {
			((EditText) r.findViewById(ids[i])).setText(values[i]);
		}
	}
}
