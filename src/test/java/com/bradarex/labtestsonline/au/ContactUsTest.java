/*
 * Tests the contact form. A complete form is posted to the CMS as JSON under the contact form's
 * name, with the name trimmed, and a thank-you toast follows. Incomplete or malformed entries are
 * refused with a toast naming the problem, and nothing is posted. A failed post shows an error
 * toast and leaves the form open with its send button enabled.
 */
package com.bradarex.labtestsonline.au;

import android.content.Intent;
import android.widget.EditText;

import com.bradarex.labtestsonline.au.activities.ContactUs;
import com.bradarex.labtestsonline.au.activities.MenuSelection;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.support.AppTestBase;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ContactUsTest extends AppTestBase {

    /**
     * Fills all three fields and presses send, so each call is one complete submission attempt.
     */
    private static void send(ContactUs form, String name, String email, String message) {
        ((EditText) form.findViewById(R.id.editTextContactName)).setText(name);
        ((EditText) form.findViewById(R.id.editTextContactEmail)).setText(email);
        ((EditText) form.findViewById(R.id.editTextContactMessage)).setText(message);
        form.findViewById(R.id.buttonContactSend).performClick();
    }

    @Test
    public void theFormIsPostedToTheCms() throws Exception {
        MenuSelection menu = start(MenuSelection.class, new Intent());
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.action_contact));
        ContactUs form = follow(menu, ContactUs.class);
        // Counting the posts already received lets the test pick out its own post by index.
        int before = cms.forms().size();
        send(form, " Ann Lee ", "ann@example.com", "Where is the ferritin page?");
        // The post completes asynchronously, and the form finishing itself after a successful send
        // is the signal to wait for.
        waitFor(form::isFinishing);
        assertEquals(before + 1, cms.forms().size());
        String posted = cms.forms().get(before);
        // The recorded post starts with the form's name followed by the JSON body, with the spaces
        // around the name trimmed away.
        assertTrue(posted, posted.startsWith(Constants.FORM_CONTACT + " {"));
        assertTrue(posted, posted.contains("\"Name\":\"Ann Lee\"") && posted.contains("\"Email\":\"ann@example.com\"")
                && posted.contains("\"Message\":\"Where is the ferritin page?\""));
        assertEquals("Thank you, your message has been sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void incompleteFormsAreRefusedAndAFailedPostIsTold() throws Exception {
        ContactUs form = start(ContactUs.class, new Intent());
        int before = cms.forms().size();
        // Each case is a name, an email, a message and the expected toast, and only one field is
        // bad per case: a blank name, an empty email, an email without a dot in its domain, and a
        // blank message.
        String[][] cases = {
                {" ", "ann@example.com", "Hi", "Please enter your name"},
                {"Ann", "", "Hi", "Please enter your email address"},
                {"Ann", "ann@example", "Hi", "Please enter a valid email address"},
                {"Ann", "ann@example.com", "  ", "Please enter your message"}};
        for (String[] c : cases) {
            send(form, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // Waits briefly so that any post a refused form might have started would arrive before the
        // count is checked.
        Thread.sleep(300);
        assertEquals(before, cms.forms().size());

        // Pointing the site at port 1 on localhost makes the connection fail, which drives the
        // error path.
        Constants.SITE_URL = "http://127.0.0.1:1";
        send(form, "Ann", "ann@example.com", "Hi");
        waitFor(() -> "Your message could not be sent, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertTrue(form.findViewById(R.id.buttonContactSend).isEnabled());
    }
}
