/*
 * Drives the registration screens as a person would: it types into fields, picks from popups,
 * lists and spinners, and taps Next under Robolectric, then checks which activity follows and what
 * the LenderServer stored. Each test gets a new server from Host, so accounts and flags never
 * carry from one test to the next. Later steps are reached without typing: loggedInAt registers a
 * customer, pushes the earlier steps straight to the server with Users.pipeline, saves the token
 * and lets SplashActivity route to the first unfinished step. Results between activities are
 * handed back by hand with receiveResult, since the tests read the intents started for result
 * themselves.
 */
package com.calvivel.bistrozaim;

import static com.calvivel.bistrozaim.Users.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.calvivel.bistrozaim.activity.registration.RegistrationFirstStepActivity;
import com.calvivel.bistrozaim.activity.registration.RegistrationPassportActivity;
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

/** J13-J21: the registration steps, contact persons and editing from the profile. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest {

    /**
     * Replaced before every test, so the server's users and orders always start empty.
     */
    private LenderServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server for each test; the tests reuse one email and phone, and registering them
        // twice on one server would fail as a duplicate.
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        // Runs even when a test fails.
        server.stop();
    }

    /**
     * Every screen and the default shared preferences hang off this one Robolectric application.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Works only on fields whose click opens a popup menu. The click must come first, because the
     * latest popup menu is read right after it and would otherwise be a stale one or none.
     */
    private static void pickFromPopup(View field, int itemId) {
        field.performClick();
        // The item is chosen by calling the menu's click listener directly with the item found by
        // its id, instead of tapping a drawn row; an id missing from the menu passes null to the
        // listener.
        Shadows.shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(itemId));
    }

    /**
     * Fills the first registration step but leaves the consent box unticked, so callers can check
     * that Next stays off without it. The password matches the one Users.register uses elsewhere.
     */
    private static Activity signUpForm(String email, String phone) {
        Activity screen = Host.launchOnly(new Intent(app(), RegistrationFirstStepActivity.class));
        Host.type(screen.findViewById(R.id.etEmail), email);
        Host.type(screen.findViewById(R.id.etPassword), "secret77");
        Host.type(screen.findViewById(R.id.etPasswordConfirm), "secret77");
        Host.type(screen.findViewById(R.id.etDate), "Олена");
        Host.type(screen.findViewById(R.id.etContact), "Коваль");
        Host.type(screen.findViewById(R.id.etBonuses), "Іванівна");
        Host.type(screen.findViewById(R.id.etStatus), phone);
        Host.type(screen.findViewById(R.id.etBirthday), "15.07.1990");
        // j13 expects this menu item to reach the server as ClientSexCode 1.
        pickFromPopup(screen.findViewById(R.id.etSex), R.id.menuRemove);
        // Gives the form time to react to the typed values before the caller checks the Next
        // button.
        Host.settle(1200);
        return screen;
    }

    @Test
    public void j13SignUpThenPersonalDataLeadsToThePassportStep() {
        // Both the email and the phone are new on a fresh server, so the server should accept
        // them.
        Activity screen = signUpForm("olena@ukr.net", "+380501112233");
        assertFalse("Next needs the consent", screen.findViewById(R.id.btnNext).isEnabled());
        ((CheckBox) screen.findViewById(R.id.cbConfirm)).setChecked(true);
        // Polls for at most 5000 ms; enabling can lag behind the tick.
        assertTrue(Host.waitUntil(() -> screen.findViewById(R.id.btnNext).isEnabled(), 5000));
        screen.findViewById(R.id.btnNext).performClick();
        // After the first Next the same activity stays open and shows the tilInn field, so no
        // activity is followed yet.
        Host.settle(2500);

        assertTrue(screen.findViewById(R.id.tilInn).isShown());
        Host.type(screen.findViewById(R.id.etInn), "3312345678");
        // Next is off again until the tilInn field is filled.
        assertTrue(Host.waitUntil(() -> screen.findViewById(R.id.btnNext).isEnabled(), 5000));
        screen.findViewById(R.id.btnNext).performClick();

        // Returns the activity this screen started.
        Activity next = Host.follow(screen);
        assertEquals(RegistrationPassportActivity.class, next.getClass());
        JsonObject stored = server.userInfo("olena@ukr.net");
        assertEquals("3312345678", stored.get("INN").getAsString());
        // The popup choice made in signUpForm.
        assertEquals(1, stored.get("ClientSexCode").getAsInt());
    }

    /** A customer who finished step 1, logged in on this device: the program's start routes them on. */
    private Activity loggedInAt(JsonObject... steps) throws Exception {
        // Registers first, because Users.pipeline needs the token that register returns.
        String token = Users.register(server, "olena@ukr.net", "secret77", "+380501112233");
        JsonObject main = new JsonObject();
        main.addProperty("action", "mobapp_update_client_main_info");
        main.addProperty("INN", "3312345678");
        main.addProperty("ClientEmail", "olena@ukr.net");
        main.addProperty("ClientMobilePhoneNumber", "+380501112233");
        // Main info is always sent, so the routing starts after the first step at the least.
        Users.pipeline(server, token, main);
        // Steps are sent in the order given; each test passes them in registration order.
        for (JsonObject step : steps) Users.pipeline(server, token, step);
        // Committed synchronously, so SplashActivity finds the token when it reads preferences on
        // launch.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("access_token", token).commit();
        // The activity returned is the one SplashActivity routes to, and each test asserts its
        // class.
        return Host.launch(new Intent(app(), com.calvivel.bistrozaim.activity.SplashActivity.class));
    }

    @Test
    public void j15PassportIsSentAndTheAddressStepFollows() throws Exception {
        // With only main info stored, routing lands on the passport step.
        Activity screen = loggedInAt();
        assertEquals(RegistrationPassportActivity.class, screen.getClass());
        // The blank form keeps Next off.
        assertFalse("nothing to send yet", screen.findViewById(R.id.btnNext).isEnabled());
        Host.type(screen.findViewById(R.id.etSeries), "АБ");
        Host.type(screen.findViewById(R.id.etNumber), "123456");
        Host.type(screen.findViewById(R.id.etDateOfReceiving), "01.02.2010");
        Host.type(screen.findViewById(R.id.etOwner), "Kyiv district office");
        assertTrue(Host.waitUntil(() -> screen.findViewById(R.id.btnNext).isEnabled(), 5000));
        screen.findViewById(R.id.btnNext).performClick();

        assertEquals(com.calvivel.bistrozaim.activity.registration.RegistrationAddressActivity.class, Host.follow(screen).getClass());
        // Checks that the typed number, not just the screen change, reached the server.
        assertEquals("123456", server.userInfo("olena@ukr.net").get("PassportNumber").getAsString());
    }

    /** Opens a picker field's list and taps the row, as a person would. */
    private static void pickFromList(Activity screen, int fieldId, int row) {
        // The field's click opens a dialog holding a ListView with the id R.id.list.
        screen.findViewById(fieldId).performClick();
        Host.settle(300);
        android.widget.ListView list = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // A ListView has no child rows until measured and laid out, and getChildAt would return
        // null without these two calls; 480x800 is large enough for the rows used.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Position and id are both the row index.
        list.performItemClick(list.getChildAt(row), row, row);
        // Lets the screen load the next dependent list, for example the cities once a region is
        // chosen.
        Host.settle(800);
    }

    @Test
    public void j16AddressFromTheServersListsIsSentAndTheSocialStepFollows() throws Exception {
        Activity screen = loggedInAt(
                step("mobapp_update_client_passport", "PassportSeries", "АБ", "PassportNumber", "123456", "PassportDate", "01.02.2010", "PassportIssued", "Kyiv"));
        assertEquals(com.calvivel.bistrozaim.activity.registration.RegistrationAddressActivity.class, screen.getClass());
        // the box unticked: the place of living alone does not let the step go, both addresses do
        ((CheckBox) screen.findViewById(R.id.cbAddressIsSame)).setChecked(false);
        // The fields with suffix 2 are filled first, and the check below proves they alone keep
        // Next off.
        pickFromList(screen, R.id.etRegion2, 1);
        pickFromList(screen, R.id.etCity2, 0);
        // Region row 1, city row 0 and street row 2 of the server's lists.
        pickFromList(screen, R.id.etStreet2, 2);
        Host.type(screen.findViewById(R.id.etHouse2), "7");
        Host.settle(800);
        assertFalse(screen.findViewById(R.id.btnNext).isEnabled());
        // The same rows in the fields without suffix, which j16 checks below as the
        // AddressRegistration codes.
        pickFromList(screen, R.id.etRegion, 1);
        pickFromList(screen, R.id.etCity, 0);
        pickFromList(screen, R.id.etStreet, 2);
        Host.type(screen.findViewById(R.id.etHouse), "12А");
        Host.type(screen.findViewById(R.id.etPostCode), "79000");
        assertTrue(Host.waitUntil(() -> screen.findViewById(R.id.btnNext).isEnabled(), 5000));
        // Called with the server and the Next button before the real tap; the real click below
        // must still reach the server.
        Host.sendOffline(server, screen, screen.findViewById(R.id.btnNext));
        screen.findViewById(R.id.btnNext).performClick();

        assertEquals(com.calvivel.bistrozaim.activity.registration.RegistrationSocialActivity.class, Host.follow(screen).getClass());
        JsonObject stored = server.userInfo("olena@ukr.net");
        // Region row 1 and city row 0 resolve to city code 21, and street row 2 to code 2103.
        assertEquals(21, stored.get("AddressRegistrationCityCode").getAsInt());
        assertEquals(2103, stored.get("AddressRegistrationStreetCode").getAsInt());
        assertEquals("12А", stored.get("AddressRegistrationHouseNumber").getAsString());

        // the screen opens with no profile at hand, and with an address kept without building, flat or post code
        Host.launchOnly(new Intent(app(), com.calvivel.bistrozaim.activity.registration.RegistrationAddressActivity.class));
        // Asserts nothing: the test passes as long as these launches do not throw.
        Host.launchOnly(new Intent(app(), com.calvivel.bistrozaim.activity.registration.RegistrationAddressActivity.class).putExtra("user_data", new com.google.gson.Gson().fromJson(
                "{\"AddressRegistrationHouseNumber\":\"5\",\"AddressResidentialHouseNumber\":\"5\"}", com.calvivel.bistrozaim.api.response.UserDataResponse.ResultData.class)));
    }

    @Test
    public void j17SocialDataIsSentAndTheWorkStepFollows() throws Exception {
        // With passport and address stored, routing lands on the social step.
        Activity screen = loggedInAt(
                step("mobapp_update_client_passport", "PassportSeries", "АБ", "PassportNumber", "123456", "PassportDate", "01.02.2010", "PassportIssued", "Kyiv"),
                step("mobapp_update_client_address", "AddressRegistrationRegionCode", "1", "AddressRegistrationCityCode", "11", "AddressRegistrationStreetCode", "1101", "AddressRegistrationHouseNumber", "5"));
        assertEquals(com.calvivel.bistrozaim.activity.registration.RegistrationSocialActivity.class, screen.getClass());
        // The popup item id 2 is stored as EmploymentTypeCode 2.
        pickFromPopup(screen.findViewById(R.id.etActionType), 2);
        Host.type(screen.findViewById(R.id.etIncome), "15000");
        // Also item id 2, sent as the family choice.
        pickFromPopup(screen.findViewById(R.id.etFamily), 2);
        assertTrue(Host.waitUntil(() -> screen.findViewById(R.id.btnNext).isEnabled(), 5000));
        Host.sendOffline(server, screen, screen.findViewById(R.id.btnNext));
        screen.findViewById(R.id.btnNext).performClick();

        assertEquals(com.calvivel.bistrozaim.activity.registration.RegistrationEducationOrWorkingPlaceActivity.class, Host.follow(screen).getClass());
        JsonObject stored = server.userInfo("olena@ukr.net");
        assertEquals(2, stored.get("EmploymentTypeCode").getAsInt());
        // Typed as text and stored by the server as a number.
        assertEquals(15000, stored.get("IncomeSumm").getAsInt());
    }

    @Test
    public void j18WorkPlaceIsSentAndTheApplyStepFollows() throws Exception {
        // Passport, address and social data stored, so routing lands on the work and study step.
        Activity screen = loggedInAt(
                step("mobapp_update_client_passport", "PassportSeries", "АБ", "PassportNumber", "123456", "PassportDate", "01.02.2010", "PassportIssued", "Kyiv"),
                step("mobapp_update_client_address", "AddressRegistrationRegionCode", "1", "AddressRegistrationCityCode", "11", "AddressRegistrationStreetCode", "1101", "AddressRegistrationHouseNumber", "5"),
                step("mobapp_update_client_social_information", "EmploymentTypeCode", "2", "IncomeSumm", "15000", "MaritalStatusCode", "2"));
        assertEquals(com.calvivel.bistrozaim.activity.registration.RegistrationEducationOrWorkingPlaceActivity.class, screen.getClass());
        ((android.widget.Spinner) screen.findViewById(R.id.spEducationType)).setSelection(3);
        Host.settle(300);
        Host.type(screen.findViewById(R.id.etOrganizationName), "Нова Пошта");
        Host.type(screen.findViewById(R.id.etDateStart), "01.09.2012");
        // A fixed wait replaces waitUntil here, so Next is clicked without first checking that it
        // is enabled.
        Host.settle(800);
        screen.findViewById(R.id.btnNext).performClick();

        assertEquals(com.calvivel.bistrozaim.activity.registration.RegistrationApplyActivity.class, Host.follow(screen).getClass());
        JsonObject stored = server.userInfo("olena@ukr.net");
        assertEquals(3, stored.get("EducationCode").getAsInt());
        // The test never picks EmploymentSphereCode; it expects the screen to send 1 on its own.
        assertEquals(1, stored.get("EmploymentSphereCode").getAsInt());
        assertEquals("Нова Пошта", stored.get("OrganizationName").getAsString());
    }

    /** A customer with steps 1-5 done, routed by the program's start to the apply screen. */
    private Activity atApplyStep() throws Exception {
        // Four steps on top of main info, the same data as j18 plus the work step.
        return loggedInAt(
                step("mobapp_update_client_passport", "PassportSeries", "АБ", "PassportNumber", "123456", "PassportDate", "01.02.2010", "PassportIssued", "Kyiv"),
                step("mobapp_update_client_address", "AddressRegistrationRegionCode", "1", "AddressRegistrationCityCode", "11", "AddressRegistrationStreetCode", "1101", "AddressRegistrationHouseNumber", "5"),
                step("mobapp_update_client_social_information", "EmploymentTypeCode", "2", "IncomeSumm", "15000", "MaritalStatusCode", "2"),
                step("mobapp_update_client_work_and_study", "EducationCode", "3", "EmploymentSphereCode", "1", "ActivityKindCode", "22", "OrganizationName", "Нова Пошта", "EmploymentDateBegin", "01.09.2012"));
    }

    /** Cash at the Lviv outlet, the terms confirmed. */
    private static void cashAtTheLvivOutlet(Activity screen) {
        ((com.satsuware.usefulviews.LabelledSpinner) screen.findViewById(R.id.spTypeOfReceiving)).setSelection(1);
        // The longer wait lets the region and outlet fields for cash appear once the receiving
        // type changes.
        Host.settle(1500);
        // Region item 2, then outlet item 2; j19 expects the outlet's code "2" on the order.
        pickFromPopup(screen.findViewById(R.id.etRegion), 2);
        Host.settle(300);
        pickFromPopup(screen.findViewById(R.id.etOutlet), 2);
        ((CheckBox) screen.findViewById(R.id.cbConfirm)).setChecked(true);
    }

    @Test
    public void j19ApplyForCashAtAnOutletCreatesTheOrder() throws Exception {
        Activity screen = atApplyStep();
        assertEquals(com.calvivel.bistrozaim.activity.registration.RegistrationApplyActivity.class, screen.getClass());
        cashAtTheLvivOutlet(screen);
        assertTrue(Host.waitUntil(() -> screen.findViewById(R.id.btnNext).isEnabled(), 5000));
        // After this call, the assertion below requires Next to remain usable.
        Host.sendOffline(server, screen, screen.findViewById(R.id.btnNext));
        assertTrue("the customer may try again", screen.findViewById(R.id.btnNext).isEnabled());
        screen.findViewById(R.id.btnNext).performClick();

        // Read before Next takes effect, so the comparison uses what the customer saw.
        String dateToPay = ((android.widget.TextView) screen.findViewById(R.id.tvDateToPay)).getText().toString();
        assertEquals(com.calvivel.bistrozaim.result.activity.WaitingForResultActivity.class, Host.follow(screen).getClass());
        JsonObject order = server.orderAndContract("olena@ukr.net").getAsJsonObject("CreditOrder");
        assertEquals("the chosen outlet", "2", order.get("DeliveryUnitCode").getAsString());
        // Only the first 10 characters of DateEnd are compared, the part that matches the screen's
        // date text.
        assertEquals("the loan's end day as the screen showed it", dateToPay, order.get("DateEnd").getAsString().substring(0, 10));
    }

    @Test
    public void j19ApplyToANewCardAddedThroughTheWidget() throws Exception {
        Activity screen = atApplyStep();
        Host.settle(1000);
        // With no card stored, the screen offers the add-card button and not the card spinner.
        assertTrue("no card yet: the add-card button", screen.findViewById(R.id.btnCreate).isShown());
        screen.findViewById(R.id.btnCreate).performClick();
        Activity widget = Host.follow(screen);
        assertEquals(com.calvivel.bistrozaim.activity.WebViewActivity.class, widget.getClass());
        // Closes the widget; Robolectric does not pass its result back on its own.
        widget.onBackPressed();
        // Hands the widget's result code and intent to the apply screen under the intent it
        // started for result, as the system would.
        Shadows.shadowOf(screen).receiveResult(Shadows.shadowOf(screen).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(widget).getResultCode(), Shadows.shadowOf(widget).getResultIntent());
        Host.settle(1500);
        // After the widget's result, the screen shows the card spinner.
        assertTrue(screen.findViewById(R.id.spCards).isShown());
        ((CheckBox) screen.findViewById(R.id.cbConfirm)).setChecked(true);
        assertTrue(Host.waitUntil(() -> screen.findViewById(R.id.btnNext).isEnabled(), 5000));
        screen.findViewById(R.id.btnNext).performClick();

        assertEquals(com.calvivel.bistrozaim.result.activity.WaitingForResultActivity.class, Host.follow(screen).getClass());
        assertTrue(server.orderAndContract("olena@ukr.net").has("CreditOrder"));
    }

    @Test
    public void j19AnOrderSentMeanwhileFromAnotherDeviceIsRefused() throws Exception {
        Activity screen = atApplyStep();
        cashAtTheLvivOutlet(screen);
        // Created with the customer's own token after the apply screen has loaded, so that
        // screen's data no longer reflects the server.
        JsonObject order = step("mobapp_create_order_business_process", "OrderSumm", "1000", "MethodPaymentCode", "1");
        // The empty default is never used here, because loggedInAt stored the token.
        Users.pipeline(server, android.preference.PreferenceManager.getDefaultSharedPreferences(app()).getString("access_token", ""), order);
        assertTrue(Host.waitUntil(() -> screen.findViewById(R.id.btnNext).isEnabled(), 5000));
        screen.findViewById(R.id.btnNext).performClick();
        Host.settle(1500);

        // The server refuses a second order, and the screen reports it with a toast.
        assertEquals(app().getString(R.string.you_already_have_order), ShadowToast.getTextOfLatestToast());
        // A refused order must not leave Next disabled.
        assertTrue("the customer may try again", screen.findViewById(R.id.btnNext).isEnabled());
    }

    @Test
    public void j21SocialDataEditedFromTheProfileComesBackToIt() throws Exception {
        // Builds the customer without loggedInAt, so a loan can be taken before the app starts.
        String token = Users.register(server, "olena@ukr.net", "secret77", "+380501112233");
        for (JsonObject data : new JsonObject[]{
                step("mobapp_update_client_main_info", "INN", "3312345678", "ClientEmail", "olena@ukr.net", "ClientMobilePhoneNumber", "+380501112233"),
                step("mobapp_update_client_passport", "PassportSeries", "АБ", "PassportNumber", "123456", "PassportDate", "01.02.2010", "PassportIssued", "Kyiv"),
                step("mobapp_update_client_address", "AddressRegistrationRegionCode", "1", "AddressRegistrationCityCode", "11", "AddressRegistrationStreetCode", "1101", "AddressRegistrationHouseNumber", "5"),
                step("mobapp_update_client_social_information", "EmploymentTypeCode", "2", "IncomeSumm", "15000", "MaritalStatusCode", "2")}) {
            Users.pipeline(server, token, data);
        }
        // With a loan on record, SplashActivity routes to MainActivity instead of a registration
        // step.
        Users.takeLoan(server, token, 1000);
        android.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("access_token", token).commit();
        Activity main = Host.launch(new Intent(app(), com.calvivel.bistrozaim.activity.SplashActivity.class));
        assertEquals(com.calvivel.bistrozaim.activity.MainActivity.class, main.getClass());
        // Opens the profile, where each data block opens its registration screen for editing.
        main.findViewById(R.id.navigation_profile).performClick();
        Host.settle(500);

        main.findViewById(R.id.llSocialData).performClick();
        Activity social = Host.follow(main);
        assertEquals(com.calvivel.bistrozaim.activity.registration.RegistrationSocialActivity.class, social.getClass());
        // The screen is filled from the stored profile, not left blank.
        assertEquals("15000", ((android.widget.TextView) social.findViewById(R.id.etIncome)).getText().toString());
        Host.type(social.findViewById(R.id.etIncome), "18000");
        Host.settle(800);
        social.findViewById(R.id.btnNext).performClick();
        Host.settle(1500);
        // In edit mode the screen finishes after saving instead of moving to the next step.
        assertTrue(social.isFinishing());
        assertEquals(18000, server.userInfo("olena@ukr.net").get("IncomeSumm").getAsInt());
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = Shadows.shadowOf(main).getNextStartedActivityForResult();
        // The profile starts the screen with request code 22 and relies on that code to refresh
        // itself.
        assertEquals("the profile waits for the screen's result", 22, asked.requestCode);
        // Passes the social screen's result back by hand, as with the card widget.
        Shadows.shadowOf(main).receiveResult(asked.intent, Shadows.shadowOf(social).getResultCode(), Shadows.shadowOf(social).getResultIntent());

        main.findViewById(R.id.llSocialData).performClick();
        social = Host.follow(main);
        // The reopened screen shows the saved value, so the profile has reloaded its data.
        assertEquals("18000", ((android.widget.TextView) social.findViewById(R.id.etIncome)).getText().toString());

        main.findViewById(R.id.llPassport).performClick();
        Activity passport = Host.follow(main);
        // Another block opened from the same profile still shows its own stored data.
        assertEquals("01.02.2010", ((android.widget.TextView) passport.findViewById(R.id.etDateOfReceiving)).getText().toString());
    }

    @Test
    public void j20ContactPersonIsRemovedAfterConfirmationAndTheListGoesBack() throws Exception {
        // Contact persons are seeded through the server, so the screen starts with two rows.
        String token = Users.register(server, "olena@ukr.net", "secret77", "+380501112233");
        JsonObject persons = new JsonObject();
        persons.addProperty("action", "mobapp_update_contact_persons");
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        // Only the phone numbers differ, so the check at the end can tell which row was removed.
        for (String phone : new String[]{"+380671234567", "+380931234567"}) {
            JsonObject person = new JsonObject();
            person.addProperty("Name", "Петро");
            person.addProperty("Surname", "Коваль");
            person.addProperty("Patronymic", "Іванович");
            person.addProperty("PhoneNumber", phone);
            person.addProperty("RelationCode", 2);
            list.add(person);
        }
        persons.add("ContactPersons", list);
        Users.pipeline(server, token, persons);
        android.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("access_token", token).commit();
        // The screen takes its data from the user_data extra, so the server's stored profile is
        // turned into the same type the app uses.
        com.calvivel.bistrozaim.api.response.UserDataResponse.ResultData profile = new com.google.gson.Gson().fromJson(
                server.userInfo("olena@ukr.net"), com.calvivel.bistrozaim.api.response.UserDataResponse.ResultData.class);

        Activity screen = Host.launchOnly(new Intent(app(), com.calvivel.bistrozaim.activity.registration.RegistrationContactPersonActivity.class)
                .putExtra("user_data", profile));
        androidx.recyclerview.widget.RecyclerView rows = screen.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        // A RecyclerView creates no child views until measured and laid out; 1600 px of height
        // fits both rows, which the next two checks require.
        rows.layout(0, 0, 480, 1600);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("both rows on the screen", 2, rows.getChildCount());
        Host.settle(1000);
        // Tapping this view in a row opens a confirmation dialog.
        rows.getChildAt(0).findViewById(R.id.textView18).performClick();
        // Runs with the dialog's confirm button; the row count below must not change.
        Host.sendOffline(server, screen, ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals("nothing removed", 2, rows.getAdapter().getItemCount());
        Host.settle(1000);
        rows.measure(0, 0);
        // Laid out again so getChildAt returns the rows as they are now bound.
        rows.layout(0, 0, 480, 1600);
        rows.getChildAt(0).findViewById(R.id.textView18).performClick();
        // a second tap at once is let go: the row tapped first is the one removed
        rows.getChildAt(1).findViewById(R.id.textView18).performClick();
        // The latest dialog belongs to the first tap, since the second was ignored.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(1000);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The removal reached the server, not only the list.
        assertEquals(1, server.userInfo("olena@ukr.net").getAsJsonArray("ContactPersons").size());
        // The first row was removed, so the second phone is the one left.
        assertTrue(server.userInfo("olena@ukr.net").getAsJsonArray("ContactPersons").get(0).getAsJsonObject().get("PhoneNumber").getAsString().endsWith("931234567"));

        screen.findViewById(R.id.btnNext).performClick();
        // 22 is the number the profile checks in j21 before reloading.
        assertEquals(22, Shadows.shadowOf(screen).getResultCode());
    }

    @Test
    public void j14RegisterWithFacebookFillsStepOneFromTheProfile() {
        // The facebook.* properties supply the account data; they are cleared in finally so they
        // cannot leak into other tests.
        System.setProperty("facebook.token", "fb-access-7");
        System.setProperty("facebook.user_id", "fb-7007");
        System.setProperty("facebook.email", "olena@ukr.net");
        System.setProperty("facebook.first_name", "Олена");
        System.setProperty("facebook.last_name", "Коваль");
        try {
            Activity screen = Host.launchOnly(new Intent(app(), RegistrationFirstStepActivity.class));
            screen.findViewById(R.id.fbLoginButton).performClick();

            Activity next = Host.follow(screen);
            // The same step screen opens again, now filled from the facebook.* properties.
            assertEquals(RegistrationFirstStepActivity.class, next.getClass());
            assertEquals("Олена", ((android.widget.EditText) next.findViewById(R.id.etDate)).getText().toString());
            // The tilInn field is shown at once, so the fields typed by hand in j13 are not
            // needed.
            assertTrue(next.findViewById(R.id.tilInn).isShown());
            // A token is stored as if already signed in.
            assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(app()).getString("access_token", "").startsWith("bearer "));
        } finally {
            for (String key : new String[]{"token", "user_id", "email", "first_name", "last_name"}) System.clearProperty("facebook." + key);
        }
    }

    @Test
    public void j13AnEmailOrPhoneAlreadyUsedIsTold() throws Exception {
        // Takes the email and phone that the two forms below each reuse once.
        Users.register(server, "olena@ukr.net", "secret77", "+380501112233");
        // Same email with a new phone, so the email message is expected.
        Activity screen = signUpForm("olena@ukr.net", "+380671112233");
        ((CheckBox) screen.findViewById(R.id.cbConfirm)).setChecked(true);
        screen.findViewById(R.id.btnNext).performClick();
        Host.settle(1500);
        assertEquals(app().getString(R.string.exist_user_with_this_email), ShadowToast.getTextOfLatestToast());

        // New email with the registered phone, so the phone message is expected.
        screen = signUpForm("taras@ukr.net", "+380501112233");
        ((CheckBox) screen.findViewById(R.id.cbConfirm)).setChecked(true);
        screen.findViewById(R.id.btnNext).performClick();
        Host.settle(1500);
        assertEquals(app().getString(R.string.exist_user_with_this_phone), ShadowToast.getTextOfLatestToast());
    }
}
