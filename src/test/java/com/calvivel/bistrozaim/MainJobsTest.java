/*
 * Robolectric tests of the main screen and the screens it opens, for a customer who already holds
 * a granted loan. withLoan builds that customer on a fresh LenderServer in this order:
 * registration, full profile, a 2000 loan, optional bonuses, and the token kept on the device. It
 * then starts the app at SplashActivity. Tests drive tabs, repay, prolong and additional-credit
 * operations, cards, bonuses, face login and the profile screens, and check both the UI and the
 * server's state read back through orderAndContract, userInfo or Users.pipeline. Some actions are
 * made on another device: addCard and payElsewhere go to the server's pipeline and its 3-D Secure
 * page over OkHttp and do not touch the UI. The tests take the 2000 loan's debt to be 2900 and its
 * interest 900.
 */
package com.calvivel.bistrozaim;

import static com.calvivel.bistrozaim.Users.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calvivel.bistrozaim.activity.LoanOperationActivity;
import com.calvivel.bistrozaim.activity.MainActivity;
import com.calvivel.bistrozaim.activity.SplashActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import server.LenderServer;

/** J22-J31: a customer with a loan on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * A new server is created for each test in startServer.
     */
    private LenderServer server;
    /**
     * Set by withLoan. addCard, payElsewhere, photosKept and the direct pipeline calls need it, so
     * they work only after withLoan.
     */
    private String token;

    @Before
    public void startServer() throws Exception {
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        // j25 raises this for its order; it is cleared so that later tests see the server's
        // default.
        System.clearProperty("server.orderSteps");
        server.stop();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A customer with the whole profile and a granted loan, on this device: the start routes them to the main screen. */
    private Activity withLoan(String... actionExtra) throws Exception {
        // No bonuses; only the first action string is used, if one is given.
        return withLoan(0, actionExtra);
    }

    private Activity withLoan(double bonuses, String... actionExtra) throws Exception {
        // Registration, profile, loan and bonuses must be in place before the token is stored and
        // the app starts; otherwise the start would not reach the main screen.
        token = Users.register(server, "olena@ukr.net", "secret77", "+380501112233");
        Users.fillProfile(server, token);
        Users.takeLoan(server, token, 2000);
        server.giveBonuses("olena@ukr.net", bonuses);
        // The token is written synchronously with commit, so SplashActivity finds it on its first
        // read and skips the login.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("access_token", token).commit();
        Intent start = new Intent(app(), SplashActivity.class);
        // The start intent carries the action under the key "action", as a push would.
        if (actionExtra.length > 0) start.putExtra("action", actionExtra[0]);
        Activity main = Host.launch(start);
        // The main screen is asserted only without an action; with an action the start can open
        // another screen, such as LoanOperationActivity in j22.
        if (actionExtra.length == 0) assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    private static String title(Activity main) {
        // The shared title bar's text, which follows the selected tab.
        return ((TextView) main.findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void j22TabsSwitchWithTitleAndInfoIcon() throws Exception {
        Activity main = withLoan();
        // The loan tab has no info icon; the profile and loyalty tabs have one.
        assertEquals(app().getString(R.string.loan), title(main));
        assertFalse(main.findViewById(R.id.ivInfo).isShown());

        main.findViewById(R.id.navigation_profile).performClick();
        Host.settle(300);
        assertEquals(app().getString(R.string.profile), title(main));
        // On the profile tab the info icon starts HelpActivity.
        main.findViewById(R.id.ivInfo).performClick();
        assertEquals(com.calvivel.bistrozaim.profile.activity.HelpActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.navigation_loyalty).performClick();
        Host.settle(300);
        assertEquals(app().getString(R.string.bonus_loyalty_program), title(main));
        // On the loyalty tab the info icon opens a dialog, whose android.R.id.message text is
        // compared below with the loyalty level conditions.
        main.findViewById(R.id.ivInfo).performClick();
        assertEquals(app().getString(R.string.loyalty_levels_conditions),
                Shadows.shadowOf((android.app.Dialog) ShadowDialog.getLatestDialog()) == null ? "" :
                        ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        main.findViewById(R.id.navigation_notification).performClick();
        Host.settle(300);
        assertEquals(app().getString(R.string.notifications), title(main));
        // Returning to the loan tab restores its title.
        main.findViewById(R.id.navigation_loan).performClick();
        Host.settle(300);
        assertEquals(app().getString(R.string.loan), title(main));
    }

    @Test
    public void j22ActionsFromThePushOpenTheOperation() throws Exception {
        // The push action open__prolongation skips the main screen and opens the operation screen
        // for a prolongation.
        Activity operation = withLoan("open__prolongation");
        assertEquals(LoanOperationActivity.class, operation.getClass());
        // The operation is chosen by the "operation" extra.
        assertEquals("operation_prolong", operation.getIntent().getStringExtra("operation"));
    }

    @Test
    public void j23LoanTabShowsTheContractAndPullToRefreshReloadsIt() throws Exception {
        Activity main = withLoan();
        JsonObject contract = server.orderAndContract("olena@ukr.net").getAsJsonObject("CreditContract");
        // The payment sum sits in the tvValue of the row with id ll4.
        TextView forPayment = main.findViewById(R.id.ll4).findViewById(R.id.tvValue);
        // A contains check is used because the field also holds text around the number.
        assertTrue(forPayment.getText().toString().contains(String.valueOf(contract.get("SummPaymentForClosed").getAsInt())));

        // A payment of 500 made away from the app, after which the screen still shows the old sum
        // until it is refreshed.
        payElsewhere(contract.get("ContractNumber").getAsString(), 500);
        pullToRefresh(main.findViewById(R.id.inner_ptr));
        Host.settle(1500);
        // With a 2900 debt, the refreshed row must contain 2400.
        assertTrue(forPayment.getText().toString().contains(String.valueOf(contract.get("SummPaymentForClosed").getAsInt() - 500)));

        // the back office takes the due date 3 days into the past
        server.moveDueDate("olena@ukr.net", -33);
        // Checks that the server itself marks the loan overdue before the UI is checked.
        assertTrue(server.orderAndContract("olena@ukr.net").getAsJsonObject("CreditContract").get("Overdue").getAsBoolean());
        pullToRefresh(main.findViewById(R.id.inner_ptr));
        Host.settle(1500);
        // The overdue text is built from the customer's name as filled by the profile and the day
        // count "3".
        assertEquals(String.format(app().getString(R.string.you_have_active_loan_overdue), "Олена Коваль", "3"),
                ((TextView) main.findViewById(R.id.tvCurrentLoan)).getText().toString());
        // The overdue state also opens a dialog whose visible texts include the greeting followed
        // by the pay-now text.
        assertTrue(Host.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(app().getString(R.string.dear_f) + " " + String.format(app().getString(R.string.pay_now), "Олена Коваль")));
    }

    /** The pull gesture's end: the frame hands over to its refresh handler (its scroll animation never ends under a paused clock). */
    private static void pullToRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame) throws Exception {
        // mPtrHandler is private in PtrFrameLayout, so reflection reads it; the handler's
        // onRefreshBegin then runs the reload directly.
        java.lang.reflect.Field handler = in.srain.cube.views.ptr.PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        ((in.srain.cube.views.ptr.PtrHandler) handler.get(frame)).onRefreshBegin(frame);
    }

    /** The customer adds a card on another device; returns its code. */
    private String addCard() throws Exception {
        // The widget script response carries an HTML form; the orderReference taken from it
        // verifies the card in the next call.
        JsonObject widget = Users.pipeline(server, token, step("mobapp_wfp_get_widget_script_verification"));
        // (?s) lets .* span newlines. If the pattern does not match, replaceAll returns the whole
        // script unchanged and the next call gets that instead.
        String reference = widget.get("ResultData").getAsString().replaceAll("(?s).*name=\"orderReference\" value=\"([^\"]+)\".*", "$1");
        // The response lists the customer's cards.
        JsonObject cards = Users.pipeline(server, token, step("mobapp_add_bank_card", "WFPCardVerificationOrderReference", reference));
        // The card at index 0 is taken as the new card, which holds because tests call this while
        // no card is on file, except payElsewhere, which adds one more.
        return cards.getAsJsonObject("ResultData").getAsJsonArray("BankCards").get(0).getAsJsonObject().get("CardCode").getAsString();
    }

    /** The customer pays by card on another device, confirming with the card issuer. */
    private void payElsewhere(String contractNumber, int summ) throws Exception {
        // Every call adds a new card first, so j23 and j31 each add one card of their own.
        String cardCode = addCard();
        // ResultData carries the 3-D Secure page address (TempUrl) and its d3Md value.
        JsonObject secure = Users.pipeline(server, token, step("mobapp_pay_by_card", "OrderNumber", contractNumber,
                "Summ", String.valueOf(summ), "PaymentType", "1", "CardCode", cardCode)).getAsJsonObject("ResultData");
        // Posting MD with PaRes "OK" to TempUrl stands for the issuer confirming, which completes
        // the payment on the server.
        okhttp3.Request confirm = new okhttp3.Request.Builder().url(secure.get("TempUrl").getAsString())
                .post(new okhttp3.FormBody.Builder().add("MD", secure.get("d3Md").getAsString()).add("PaRes", "OK").build()).build();
        // The response is closed so OkHttp releases the connection.
        new okhttp3.OkHttpClient().newCall(confirm).execute().close();
    }

    @Test
    public void j24AutoProlongationIsConfirmedOrTheSwitchGoesBack() throws Exception {
        Activity main = withLoan();
        CheckBox autoProlong = main.findViewById(R.id.cbAutolongation);
        // Each change of the switch opens a confirmation dialog first.
        autoProlong.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel must put the switch back and leave the server's flag off.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle(300);
        assertFalse(autoProlong.isChecked());
        assertFalse(server.orderAndContract("olena@ukr.net").getAsJsonObject("CreditContract").get("AutoProlongationActive").getAsBoolean());

        // Confirming turns auto-prolongation on both on the screen and on the server after 1000
        // ms.
        autoProlong.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(1000);
        assertTrue(autoProlong.isChecked());
        assertTrue(server.orderAndContract("olena@ukr.net").getAsJsonObject("CreditContract").get("AutoProlongationActive").getAsBoolean());

        // not sent for want of a network: the switch goes back
        autoProlong.performClick();
        Host.sendOffline(server, main, ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The switch stays on, because the change to off could not be sent.
        assertTrue(autoProlong.isChecked());
    }

    @Test
    public void j25AdditionalCreditIsValidatedAndTheOrderGoesToTheWaitingScreen() throws Exception {
        Activity main = withLoan();
        // The card makes the additional-credit screen usable; the other tests show the repay
        // screen differs without one.
        addCard();
        main.findViewById(R.id.btnAdditionCredit).performClick();
        Activity operation = Host.follow(main);
        assertEquals(LoanOperationActivity.class, operation.getClass());
        // The offered maximum is 8000 for this customer.
        assertEquals("8000", ((TextView) operation.findViewById(R.id.etMax)).getText().toString());
        com.google.android.material.textfield.TextInputLayout summ = operation.findViewById(R.id.tilSumm);
        // 250 enables Next but is refused on click with input_summ, so Next's state alone does not
        // mean the sum is valid.
        Host.type(operation.findViewById(R.id.etSumm), "250");
        assertTrue(Host.waitUntil(() -> operation.findViewById(R.id.btnNext).isEnabled(), 3000));
        operation.findViewById(R.id.btnNext).performClick();
        assertEquals(app().getString(R.string.input_summ), summ.getError().toString());
        // 8100 is over the 8000 maximum, so the error names 8000.
        Host.type(operation.findViewById(R.id.etSumm), "8100");
        operation.findViewById(R.id.btnNext).performClick();
        assertEquals(String.format(app().getString(R.string.max_summ), "8000"), summ.getError().toString());

        Host.type(operation.findViewById(R.id.etSumm), "3000");
        Host.settle(800);
        // The server option is set before the order is sent; stopServer clears it.
        System.setProperty("server.orderSteps", "120");
        // A first attempt is made without a network; the real click follows.
        Host.sendOffline(server, operation, operation.findViewById(R.id.btnNext));
        operation.findViewById(R.id.btnNext).performClick();
        Activity waiting = Host.follow(operation);
        assertEquals(com.calvivel.bistrozaim.result.activity.WaitingForResultActivity.class, waiting.getClass());
        // The server's order holds the sum that was typed, 3000.
        assertEquals(3000, server.orderAndContract("olena@ukr.net").getAsJsonObject("CreditOrder").get("Summ").getAsInt());
        // the lender asks at once for the SMS code, and the step tells what is confirmed
        assertEquals(String.format(app().getString(R.string.additional_credit), "3000 " + app().getString(R.string.currency)),
                ((TextView) waiting.findViewById(R.id.tvDescription)).getText().toString());
    }

    /** The repay screen of the main screen's loan tab, its cards loaded. */
    private Activity repayScreen(Activity main, int button) {
        // The button picks the operation, such as repay (btnRepayLoan) or prolong (btnProlong).
        main.findViewById(button).performClick();
        Activity operation = Host.follow(main);
        assertEquals(LoanOperationActivity.class, operation.getClass());
        // 800 ms lets the screen load the customer's cards before the tests read it.
        Host.settle(800);
        return operation;
    }

    private static void chooseType(Activity operation, int position) {
        ((com.satsuware.usefulviews.LabelledSpinner) operation.findViewById(R.id.spType)).setSelection(position);
        Host.settle(300);
    }

    /** The web screen's page reports where it went, as its script does; then the customer goes back. */
    private static void leaveWebScreen(Activity caller, Activity web, String pageUrl) throws Exception {
        // null skips the page report, for flows where only leaving the web screen matters.
        if (pageUrl != null) {
            // The page's script reaches the app through the JavaScript interface registered under
            // "android"; the shadow WebView returns that object.
            Object bridge = Shadows.shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getJavascriptInterface("android");
            // onUrlChange is called through reflection on the bridge's own class, which the test
            // does not name.
            java.lang.reflect.Method onUrlChange = bridge.getClass().getMethod("onUrlChange", String.class);
            onUrlChange.setAccessible(true);
            onUrlChange.invoke(bridge, pageUrl);
        }
        // Back makes the web screen set its result and finish.
        web.onBackPressed();
        // The start-for-result the caller made; its intent is sent back along with the web
        // screen's result code and data.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        // The result is handed back with receiveResult, so the caller's onActivityResult runs as
        // on a device.
        Shadows.shadowOf(caller).receiveResult(asked.intent, Shadows.shadowOf(web).getResultCode(), Shadows.shadowOf(web).getResultIntent());
        Host.settle(1500);
    }

    @Test
    public void j26RepayByCardPassesThe3DSecurePageAndCloses() throws Exception {
        Activity main = withLoan();
        addCard();
        Activity operation = repayScreen(main, R.id.btnRepayLoan);
        // The card list is shown because a card was added; in j27, with no card, it is hidden.
        assertTrue(operation.findViewById(R.id.spCards).isShown());
        Host.type(operation.findViewById(R.id.etSumm), "1000");
        Host.settle(800);
        payThrough3DSecure(operation);
        JsonObject contract = server.orderAndContract("olena@ukr.net").getAsJsonObject("CreditContract");
        // 2900 less the 1000 paid leaves 1900.
        assertEquals(2900 - 1000, contract.get("SummPaymentForClosed").getAsInt());

        // the prolong screen pays the interest by card: the due date moves by the loan's term
        String dateEnd = contract.get("DateEnd").getAsString();
        Activity prolong = repayScreen(main, R.id.btnProlong);
        // The description names the 30-day term.
        assertEquals(String.format(app().getString(R.string.prolong_descr), "30"), ((TextView) prolong.findViewById(R.id.tvDescription)).getText().toString());
        payThrough3DSecure(prolong);
        contract = server.orderAndContract("olena@ukr.net").getAsJsonObject("CreditContract");
        // The prolongation pays only interest, so the debt stays at 1900.
        assertEquals(2900 - 1000, contract.get("SummPaymentForClosed").getAsInt());
        // The due date moved by exactly the 30-day term.
        assertEquals("30", com.calvivel.bistrozaim.helpers.DateUtils.daysBetween(dateEnd, contract.get("DateEnd").getAsString()));
    }

    /** Next on the repay screen: the card issuer's page confirms, and the screen closes. */
    private static void payThrough3DSecure(Activity operation) throws Exception {
        operation.findViewById(R.id.btnNext).performClick();
        Activity web = Host.follow(operation);
        assertEquals(com.calvivel.bistrozaim.activity.WebViewActivity.class, web.getClass());
        // The intent extra carries the issuer form as HTML.
        String form = web.getIntent().getStringExtra("card_verification_miodel");
        // Both values come from hidden inputs in that form. If a name is missing, replaceAll
        // leaves the whole form unchanged.
        String md = form.replaceAll("(?s).*name=\"MD\" value=\"([^\"]+)\".*", "$1");
        String termUrl = form.replaceAll("(?s).*name=\"TermUrl\" value=\"([^\"]+)\".*", "$1");
        // the issuer's page posts the confirmation to the lender's page, as the browser would
        okhttp3.Request confirm = new okhttp3.Request.Builder().url(termUrl)
                .post(new okhttp3.FormBody.Builder().add("MD", md).add("PaRes", "OK").build()).build();
        new okhttp3.OkHttpClient().newCall(confirm).execute().close();
        // Reporting TermUrl as the page reached makes the web screen return a completed result.
        leaveWebScreen(operation, web, termUrl);
        // A completed payment closes the operation screen.
        assertTrue(operation.isFinishing());
    }

    @Test
    public void j26ACardRemovedMeanwhileIsTold() throws Exception {
        Activity main = withLoan();
        String card = addCard();
        Activity operation = repayScreen(main, R.id.btnProlong);
        // The prolong screen pre-fills the 900 interest.
        assertEquals("900", ((TextView) operation.findViewById(R.id.etSumm)).getText().toString());
        // The card is deleted on the server after the screen loaded it, so the payment uses a card
        // that no longer exists.
        Users.pipeline(server, token, step("mobapp_delete_bank_card", "CardCode", card));
        operation.findViewById(R.id.btnNext).performClick();
        Host.settle(1500);
        // The error is shown in the screen's own views, not as a toast.
        assertTrue(Host.visibleTexts(operation.getWindow().getDecorView()).contains(app().getString(R.string.card_error)));
    }

    @Test
    public void j26BankTransferDetailsAreCopied() throws Exception {
        Activity operation = repayScreen(withLoan(), R.id.btnRepayLoan);
        chooseType(operation, 1);
        assertTrue(operation.findViewById(R.id.includeBankAccounts).isShown());
        // The first copy icon puts the order number shown on screen into the clipboard.
        operation.findViewById(R.id.ivCopy).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(((TextView) operation.findViewById(R.id.tvOrderNumber)).getText().toString(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The EGRPOU copy icon puts the payment_egrpou string into the clipboard.
        operation.findViewById(R.id.ivEgrpouCopy).performClick();
        assertEquals(app().getString(R.string.payment_egrpou), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void j26BonusAccountOffersWhatItCanPay() throws Exception {
        // 1500 bonuses are available; the bonus type pre-fills the 900 interest.
        Activity operation = repayScreen(withLoan(1500), R.id.btnRepayLoan);
        chooseType(operation, 2);
        assertEquals("900", ((TextView) operation.findViewById(R.id.etSumm)).getText().toString());

        // 1600 is more than the 1500 bonuses, so the offer dialog starts with
        // pay_bonuses_less_than_interest.
        Host.type(operation.findViewById(R.id.etSumm), "1600");
        Host.settle(800);
        operation.findViewById(R.id.btnNext).performClick();
        String offer = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(offer, offer.startsWith(app().getString(R.string.pay_bonuses_less_than_interest)));
        ShadowDialog.getLatestDialog().dismiss();

        // 1200 is within the bonuses and covers the 900 interest, so the dialog offers to pay only
        // the interest.
        Host.type(operation.findViewById(R.id.etSumm), "1200");
        Host.settle(800);
        operation.findViewById(R.id.btnNext).performClick();
        AlertDialog interest = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) interest.findViewById(android.R.id.message)).getText().toString().startsWith(app().getString(R.string.pay_only_interest)));
        String dateEnd = server.orderAndContract("olena@ukr.net").getAsJsonObject("CreditContract").get("DateEnd").getAsString();
        interest.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(1500);
        // 1500 less the 900 interest leaves 600 bonuses.
        assertEquals(600, server.userInfo("olena@ukr.net").get("AvailableBonusCount").getAsInt());
        JsonObject contract = server.orderAndContract("olena@ukr.net").getAsJsonObject("CreditContract");
        assertEquals("the interest paid prolongs the loan", "30", com.calvivel.bistrozaim.helpers.DateUtils.daysBetween(dateEnd, contract.get("DateEnd").getAsString()));

        // a smaller sum from the bonus account lowers the debt
        ShadowDialog.getLatestDialog().dismiss();
        Host.type(operation.findViewById(R.id.etSumm), "500");
        Host.settle(800);
        operation.findViewById(R.id.btnNext).performClick();
        Host.settle(1500);
        assertEquals(2900 - 500, server.orderAndContract("olena@ukr.net").getAsJsonObject("CreditContract").get("SummPaymentForClosed").getAsInt());
    }

    private static void clickSpan(TextView text) {
        // The text is cast to Spanned, and the first ClickableSpan found is clicked, as a tap on
        // the link would be.
        android.text.Spanned spanned = (android.text.Spanned) text.getText();
        spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)[0].onClick(text);
    }

    @Test
    public void j27PayAnotherWayAddsTheCardThroughTheWidget() throws Exception {
        Activity operation = repayScreen(withLoan(), R.id.btnRepayLoan);
        // Without a card, the card list is hidden and the screen offers another way to pay.
        assertFalse(operation.findViewById(R.id.spCards).isShown());
        clickSpan(operation.findViewById(R.id.textView15));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Host.settle(800);
        // The widget dialog takes the sum, 500, to be paid.
        Host.type(dialog.findViewById(R.id.etSumm), "500");
        Host.settle(800);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity web = Host.follow(operation);
        assertEquals(com.calvivel.bistrozaim.activity.WebViewActivity.class, web.getClass());
        // No page report: the widget has already paid on the server, and the test only returns
        // from the web screen.
        leaveWebScreen(operation, web, null);

        // The widget left one card on the server.
        assertEquals(1, Users.pipeline(server, token, step("mobapp_get_user_bank_cards")).getAsJsonObject("ResultData").getAsJsonArray("BankCards").size());
        assertTrue(operation.findViewById(R.id.spCards).isShown());
        // 2900 less 500 is 2400.
        assertEquals("the widget paid the sum", 2900 - 500, server.orderAndContract("olena@ukr.net").getAsJsonObject("CreditContract").get("SummPaymentForClosed").getAsInt());
    }

    @Test
    public void j28PaymentResultFromThePushGoesOnToTheMainScreen() throws Exception {
        // Sets up the customer and the kept token; the main screen it opens is not used here.
        withLoan();
        // A payment-status push passes its status as paymentCode; with 1100 the screen shows the
        // success text.
        Activity result = Host.launch(new Intent(app(), SplashActivity.class).putExtra("action", "update_payment_status").putExtra("paymentCode", "1100"));
        assertEquals(com.calvivel.bistrozaim.firebase.NotificationResultActivity.class, result.getClass());
        assertTrue(Host.visibleTexts(result.getWindow().getDecorView()).contains(app().getString(R.string.success_payment_descr)));
        result.findViewById(R.id.btnNext).performClick();
        // Next leads on to the main screen.
        assertEquals(MainActivity.class, Host.follow(result).getClass());
    }

    @Test
    public void j29LoyaltyTabAndProgramShowTheBonuses() throws Exception {
        Activity main = withLoan(1500);
        // The bonuses are a double, so 1500 is shown as "1500.0".
        String available = app().getString(R.string.available_bonuses) + " 1500.0";
        main.findViewById(R.id.navigation_loyalty).performClick();
        Host.settle(300);
        // Only the texts inside the tab's view pager are searched.
        assertTrue(Host.visibleTexts(main.findViewById(R.id.viewpager)).contains(available));
        main.findViewById(R.id.navigation_profile).performClick();
        Host.settle(300);
        main.findViewById(R.id.llLoyaltyProgram).performClick();
        Activity program = Host.follow(main);
        // The loyalty program screen shows the same line.
        assertEquals(available, ((TextView) program.findViewById(R.id.tvBonusesCnt)).getText().toString());
    }

    @Test
    public void j30BankCardsAreRemovedAddedAndTheListGoesBack() throws Exception {
        Activity main = withLoan();
        // One card on file.
        addCard();
        main.findViewById(R.id.navigation_profile).performClick();
        Host.settle(300);
        // The first tap on the cards row is made without a network; the real tap follows.
        Host.sendOffline(server, main, main.findViewById(R.id.llCards));
        main.findViewById(R.id.llCards).performClick();
        Activity cards = Host.follow(main);
        assertEquals(com.calvivel.bistrozaim.activity.bankAccounts.BankCardActivity.class, cards.getClass());
        // The main screen starts the card list for a result with request code 30.
        assertEquals("the main screen waits for the list", 30, Shadows.shadowOf(main).getNextStartedActivityForResult().requestCode);
        androidx.recyclerview.widget.RecyclerView rows = cards.findViewById(R.id.recyclerView);
        // The list is measured and laid out by hand in a 480 by 1600 box, so that its child views
        // exist.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        assertEquals(1, rows.getAdapter().getItemCount());
        // A row must take less than half the list's height, under 800 pixels.
        assertTrue("a row wraps its card", rows.getChildAt(0).getHeight() < rows.getHeight() / 2);
        rows.getChildAt(0).findViewById(R.id.tvRemove).performClick();
        // The removal is confirmed without a network, so the card must stay.
        Host.sendOffline(server, cards, ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("nothing removed", 1, rows.getAdapter().getItemCount());
        Host.settle(1000);
        // The list is laid out again after the failed attempt, before the row is fetched again.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        rows.getChildAt(0).findViewById(R.id.tvRemove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(1500);
        // After a confirmed removal the list is empty.
        assertEquals(0, rows.getAdapter().getItemCount());

        cards.findViewById(R.id.btnAddBankAccount).performClick();
        Activity web = Host.follow(cards);
        // The add-card web screen returns, and the list shows one card again.
        leaveWebScreen(cards, web, null);
        assertEquals(1, rows.getAdapter().getItemCount());

        // The link in the description dials the support number.
        clickSpan(cards.findViewById(R.id.tvDescription));
        assertEquals("tel:" + app().getString(R.string.support_number), Shadows.shadowOf(cards).getNextStartedActivity().getDataString());

    }

    @Test
    public void j31LoansHistoryIsEmptyThenListsTheRepaidLoan() throws Exception {
        Activity main = withLoan();
        main.findViewById(R.id.navigation_profile).performClick();
        Host.settle(300);
        main.findViewById(R.id.llLoansHistory).performClick();
        Activity history = Host.follow(main);
        // With no repaid loan, the history shows its empty-state text.
        assertTrue(history.findViewById(R.id.textView34).isShown());

        // Paying the full 2900 repays the loan.
        payElsewhere(server.orderAndContract("olena@ukr.net").getAsJsonObject("CreditContract").get("ContractNumber").getAsString(), 2900);
        // The main screen is still on the profile tab, so the history is opened again from there.
        main.findViewById(R.id.llLoansHistory).performClick();
        history = Host.follow(main);
        assertTrue(history.findViewById(R.id.rvConfirmedAgreements).isShown());
        assertFalse(history.findViewById(R.id.textView34).isShown());
    }

    /** The profile tab's row opens its screen. */
    private static Activity fromProfile(Activity main, int row) {
        // Switches to the profile tab first, because the row is on that tab.
        main.findViewById(R.id.navigation_profile).performClick();
        Host.settle(300);
        main.findViewById(row).performClick();
        Activity screen = Host.follow(main);
        // 500 ms lets the opened screen load before it is used.
        Host.settle(500);
        return screen;
    }

    @Test
    public void j46LoginChangeIsSentAndAWrongPasswordIsTold() throws Exception {
        Activity screen = fromProfile(withLoan(), R.id.llChangeLogin);
        // an address on a mail subdomain is a login too
        Host.type(screen.findViewById(R.id.etEmail), "olena.k@mail.ukr.net");
        // secret78 is the wrong password; the right one is secret77.
        Host.type(screen.findViewById(R.id.etPassword), "secret78");
        assertTrue(Host.waitUntil(() -> screen.findViewById(R.id.btnNext).isEnabled(), 3000));
        // A first send is made without a network, and the address is then changed before the real
        // send.
        Host.sendOffline(server, screen, screen.findViewById(R.id.btnNext));
        Host.type(screen.findViewById(R.id.etEmail), "olena.k@ukr.net");
        assertTrue(Host.waitUntil(() -> screen.findViewById(R.id.btnNext).isEnabled(), 3000));
        screen.findViewById(R.id.btnNext).performClick();
        Host.settle(1000);
        // A wrong password leaves the screen open with a toast.
        assertEquals(app().getString(R.string.wrong_old_password), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        Host.type(screen.findViewById(R.id.etPassword), "secret77");
        assertTrue(Host.waitUntil(() -> screen.findViewById(R.id.btnNext).isEnabled(), 3000));
        screen.findViewById(R.id.btnNext).performClick();
        Host.settle(1000);
        // With the right password the screen closes, and both the device and the server hold the
        // new login.
        assertTrue(screen.isFinishing());
        assertEquals("olena.k@ukr.net", android.preference.PreferenceManager.getDefaultSharedPreferences(app()).getString("login", ""));
        // The server now finds the user by the new address.
        assertEquals("olena.k@ukr.net", server.userInfo("olena.k@ukr.net").get("ClientEmail").getAsString());
    }

    @Test
    public void j47PasswordChangeTellsAWrongCurrentPassword() throws Exception {
        Activity screen = fromProfile(withLoan(), R.id.llChangePassword);
        // The current password is wrong and the new one matches its confirmation.
        Host.type(screen.findViewById(R.id.etCurrentPassword), "secret78");
        Host.type(screen.findViewById(R.id.etPassword), "newsecret9");
        Host.type(screen.findViewById(R.id.etPasswordConfirm), "newsecret9");
        assertTrue(Host.waitUntil(() -> screen.findViewById(R.id.btnNext).isEnabled(), 3000));
        screen.findViewById(R.id.btnNext).performClick();
        Host.settle(1000);
        assertEquals(app().getString(R.string.wrong_old_password), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // Only the current password is corrected; the new password fields keep newsecret9.
        Host.type(screen.findViewById(R.id.etCurrentPassword), "secret77");
        assertTrue(Host.waitUntil(() -> screen.findViewById(R.id.btnNext).isEnabled(), 3000));
        screen.findViewById(R.id.btnNext).performClick();
        Host.settle(1000);
        assertTrue(screen.isFinishing());
        // Logging in with newsecret9 gives the same code 1100 that LoginJobsTest expects after a
        // successful password change.
        assertEquals(1100, Users.call(server, "account/login", login("newsecret9"), null).get("ReasonCode").getAsInt());
    }

    private static JsonObject login(String password) {
        // A login body for the test's customer; the password is sent as its SHA-1 hash.
        JsonObject body = new JsonObject();
        body.addProperty("Login", "olena@ukr.net");
        body.addProperty("Password", com.calvivel.bistrozaim.helpers.TextFormatUtils.sha1(password));
        return body;
    }

    @Test
    public void j49InviteIsSentShownFirstAndGoesBackToTheProfile() throws Exception {
        Activity main = withLoan();
        Activity screen = fromProfile(main, R.id.llInviteFriend);
        // The friend's address goes into the etStatus field.
        Host.type(screen.findViewById(R.id.etStatus), "taras@ukr.net");
        Host.settle(800);
        screen.findViewById(R.id.btnNext).performClick();
        Host.settle(1000);
        androidx.recyclerview.widget.RecyclerView rows = screen.findViewById(R.id.recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(screen.findViewById(R.id.textView30).isShown());
        // One referral is recorded on the server.
        assertEquals(1, server.userInfo("olena@ukr.net").getAsJsonArray("ReferralClients").size());

        // Inviting the same address again is refused with value_already_exists.
        Host.type(screen.findViewById(R.id.etStatus), "taras@ukr.net");
        Host.settle(800);
        screen.findViewById(R.id.btnNext).performClick();
        Host.settle(1000);
        assertEquals(app().getString(R.string.value_already_exists), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        screen.onBackPressed();
        // On back, the screen returns result code 22 with the updated user data, so the profile
        // can show the invite without reloading.
        assertEquals(22, Shadows.shadowOf(screen).getResultCode());
        com.calvivel.bistrozaim.api.response.UserDataResponse.ResultData back = (com.calvivel.bistrozaim.api.response.UserDataResponse.ResultData)
                Shadows.shadowOf(screen).getResultIntent().getSerializableExtra("user_data");
        assertEquals(1, back.getReferralClients().size());
    }

    @Test
    public void j51QuitClearsTheDeviceAndOpensTheCalculator() throws Exception {
        Activity main = withLoan();
        main.findViewById(R.id.navigation_profile).performClick();
        Host.settle(300);
        // Quitting asks for confirmation first.
        main.findViewById(R.id.llQuit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(500);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(com.calvivel.bistrozaim.activity.CalculatorActivity.class.getName(), next.getComponent().getClassName());
        // The calculator is started with FLAG_ACTIVITY_CLEAR_TASK, so no screen of the signed-in
        // session stays behind it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The kept token is removed.
        assertEquals(null, android.preference.PreferenceManager.getDefaultSharedPreferences(app()).getString("access_token", null));
    }

    @Test
    public void j50FacebookIsLinkedAndThenShownAsLinked() throws Exception {
        System.setProperty("facebook.token", "fb-access-5");
        System.setProperty("facebook.user_id", "fb-5005");
        // stopServer in this class does not clear these properties, so the finally block does.
        try {
            Activity screen = fromProfile(withLoan(), R.id.llSocialNet);
            screen.findViewById(R.id.fbLoginButton).performClick();
            Host.settle(1500);
            // Linking adds one external system token for the customer.
            assertEquals(1, server.userInfo("olena@ukr.net").getAsJsonArray("ExternalSystemTokens").size());
        } finally {
            System.clearProperty("facebook.token");
            System.clearProperty("facebook.user_id");
        }
        // The server's user info is parsed into the app's ResultData type, so the social screen
        // can be started as the profile would start it.
        com.calvivel.bistrozaim.api.response.UserDataResponse.ResultData linked = new com.google.gson.Gson().fromJson(
                server.userInfo("olena@ukr.net"), com.calvivel.bistrozaim.api.response.UserDataResponse.ResultData.class);
        Activity again = Host.launchOnly(new Intent(app(), com.calvivel.bistrozaim.socialNet.SocialNetActivity.class).putExtra("user_data", linked));
        assertEquals(app().getString(R.string.fb), ((TextView) again.findViewById(R.id.textView27)).getText().toString());
        // Once linked, the screen names the network and hides the Facebook button.
        assertFalse(again.findViewById(R.id.fbLoginButton).isShown());
    }

    private int photosKept() {
        // Reads the count of kept face photos and rethrows any failure as IllegalStateException.
        try {
            return Users.pipeline(server, token, step("mobapp_get_user_data")).getAsJsonObject("ResultData").getAsJsonObject("face_id").get("Count").getAsInt();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void j45FaceIdEnrolmentTakesThreePhotosAndTurnsPhotoLoginOn() throws Exception {
        // The camera feature must be present for photo login to be offered.
        Shadows.shadowOf(app().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        Activity main = withLoan();
        main.findViewById(R.id.navigation_profile).performClick();
        Host.settle(300);
        assertFalse("photo login is off at first", main.findViewById(R.id.ivFaceIdActivation).isShown());
        // The row first asks for permissions; the test grants them and answers for the activity.
        main.findViewById(R.id.llPhotoLogin).performClick();
        Host.settle(1000);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest permissions = Shadows.shadowOf(main).getLastRequestedPermission();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions.requestedPermissions);
        // Two grant results are passed, which matches the two permissions the flow requests.
        main.onRequestPermissionsResult(permissions.requestCode, permissions.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_GRANTED});
        int cameras = 0;
        // Drains every start-for-result and counts those with request code 229, which start the
        // camera.
        for (org.robolectric.shadows.ShadowActivity.IntentForResult started; (started = Shadows.shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            if (started.requestCode == 229) cameras++;
        }
        assertEquals("the camera opens once", 1, cameras);
        Activity camera = Host.follow(main);
        assertEquals(com.calvivel.bistrozaim.camera.CameraLoginActivity.class, camera.getClass());
        // Three rounds of photo and send; each round waits up to 10000 ms until the server counts
        // that many photos.
        for (int photo = 1; photo <= 3; photo++) {
            camera.findViewById(R.id.btMakePhoto).performClick();
            Host.settle(1000);
            camera.findViewById(R.id.btnSend).performClick();
            // The lambda needs an effectively final copy of the loop counter.
            int sent = photo;
            assertTrue(Host.waitUntil(() -> photosKept() == sent, 10000));
            Host.settle(300);
        }
        // After the third photo the camera screen finishes by itself.
        assertTrue(camera.isFinishing());
        // The camera's result is handed back to the main screen, which then asks to turn photo
        // login on.
        Shadows.shadowOf(main).receiveResult(camera.getIntent(), Shadows.shadowOf(camera).getResultCode(), Shadows.shadowOf(camera).getResultIntent());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(1500);

        assertTrue(Users.pipeline(server, token, step("mobapp_get_user_data")).getAsJsonObject("ResultData")
                .getAsJsonObject("face_id").get("FaceIDActivated").getAsBoolean());
        assertTrue(main.findViewById(R.id.ivFaceIdActivation).isShown());

        // an active one is turned off from the same row
        main.findViewById(R.id.llPhotoLogin).performClick();
        Host.settle(1000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(1500);
        assertFalse(Users.pipeline(server, token, step("mobapp_get_user_data")).getAsJsonObject("ResultData")
                .getAsJsonObject("face_id").get("FaceIDActivated").getAsBoolean());
        assertFalse(main.findViewById(R.id.ivFaceIdActivation).isShown());
    }

    @Test
    public void j10TheMainScreensLoginDialogOpensThePhotoLoginNotTheEnrolment() throws Exception {
        Shadows.shadowOf(app().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        Activity main = withLoan();
        // The token expires after the start, so the next call the main screen makes needs a new
        // login.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("access_token", "bearer expired").commit();
        // A refresh makes that call, and the app asks for a login in a dialog.
        pullToRefresh(main.findViewById(R.id.inner_ptr));
        Host.settle(1500);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btnCameraLogin).performClick();
        Host.settle(300);
        // The permission request comes from the camera button in the login dialog, not from the
        // profile.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest permissions = Shadows.shadowOf(main).getLastRequestedPermission();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions.requestedPermissions);
        main.onRequestPermissionsResult(permissions.requestCode, permissions.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_GRANTED});

        Intent camera = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(com.calvivel.bistrozaim.camera.CameraLoginActivity.class.getName(), camera.getComponent().getClassName());
        // The camera_login flag marks a login by photo rather than enrolment.
        assertTrue(camera.getBooleanExtra("camera_login", false));
        // Any further start of the same camera intent would mean the camera was opened twice.
        for (Intent started; (started = Shadows.shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse("the camera opens once", camera.filterEquals(started));
        }
    }

    @Test
    public void j23CalendarButtonAndTheRatingPromptFromTheTenthView() throws Exception {
        android.content.pm.PackageInfo calendar = new android.content.pm.PackageInfo();
        // A calendar package is installed, so the calendar button has an app to send its event to.
        calendar.packageName = "com.google.android.calendar";
        Shadows.shadowOf(app().getPackageManager()).installPackage(calendar);
        // appReloaded is set to 9 before the start, making this start the tenth, on which the
        // rating prompt appears.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("appReloaded", 9).commit();
        Activity main = withLoan();
        assertEquals(app().getString(R.string.rating_app),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        main.findViewById(R.id.ivCalendar).performClick();
        // The calendar button sends an ACTION_INSERT intent with the payment title and a begin
        // time in the future.
        Intent event = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals(app().getString(R.string.data_for_payment), event.getStringExtra(android.provider.CalendarContract.Events.TITLE));
        assertTrue(event.getLongExtra(android.provider.CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0) > System.currentTimeMillis());
    }

    @Test
    public void j44ProfileMarksFollowTheFilledSections() throws Exception {
        Activity main = withLoan();
        main.findViewById(R.id.navigation_profile).performClick();
        Host.settle(300);
        // The passport, address, social and employment sections are filled by fillProfile, so each
        // shows the check mark.
        for (int mark : new int[]{R.id.ivPassport, R.id.ivAddressDataIndicator, R.id.ivSocialIndicator, R.id.ivEmploymentIndicator}) {
            assertEquals(R.drawable.ic_check_black_24dp, Shadows.shadowOf(((android.widget.ImageView) main.findViewById(mark)).getDrawable()).getCreatedFromResId());
        }
        // No contact person was added, so that section shows the error icon.
        assertEquals("no contact person yet", R.drawable.ic_error_outline_black_24dp,
                Shadows.shadowOf(((android.widget.ImageView) main.findViewById(R.id.ivContactPersons)).getDrawable()).getCreatedFromResId());
    }
}
