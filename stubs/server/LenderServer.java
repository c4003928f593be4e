// Stand-in for the lender's HTTP API (a server that can't be had here): an in-memory server on a
// loopback port, JDK com.sun.net.httpserver + Gson. It registers users, issues and checks bearer
// tokens, stores each registration step, computes calculator rates, keeps cards, orders (whose
// status moves on as the app confirms each step), contracts, payments, loans history, referrals,
// SMS and reset codes. Settings (system properties): server.orderSteps, the statuses an order goes
// through (default 100,120,130,140,150,160,170,180,210; 185 and 190 stop there);
// server.promoCodes, CODE:percent pairs (default START:50); server.blockDays (default 30).
// Run alone: java -cp ... server.LenderServer [port]
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class LenderServer {

    static final String DATE = "dd.MM.yyyy'T'HH:mm:ss";
    static final String FACEBOOK_SYSTEM = "25406ac8-3368-4d1f-9160-426234fa6d29";
    static final double DAILY_RATE = 0.015;

    private final HttpServer http;
    private final Random random = new Random();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, User> resetTokens = new HashMap<>();
    private static final int ADDITION_LIMIT = 10000;
    private final Map<String, User> widgetReferences = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Map<String, Payment> pendingPayments = new HashMap<>();
    private final Map<String, Integer> calls = new HashMap<>();
    private int nextCode = 100;
    /** While set, connections are dropped unanswered, as when the network is down. */
    public volatile boolean offline;

    static class User {
        String login;
        String password;
        String facebookId;
        String deviceId;
        boolean blocked;
        JsonObject info = new JsonObject();
        List<JsonObject> cards = new ArrayList<>();
        List<JsonObject> history = new ArrayList<>();
        Order order;
        JsonObject contract;
        Date declinedUntil;
        int resetRequests;
        int facePhotos;
        boolean faceActive;
        List<Integer> offerClicks = new ArrayList<>();
    }

    static class Order {
        String number;
        int summ;
        int desiredSumm;
        int days;
        int method;
        int outlet;
        boolean additional;
        List<Integer> steps;
        int step;
        String smsCode;
        int smsSent;
        int status() {
            return steps.get(step);
        }
    }

    static class Payment {
        User user;
        double summ;
        int type;
    }

    public LenderServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::handle);
    }

    public static LenderServer start(int port) throws IOException {
        LenderServer server = new LenderServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        LenderServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Lender server at " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code last sent for the user's open order (what the phone would receive). */
    public synchronized String smsCode(String login) {
        User user = find(login);
        return user == null || user.order == null ? null : user.order.smsCode;
    }

    /** The token of the reset link last sent to the user (what the e-mail would carry). */
    public synchronized String resetToken(String login) {
        for (Map.Entry<String, User> e : resetTokens.entrySet()) {
            if (e.getValue() == find(login)) return e.getKey();
        }
        return null;
    }

    /** What the server stored for the user, as mobapp_get_user_total_information returns it. */
    public synchronized JsonObject userInfo(String login) {
        User user = find(login);
        return user == null ? null : totalInformation(user);
    }

    /** The user's order and contract, as mobapp_get_user_order_and_contract returns them. */
    public synchronized JsonObject orderAndContract(String login) {
        User user = find(login);
        return user == null ? null : orderAndContract(user);
    }

    public synchronized void block(String login) {
        find(login).blocked = true;
    }

    /** The push token the device last sent with update_notificationToken. */
    public synchronized String pushToken(String deviceId) {
        return pushTokens.get(deviceId);
    }

    /** How many times the pipeline action was called. */
    public synchronized int calls(String action) {
        return calls.getOrDefault(action, 0);
    }

    /** The lender's back office moves the user's contract, its due date with it, by the given days. */
    public synchronized void moveDueDate(String login, int days) {
        JsonObject c = find(login).contract;
        for (String key : new String[]{"DateBegin", "DateEnd", "DatePaymentForProlongation"}) {
            c.addProperty(key, format(days(parse(str(c, key)), days)));
        }
    }

    /** The lender's back office credits bonuses to the user's bonus account. */
    public synchronized void giveBonuses(String login, double count) {
        find(login).info.addProperty("AvailableBonusCount", count);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        if (offline) {
            exchange.close();
            return;
        }
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        try {
            Object reply;
            synchronized (this) {
                reply = route(path, body, type, auth);
            }
            if (reply instanceof Integer) {
                exchange.sendResponseHeaders((Integer) reply, -1);
            } else if (reply instanceof byte[]) {
                send(exchange, "application/pdf", (byte[]) reply);
            } else if (reply instanceof String) {
                send(exchange, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, "application/json; charset=utf-8", result(1000, 0, null).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private Object route(String path, byte[] body, String type, String auth) {
        User user = auth == null ? null : tokens.get(auth.replaceFirst("(?i)^bearer ", ""));
        switch (path) {
            case "calculator":
                return calculator(json(body));
            case "account/login":
                return login(json(body));
            case "account/registration":
                return register(json(body));
            case "account/externallogin":
                return externalLogin(json(body));
            case "account/externalregistration":
                return externalRegistration(json(body));
            case "account/forgotpassword":
                return forgotPassword(json(body));
            case "account/resetpassword":
                return resetPassword(json(body));
            case "account/login-faceid":
                return faceLogin(multipart(body, type));
            case "uploadphoto":
                return user == null ? (Object) 401 : uploadPhoto(user, multipart(body, type));
            case "GetContractAgreement":
                return user == null ? (Object) 401 : contractPdf(user);
            case "acs":
                return acsPage(formFields(body));
            case "payment/complete":
                return completePayment(formFields(body));
            case "pipeline":
                JsonObject request = json(body);
                String action = str(request, "action");
                calls.merge(action, 1, Integer::sum);
                switch (action) {
                    case "public_mobapp_get_calculator":
                        return calculator(request);
                    case "public_mobapp_add_device_info":
                        return result(1, 0, null);
                    case "update_notificationToken":
                        pushTokens.put(str(request, "deviceId"), str(request, "notificationToken"));
                        if (user != null) user.info.add("NotificationToken", request.get("notificationToken"));
                        return result(1, 0, null);
                }
                return user == null ? (Object) 401 : pipeline(action, request, user);
        }
        return 404;
    }

    private Object pipeline(String action, JsonObject r, User u) {
        switch (action) {
            case "mobapp_get_calculator":
                return calculator(r);
            case "mobapp_get_user_total_information":
                return result(1, 0, totalInformation(u));
            case "mobapp_update_client_main_info":
                return updateMainInfo(u, r);
            case "mobapp_update_client_passport":
            case "mobapp_update_client_address":
            case "mobapp_update_client_social_information":
            case "mobapp_update_client_work_and_study":
                merge(u, r);
                return result(1, 0, null);
            case "mobapp_get_regions_list":
                return result(1, 0, regions());
            case "mobapp_get_cities_list":
                return result(1, 0, cities(integer(r, "RegionCode")));
            case "mobapp_get_streets_list":
                return result(1, 0, streets(integer(r, "CityCode")));
            case "mobapp_get_outlets":
                return result(1, 0, outlets());
            case "mobapp_update_contact_persons":
                return updateContactPersons(u, r);
            case "mobapp_delete_contact_person":
                removeContactPerson(u, integer(r, "PhysicalPersonCode"));
                return result(1, 0, null);
            case "mobapp_get_user_bank_cards":
                return cards(u);
            case "mobapp_wfp_get_widget_script_verification":
                return result(1, 0, widget(u, null));
            case "mobapp_wfp_get_widget_script_payment":
                if (u.contract == null || !str(u.contract, "ContractNumber").equals(str(r, "OrderNumber"))) return result(2, 0, null);
                Payment widgetPayment = new Payment();
                widgetPayment.user = u;
                widgetPayment.summ = Double.parseDouble(str(r, "Summ").replace(",", "."));
                return result(1, 0, widget(u, widgetPayment));
            case "mobapp_add_bank_card":
                return addCard(u, str(r, "WFPCardVerificationOrderReference"));
            case "mobapp_delete_bank_card":
                u.cards.removeIf(c -> integer(c, "CardCode") == integer(r, "CardCode"));
                return result(1, 0, "");
            case "mobapp_change_bank_card":
                if (findCard(u, integer(r, "CardCode")) == null) return result(210, 0, null);
                advance(u, 180);
                return result(1, 0, null);
            case "mobapp_create_order_business_process":
                return createOrder(u, r);
            case "mobapp_get_user_order_and_contract":
                return getOrderAndContract(u);
            case "mobapp_send_confirm_code_to_phone":
                if (u.order == null) return result(201, 0, null);
                if (u.order.smsSent >= 3) return result(2, 1172, null);
                sendSms(u.order);
                return result(1, 0, null);
            case "mobapp_send_confirm_code_to_phone_by_IVR":
                if (u.order == null) return result(201, 0, null);
                sendSms(u.order);
                return result(1, 0, null);
            case "mobapp_confirm_phone_by_code":
                if (u.order == null || !str(r, "ConfirmationCode").replace("-", "").equals(u.order.smsCode)) return result(321, 0, null);
                advance(u, 120);
                return result(1, 0, null);
            case "mobapp_confirm_inn":
                if (innTaken(u, str(r, "INN"))) return result(312, 0, null);
                for (String key : new String[]{"INN", "ClientBirthDay", "ClientSexCode"}) {
                    if (r.has(key)) u.info.add(key, serverDate(r.get(key)));
                }
                advance(u, 130);
                return result(1, 0, null);
            case "mobapp_confirm_passport":
                merge(u, r);
                advance(u, 140);
                return result(1, 0, null);
            case "mobapp_send_passport_credit_to_email":
                advance(u, 210);
                return result(1, 0, null);
            case "mobapp_confirm_controffer":
                if (u.order == null) return result(201, 0, null);
                u.order.summ = (int) r.get("Summ").getAsDouble();
                advance(u, 170);
                return result(1, 0, null);
            case "mobapp_pay_by_card":
                return payByCard(u, r);
            case "mobapp_set_autoprolongation":
                if (u.contract != null) u.contract.add("AutoProlongationActive", r.get("AutoProlongationActive"));
                return result(1, 0, null);
            case "mobapp_get_loans_history":
                return result(1, 0, toArray(u.history));
            case "insert_referral":
                return insertReferral(u, r);
            case "mobapp_login_change":
                if (!str(r, "UserPasswordHash").equals(u.password)) return result(301, 0, null);
                if (find(str(r, "UserLoginNew")) != null) return result(307, 0, null);
                u.login = str(r, "UserLoginNew");
                u.info.addProperty("UserLogin", u.login);
                u.info.addProperty("ClientEmail", u.login);
                return result(1, 0, null);
            case "mobapp_password_change":
                if (!str(r, "UserPasswordHash").equals(u.password)) return result(1, 1169, null);
                u.password = str(r, "UserPasswordNewHash");
                return result(1, 1100, null);
            case "mobapp_add_user_registration_by_external_system":
                return linkFacebook(u, r);
            case "mobapp_get_user_data":
                return userData(u, r);
            case "mobapp_add_file":
                u.facePhotos += r.getAsJsonArray("Files").size();
                return result(1, 1100, null);
            case "mobapp_enable_photo_login":
                if (u.facePhotos < 3) return result(1, 1230, null);
                u.faceActive = r.get("Enable").getAsBoolean();
                return result(1, 1100, null);
            case "mobapp_disable_photo_login":
                u.faceActive = false;
                return result(1, 1100, null);
            case "insert_rejected_traffic_click":
                u.offerClicks.add(integer(r, "OfferCode"));
                return result(1, 0, null);
        }
        return result(201, 0, null);
    }

    // ---------------------------------------------------------------- accounts

    private User find(String login) {
        if (login == null) return null;
        String key = login.trim().toLowerCase();
        String digits = key.replaceAll("\\D", "");
        for (User user : users) {
            if (key.equals(user.login == null ? null : user.login.toLowerCase())) return user;
            String phone = str(user.info, "ClientMobilePhoneNumber").replaceAll("\\D", "");
            if (!digits.isEmpty() && !key.contains("@") && digits.equals(phone)) return user;
        }
        return null;
    }

    private JsonObject issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        JsonObject data = new JsonObject();
        data.addProperty("Token", token);
        data.addProperty("ExpiresIn", "86400");
        data.addProperty("LifeTime", format(days(new Date(), 1)));
        return result(1, 1100, data);
    }

    private JsonObject login(JsonObject r) {
        User user = find(str(r, "Login"));
        if (user == null || user.password == null || !user.password.equals(str(r, "Password"))) return result(1, 1112, null);
        if (user.blocked) return result(1, 1136, null);
        rememberDevice(user, r.getAsJsonObject("AdditionalParams"));
        return issueToken(user);
    }

    private void rememberDevice(User user, JsonObject params) {
        if (params != null && params.has("deviceId")) user.deviceId = str(params, "deviceId");
    }

    private JsonObject register(JsonObject r) {
        String email = str(r, "Email");
        if (find(email) != null) return result(1, 1141, null);
        if (phoneTaken(null, str(r, "Phone"))) return result(1, 1140, null);
        User user = new User();
        user.login = email;
        user.password = str(r, "Password");
        user.info.addProperty("UserLogin", email);
        user.info.addProperty("ClientEmail", email);
        user.info.addProperty("ClientName", str(r, "Name"));
        user.info.addProperty("ClientSurname", str(r, "Surname"));
        user.info.addProperty("ClientPatronymic", str(r, "Patronymic"));
        user.info.addProperty("ClientMobilePhoneNumber", str(r, "Phone"));
        user.info.add("ClientBirthDay", serverDate(r.get("BirthDay")));
        if (!str(r, "SexCode").isEmpty()) user.info.addProperty("ClientSexCode", Integer.parseInt(str(r, "SexCode")));
        user.info.add("SubscribeNews", r.get("SubscribeNews"));
        users.add(user);
        rememberDevice(user, r.getAsJsonObject("AdditionalParams"));
        return issueToken(user);
    }

    private static String facebookUserId(JsonObject r) {
        JsonObject response = r.getAsJsonObject("response");
        return response == null ? "" : str(response.getAsJsonObject("authResponse"), "userID");
    }

    private User byFacebook(String userId) {
        for (User user : users) if (userId.equals(user.facebookId)) return user;
        return null;
    }

    private JsonObject externalLogin(JsonObject r) {
        User user = byFacebook(facebookUserId(r));
        if (user == null) return result(1, 1112, null);
        if (user.blocked) return result(1, 1136, null);
        return issueToken(user);
    }

    private JsonObject externalRegistration(JsonObject r) {
        String userId = facebookUserId(r);
        if (userId.isEmpty()) return result(1000, 0, null);
        if (byFacebook(userId) != null) return result(1, 1147, null);
        User user = new User();
        user.facebookId = userId;
        // the lender reads the new customer's public profile from the sign-in service (its stand-in's settings)
        JsonObject auth = r.getAsJsonObject("response").getAsJsonObject("authResponse");
        if (str(auth, "accessToken").equals(System.getProperty("facebook.token"))) {
            user.login = System.getProperty("facebook.email");
            user.info.addProperty("ClientEmail", user.login);
            user.info.addProperty("ClientName", System.getProperty("facebook.first_name"));
            user.info.addProperty("ClientSurname", System.getProperty("facebook.last_name"));
        }
        users.add(user);
        return issueToken(user);
    }

    private JsonObject forgotPassword(JsonObject r) {
        User user = find(str(r, "Phone").isEmpty() ? str(r, "Email") : str(r, "Phone"));
        if (user == null) return result(1, 1112, null);
        if (user.blocked) return result(1, 1136, null);
        if (!str(r, "Phone").isEmpty() && ++user.resetRequests > 3) return result(1, 1206, null);
        resetTokens.values().remove(user);
        resetTokens.put(UUID.randomUUID().toString(), user);
        return result(1, 1100, null);
    }

    private JsonObject resetPassword(JsonObject r) {
        User user = resetTokens.remove(str(r, "Token"));
        if (user == null || !str(r, "Password").equals(str(r, "ConfirmPassword"))) return result(1, 1, null);
        user.password = str(r, "Password");
        return result(1, 1100, null);
    }

    private JsonObject faceLogin(Map<String, byte[]> parts) {
        if (!parts.containsKey("File") || parts.get("File").length == 0) return result(1, 1233, null);
        JsonObject params = JsonParser.parseString(new String(parts.get("AdditionalParams"), StandardCharsets.UTF_8)).getAsJsonObject();
        String device = str(params, "deviceId");
        for (User user : users) {
            if (device.equals(user.deviceId) && user.facePhotos >= 3) {
                if (!user.faceActive) return result(1, 1229, null);
                if (user.blocked) return result(1, 1136, null);
                return issueToken(user);
            }
        }
        return result(1, 1112, null);
    }

    private JsonObject totalInformation(User u) {
        JsonObject info = u.info.deepCopy();
        // unset text comes as "", an unset day as the lender's empty date
        if (!info.has("ClientMobilePhoneNumber")) info.addProperty("ClientMobilePhoneNumber", "");
        if (!info.has("ClientBirthDay")) info.addProperty("ClientBirthDay", "01.01.0001T00:00:00");
        info.addProperty("AvailableBonusCount", info.has("AvailableBonusCount") ? info.get("AvailableBonusCount").getAsDouble() : 0.0);
        // a customer with a loan may borrow up to the lender's limit on top of it
        if (u.contract != null) info.addProperty("AdditionCreditSumm", Math.max(0, (ADDITION_LIMIT - (int) u.contract.get("Summ").getAsDouble()) / 100 * 100));
        if (!info.has("ContactPersons")) info.add("ContactPersons", new JsonArray());
        if (!info.has("ReferralClients")) info.add("ReferralClients", new JsonArray());
        JsonArray external = new JsonArray();
        if (u.facebookId != null) {
            JsonObject token = new JsonObject();
            token.addProperty("ExternalSystemToken", FACEBOOK_SYSTEM);
            token.addProperty("Disable", "false");
            external.add(token);
        }
        info.add("ExternalSystemTokens", external);
        JsonArray bonuses = new JsonArray();
        JsonObject bonus = new JsonObject();
        bonus.addProperty("SummMin", 500);
        bonus.addProperty("SummMax", 15000);
        bonus.addProperty("BonusCount", 50.0);
        bonuses.add(bonus);
        info.add("BonusesForNewContract", bonuses);
        JsonArray accounts = new JsonArray();
        if (info.get("AvailableBonusCount").getAsDouble() > 0) {
            JsonObject account = new JsonObject();
            account.addProperty("Id", 1);
            account.addProperty("Name", "Bonus account");
            account.addProperty("Summ", info.get("AvailableBonusCount").getAsDouble());
            account.addProperty("PayPercent", true);
            account.addProperty("PayPercentAndBody", false);
            accounts.add(account);
        }
        info.add("BonusesForClients", accounts);
        return info;
    }

    private void merge(User u, JsonObject r) {
        for (Map.Entry<String, JsonElement> e : r.entrySet()) {
            // passport dates come back as the app sent them
            if (!e.getKey().equals("action")) u.info.add(e.getKey(), e.getKey().startsWith("Passport") ? e.getValue() : serverDate(e.getValue()));
        }
    }

    /** A day the app sends as dd.MM.yyyy is kept in the server's date format. */
    static JsonElement serverDate(JsonElement value) {
        if (value != null && value.isJsonPrimitive() && value.getAsString().matches("\\d\\d\\.\\d\\d\\.\\d{4}")) {
            return new com.google.gson.JsonPrimitive(value.getAsString() + "T00:00:00");
        }
        return value;
    }

    private boolean phoneTaken(User self, String phone) {
        User other = find(phone);
        return !phone.isEmpty() && other != null && other != self;
    }

    private boolean innTaken(User self, String inn) {
        for (User user : users) if (user != self && inn.equals(str(user.info, "INN"))) return true;
        return false;
    }

    private JsonObject updateMainInfo(User u, JsonObject r) {
        User byEmail = find(str(r, "ClientEmail"));
        if (byEmail != null && byEmail != u) return result(4, 0, null);
        if (phoneTaken(u, str(r, "ClientMobilePhoneNumber"))) return result(5, 0, null);
        if (!str(r, "INN").isEmpty() && innTaken(u, str(r, "INN"))) return result(312, 0, null);
        for (String key : new String[]{"ClientMobilePhoneNumber", "ClientName", "ClientSexCode", "ClientEmail",
                "ClientPatronymic", "ClientSurname", "ClientBirthDay", "INN"}) {
            if (r.has(key)) u.info.add(key, serverDate(r.get(key)));
        }
        if (u.login == null) u.login = str(r, "ClientEmail");
        u.info.addProperty("UserLogin", u.login);
        return result(1, 0, null);
    }

    private JsonObject updateContactPersons(User u, JsonObject r) {
        JsonArray persons = u.info.has("ContactPersons") ? u.info.getAsJsonArray("ContactPersons") : new JsonArray();
        List<String> phones = new ArrayList<>();
        for (JsonElement e : r.getAsJsonArray("ContactPersons")) {
            String phone = str(e.getAsJsonObject(), "PhoneNumber").replaceAll("\\D", "");
            if (phone.equals(str(u.info, "ClientMobilePhoneNumber").replaceAll("\\D", ""))) return result(314, 0, null);
            if (phones.contains(phone)) return result(315, 0, null);
            phones.add(phone);
        }
        for (JsonElement e : r.getAsJsonArray("ContactPersons")) {
            JsonObject person = e.getAsJsonObject().deepCopy();
            person.addProperty("PhoneNumber", str(person, "PhoneNumber").replaceAll("\\D", ""));
            person.addProperty("PhysicalPersonCode", nextCode++);
            persons.add(person);
        }
        u.info.add("ContactPersons", persons);
        advance(u, 160);
        return result(1, 0, null);
    }

    private void removeContactPerson(User u, int code) {
        JsonArray kept = new JsonArray();
        if (u.info.has("ContactPersons")) {
            for (JsonElement e : u.info.getAsJsonArray("ContactPersons")) {
                if (integer(e.getAsJsonObject(), "PhysicalPersonCode") != code) kept.add(e);
            }
        }
        u.info.add("ContactPersons", kept);
    }

    private JsonObject insertReferral(User u, JsonObject r) {
        if (str(u.info, "ClientName").isEmpty()) return result(1, 1192, null);
        JsonArray referrals = u.info.has("ReferralClients") ? u.info.getAsJsonArray("ReferralClients") : new JsonArray();
        JsonArray contacts = r.has("ReferralEmails") ? r.getAsJsonArray("ReferralEmails") : r.getAsJsonArray("ReferralPhones");
        for (JsonElement contact : contacts) {
            for (JsonElement known : referrals) {
                if (str(known.getAsJsonObject(), "Contact").equalsIgnoreCase(contact.getAsString())) return result(1, 1208, null);
            }
            if (find(contact.getAsString()) != null) return result(1, 1208, null);
        }
        for (JsonElement contact : contacts) {
            JsonObject referral = new JsonObject();
            referral.addProperty("Contact", contact.getAsString());
            referral.addProperty("DateAdd", format(new Date()));
            referral.addProperty("Status", 0);
            referral.addProperty("Bonus", 0);
            referral.addProperty("ClientName", "");
            referrals.add(referral);
        }
        u.info.add("ReferralClients", referrals);
        return result(1, 1100, null);
    }

    private JsonObject linkFacebook(User u, JsonObject r) {
        String userId = facebookUserId(r);
        if (userId.isEmpty()) return result(501, 0, null);
        User owner = byFacebook(userId);
        if (owner != null && owner != u) return result(503, 0, null);
        u.facebookId = userId;
        return result(1, 0, null);
    }

    private JsonObject userData(User u, JsonObject r) {
        JsonObject data = new JsonObject();
        JsonObject face = new JsonObject();
        face.addProperty("FaceIDActivated", u.faceActive);
        face.addProperty("FaceIDPrepared", u.facePhotos >= 3);
        face.addProperty("Count", u.facePhotos);
        JsonArray files = new JsonArray();
        String[] names = {"Front", "Left", "Right"};
        for (int i = 0; i < 3; i++) {
            JsonObject file = new JsonObject();
            file.addProperty("DocumentTypeCode", 7 + i);
            file.addProperty("Name", names[i]);
            file.addProperty("Number", i + 1);
            files.add(file);
        }
        face.add("RequiredFiles", files);
        data.add("face_id", face);
        JsonArray offers = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            JsonObject offer = new JsonObject();
            offer.addProperty("OfferCode", i);
            offer.addProperty("Active", !u.offerClicks.contains(i));
            offer.addProperty("Description", "Partner lender " + i + ": a loan up to " + (i * 5000) + " UAH");
            offer.addProperty("ImagePath", baseUrl() + "offer" + i + ".png");
            offer.addProperty("Url", "https://partner" + i + ".loans.example/");
            offers.add(offer);
        }
        data.add("rejected_traffic", offers);
        return result(1, 0, data);
    }

    // ---------------------------------------------------------------- reference data

    private static JsonArray regions() {
        JsonArray list = new JsonArray();
        String[] names = {"Kyiv region", "Lviv region"};
        for (int i = 0; i < names.length; i++) {
            JsonObject region = new JsonObject();
            region.addProperty("RegionCode", i + 1);
            region.addProperty("RegionName", names[i]);
            list.add(region);
        }
        return list;
    }

    private static JsonArray cities(int regionCode) {
        JsonArray list = new JsonArray();
        String[][] names = {{"Kyiv", "Bila Tserkva"}, {"Lviv", "Drohobych"}};
        if (regionCode < 1 || regionCode > names.length) return list;
        for (int i = 0; i < 2; i++) {
            JsonObject city = new JsonObject();
            city.addProperty("CityCode", regionCode * 10 + i + 1);
            city.addProperty("CityName", names[regionCode - 1][i]);
            city.addProperty("RegionCode", regionCode);
            city.addProperty("RegionName", regions().get(regionCode - 1).getAsJsonObject().get("RegionName").getAsString());
            list.add(city);
        }
        return list;
    }

    private static JsonArray streets(int cityCode) {
        JsonArray list = new JsonArray();
        String[] names = {"Shevchenka street", "Franka street", "Lesi Ukrainky street"};
        for (int i = 0; i < names.length; i++) {
            JsonObject street = new JsonObject();
            street.addProperty("StreetCode", cityCode * 100 + i + 1);
            street.addProperty("StreetName", names[i]);
            street.addProperty("CityCode", cityCode);
            list.add(street);
        }
        return list;
    }

    private static JsonArray outlets() {
        JsonArray list = new JsonArray();
        String[][] rows = {{"1", "Kyiv region", "Kyiv", "Khreshchatyk", "22", "50.4474", "30.5226"},
                {"2", "Lviv region", "Lviv", "Rynok square", "1", "49.8419", "24.0315"}};
        for (String[] row : rows) {
            JsonObject outlet = new JsonObject();
            outlet.addProperty("OutletCode", Integer.parseInt(row[0]));
            outlet.addProperty("RegionCode", Integer.parseInt(row[0]));
            outlet.addProperty("RegionName", row[1]);
            outlet.addProperty("LocalityName", row[2]);
            outlet.addProperty("AddressStreet", row[3]);
            outlet.addProperty("AddressHouse", row[4]);
            outlet.addProperty("Address", row[2] + ", " + row[3] + " " + row[4]);
            outlet.addProperty("Latitude", row[5]);
            outlet.addProperty("Longitude", row[6]);
            outlet.addProperty("OutletName", "Outlet " + row[0]);
            outlet.addProperty("TimeBegin", "01.01.2020T09:00:00");
            outlet.addProperty("TimeEnd", "01.01.2020T18:00:00");
            list.add(outlet);
        }
        return list;
    }

    // ---------------------------------------------------------------- calculator

    private JsonObject calculator(JsonObject r) {
        String promo = str(r, "PromoCode").trim();
        int discount = 0;
        if (!promo.isEmpty()) {
            Integer percent = promoCodes().get(promo.toUpperCase());
            if (percent == null) return result(401, 0, new JsonArray());
            discount = percent;
        }
        JsonArray rates = new JsonArray();
        for (int summ = 500; summ <= 15000; summ += 100) {
            for (int days = 7; days <= 65; days++) {
                if (days > 30 && days < 60) continue;
                JsonObject rate = new JsonObject();
                int fee = (int) Math.round(summ * DAILY_RATE * days);
                rate.addProperty("S", summ);
                rate.addProperty("D", days);
                rate.addProperty("P", fee);
                rate.addProperty("F", fee * (100 - discount) / 100);
                rates.add(rate);
            }
        }
        return result(1, 0, rates);
    }

    private static Map<String, Integer> promoCodes() {
        Map<String, Integer> codes = new HashMap<>();
        for (String pair : System.getProperty("server.promoCodes", "START:50").split(",")) {
            String[] kv = pair.split(":");
            if (kv.length == 2) codes.put(kv[0].trim().toUpperCase(), Integer.parseInt(kv[1].trim()));
        }
        return codes;
    }

    // ---------------------------------------------------------------- cards

    private JsonObject cards(User u) {
        JsonObject data = new JsonObject();
        data.add("BankCards", toArray(u.cards));
        return result(1, 0, data);
    }

    private JsonObject findCard(User u, int code) {
        for (JsonObject card : u.cards) if (integer(card, "CardCode") == code) return card;
        return null;
    }

    /** The payment widget's form: it verifies a card, and pays the given payment with it when there is one. */
    private String widget(User u, Payment payment) {
        String reference = "WFP" + (nextCode++);
        widgetReferences.put(reference, u);
        if (payment != null) pendingPayments.put(reference, payment);
        return "<html><body><form action=\"https://secure.wayforpay.com/pay\" method=\"POST\">"
                + "<input type=\"hidden\" name=\"merchantAccount\" value=\"loans\">"
                + "<input type=\"hidden\" name=\"orderReference\" value=\"" + reference + "\">"
                + (payment == null ? "" : "<input type=\"hidden\" name=\"amount\" value=\"" + payment.summ + "\">")
                + "</form></body></html>";
    }

    private JsonObject addCard(User u, String reference) {
        if (widgetReferences.remove(reference) != u) return result(201, 0, null);
        Payment payment = pendingPayments.remove(reference);
        if (payment != null) apply(payment);
        JsonObject card = new JsonObject();
        int code = nextCode++;
        card.addProperty("CardCode", code);
        card.addProperty("CardMask", "4149 49** **** " + (1000 + code % 9000));
        card.addProperty("CardBankName", "Bank");
        card.addProperty("CardIsMain", u.cards.isEmpty());
        card.addProperty("CardStatusCode", 1);
        card.addProperty("CardTypeCode", 1);
        card.addProperty("CardTypeName", "Visa");
        card.addProperty("CardDateModify", format(new Date()));
        u.cards.add(card);
        return cards(u);
    }

    // ---------------------------------------------------------------- orders and contracts

    private static List<Integer> orderSteps() {
        List<Integer> steps = new ArrayList<>();
        for (String s : System.getProperty("server.orderSteps", "100,120,130,140,150,160,170,180,210").split(",")) {
            steps.add(Integer.parseInt(s.trim()));
        }
        return steps;
    }

    private JsonObject createOrder(User u, JsonObject r) {
        boolean additional = r.has("AdditionCredit") && r.get("AdditionCredit").getAsBoolean();
        if (u.contract != null && !additional) return result(205, 0, null);
        if (u.order != null) return result(206, 0, null);
        if (str(u.info, "ClientName").isEmpty() || str(u.info, "PassportNumber").isEmpty() && !additional) return result(207, 0, null);
        if (u.declinedUntil != null && u.declinedUntil.after(new Date())) {
            JsonObject data = new JsonObject();
            data.addProperty("DelayDayBeforeNewCreditOrder", (int) ((u.declinedUntil.getTime() - System.currentTimeMillis()) / 86400000L) + 1);
            return result(208, 0, data);
        }
        Order order = new Order();
        order.number = "Z-" + (nextCode++);
        order.summ = (int) r.get("OrderSumm").getAsDouble();
        order.desiredSumm = order.summ;
        order.method = integer(r, "MethodPaymentCode");
        order.outlet = integer(r, "DepartmentCode");
        order.additional = additional;
        order.steps = orderSteps();
        order.days = 30;
        if (r.has("OrderDateEnd")) {
            try {
                // calendar days from today to the end day, as the app counts them
                SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
                Date end = day.parse(str(r, "OrderDateEnd"));
                order.days = (int) Math.max(1, Math.round((end.getTime() - day.parse(day.format(new Date())).getTime()) / 86400000.0));
            } catch (Exception ignored) {
            }
        }
        sendSms(order);
        u.order = order;
        JsonObject data = new JsonObject();
        data.addProperty("OrderNumber", order.number);
        return result(1, 0, data);
    }

    private void sendSms(Order order) {
        order.smsCode = String.format("%06d", random.nextInt(1000000));
        order.smsSent++;
    }

    /** A confirmation of the order's current status moves it to the next one. */
    private void advance(User u, int status) {
        if (u.order == null || u.order.status() != status) return;
        moveOn(u);
    }

    private void moveOn(User u) {
        Order order = u.order;
        if (order.step + 1 < order.steps.size()) {
            order.step++;
            if (order.status() == 190) u.declinedUntil = days(new Date(), Integer.getInteger("server.blockDays", 30));
            return;
        }
        issueContract(u);
    }

    private void issueContract(User u) {
        Order order = u.order;
        u.order = null;
        double summ = order.summ + (u.contract != null ? u.contract.get("Summ").getAsDouble() : 0);
        double fee = Math.round(summ * DAILY_RATE * order.days);
        JsonObject contract = new JsonObject();
        contract.addProperty("ContractNumber", u.contract != null ? str(u.contract, "ContractNumber") : "C-" + order.number.substring(2));
        contract.addProperty("DateBegin", format(new Date()));
        contract.addProperty("DateEnd", format(days(new Date(), order.days)));
        contract.addProperty("Summ", summ);
        contract.addProperty("DebtBody", summ);
        contract.addProperty("DebtTotalPercent", fee);
        contract.addProperty("DebtTotal", summ + fee);
        contract.addProperty("SummPaymentForClosed", (int) (summ + fee));
        contract.addProperty("SummPaymentForProlongation", fee);
        contract.addProperty("DatePaymentForProlongation", format(days(new Date(), order.days)));
        contract.addProperty("AutoProlongationActive", false);
        contract.addProperty("Overdue", false);
        contract.addProperty("Closed", false);
        u.contract = contract;
    }

    private JsonObject orderAndContract(User u) {
        JsonObject data = new JsonObject();
        data.addProperty("blockDays", u.declinedUntil == null ? 0 : Math.max(0, (int) ((u.declinedUntil.getTime() - System.currentTimeMillis()) / 86400000L) + 1));
        JsonObject contract = u.contract == null ? null : u.contract.deepCopy();
        // a contract past its due date is overdue
        if (contract != null) contract.addProperty("Overdue", parse(str(contract, "DateEnd")).before(new Date()));
        data.add("CreditContract", contract);
        if (u.order != null) {
            Order order = u.order;
            JsonObject o = new JsonObject();
            o.addProperty("OrderNumber", order.number);
            o.addProperty("StatusCode", order.status());
            o.addProperty("Summ", order.summ);
            o.addProperty("ForSale", order.status() == 190);
            o.addProperty("DateBegin", format(new Date()));
            o.addProperty("DateEnd", format(days(new Date(), order.days)));
            JsonArray files = new JsonArray();
            JsonObject file = new JsonObject();
            file.addProperty("DocumentTypeCode", 2);
            file.addProperty("Name", "Passport, first page");
            file.addProperty("Mandatory", true);
            files.add(file);
            o.add("RequiredFiles", files);
            JsonArray units = new JsonArray();
            // the outlet chosen for cash, the first one otherwise
            JsonObject outlet = outlets().get(0).getAsJsonObject();
            for (JsonElement e : outlets()) if (integer(e.getAsJsonObject(), "OutletCode") == order.outlet) outlet = e.getAsJsonObject();
            units.add(outlet);
            o.add("DeliveryUnit", units);
            o.addProperty("DeliveryUnitCode", str(outlet, "OutletCode"));
            JsonObject offer = new JsonObject();
            offer.addProperty("DesiredSumm", order.desiredSumm);
            offer.addProperty("ConfirmedSumm", Math.max(500, order.desiredSumm / 200 * 100));
            o.add("ContrOfferParameters", offer);
            data.add("CreditOrder", o);
        }
        data.add("Loyalty", new JsonArray());
        return data;
    }

    private JsonObject getOrderAndContract(User u) {
        JsonObject data = orderAndContract(u);
        // a status the app only waits on (an order under review) is decided by the next look
        if (u.order != null && !isScreenStatus(u.order.status())) moveOn(u);
        return result(1, 0, data);
    }

    private static boolean isScreenStatus(int status) {
        return status >= 120 && status <= 210;
    }

    private byte[] contractPdf(User u) {
        String number = u.order != null ? u.order.number : u.contract != null ? str(u.contract, "ContractNumber") : "-";
        String text = "BT /F1 14 Tf 50 780 Td (Loan contract " + number + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private JsonObject uploadPhoto(User u, Map<String, byte[]> parts) {
        if (!parts.containsKey("file") || parts.get("file").length == 0) return result(100, 0, null);
        advance(u, 150);
        return result(1, 0, null);
    }

    // ---------------------------------------------------------------- payments (3-D Secure)

    private JsonObject payByCard(User u, JsonObject r) {
        if (u.contract == null || !str(u.contract, "ContractNumber").equals(str(r, "OrderNumber"))) return result(1, 1160, null);
        Payment payment = new Payment();
        payment.user = u;
        payment.summ = Double.parseDouble(str(r, "Summ").replace(",", "."));
        payment.type = integer(r, "PaymentType");
        // PaymentType 1 pays by the card CardCode, 2 from the bonus account BonusId
        if (payment.type == 1 && findCard(u, integer(r, "CardCode")) == null) return result(1, 1165, null);
        if (payment.type == 2) {
            double bonuses = u.info.has("AvailableBonusCount") ? u.info.get("AvailableBonusCount").getAsDouble() : 0;
            if (bonuses < payment.summ) return result(1, 1163, null);
            u.info.addProperty("AvailableBonusCount", bonuses - payment.summ);
            apply(payment);
            return result(1, 1211, null);
        }
        String md = UUID.randomUUID().toString();
        pendingPayments.put(md, payment);
        JsonObject data = new JsonObject();
        data.addProperty("d3AcsUrl", baseUrl() + "acs");
        data.addProperty("d3Md", md);
        data.addProperty("d3Pareq", "PAREQ-" + md);
        data.addProperty("TempUrl", baseUrl() + "payment/complete");
        return result(1, 1212, data);
    }

    /** The card issuer's page: the customer confirms, and the page posts back to the term URL. */
    private String acsPage(Map<String, String> form) {
        // In 3-D Secure, the issuer's page makes the cardholder authenticate before it returns a
        // signed PaRes. This page submits itself as soon as it loads, asks for nothing, and always
        // posts back the fixed PaRes "OK".
        return "<html><body onload=\"document.forms[0].submit();\"><form action=\"" + form.get("TermUrl") + "\" method=\"POST\">"
                + "<input type=\"hidden\" name=\"MD\" value=\"" + form.get("MD") + "\">"
                + "<input type=\"hidden\" name=\"PaRes\" value=\"OK\"></form></body></html>";
    }

    private String completePayment(Map<String, String> form) {
        Payment payment = pendingPayments.remove(form.get("MD"));
        if (payment == null) return "<html><body>Unknown payment</body></html>";
        apply(payment);
        return "<html><body>Payment accepted</body></html>";
    }

    /** A payment of the interest due prolongs the loan by its term (DateBegin to DateEnd); any other sum repays. */
    private void apply(Payment payment) {
        User u = payment.user;
        JsonObject c = u.contract;
        if (c == null) return;
        if (payment.summ == Math.ceil(c.get("DebtTotalPercent").getAsDouble())) {
            Date end = parse(str(c, "DateEnd"));
            int term = (int) java.util.concurrent.TimeUnit.MILLISECONDS.toDays(end.getTime() - parse(str(c, "DateBegin")).getTime());
            c.addProperty("DateEnd", format(days(end, term)));
            c.addProperty("DatePaymentForProlongation", str(c, "DateEnd"));
            return;
        }
        double left = c.get("SummPaymentForClosed").getAsDouble() - payment.summ;
        if (left > 0) {
            c.addProperty("SummPaymentForClosed", (int) Math.round(left));
            c.addProperty("DebtTotal", left);
            return;
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("Number", str(c, "ContractNumber"));
        entry.addProperty("Date", format(new Date()));
        entry.addProperty("Signature", "Closed");
        u.history.add(entry);
        u.contract = null;
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject result(int resultCode, int reasonCode, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ResultCode", resultCode);
        reply.addProperty("ReasonCode", reasonCode);
        if (data instanceof JsonElement) reply.add("ResultData", (JsonElement) data);
        else if (data != null) reply.addProperty("ResultData", data.toString());
        return reply;
    }

    private static JsonObject json(byte[] body) {
        if (body.length == 0) return new JsonObject();
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        return o.get(key).getAsString();
    }

    static int integer(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? 0 : (int) o.get(key).getAsDouble();
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) array.add(o);
        return array;
    }

    static String format(Date date) {
        return new SimpleDateFormat(DATE).format(date);
    }

    static Date parse(String date) {
        try {
            return new SimpleDateFormat(DATE).parse(date);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static Date days(Date from, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(from);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    private static Map<String, String> formFields(byte[] body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            try {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException ignored) {
            }
        }
        return fields;
    }

    /** The parts of a multipart/form-data body, by name. */
    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) return parts;
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String marker = new String(boundary, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(marker))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt < 0) continue;
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
