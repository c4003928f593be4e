/*
 * Creates test users on the LenderServer through the same HTTP calls a client app makes, so tests
 * start with data the server already holds. register posts to account/registration without a token
 * and returns the token prefixed with "bearer ". pipeline, fillProfile and takeLoan then send
 * actions to the single pipeline path with that token. Every request goes through call, which
 * posts the JSON body with a new OkHttp client and parses the whole reply as a JSON object.
 * takeLoan also sets the system property server.orderSteps around its order request.
 */
package com.calvivel.bistrozaim;

import com.calvivel.bistrozaim.helpers.TextFormatUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.LenderServer;

/** Users made through the stand-in server's own calls, as another device of theirs would. */
public final class Users {

    /** Registers a customer with account/registration; returns the bearer token. */
    public static String register(LenderServer server, String email, String password, String phone) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("Email", email);
        body.addProperty("Login", email);
        // The password is sent only as its SHA-1 form from TextFormatUtils, so the server never
        // receives the plain text.
        body.addProperty("Password", TextFormatUtils.sha1(password));
        body.addProperty("Phone", phone);
        body.addProperty("Name", "Олена");
        body.addProperty("Surname", "Коваль");
        body.addProperty("Patronymic", "Іванівна");
        body.addProperty("BirthDay", "15.07.1990");
        body.addProperty("SexCode", "1");
        // Gson's getAsJsonObject returns null for a missing member, so a reply without ResultData
        // fails here with a NullPointerException rather than returning an empty token.
        return "bearer " + call(server, "account/registration", body, null).getAsJsonObject("ResultData").get("Token").getAsString();
    }

    /** A pipeline action's body: the action and its key-value pairs. */
    public static JsonObject step(String action, String... keyValues) {
        JsonObject body = new JsonObject();
        body.addProperty("action", action);
        // Arguments are read in pairs: step("a", "k1", "v1", "k2", "v2") gives
        // {"action":"a","k1":"v1","k2":"v2"}. An odd count throws ArrayIndexOutOfBoundsException
        // on the last key. A repeated key keeps its last value, and every value is sent as a
        // string.
        for (int i = 0; i < keyValues.length; i += 2) body.addProperty(keyValues[i], keyValues[i + 1]);
        return body;
    }

    /** Posts a pipeline action as the app would, with the user's token. */
    public static JsonObject pipeline(LenderServer server, String token, JsonObject body) throws Exception {
        return call(server, "pipeline", body, token);
    }

    /** Fills all five registration steps after the first, as the customer did earlier. */
    public static void fillProfile(LenderServer server, String token) throws Exception {
        // The steps are sent in array order, and each waits for its reply because call is
        // synchronous. The replies are discarded.
        for (JsonObject data : new JsonObject[]{
                step("mobapp_update_client_main_info", "INN", "3312345678", "ClientEmail", "olena@ukr.net", "ClientMobilePhoneNumber", "+380501112233"),
                step("mobapp_update_client_passport", "PassportSeries", "АБ", "PassportNumber", "123456", "PassportDate", "01.02.2010", "PassportIssued", "Kyiv"),
                step("mobapp_update_client_address", "AddressRegistrationRegionCode", "1", "AddressRegistrationCityCode", "11", "AddressRegistrationStreetCode", "1101", "AddressRegistrationHouseNumber", "5"),
                step("mobapp_update_client_social_information", "EmploymentTypeCode", "2", "IncomeSumm", "15000", "MaritalStatusCode", "2"),
                step("mobapp_update_client_work_and_study", "EducationCode", "3", "EmploymentSphereCode", "1", "ActivityKindCode", "22", "OrganizationName", "Нова Пошта", "EmploymentDateBegin", "01.09.2012")}) {
            pipeline(server, token, data);
        }
    }

    /** Applies for a loan that the lender grants at once; the next look at the order issues the contract. */
    public static void takeLoan(LenderServer server, String token, int summ) throws Exception {
        // The property is set only for the order request and cleared right after it, so the orders
        // of later calls do not see it.
        System.setProperty("server.orderSteps", "100");
        JsonObject order = new JsonObject();
        order.addProperty("action", "mobapp_create_order_business_process");
        // Unlike step, these values are added as JSON numbers, not strings.
        order.addProperty("OrderSumm", summ);
        order.addProperty("MethodPaymentCode", 1);
        pipeline(server, token, order);
        System.clearProperty("server.orderSteps");
        JsonObject look = new JsonObject();
        look.addProperty("action", "mobapp_get_user_order_and_contract");
        pipeline(server, token, look);
    }

    /**
     * Shared by every request in this class. The path has no leading slash, so it is appended
     * directly to server.baseUrl().
     */
    static JsonObject call(LenderServer server, String path, JsonObject body, String token) throws Exception {
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(MediaType.get("application/json"), body.toString()));
        // A null token, as register passes, sends the request without an Authorization header.
        if (token != null) request.addHeader("Authorization", token);
        // try-with-resources closes the response after its body is read in full. A reply that is
        // not a JSON object makes the parse or getAsJsonObject throw.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
