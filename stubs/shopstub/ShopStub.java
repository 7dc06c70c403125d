/*
 * Stands in for the shop's web service (the .asmx methods the app calls under its host names, JSON
 * answers), for Google's geocoder (geocode/json) and for the shop's image files and privacy page.
 * The catalogue comes from shop-data.json; users, codes, orders, addresses, feedback and area
 * requests are kept in memory while it runs.
 */
package shopstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopStub {
    static final String DIR = "stubs/shopstub/";
    static final String FIXED_KEY = "1234";
    static final String SMS_PATH = "/shopstub/sms";
    static final String RESET_PATH = "/shopstub/reset";
    static final String FAIL_PATH = "/shopstub/fail";
    static final String SLOW_PATH = "/shopstub/slow";
    static final String ADDRESS = System.getProperty("shopstub.address", "127.0.0.1");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final String[] INFO = {"Description", "NFacts_Energy", "NFacts_TotalFat", "NFacts_TotalCarb",
            "NFacts_Proteins", "NFacts_Sugar", "CookingInstructions", "splText"};
    static final String PRIVACY = "<html><head><title>Privacy policy</title></head><body><h2>Privacy policy</h2>"
            + "<p>We keep your name, phone number and delivery address only to take and deliver your orders.</p>"
            + "<p>Your phone number is used to send you a one-time login code and order messages.</p>"
            + "<p>We do not sell or share your details with anyone except the retailer delivering your order.</p>"
            + "</body></html>";

    static boolean started;
    static JsonObject data;
    static byte[] placeholder;
    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, String> codes = new LinkedHashMap<>();
    static final List<String> sms = new ArrayList<>();
    static final List<Order> orders = new ArrayList<>();
    static final List<Map<String, Object>> feedback = new ArrayList<>();
    static final List<Map<String, String>> areaRequests = new ArrayList<>();
    static final Set<String> failing = new HashSet<>();
    static final Set<String> slow = new HashSet<>();
    static final Object FAILED = new Object();
    static int nextUserId = 1;
    static int nextOrderNo = 5001;

    static class User {
        int id;
        String skey, name, phone, contact, email, pic, token, address, landmark, road, city, state, userArea, pin, lat, lng;
        String area = "", joined;
        boolean guest;
        final List<String[]> notes = new ArrayList<>();
    }

    static class Line {
        JsonObject product, sub;
        int index, qty, returned;
        double price;
    }

    static class Order {
        String no, phone, name, area, areaName, slot, promo, promoType, promoValue;
        User user;
        LocalDateTime placed;
        LocalDate delivery;
        double before, off, charge;
        boolean cancelled;
        final List<Line> lines = new ArrayList<>();
    }

    /** Starts the http (port 80) and https (port 443) servers once on the loopback address that shopstub.address names; a port in use is taken as a stub already there. */
    public static synchronized void start() {
        if (started) return;
        started = true;
        try {
            load();
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "shopstub");
                t.setDaemon(true);
                return t;
            });
            InetAddress loopback = InetAddress.getByName(ADDRESS);
            try {
                serve(HttpServer.create(new InetSocketAddress(loopback, 80), 0), pool);
            } catch (BindException e) {
                System.err.println("shopstub: port 80 in use, taking it as a stub already running");
            }
            try {
                HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(tls()));
                serve(https, pool);
            } catch (BindException e) {
                System.err.println("shopstub: port 443 in use, taking it as a stub already running");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the data file and forgets what the app has changed, as a restarted server would. */
    static synchronized void load() throws IOException {
        users.clear();
        codes.clear();
        sms.clear();
        orders.clear();
        feedback.clear();
        areaRequests.clear();
        failing.clear();
        slow.clear();
        nextUserId = 1;
        nextOrderNo = 5001;
        try (Reader r = new InputStreamReader(new FileInputStream(DIR + "shop-data.json"), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(r, JsonObject.class);
        }
        placeholder = Files.readAllBytes(Paths.get(DIR + "placeholder.png"));
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(str(o, "PhoneNo"), str(o, "Firstname"));
            u.skey = str(o, "Skey");
            u.email = str(o, "Email");
            u.area = str(o, "AreaId");
            u.address = str(o, "Address");
            u.landmark = str(o, "Landmark");
            u.road = str(o, "Roadname");
            u.state = str(o, "State");
            u.pin = str(o, "PinCode");
            u.joined = str(o, "Joined");
        }
    }

    /** Restarts the running stub's state (whichever class loader started it). */
    public static void reset() {
        try (InputStream in = new URL("http://" + ADDRESS + RESET_PATH).openConnection(Proxy.NO_PROXY).getInputStream()) {
            in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Makes the running stub answer one web method with a server error until the next reset, as a failing server would. */
    public static void fail(String method) {
        control(FAIL_PATH, method);
    }

    /** Makes the running stub answer one web method two seconds late until the next reset, as a slow connection would. */
    public static void slow(String method) {
        control(SLOW_PATH, method);
    }

    static void control(String path, String method) {
        try (InputStream in = new URL("http://" + ADDRESS + path + "?method=" + method).openConnection(Proxy.NO_PROXY).getInputStream()) {
            in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The SMS texts SendSMS_V2 has "sent", oldest first, read from the running stub (whichever class loader started it). */
    public static List<String> sentSms() {
        try (InputStream in = new URL("http://" + ADDRESS + SMS_PATH).openConnection(Proxy.NO_PROXY).getInputStream()) {
            return Arrays.asList(GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), String[].class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("shopstub: serving on " + ADDRESS + ":80 and :443");
        Thread.currentThread().join();
    }

    static SSLContext tls() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("shopstub.keystore", "target/stub-keystore.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    static void serve(HttpServer server, ExecutorService pool) {
        server.createContext("/", ShopStub::handle);
        server.setExecutor(pool);
        server.start();
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String low = path.toLowerCase(Locale.ROOT);
            Map<String, String> p = params(ex);
            // Every image path, .jpg included, gets the same placeholder PNG sent as image/png,
            // whichever image was asked for.
            if (low.matches(".*\\.(png|jpe?g|gif)")) {
                send(ex, 200, "image/png", placeholder);
            } else if (low.endsWith("/privacypolicy.html")) {
                send(ex, 200, "text/html; charset=utf-8", PRIVACY.getBytes(StandardCharsets.UTF_8));
            } else {
                Object answer;
                boolean late;
                synchronized (ShopStub.class) {
                    if (path.equals(RESET_PATH)) load();
                    if (path.equals(FAIL_PATH)) failing.add(p.get("method").toLowerCase(Locale.ROOT));
                    if (path.equals(SLOW_PATH)) slow.add(p.get("method").toLowerCase(Locale.ROOT));
                    late = slow.contains(low.substring(low.lastIndexOf('/') + 1));
                    answer = path.equals(SMS_PATH) ? new ArrayList<>(sms)
                            : path.equals(RESET_PATH) || path.equals(FAIL_PATH) || path.equals(SLOW_PATH) ? "ok"
                            : failing.contains(low.substring(low.lastIndexOf('/') + 1)) ? FAILED
                            : low.endsWith("/geocode/json") ? geocode(p.get("address"))
                            : call(low.substring(low.lastIndexOf('/') + 1), p);
                }
                if (late) Thread.sleep(2000);
                if (answer == FAILED) send(ex, 500, "text/plain", "Internal Server Error".getBytes(StandardCharsets.UTF_8));
                else if (answer == null) send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "Internal Server Error".getBytes(StandardCharsets.UTF_8));
        }
    }

    static Object call(String method, Map<String, String> p) {
        User u = userByKey(p.get("skey"));
        boolean fixed = FIXED_KEY.equals(p.get("skey"));
        switch (method) {
            // people
            case "adduserdetails": return signUp(fixed, p);
            case "getlogin_v2": {
                if (!fixed) return status("Invalid Key");
                User known = users.get(trim(p.get("PhoneNo")));
                if (known == null || known.guest) return status("No Records Founds.");
                known.token = p.get("devicetoken");
                return account(known);
            }
            case "sendsms_v2": {
                String phone = trim(p.get("phone"));
                if (!fixed) return status("Invalid Key");
                if (phone.isEmpty()) return status("Invalid Phone Number");
                String code = String.valueOf(1000 + RANDOM.nextInt(9000));
                codes.put(phone, code);
                sms.add("<#> Your login code is: " + code + " for " + data.get("shop").getAsString() + " " + trim(p.get("hashkey")));
                return status("success");
            }
            case "checkotp": {
                String phone = trim(p.get("phone"));
                if (!fixed) return status("Invalid Key");
                if (!trim(p.get("OTP")).equals(codes.get(phone))) return status("No Records Founds.");
                codes.remove(phone);
                return status("success");
            }
            case "addlocation": {
                if (u == null) return status("Invalid Key");
                JsonObject area = find("areas", "Id", p.get("areaid"));
                if (area == null || !str(area, "CityId").equals(trim(p.get("cityid")))) return status("Invalid Area");
                u.area = str(area, "Id");
                return status("Success");
            }
            case "addrequestarea": {
                Map<String, String> request = new LinkedHashMap<>();
                for (String k : new String[]{"name", "mobileno", "city", "state", "address", "area"}) {
                    if (trim(p.get(k)).isEmpty()) return status("Request Not Added");
                    request.put(k, trim(p.get(k)));
                }
                areaRequests.add(request);
                return status("Request Added Successfully");
            }
            case "getuseraddressdetails": return list(u == null ? status("Invalid Key") : address(u));
            case "updateuseraddress": {
                if (u == null) return status("Invalid Key");
                JsonObject area = find("areas", "Id", p.get("AreaId"));
                if (area != null) u.area = str(area, "Id");
                u.city = p.get("City");
                u.state = p.get("State");
                u.address = p.get("Address");
                u.landmark = p.get("Landmark");
                u.userArea = p.get("UserArea");
                u.lat = p.get("Latitude");
                u.lng = p.get("Longitude");
                u.contact = p.get("phoneno");
                u.pin = p.get("pincode");
                u.road = p.get("Roadname");
                return status("success");
            }
            case "checkpincode": {
                boolean served = false;
                for (JsonElement e : data.getAsJsonArray("pincodes")) served |= e.getAsString().equals(trim(p.get("Code")));
                return list(status(served ? "true" : "Invalid Pincode"));
            }
            case "getnotificationdata": return u == null ? list(status("Invalid Key")) : notifications(u);
            case "addfeedback": {
                if (u == null) return list(status("Invalid Key"));
                int rating = integer(p.get("rating"));
                if (rating < 1 || rating > 5) return list(status("False"));
                feedback.add(m("user", u.id, "rating", rating, "text", trim(p.get("feedbacktext")), "date", now()));
                return list(status("True"));
            }
            case "shareapp": return list(status(u == null ? "Invalid Key"
                    : u.name + " invites you to " + data.get("shop").getAsString()
                    + ": fresh vegetables and fruits delivered to your door. Get the app at http://shop.example/"));
            // places
            case "getcity": {
                List<Object> list = new ArrayList<>();
                if (fixed) for (JsonObject c : all("mainCities")) list.add(m("Id", c.get("Id"), "Cityname", c.get("Cityname")));
                return list;
            }
            case "getrealgoodcity_v2": {
                List<Object> list = new ArrayList<>();
                for (JsonObject c : all("cities"))
                    if (fixed && str(c, "MainCityId").equals(trim(p.get("cityid")))) list.add(m("Id", c.get("Id"), "City", c.get("City")));
                return list;
            }
            case "getrealgoodareas": {
                List<Object> list = new ArrayList<>();
                for (JsonObject a : all("areas"))
                    if (fixed && str(a, "CityId").equals(trim(p.get("Cityid"))))
                        list.add(m("Id", a.get("Id"), "AreaName", a.get("AreaName"), "CityId", a.get("CityId"),
                                "DeliveryDay", a.get("DeliveryDay"), "DeliveryDate", deliveryDate(a).toString(), "Address", a.get("Address")));
                return list;
            }
            case "getretailerdetails": {
                JsonObject r = retailer(p.get("areaid"));
                return r == null ? list() : list(m("shopname", r.get("shopname"),
                        "ContactPersonName", r.get("ContactPersonName"), "PhoneNo", r.get("PhoneNo"), "Email", r.get("Email"),
                        "ProfilePic", "http://shop.example" + str(r, "ProfilePic")));
            }
            case "getretailerdiliverycharge": {
                JsonObject r = retailer(p.get("areaid"));
                return r == null ? list() : list(m("DeliveryCharges", str(r, "DeliveryCharges"),
                        "DeliveryOrderTotalLimit", str(r, "DeliveryOrderTotalLimit"), "Message", str(r, "Message")));
            }
            // goods
            case "getcategory": {
                List<Object> list = new ArrayList<>();
                if (u != null) for (JsonObject c : all("categories"))
                    list.add(m("Id", c.get("Id"), "CategoryName", c.get("CategoryName"), "Isactive", "True", "ShowTab", c.get("ShowTab")));
                return list;
            }
            case "getallproducts_v2": { // a category with nothing in stock is answered as not found
                List<Object> list = products(u, p.get("Areaid"), "CategoryId", p.get("Categoryid"));
                return list.isEmpty() ? null : list;
            }
            case "topdealproduct": return products(u, p.get("Areaid"), "TopDeal", "true");
            case "specialofferproduct": return products(u, p.get("Areaid"), "Special", "true");
            case "bannerimage": {
                List<Object> list = new ArrayList<>();
                for (JsonObject b : all("banners"))
                    list.add(m("Id", b.get("Id"), "Productid", b.getAsJsonArray("ProductIds").get(0), "BannerImage", b.get("BannerImage")));
                return list;
            }
            case "bannerproduct": {
                List<Object> list = new ArrayList<>();
                JsonObject banner = find("banners", "Id", p.get("Bannerid"));
                if (u != null && banner != null)
                    for (JsonElement id : banner.getAsJsonArray("ProductIds")) list.add(product(find("products", "Id", id.getAsString()), u.area));
                return list;
            }
            case "verifycartitems": {
                List<Object> list = new ArrayList<>();
                if (u != null) for (JsonElement e : items(p.get("PItems"))) {
                    JsonObject item = e.getAsJsonObject();
                    JsonObject pr = find("products", "Id", str(item, "Pid"));
                    int i = pr == null ? -1 : variant(pr, str(item, "SPid"));
                    list.add(m("PPrice", i < 0 ? str(item, "PPrice") : money(price(pr, i))));
                }
                return list;
            }
            // orders
            case "checkpromocode":
            case "checkguestpromocode": {
                boolean guest = method.equals("checkguestpromocode");
                if (guest ? !fixed : u == null) return status("Invalid Key");
                double price = number(p.get("price"));
                String phone = trim(p.get(guest ? "PhoneNumber" : "phonenumber"));
                JsonObject code = find("promocodes", "Code", p.get("promocode"));
                String refused = promoRefused(code, phone);
                if (refused != null) return status(refused);
                double charge = guest || retailer(u.area) == null ? number(p.get("DeliveryCharges")) : deliveryCharge(u.area, price);
                Map<String, Object> answer = status(money(price - discount(code, price) + charge));
                if (guest) {
                    answer.put("Discount", str(code, "Value"));
                    answer.put("Type", str(code, "Type"));
                }
                return answer;
            }
            case "adduserorder_v3":
                if (u == null) return status("Invalid Key");
                return placeOrder(u, p, p.get("PItems"), trim(p.get("phone")), p.get("UArea"), false);
            case "addguestuserdetailswithorder_v2": {
                if (!fixed) return status("Invalid Key");
                String phone = trim(p.get("PhoneNo"));
                if (phone.isEmpty()) return status("Invalid Phone Number");
                User guest = users.get(phone);
                if (guest == null) {
                    guest = newUser(phone, p.get("Name"));
                    guest.guest = true;
                    guest.email = p.get("Email");
                    guest.token = p.get("DeviceToken");
                    guest.address = p.get("Address");
                    guest.city = p.get("City");
                    guest.state = p.get("State");
                    guest.userArea = p.get("UserArea");
                    guest.landmark = p.get("Landmark");
                    guest.pin = p.get("pincode");
                    guest.area = areaId(p.get("AreaId"), "");
                }
                return placeOrder(guest, p, p.get("productdtails"), phone, p.get("UserArea"), true);
            }
            case "getuseroredrdetails_v2": {
                List<Object> list = new ArrayList<>();
                if (u != null) for (int i = orders.size() - 1; i >= 0; i--) if (orders.get(i).user == u) list.add(orderJson(orders.get(i)));
                return list;
            }
            case "cancelorder": {
                if (u == null) return list(status("Invalid Key"));
                Order o = order(u, p.get("OrderNumber"));
                if (o == null || !state(o).equals("Pending")) return list(status("False"));
                o.cancelled = true;
                for (Line l : o.lines) addStock(l.product, l.index, o.area, l.qty);
                note(u, "Order " + o.no + " is cancelled as you asked.");
                return list(status("True"));
            }
            case "returnorder": {
                if (u == null) return list(status("Invalid Key"));
                Order o = order(u, p.get("OrderNumber"));
                Line line = null;
                if (o != null && !o.cancelled) for (Line l : o.lines) if (str(l.sub, "Id").equals(trim(p.get("ProductDetailsId")))) line = l;
                int qty = integer(p.get("qty"));
                if (line == null || qty < 1 || qty > line.qty - line.returned) return list(status("Invalid Order"));
                line.returned += qty;
                note(u, "Return of " + qty + " x " + str(line.product, "Name") + " " + str(line.sub, "Weight") + " from order " + o.no
                        + " is registered (" + trim(p.get("Reason")) + "). We will get back to you soon.");
                return list(status("True"));
            }
            default: return null;
        }
    }

    static Object signUp(boolean fixed, Map<String, String> p) {
        if (!fixed) return status("Invalid Key");
        String phone = trim(p.get("PhoneNo"));
        if (phone.isEmpty()) return status("Invalid Phone Number");
        User u = users.get(phone);
        if (u != null && !u.guest) {
            Map<String, Object> answer = status("User Already exist");
            answer.put("message", "User Already exist");
            return answer;
        }
        if (u == null) u = newUser(phone, null);
        u.guest = false;
        u.name = trim(p.get("Name"));
        u.pic = p.get("ProfilePic");
        u.email = p.get("Email");
        u.token = p.get("DeviceToken");
        u.address = p.get("Address");
        u.city = p.get("City");
        u.pin = p.get("pincode");
        u.state = p.get("State");
        u.landmark = p.get("Landmark");
        u.lat = p.get("Latitude");
        u.lng = p.get("Longitude");
        u.road = p.get("Roadname");
        return account(u);
    }

    static Object placeOrder(User u, Map<String, String> p, String items, String phone, String areaText, boolean guest) {
        Order o = new Order();
        o.user = u;
        o.phone = phone.isEmpty() ? u.phone : phone;
        o.area = areaId(p.get("AreaId"), u.area);
        for (JsonElement e : items(items)) {
            JsonObject item = e.getAsJsonObject();
            Line l = new Line();
            l.product = find("products", "Id", str(item, "Pid"));
            l.index = l.product == null ? -1 : variant(l.product, str(item, "SPid"));
            l.qty = integer(str(item, "PQty"));
            if (l.index < 0 || l.qty < 1) return status("Invalid Product");
            l.sub = l.product.getAsJsonArray("subproduct").get(l.index).getAsJsonObject();
            if (stock(l.product, l.index, o.area) < l.qty) return status("Out of Stock: " + str(l.product, "Name") + " " + str(l.sub, "Weight"));
            l.price = price(l.product, l.index);
            o.before += l.qty * l.price;
            o.lines.add(l);
        }
        if (o.lines.isEmpty()) return status("No Products Found.");
        for (Line l : o.lines) addStock(l.product, l.index, o.area, -l.qty);
        JsonObject code = find("promocodes", "Code", p.get("promocode"));
        if (promoRefused(code, o.phone) == null) {
            o.promo = str(code, "Code");
            o.promoType = str(code, "Type");
            o.promoValue = str(code, "Value");
            o.off = discount(code, o.before);
        }
        JsonObject area = find("areas", "Id", o.area);
        JsonObject slot = find("slots", "Id", p.get("slotid"));
        o.no = String.valueOf(nextOrderNo++);
        o.name = trim(p.get("Name"));
        o.areaName = area != null ? str(area, "AreaName") : trim(areaText);
        o.slot = slot != null ? str(slot, "Slot") : !trim(p.get("Slot")).isEmpty() ? trim(p.get("Slot")) : str(all("slots").get(0), "Slot");
        o.placed = LocalDateTime.now();
        o.delivery = area != null ? deliveryDate(area) : o.placed.toLocalDate().plusDays(1);
        o.charge = deliveryCharge(o.area, o.before);
        orders.add(o);
        String total = money(o.before - o.off + o.charge);
        note(u, "Order " + o.no + " of Rs " + total + " is placed. Delivery on " + o.delivery + ", " + o.slot + ".");
        String joined = String.join("G5TOKEN", total, o.name, o.areaName, o.delivery.toString(), o.slot, o.no);
        return status(guest ? u.skey + "G5TOKEN" + joined : joined);
    }

    static Map<String, Object> orderJson(Order o) {
        List<Object> lines = new ArrayList<>();
        for (Line l : o.lines)
            lines.add(m("ProductId", l.product.get("Id"), "ProductPrice", l.sub.get("Price"), "ProductQuantity", l.qty,
                    "Name", l.product.get("Name"), "Image", image(l.product, ""), "Category", category(l.product),
                    "Description", l.product.get("Description"), "Weight", l.sub.get("Weight"), "Price", l.price,
                    "AfterDiscount", money(l.price), "ProductDetailsId", l.sub.get("Id"),
                    "Stock", String.valueOf(stock(l.product, l.index, o.area))));
        double total = o.before - o.off;
        return m("OrderNumber", o.no, "OrderDate", o.placed.format(DAY), "OrderStatus", state(o),
                "Discount", o.promoValue, "PromoCodeType", o.promoType, "ActDiscount", money(o.off),
                "TotalBeforeDiscount", money(o.before), "OrderTotal", money(total), "DeliveryCharges", money(o.charge),
                "ShippingCharges", "0.00", "GrandTotal", money(total + o.charge), "suborder", lines);
    }

    static String state(Order o) {
        return o.cancelled ? "Cancelled by Customer" : LocalDate.now().isAfter(o.delivery) ? "Completed" : "Pending";
    }

    static Order order(User u, String no) {
        for (Order o : orders) if (o.user == u && o.no.equals(trim(no))) return o;
        return null;
    }

    /** Null when the code can be used by this phone, else the message the app compares against. */
    static String promoRefused(JsonObject code, String phone) {
        if (code == null) return "Promo Code Not Match.";
        for (Order o : orders)
            if (!o.cancelled && str(code, "Code").equals(o.promo) && o.phone.equals(phone)) return "Promo Code is Already Used.";
        return null;
    }

    static double discount(JsonObject code, double price) {
        double value = code.get("Value").getAsDouble();
        return round(str(code, "Type").equals("%") ? price * value / 100 : Math.min(value, price));
    }

    static double deliveryCharge(String areaId, double total) {
        JsonObject r = retailer(areaId);
        return r == null || total > r.get("DeliveryOrderTotalLimit").getAsDouble() ? 0 : r.get("DeliveryCharges").getAsDouble();
    }

    static List<Object> products(User u, String areaId, String key, String value) {
        List<Object> list = new ArrayList<>();
        String area = u == null ? null : areaId(areaId, u.area);
        if (area != null) for (JsonObject pr : all("products"))
            if (pr.getAsJsonObject("Stock").has(area) && pr.has(key) && str(pr, key).equals(trim(value))) list.add(product(pr, area));
        return list;
    }

    static Map<String, Object> product(JsonObject pr, String area) {
        Map<String, Object> m = m("Id", pr.get("Id"), "Name", pr.get("Name"), "Image", image(pr, ""),
                "SubImage", image(pr, "_big"), "Category", category(pr));
        for (String k : INFO) if (pr.has(k)) m.put(k, pr.get(k));
        List<Object> subs = new ArrayList<>();
        JsonArray variants = pr.getAsJsonArray("subproduct");
        for (int i = 0; i < variants.size(); i++) {
            JsonObject s = variants.get(i).getAsJsonObject();
            subs.add(m("Id", s.get("Id"), "ProductId", pr.get("Id"), "Weight", s.get("Weight"), "Price", s.get("Price"),
                    "Discount", round(s.get("Price").getAsDouble() - price(pr, i)), "AfterDiscount", s.get("AfterDiscount"),
                    "Stock", stock(pr, i, area)));
        }
        m.put("subproduct", subs);
        return m;
    }

    static String image(JsonObject pr, String suffix) {
        return "/images/products/" + str(pr, "Id") + suffix + ".jpg";
    }

    static String category(JsonObject pr) {
        return str(find("categories", "Id", str(pr, "CategoryId")), "CategoryName");
    }

    static int variant(JsonObject pr, String subId) {
        JsonArray variants = pr.getAsJsonArray("subproduct");
        for (int i = 0; i < variants.size(); i++) if (str(variants.get(i).getAsJsonObject(), "Id").equals(subId)) return i;
        return -1;
    }

    static double price(JsonObject pr, int i) {
        return pr.getAsJsonArray("subproduct").get(i).getAsJsonObject().get("AfterDiscount").getAsDouble();
    }

    static int stock(JsonObject pr, int i, String area) {
        JsonArray a = area == null ? null : pr.getAsJsonObject("Stock").getAsJsonArray(area);
        return a == null || i >= a.size() ? 0 : a.get(i).getAsInt();
    }

    static void addStock(JsonObject pr, int i, String area, int change) {
        JsonArray a = pr.getAsJsonObject("Stock").getAsJsonArray(area);
        if (a != null) a.set(i, new JsonPrimitive(a.get(i).getAsInt() + change));
    }

    static JsonArray items(String json) {
        JsonObject o = json == null || json.trim().isEmpty() ? null : GSON.fromJson(json, JsonObject.class);
        return o != null && o.has("PItems") ? o.getAsJsonArray("PItems") : new JsonArray();
    }

    /**
     * Google's Geocoding API geocodes free-form addresses and refuses requests without a valid
     * key. This stub ignores every parameter but address and matches it only against an area name
     * in the data, ignoring case and outer spaces. It answers with just formatted_address and
     * geometry.location, or with an empty result list and ZERO_RESULTS.
     */
    static Map<String, Object> geocode(String address) {
        List<Object> results = new ArrayList<>();
        JsonObject a = find("areas", "AreaName", address);
        if (a != null) results.add(m("formatted_address", str(a, "AreaName") + ", " + str(find("cities", "Id", str(a, "CityId")), "City"),
                "geometry", m("location", m("lat", a.get("Lat"), "lng", a.get("Lng")))));
        return m("results", results, "status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
    }

    static List<Object> notifications(User u) {
        List<String[]> all = new ArrayList<>(u.notes);
        for (JsonObject n : all("notifications"))
            if (str(n, "Datecreate").compareTo(u.joined) >= 0) all.add(new String[]{str(n, "Datecreate"), str(n, "Message")});
        all.sort((a, b) -> b[0].compareTo(a[0]));
        List<Object> list = new ArrayList<>();
        for (String[] n : all) list.add(m("Datecreate", n[0], "Message", n[1]));
        if (list.isEmpty()) list.add(status("No Records Founds."));
        return list;
    }

    static void note(User u, String message) {
        u.notes.add(0, new String[]{now(), message});
    }

    static User newUser(String phone, String name) {
        User u = new User();
        u.id = nextUserId++;
        u.skey = Long.toHexString(RANDOM.nextLong() | Long.MIN_VALUE);
        u.phone = phone;
        u.name = name;
        u.joined = now();
        users.put(phone, u);
        return u;
    }

    static User userByKey(String skey) {
        for (User u : users.values()) if (u.skey.equals(skey)) return u;
        return null;
    }

    static Map<String, Object> account(User u) {
        JsonObject area = find("areas", "Id", u.area);
        JsonObject city = area == null ? null : find("cities", "Id", str(area, "CityId"));
        JsonObject main = city == null ? null : find("mainCities", "Id", str(city, "MainCityId"));
        return m("UserId", u.id, "Firstname", u.name, "Email", u.email, "PhoneNo", u.phone, "ProfilePic", u.pic,
                "Skey", u.skey, "Address", u.address,
                "CITYID", city == null ? 0 : city.get("Id").getAsInt(), "CITYNAME", str(city, "City"),
                "MAINCITYID", str(main, "Id"), "MAINCITY", str(main, "Cityname"),
                "AREAID1", area == null ? 0 : area.get("Id").getAsInt(), "AREANAME", str(area, "AreaName"),
                "DeliveryDay", str(area, "DeliveryDay"), "DeliveryDate", area == null ? null : deliveryDate(area).toString(),
                "status", "Success");
    }

    static Map<String, Object> address(User u) {
        JsonObject area = find("areas", "Id", u.area);
        JsonObject city = area == null ? null : find("cities", "Id", str(area, "CityId"));
        return m("Name", u.name, "Address", u.address, "City", u.city != null ? u.city : str(city, "City"), "State", u.state,
                "UserArea", u.userArea != null ? u.userArea : str(area, "AreaName"), "Landmark", u.landmark,
                "PinCode", u.pin, "PhoneNo", u.contact != null ? u.contact : u.phone, "roadname", u.road);
    }

    /** The next day after today that is one of the area's delivery days. */
    static LocalDate deliveryDate(JsonObject area) {
        LocalDate day = LocalDate.now();
        for (int i = 1; i <= 7; i++) {
            DayOfWeek d = day.plusDays(i).getDayOfWeek();
            if (str(area, "DeliveryDay").contains(d.getDisplayName(TextStyle.FULL, Locale.ENGLISH))) return day.plusDays(i);
        }
        return day.plusDays(1);
    }

    static JsonObject retailer(String areaId) {
        for (JsonObject r : all("retailers"))
            for (JsonElement id : r.getAsJsonArray("AreaIds")) if (id.getAsString().equals(trim(areaId))) return r;
        return null;
    }

    /** The given area id when the data knows it, else the fallback. */
    static String areaId(String given, String fallback) {
        JsonObject area = find("areas", "Id", given);
        return area != null ? str(area, "Id") : fallback;
    }

    static List<JsonObject> all(String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(list)) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonObject find(String list, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : all(list)) if (o.has(key) && str(o, key).equalsIgnoreCase(value.trim())) return o;
        return null;
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    static Map<String, Object> status(String status) {
        return m("status", status);
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    static int integer(String s) {
        try {
            return (int) Double.parseDouble(trim(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double number(String s) {
        try {
            return Double.parseDouble(trim(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        parse(p, ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        parse(p, new String(body.toByteArray(), StandardCharsets.UTF_8));
        return p;
    }

    static void parse(Map<String, String> p, String form) throws IOException {
        if (form == null) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
