/*
 * Runs the coach screens against a local FitServer, started on a free port from a stubs file of
 * coaches. AsyncTasks run at once on the calling thread, so server calls finish inside each tap.
 * Pages are followed by building each started CoachActivity from its intent, and the server's
 * per-device map shows what the app sent; with no account the device key is empty. The tests cover
 * applying for a coach, appointing one by id, a failed network call and the result page.
 */
package com.evnovel.tobethin.coach;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evnovel.tobethin.ProfileTest;
import com.evnovel.tobethin.TestApp;
import com.evnovel.tobethin.input.InputActivity;
import com.evnovel.yd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.FitServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoachTest {
    FitServer server;
    InputActivity home;
    Activity page;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        // Runs every AsyncTask synchronously, so a tap's network work and its result arrive before
        // the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Port 0 lets the server pick a free port, which is read back into the fitapp.server
        // property that reset had pointed at a closed port.
        server = new FitServer(0, new File("stubs/server/advisors.txt"));
        System.setProperty("fitapp.server", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the coach from the home page and waits for the status page. */
    private void openCoach(String account) throws Exception {
        // An account is added before start; its name then keys the device on the server, as the
        // result test checks.
        if (account != null)
            shadowOf(AccountManager.get(org.robolectric.RuntimeEnvironment.getApplication()))
                    .addAccount(new Account(account, "com.google"));
        home = ProfileTest.start();
        // Fills the profile only on a first start, so the home page with its coach button is
        // reached.
        if (home.findViewById(R.id.f_age) != null)
            ProfileTest.submitProfile(home, "30", "175", "70", "", R.id.f_male);
        home.findViewById(R.id.home_coach).performClick();
        page = Robolectric.buildActivity(CoachActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Polls up to 100 times, 50 ms apart (about 5 s), until the status page's fragment appears
        // after its server call.
        for (int i = 0; i < 100 && ((FrameLayout) page.findViewById(R.id.fragment_container)).getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    private void tap(int id) {
        page.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Follows the page the last one started, as the user would see it next. */
    private void next() {
        // The intent is taken from the current page and must exist, else the flow stopped early.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertNotNull(intent);
        page = Robolectric.buildActivity(CoachActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    private String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void answerDialog(String input) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A null input confirms without typing, for dialogs that only ask yes or no.
        if (input != null)
            ((EditText) shadowOf(dialog).getView()).setText(input);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void applyFlowSendsTheFormsAndWaitsForAnAnswer() throws Exception {
        openCoach(null);
        tap(R.id.cv_apply_btn);
        next();
        tap(R.id.ccah_btn_2);
        // The next button refuses until the consent box is ticked.
        assertEquals("Please tick the box first.", dialogMessage());
        ((CheckBox) page.findViewById(R.id.ccah_checkbox)).setChecked(true);
        tap(R.id.ccah_btn_2);
        next();

        // The height from the profile, 175, is already filled in.
        assertEquals("175", text(R.id.ccab_tall));
        type(R.id.ccab_last_name, "Wang");
        type(R.id.ccab_birthday, "1990-01-02");
        tap(R.id.cca_btn_2);
        assertEquals("Please fill in: First name", dialogMessage());
        type(R.id.ccab_first_name, "Mei");
        tap(R.id.cca_btn_2);
        next();

        tap(R.id.cca_btn_2);
        assertEquals("Please fill in: Phone or LINE id", dialogMessage());
        type(R.id.ccac_line, "meiwang");
        tap(R.id.cca_btn_2);
        assertEquals("Please fill in: Email", dialogMessage());
        // store_color is the email field on this page.
        type(R.id.store_color, "mei@example.com");
        tap(R.id.cca_btn_2);
        next();
        assertEquals("mei@example.com", text(R.id.ccae_email));
        // The submit reached the server: with no account the device key is "", and its status is
        // now assignRequested.
        assertEquals("assignRequested", server.devices.get("").get("status"));
        assertEquals("Mei", server.devices.get("").get("firstname"));
        assertEquals("Taipei", server.devices.get("").get("city"));

        tap(R.id.ccae_modify_basic_data);
        next();
        assertEquals("Mei", text(R.id.ccab_first_name));
        tap(R.id.cca_btn_2);
        next();
        assertEquals("mei@example.com", text(R.id.store_color));
        // Recreating the activity must keep a single fragment in the container, not add a second.
        page = Robolectric.buildActivity(CoachActivity.class, page.getIntent()).setup().recreate().get();
        assertEquals(1, ((FrameLayout) page.findViewById(R.id.fragment_container)).getChildCount());

        // A second application waits while the first one is pending.
        page.finish();
        // Opening the coach again shows the pending page with its resend control.
        openCoach(null);
        assertNotNull(page.findViewById(R.id.ccae_resent));
        page = Robolectric.buildActivity(CoachActivity.class,
                new Intent(home, CoachActivity.class).putExtra(CoachActivity.intentTypeExtra, 0)).setup().get();
        tap(R.id.cv_apply_btn);
        // Applying again while the first request is pending only explains that it is being
        // handled.
        assertTrue(dialogMessage().startsWith("Your request is being handled: your request of"));
    }

    @Test
    public void matchFlowAppointsTheCoachOrFails() throws Exception {
        openCoach(null);
        tap(R.id.cv_match_btn);
        // An empty id does nothing, not even a toast.
        answerDialog("");
        assertEquals(null, ShadowToast.getLatestToast());
        answerDialog("9999");
        assertEquals("No coach has this id.", dialogMessage());
        tap(R.id.cv_match_btn);
        answerDialog("1002");
        assertEquals("Join coach Chen?", dialogMessage());
        // Null confirms the join dialog.
        answerDialog(null);
        next();

        assertEquals("1002", text(R.id.cm_coachid));
        type(R.id.cm_phone, "0933000444");
        type(R.id.cm_email, "mei@example.com");
        type(R.id.cm_first_name, "Mei");
        type(R.id.cm_last_name, "Wang");
        tap(R.id.cca_btn_2);
        next();
        assertTrue(text(R.id.ccah_desc).contains("1002"));
        ((CheckBox) page.findViewById(R.id.ccah_checkbox)).setChecked(true);
        tap(R.id.ccah_btn_2);
        next();

        // The waiting page shows the coach's id and name separated by a tab, and the coach's
        // phone.
        assertEquals("1002\tBob Chen", text(R.id.cw_coach_name));
        assertEquals("0912000222", text(R.id.cw_phone));
        assertFalse(page.findViewById(R.id.cw_reapply).isShown());
        // Backdating waiting_time by four days (4 × 86400000 ms) makes the reapply control appear
        // on the reopened waiting page.
        page.getSharedPreferences("per_info.pref", 0).edit()
                .putLong("waiting_time", System.currentTimeMillis() - 4 * 86400000L).commit();
        page = Robolectric.buildActivity(CoachActivity.class,
                new Intent(home, CoachActivity.class).putExtra(CoachActivity.intentTypeExtra, 9)).setup().get();
        assertTrue(page.findViewById(R.id.cw_reapply).isShown());
        // The coach chosen next is gone by the time the appointment is sent: the fail page.
        page.getSharedPreferences("per_info.pref", 0).edit().putString("advisorId", "1003").commit();
        tap(R.id.cw_reapply);
        next();
        assertEquals("1003", text(R.id.cm_coachid));
        type(R.id.cm_email, "mei@example.com");
        tap(R.id.cca_btn_2);
        next();
        ((CheckBox) page.findViewById(R.id.ccah_checkbox)).setChecked(true);
        tap(R.id.ccah_btn_2);
        next();
        // The fail page names coach 1003, and reinput returns to an empty id field.
        assertEquals("1003", text(R.id.cf_coach_name));
        tap(R.id.cf_reinput);
        next();
        assertEquals("", text(R.id.cm_coachid));
    }

    @Test
    public void aNetworkErrorKeepsTheAppointmentPage() throws Exception {
        openCoach(null);
        tap(R.id.cv_match_btn);
        answerDialog("1001");
        answerDialog(null);
        next();
        type(R.id.cm_line, "mei");
        type(R.id.cm_email, "mei@example.com");
        type(R.id.cm_first_name, "Mei");
        type(R.id.cm_last_name, "Wang");
        tap(R.id.cca_btn_2);
        next();
        ((CheckBox) page.findViewById(R.id.ccah_checkbox)).setChecked(true);
        // Stopping the server makes the confirm's call fail: a network_err toast shows and no page
        // is started.
        server.stop();
        tap(R.id.ccah_btn_2);
        assertEquals(page.getString(R.string.network_err), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void resultPageCallsAndRelievesTheCoach() throws Exception {
        openCoach("accepted@example.com");
        // With the account added, the status page opens straight on the result for coach 1001.
        assertEquals("Your coach is Amy Lin.", text(R.id.ccar_desc));
        assertEquals("1001", text(R.id.ccar_id));
        assertEquals("amy.lin@coach.example", text(R.id.ccar_email));
        tap(R.id.ccar_link);
        Intent call = shadowOf(page).getNextStartedActivity();
        // Tapping the link places a call to the coach's number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0912000111", call.getDataString());

        // Confirming without ticking the box leaves the status at hasAdvisor; with the box ticked
        // the relieve request is sent and the apply button returns.
        tap(R.id.ccar_relieve);
        answerDialog(null);
        assertEquals("hasAdvisor", server.devices.get("accepted@example.com").get("status"));
        tap(R.id.ccar_relieve);
        ((CheckBox) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setChecked(true);
        answerDialog(null);
        assertEquals("relieveRequested", server.devices.get("accepted@example.com").get("status"));
        assertNotNull(page.findViewById(R.id.cv_apply_btn));
    }
}
