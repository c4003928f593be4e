/*
 * Robolectric tests that take one customer's order through lender statuses chosen per test, and
 * check what the waiting screen shows and sends at each. Each test gets a fresh server from
 * startServer, then calls withOrder. withOrder registers a user, fills the profile, sets
 * server.orderSteps to the statuses, creates the order, stores the token on the device and starts
 * from SplashActivity. Tests read the current fragment through step, act on its views and move
 * time forward with Host. They check the result both on screen and through LenderServer queries.
 * nextLook waits past one refresh and follows any activity that refresh starts.
 */
package com.calvivel.bistrozaim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.calvivel.bistrozaim.activity.MainActivity;
import com.calvivel.bistrozaim.activity.SplashActivity;
import com.calvivel.bistrozaim.result.activity.WaitingForResultActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import server.LenderServer;

/** J33-J43: an open order, taken by the lender through its statuses, on the waiting screen. */
@RunWith(RobolectricTestRunner.class)
public class WaitingJobsTest {

    /**
     * Set up again before each test, so no server data carries over between tests.
     */
    private LenderServer server;
    /**
     * Set by withOrder. j42 uses it afterwards to query the server directly as the same user.
     */
    private String token;

    @Before
    public void startServer() throws Exception {
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        // withOrder sets server.orderSteps and never clears it, so it is cleared here before the
        // next test starts a server.
        System.clearProperty("server.orderSteps");
        server.stop();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A customer whose order the lender takes through the given statuses, on this device: the start routes them to the waiting screen. */
    private Activity withOrder(String statuses, String payout) throws Exception {
        token = Users.register(server, "olena@ukr.net", "secret77", "+380501112233");
        Users.fillProfile(server, token);
        // A comma-separated list of statuses the order moves through. For example, "100,190" shows
        // the waiting fragment first and reaches DeclineFragment after two looks. A single value
        // such as "130" opens straight on its fragment.
        System.setProperty("server.orderSteps", statuses);
        // payout becomes MethodPaymentCode. j40 passes "2" and gets the card step, while the
        // others pass "1". The sum 3000 is what the counter-offer text in j39 echoes.
        Users.pipeline(server, token, Users.step("mobapp_create_order_business_process", "OrderSumm", "3000", "MethodPaymentCode", payout, "DepartmentCode", "2"));
        // commit() writes synchronously, so the token is in the default preferences before
        // SplashActivity reads them during launch.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("access_token", token).commit();
        Activity waiting = Host.launch(new Intent(app(), SplashActivity.class));
        assertEquals(WaitingForResultActivity.class, waiting.getClass());
        return waiting;
    }

    private static Object step(Activity waiting) {
        // Returned as Object because tests only compare getClass(). An empty container gives null
        // here and a NullPointerException at the caller.
        return ((FragmentActivity) waiting).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits for the waiting screen's next look at the order (every 5 s), and follows where it leads. */
    private static Activity nextLook(Activity waiting) {
        // 5500 ms is one full refresh period plus 500 ms, so exactly one look has happened when
        // Host.follow runs.
        Host.settle(5500);
        return Host.follow(waiting);
    }

    private static void pickFromPopup(View field, int itemId) {
        // The click opens the field's popup. The item is then chosen by calling that popup's click
        // listener with the menu item for itemId, the same path a tap would take.
        field.performClick();
        Shadows.shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(itemId));
    }

    @Test
    public void j33WaitingScreenLooksAgainAndShowsTheNextStep() throws Exception {
        // With "100,130" the order starts on the plain waiting fragment and moves to the INN step
        // once the refreshes catch up.
        Activity waiting = withOrder("100,130", "1");
        assertEquals(com.calvivel.bistrozaim.result.fragment.WaitingForResultFragment.class, step(waiting).getClass());
        // back from the background, the screen goes on looking
        Host.backgroundAndBack(waiting);
        // The first look's result is discarded. It is the second look, taken after the return from
        // the background, that must show InnFragment.
        nextLook(waiting);
        assertEquals(com.calvivel.bistrozaim.result.fragment.InnFragment.class, step(nextLook(waiting)).getClass());
    }

    @Test
    public void j35InnIsSentAndTheLoanFollows() throws Exception {
        Activity waiting = withOrder("130", "1");
        assertEquals(com.calvivel.bistrozaim.result.fragment.InnFragment.class, step(waiting).getClass());
        Host.type(waiting.findViewById(R.id.etInn), "3312345678");
        Host.type(waiting.findViewById(R.id.etBirthday), "16.07.1990");
        // Picking menuEdit in the sex popup is what the server later stores as code 0.
        pickFromPopup(waiting.findViewById(R.id.etSex), R.id.menuEdit);
        // Next enables only once all three fields are valid, so the test waits up to 3 s before
        // pressing it.
        assertTrue(Host.waitUntil(() -> waiting.findViewById(R.id.btnNext).isEnabled(), 3000));
        // Host.sendOffline acts on Next first. The server checks below rely on the plain click
        // that follows it.
        Host.sendOffline(server, waiting, waiting.findViewById(R.id.btnNext));
        waiting.findViewById(R.id.btnNext).performClick();
        Host.settle(1000);

        JsonObject kept = server.userInfo("olena@ukr.net");
        assertEquals("3312345678", kept.get("INN").getAsString());
        // The server keeps the typed birthday with "T00:00:00" appended, its own date-time form.
        assertEquals("16.07.1990T00:00:00", kept.get("ClientBirthDay").getAsString());
        assertEquals("male", 0, kept.get("ClientSexCode").getAsInt());
        assertEquals(MainActivity.class, nextLook(waiting).getClass());
    }

    @Test
    public void j39CounterOfferIsAcceptedWithTheOfferedSum() throws Exception {
        Activity waiting = withOrder("170", "1");
        // Status 170 opens the counter offer. Its text is formatted with the requested sum (3000)
        // and the offered one (1500).
        assertEquals(com.calvivel.bistrozaim.result.fragment.CounterOfferFragment.class, step(waiting).getClass());
        assertEquals(app().getString(R.string.counter_offer, "3000", "1500"),
                ((android.widget.TextView) waiting.findViewById(R.id.tvCounterOffer)).getText().toString());
        waiting.findViewById(R.id.btnNext).performClick();
        Host.settle(1000);
        // Accepting makes the contract use the offered 1500, not the 3000 asked for.
        assertEquals(1500, server.orderAndContract("olena@ukr.net").getAsJsonObject("CreditContract").get("Summ").getAsInt());
        assertEquals(MainActivity.class, nextLook(waiting).getClass());
    }

    @Test
    public void j41CashPickUpShowsTheOutletAndNextCloses() throws Exception {
        android.content.pm.ResolveInfo mapsApp = new android.content.pm.ResolveInfo();
        mapsApp.activityInfo = new android.content.pm.ActivityInfo();
        mapsApp.activityInfo.packageName = "com.google.android.apps.maps";
        mapsApp.activityInfo.name = "Maps";
        // Registers a maps app for exactly this geo intent, so the map card's click has an app to
        // resolve to. The started intent must carry the outlet's coordinates.
        Shadows.shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("geo:0,0?q=49.8419,24.0315")).setPackage("com.google.android.apps.maps"), mapsApp);
        Activity waiting = withOrder("185", "1");
        assertEquals(com.calvivel.bistrozaim.result.fragment.ConfirmedCashFragment.class, step(waiting).getClass());
        // Checks that the working_time string is filled with the outlet's opening and closing
        // hours.
        assertEquals(String.format(app().getString(R.string.working_time), "09.00", "18.00"),
                ((android.widget.TextView) waiting.findViewById(R.id.tvWorkingTime)).getText().toString());
        waiting.findViewById(R.id.cvMap).performClick();
        assertEquals("the outlet chosen for the order", "geo:0,0?q=49.8419,24.0315", Shadows.shadowOf(waiting).getNextStartedActivity().getDataString());
        waiting.findViewById(R.id.btnNext).performClick();
        // On this step Next closes the waiting screen instead of waiting for another look.
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void j42DeclineShowsTheBlockAndOffersAndIsNotShownAgain() throws Exception {
        Activity waiting = withOrder("100,190", "1");
        // Two looks are needed because "100,190" first shows the waiting fragment and only then
        // the decline.
        nextLook(waiting);
        nextLook(waiting);
        assertEquals(com.calvivel.bistrozaim.result.fragment.DeclineFragment.class, step(waiting).getClass());
        assertEquals(app().getString(R.string.order_declined, "30"),
                ((android.widget.TextView) waiting.findViewById(R.id.tvDecline)).getText().toString());
        androidx.recyclerview.widget.RecyclerView offers = waiting.findViewById(R.id.rvOffers);
        // Measuring and laying out the list makes the RecyclerView create its item views. Without
        // it getChildAt(0) would return null.
        offers.measure(0, 0);
        offers.layout(0, 0, 480, 1600);
        assertEquals(2, offers.getAdapter().getItemCount());
        // Pressing button2 on the first offer is what the server records as an inactive
        // rejected_traffic entry.
        offers.getChildAt(0).findViewById(R.id.button2).performClick();
        Host.settle(1000);
        assertEquals(false, Users.pipeline(server, token, Users.step("mobapp_get_user_data")).getAsJsonObject("ResultData")
                .getAsJsonArray("rejected_traffic").get(0).getAsJsonObject().get("Active").getAsBoolean());

        // A new start from SplashActivity now goes to RegistrationApplyActivity rather than back
        // to the waiting screen, so the decline is not shown a second time.
        Activity next = Host.launch(new Intent(app(), SplashActivity.class));
        assertEquals(com.calvivel.bistrozaim.activity.registration.RegistrationApplyActivity.class, next.getClass());
    }

    @Test
    public void j43LoanPassportIsSentAndTheButtonWaits() throws Exception {
        Activity waiting = withOrder("210", "1");
        Host.settle(500);
        View send = waiting.findViewById(R.id.btnNext);
        send.performClick();
        Host.settle(1000);
        // After a successful send, Next stays disabled until the next look moves the order on.
        assertEquals(false, send.isEnabled());
        assertEquals(MainActivity.class, nextLook(waiting).getClass());
    }

    private static void typeCode(Activity waiting, String code) {
        // a code typed before is erased first
        ((android.widget.TextView) waiting.findViewById(R.id.etSms3)).setText("");
        Host.settle(800);
        // The six-digit code is split over three fields, two digits each: "123456" becomes "12",
        // "34", "56". A code shorter than six characters makes substring throw.
        Host.type(waiting.findViewById(R.id.etSms1), code.substring(0, 2));
        Host.type(waiting.findViewById(R.id.etSms2), code.substring(2, 4));
        Host.type(waiting.findViewById(R.id.etSms3), code.substring(4, 6));
        Host.settle(800);
    }

    @Test
    public void j34ContractIsShownAndTheSmsCodeConfirmsIt() throws Exception {
        // Status 120 opens the contract with SMS confirmation. The 1.5 s settle lets the contract
        // PDF finish loading.
        Activity waiting = withOrder("120", "1");
        assertEquals(com.calvivel.bistrozaim.result.fragment.SmsConfirmResultFragment.class, step(waiting).getClass());
        Host.settle(1500);
        assertEquals("the contract has loaded", View.INVISIBLE, waiting.findViewById(R.id.pbLoading).getVisibility());
        waiting.findViewById(R.id.pdfView).performClick();
        Intent fullScreen = Shadows.shadowOf(waiting).getNextStartedActivity();
        assertEquals(com.calvivel.bistrozaim.result.activity.DocumentFullScreenActivity.class.getName(), fullScreen.getComponent().getClassName());
        // The full-screen viewer gets the path of the downloaded contract file in the file_path
        // extra, and that file must not be empty.
        assertTrue(new java.io.File(fullScreen.getStringExtra("file_path")).length() > 0);
        // a refused session gets no contract: its error is not written as the document
        java.io.File refused = new java.io.File(app().getCacheDir(), "refused.pdf");
        // A download made with a token the server refuses must leave no file behind.
        new com.calvivel.bistrozaim.api.ContractDownloader("Bearer expired").downloadContract(refused);
        assertFalse(refused.exists());

        // download to the phone: storage permission asked, granted, the download service takes the contract
        waiting.findViewById(R.id.ivInfo).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(waiting).getLastRequestedPermission();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission result is fed back by hand after the grant, so the screen goes on as if
        // the user allowed storage. The download is then checked as a pending job with id 1000.
        waiting.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        android.app.job.JobScheduler jobs = (android.app.job.JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1000, jobs.getAllPendingJobs().get(0).getId());

        // Two resends and one call request make three codes. The third request gets the
        // too_much_sms_attempts toast, and the progress bar stays hidden after the call request.
        waiting.findViewById(R.id.tvSendSmsAgain).performClick();
        Host.settle(1000);
        assertEquals(app().getString(R.string.we_sent_you_code), ShadowToast.getTextOfLatestToast());
        waiting.findViewById(R.id.tvNotSms).performClick();
        Host.settle(1000);
        assertEquals(app().getString(R.string.waiting_for_call), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, waiting.findViewById(R.id.pbLoading).getVisibility());
        waiting.findViewById(R.id.tvSendSmsAgain).performClick();
        Host.settle(1000);
        assertEquals("three codes sent", app().getString(R.string.too_much_sms_attempts), ShadowToast.getTextOfLatestToast());

        String code = server.smsCode("olena@ukr.net");
        // Whichever of 000000 or 111111 differs from the real code is typed, so the first attempt
        // is always wrong.
        typeCode(waiting, code.equals("000000") ? "111111" : "000000");
        waiting.findViewById(R.id.btnNext).performClick();
        Host.settle(1000);
        assertEquals(app().getString(R.string.wrong_sms_code), ShadowToast.getTextOfLatestToast());
        typeCode(waiting, code);
        waiting.findViewById(R.id.btnNext).performClick();
        Host.settle(1000);
        assertEquals(MainActivity.class, nextLook(waiting).getClass());
    }

    @Test
    public void j36IdCardIsSentForTheOrder() throws Exception {
        // Status 140 opens the passport step. Next is checked for both the old passport book and
        // the new ID card.
        Activity waiting = withOrder("140", "1");
        assertEquals(com.calvivel.bistrozaim.result.fragment.PassportFragment.class, step(waiting).getClass());
        // the old passport filled in, a look at the ID card's form and back: Next is there again
        Host.type(waiting.findViewById(R.id.etSeries), "АБ");
        Host.type(waiting.findViewById(R.id.etNumber), "123456");
        Host.type(waiting.findViewById(R.id.etOwner), "Kyiv district office");
        Host.type(waiting.findViewById(R.id.etDateOfReceiving), "01.02.2010");
        assertTrue(Host.waitUntil(() -> waiting.findViewById(R.id.btnNext).isEnabled(), 3000));
        ((android.widget.Switch) waiting.findViewById(R.id.swNewPassport)).setChecked(true);
        Host.settle(800);
        // Switching to the ID card disables Next because its fields are still empty. Switching
        // back restores the filled old-passport form and re-enables Next.
        assertFalse(waiting.findViewById(R.id.btnNext).isEnabled());
        ((android.widget.Switch) waiting.findViewById(R.id.swNewPassport)).setChecked(false);
        Host.settle(800);
        assertTrue(waiting.findViewById(R.id.btnNext).isEnabled());
        ((android.widget.Switch) waiting.findViewById(R.id.swNewPassport)).setChecked(true);
        Host.settle(800);
        Host.type(waiting.findViewById(R.id.etNewPassportNumb), "123456789");
        Host.type(waiting.findViewById(R.id.etNewRecNumb), "1990071501234");
        Host.type(waiting.findViewById(R.id.etNewValidUntil), "01.02.2030");
        Host.type(waiting.findViewById(R.id.etNewOwner), "8031");
        // etDateOfReceiving belongs to both forms, so it is typed again with the ID card's date of
        // issue.
        Host.type(waiting.findViewById(R.id.etDateOfReceiving), "01.02.2020");
        assertTrue(Host.waitUntil(() -> waiting.findViewById(R.id.btnNext).isEnabled(), 3000));
        Host.sendOffline(server, waiting, waiting.findViewById(R.id.btnNext));
        // Host.sendOffline must leave Next enabled, so the real press below can still be made.
        assertTrue("Next can be pressed again", waiting.findViewById(R.id.btnNext).isEnabled());
        waiting.findViewById(R.id.btnNext).performClick();
        Host.settle(1000);
        assertEquals("123456789", server.userInfo("olena@ukr.net").get("PassportNumber").getAsString());
        assertEquals(MainActivity.class, nextLook(waiting).getClass());
    }

    @Test
    public void j38ContactPersonIsSent() throws Exception {
        Activity waiting = withOrder("160", "1");
        assertEquals(com.calvivel.bistrozaim.result.fragment.ContactPersonFragment.class, step(waiting).getClass());
        // The view ids don't match what is typed: the text typed into etDate is what the server
        // keeps as the contact's Name.
        Host.type(waiting.findViewById(R.id.etDate), "Петро");
        Host.type(waiting.findViewById(R.id.etContact), "Коваль");
        Host.type(waiting.findViewById(R.id.etBonuses), "Іванович");
        Host.type(waiting.findViewById(R.id.etStatus), "+380671234567");
        assertTrue(Host.waitUntil(() -> waiting.findViewById(R.id.btnNext).isEnabled(), 3000));
        Host.sendOffline(server, waiting, waiting.findViewById(R.id.btnNext));
        waiting.findViewById(R.id.btnNext).performClick();
        Host.settle(1000);
        assertEquals("Петро", server.userInfo("olena@ukr.net").getAsJsonArray("ContactPersons").get(0).getAsJsonObject().get("Name").getAsString());
        assertEquals(MainActivity.class, nextLook(waiting).getClass());
    }

    @Test
    public void j40CardAddedThroughTheWidgetIsChosenForTheLoan() throws Exception {
        Activity waiting = withOrder("180", "2");
        assertEquals(com.calvivel.bistrozaim.result.fragment.ChangeCardFragment.class, step(waiting).getClass());
        Host.settle(800);
        // With payout code 2 and no saved card, the card step shows only btnCreate at first.
        assertTrue(waiting.findViewById(R.id.btnCreate).isShown());
        Host.sendOffline(server, waiting, waiting.findViewById(R.id.btnCreate));
        waiting.findViewById(R.id.btnCreate).performClick();
        Activity web = Host.follow(waiting);
        assertEquals(com.calvivel.bistrozaim.activity.WebViewActivity.class, web.getClass());
        // The web view is left with Back. Its result code and intent are then passed to the
        // waiting screen through receiveResult, matched to the request it started.
        web.onBackPressed();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = Shadows.shadowOf(waiting).getNextStartedActivityForResult();
        Shadows.shadowOf(waiting).receiveResult(asked.intent, Shadows.shadowOf(web).getResultCode(), Shadows.shadowOf(web).getResultIntent());
        Host.settle(1500);
        // After the result comes back the card list is shown and Next can submit the chosen card.
        assertTrue(waiting.findViewById(R.id.spCards).isShown());
        Host.sendOffline(server, waiting, waiting.findViewById(R.id.btnNext));
        waiting.findViewById(R.id.btnNext).performClick();
        Host.settle(1000);
        assertEquals(MainActivity.class, nextLook(waiting).getClass());
    }

    @Test
    // the scan step shows the picture from its file, which only the sandbox's native graphics can decode
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void j37DocumentPhotoFromTheGalleryIsCroppedAndUploaded() throws Exception {
        // Storage permission and mounted external storage are set before the order is made, so the
        // scan step can keep the picture and its crop.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity waiting = withOrder("150", "1");
        assertEquals(com.calvivel.bistrozaim.result.fragment.ResultScanDocumentFragment.class, step(waiting).getClass());
        waiting.findViewById(R.id.ivImage).performClick();
        android.widget.ListView choices = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        // Picks item 1 in the source dialog. The test expects it to start a chooser intent for a
        // picture.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = Shadows.shadowOf(waiting).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());

        java.io.File picture = new java.io.File(app().getCacheDir(), "passport.jpg");
        // Writes a real 40x30 JPEG so the chosen file can be decoded and cropped.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Shadows.shadowOf(waiting).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        // The crop request is read before Host.follow takes the crop activity, so its result can
        // be matched back to it.
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = Shadows.shadowOf(waiting).getNextStartedActivityForResult();
        Activity cropper = Host.follow(waiting);
        assertEquals(com.yalantis.ucrop.UCropActivity.class, cropper.getClass());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(cropper).getResultCode());
        android.net.Uri output = com.yalantis.ucrop.UCrop.getOutput(Shadows.shadowOf(cropper).getResultIntent());
        assertTrue(new java.io.File(output.getPath()).length() > 0);
        // Passing the crop result back lets the fragment show the image and enable Next within 2
        // s.
        Shadows.shadowOf(waiting).receiveResult(crop.intent, Shadows.shadowOf(cropper).getResultCode(), Shadows.shadowOf(cropper).getResultIntent());
        assertTrue(Host.waitUntil(() -> waiting.findViewById(R.id.btnNext).isEnabled(), 2000));
        waiting.findViewById(R.id.btnNext).performClick();
        Host.settle(1500);
        assertEquals(MainActivity.class, nextLook(waiting).getClass());
    }

    @Test
    public void j38ContactPersonIsPickedFromThePhonesContacts() throws Exception {
        // Registers PhoneContacts under the authority com.android.contacts and grants
        // READ_CONTACTS, so the contact picker reads rows from it.
        org.robolectric.Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Activity waiting = withOrder("160", "1");
        waiting.findViewById(R.id.btnFromContacts).performClick();
        Host.settle(1000);
        android.widget.ListView list = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The dialog's list is measured and laid out so that its first row exists before it is
        // clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.settle(1000);
        // The picked contact fills etContact. Pressing Next then saves the contact, which the
        // server returns as the first ContactPersons entry.
        assertEquals("Коваль", ((android.widget.TextView) waiting.findViewById(R.id.etContact)).getText().toString());
        assertTrue(Host.waitUntil(() -> waiting.findViewById(R.id.btnNext).isEnabled(), 3000));
        waiting.findViewById(R.id.btnNext).performClick();
        Host.settle(1000);
        assertEquals("Петро", server.userInfo("olena@ukr.net").getAsJsonArray("ContactPersons").get(0).getAsJsonObject().get("Name").getAsString());
    }
}
