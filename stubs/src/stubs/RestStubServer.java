package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the company's REST server, which can't be had here: a small HTTP server on this
 * machine that answers every address the app calls (res/values/strings.xml), computed from the
 * seed data in stubs/data/seed.json and from the orders posted to it. Orders live in memory only.
 * Start it alone with: mvn -q test-compile exec:java -Dexec.mainClass=stubs.RestStubServer -Dexec.classpathScope=test
 */
public class RestStubServer {
    public static final int PORT = 8089;
    private static final DateTimeFormatter DAY_FIRST = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter DAY_SLASH = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter MONTH_FIRST = DateTimeFormatter.ofPattern("M/d/yyyy");
    private static final DateTimeFormatter INVOICE_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US);
    private static final DateTimeFormatter MONTH_LABEL = DateTimeFormatter.ofPattern("MMM yyyy", Locale.US);
    private static HttpServer running;

    private final JSONObject seed;
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private int lineCount = 0;

    public RestStubServer(JSONObject seed) {
        this.seed = seed;
    }

    public static void main(String[] args) throws Exception {
        start(PORT);
        System.out.println("REST stand-in listening on http://127.0.0.1:" + PORT + "/");
    }

    /**
     * Starts the server on 127.0.0.1:port once per JVM; when the port is taken, another instance
     * already answers there.
     */
    public static synchronized void start(int port) throws IOException, JSONException {
        if (running != null) {
            return;
        }
        try (InputStream in = RestStubServer.class.getResourceAsStream("/seed.json")) {
            final RestStubServer stub = new RestStubServer(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", exchange -> stub.handle(exchange));
            server.start();
            running = server;
        } catch (BindException e) {
            System.out.println("REST stand-in: port " + port + " is in use, using the server there");
        }
    }

    /**
     * Stops the server started here, as when the network is gone; start brings it back.
     */
    public static synchronized void stop() {
        if (running != null) {
            running.stop(0);
            running = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body;
        int status = 200;
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                exchange.getRequestBody().transferTo(out);
                body = post(path, new JSONObject(out.toString("UTF-8")));
            } else {
                body = get(path, query);
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            body = String.valueOf(e);
        }
        if (body == null) {
            status = 404;
            body = "no such address: " + path;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    synchronized String get(String path, Map<String, String> q) throws JSONException {
        if (!seed.getJSONObject("company").getString("id").equalsIgnoreCase(q.getOrDefault("companyID", ""))) {
            return path.equals("authenticate") ? result("CheckAuthenticateUserResult", new JSONArray().put("Invalid company")) : "[]";
        }
        switch (path) {
            case "authenticate":
                return authenticate(q.get("userID"), q.get("password"));
            case "getActiveCustomers":
                return activeCustomers();
            case "getAllInventoryDetails":
                return inventory();
            case "checkSameDaySalesOrder":
                LocalDate first = LocalDate.now().plusDays(seed.getJSONObject("company").getBoolean("sameDaySalesOrder") ? 0 : 1);
                return new JSONObject().put("CheckSameDaySalesOrderResult", first.format(DAY_FIRST)).toString();
            case "getSalesOrderDetailsByCustomerId":
                return result("GetSalesOrderDetailsByCustomerIdResult", orderList(q.get("customerId"), null, null, true));
            case "getSalesOrderHistoryDetails":
                return result("GetSalesOrderHistoryDetailsResult", orderList(q.get("customerId"),
                        LocalDate.parse(q.get("strStartDate"), DAY_FIRST), LocalDate.parse(q.get("strEndDate"), DAY_FIRST), false));
            case "getSalesOrderDetails":
            case "getHistoryDetails":
                JSONObject order = orders.get(q.get("strInvoiceNo"));
                return result("GetSalesOrderDetailsResult", order == null ? new JSONArray() : order.getJSONArray("lines"));
            case "customers":
                return visitorList("customers", "receivables", "customer");
            case "suppliers":
                return visitorList("suppliers", "payables", "supplier");
            case "customerDetails":
                return details("customers", q.get("customerID"));
            case "supplierDetails":
                return details("suppliers", q.get("supplierID"));
            case "receivableInvoices":
                return invoices("receivables", "customer", q.get("customerID"));
            case "payableInvoices":
                return invoices("payables", "supplier", q.get("supplierID"));
            case "salesByMonth":
                return sales(null, null, false);
            case "salesByQuarter":
                return sales(null, null, true);
            case "salesByRange":
                return sales(LocalDate.parse(q.get("fromDate"), MONTH_FIRST), LocalDate.parse(q.get("toDate"), MONTH_FIRST), false);
            default:
                return null;
        }
    }

    synchronized String post(String path, JSONObject request) throws JSONException {
        JSONArray answer = new JSONArray();
        if (!seed.getJSONObject("company").getString("id").equalsIgnoreCase(request.optString("strCompanyID"))) {
            answer.put("Invalid company");
        } else if (path.equals("addToARSalesOrderDetails")) {
            answer = placeOrder(request.getJSONObject("objARSalesOrderHeader"), request.getJSONArray("objARSalesOrderDetails"));
        } else if (path.equals("addToARSalesOrder")) {
            answer = receiveOrder(request.getJSONObject("objARSalesOrderHeader"), request.getJSONArray("objARSalesOrderDetails"));
        } else {
            return null;
        }
        return result("AddToARSalesOrderDetailsResult", answer);
    }

    private String authenticate(String userId, String password) throws JSONException {
        JSONArray users = seed.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("userId").equalsIgnoreCase(userId) && user.getString("password").equals(password)) {
                return result("CheckAuthenticateUserResult", new JSONArray().put("Success").put(user.getString("customer")).put(user.getString("module")));
            }
        }
        return result("CheckAuthenticateUserResult", new JSONArray().put("Invalid user ID or password"));
    }

    private String activeCustomers() throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray customers = seed.getJSONArray("customers");
        for (int i = 0; i < customers.length(); i++) {
            JSONObject customer = customers.getJSONObject(i);
            if (customer.getBoolean("active")) {
                list.put(new JSONObject().put("CustomerID", customer.getString("id")).put("CustomerName", customer.getString("name")));
            }
        }
        return result("GetActiveCustomersResult", list);
    }

    /**
     * Every item with its category, grouped in the categories' order.
     */
    private String inventory() throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray categories = seed.getJSONArray("categories");
        JSONArray items = seed.getJSONArray("items");
        for (int c = 0; c < categories.length(); c++) {
            JSONObject category = categories.getJSONObject(c);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item.getString("category").equals(category.getString("code"))) {
                    list.put(new JSONObject().put("CategoryCode", category.getString("code"))
                            .put("CategoryDescription", category.getString("description"))
                            .put("InventoryCode", item.getString("code"))
                            .put("InventoryDescription", item.getString("description"))
                            .put("SalesPrice", money(item.getDouble("price")))
                            .put("MinLevel", String.valueOf(item.getInt("minLevel"))));
                }
            }
        }
        return result("GetAllInventoryDetailsWithCustomerResult", list);
    }

    /**
     * Stores a new order; each line's tax is the company's GST on its nett total.
     */
    private JSONArray placeOrder(JSONObject header, JSONArray details) throws JSONException {
        String customerId = header.getString("CustomerID");
        if (find("customers", customerId) == null || details.length() == 0) {
            return new JSONArray().put("Failed");
        }
        String invoiceNo = String.format("SO-%04d", orders.size() + 1);
        LocalDate date = LocalDate.parse(header.getString("InvoiceDate"), DAY_FIRST);
        double gst = seed.getJSONObject("company").getDouble("gstRate");
        JSONArray lines = new JSONArray();
        for (int i = 0; i < details.length(); i++) {
            JSONObject detail = details.getJSONObject(i);
            double nett = Double.parseDouble(detail.getString("Quantity")) * Double.parseDouble(detail.getString("UnitPrice"));
            double tax = Math.round(nett * gst * 100) / 100.0;
            lines.put(new JSONObject().put("ARSalesOrderDetailRefNo", String.valueOf(++lineCount))
                    .put("CustomerID", customerId)
                    .put("InvoiceNo", invoiceNo)
                    .put("InvoiceDate", date.format(DAY_SLASH))
                    .put("InventoryCode", detail.getString("InventoryCode"))
                    .put("Description", detail.getString("Description"))
                    .put("Quantity", detail.getString("Quantity"))
                    .put("RequestQuantity", detail.getString("Quantity"))
                    .put("ReceivedQuantity", "0")
                    .put("UnitPrice", money(Double.parseDouble(detail.getString("UnitPrice"))))
                    .put("NetTotal", money(nett))
                    .put("TaxAmount", money(tax))
                    .put("GrossTotal", money(nett + tax)));
        }
        orders.put(invoiceNo, new JSONObject().put("InvoiceNo", invoiceNo).put("CustomerID", customerId)
                .put("InvoiceDate", date.format(DAY_SLASH)).put("CreatedUserID", header.optString("CreatedUserID"))
                .put("received", false).put("lines", lines));
        return new JSONArray().put("Success").put(invoiceNo);
    }

    /**
     * Records the received quantity of each posted line; the order is then no longer to receive.
     */
    private JSONArray receiveOrder(JSONObject header, JSONArray details) throws JSONException {
        JSONObject order = orders.get(header.optString("InvoiceNo"));
        if (order == null || order.getBoolean("received")) {
            return new JSONArray().put("Failed");
        }
        JSONArray lines = order.getJSONArray("lines");
        for (int i = 0; i < details.length(); i++) {
            JSONObject detail = details.getJSONObject(i);
            for (int j = 0; j < lines.length(); j++) {
                JSONObject line = lines.getJSONObject(j);
                if (line.getString("ARSalesOrderDetailRefNo").equals(detail.optString("ARSalesOrderDetailRefNo"))) {
                    line.put("ReceivedQuantity", detail.getString("ReceivedQuantity"));
                }
            }
        }
        order.put("received", true);
        return new JSONArray().put("Success").put(order.getString("InvoiceNo"));
    }

    /**
     * The customer's orders: those still to receive, or those dated from..to.
     */
    private JSONArray orderList(String customerId, LocalDate from, LocalDate to, boolean toReceive) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject order : orders.values()) {
            LocalDate date = LocalDate.parse(order.getString("InvoiceDate"), DAY_SLASH);
            boolean wanted = toReceive ? !order.getBoolean("received") : !date.isBefore(from) && !date.isAfter(to);
            if (order.getString("CustomerID").equals(customerId) && wanted) {
                list.put(new JSONObject().put("InvoiceNo", order.getString("InvoiceNo")).put("InvoiceDate", order.getString("InvoiceDate")));
            }
        }
        return list;
    }

    /**
     * Each customer or supplier with what is still owed on its invoices.
     */
    private String visitorList(String people, String invoices, String key) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray all = seed.getJSONArray(people);
        for (int i = 0; i < all.length(); i++) {
            JSONObject person = all.getJSONObject(i);
            double owed = 0;
            for (JSONObject invoice : invoicesOf(invoices, key, person.getString("id"))) {
                owed += invoice.getDouble("amount") - invoice.getDouble("paid");
            }
            list.put(new JSONObject().put("ID", person.getString("id")).put("Name", person.getString("name")).put("outstandingAmount", money(owed)));
        }
        return list.toString();
    }

    private String details(String people, String id) throws JSONException {
        JSONObject person = find(people, id);
        JSONArray list = new JSONArray();
        if (person != null) {
            JSONObject answer = new JSONObject().put("ID", person.getString("id")).put("Name", person.getString("name"));
            for (String field : new String[]{"telephone", "email", "blockNo", "buildingName", "country", "floorNo", "postalCode", "streetName", "unitNo"}) {
                answer.put(field, person.getString(field));
            }
            list.put(answer);
        }
        return list.toString();
    }

    private String invoices(String invoices, String key, String id) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject invoice : invoicesOf(invoices, key, id)) {
            double amount = invoice.getDouble("amount");
            double paid = invoice.getDouble("paid");
            list.put(new JSONObject().put("invoiceNo", invoice.getString("invoiceNo"))
                    .put("invoiceDate", invoice.has("date") ? LocalDate.parse(invoice.getString("date")).atStartOfDay().format(INVOICE_DATE) : "")
                    .put("invoiceAmount", money(amount))
                    .put("paidAmount", money(paid))
                    .put("outstandingAmount", money(amount - paid)));
        }
        return list.toString();
    }

    /**
     * Revenue of the receivable invoices per month, or per quarter, in date order; from..to
     * limits the invoices to that range when given.
     */
    private String sales(LocalDate from, LocalDate to, boolean byQuarter) throws JSONException {
        TreeMap<LocalDate, Double> revenue = new TreeMap<>();
        for (JSONObject invoice : invoicesOf("receivables", null, null)) {
            LocalDate date = LocalDate.parse(invoice.getString("date"));
            if (from != null && (date.isBefore(from) || date.isAfter(to))) {
                continue;
            }
            LocalDate start = date.withDayOfMonth(1);
            if (byQuarter) {
                start = start.withMonth((date.getMonthValue() - 1) / 3 * 3 + 1);
            }
            revenue.merge(start, invoice.getDouble("amount"), Double::sum);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<LocalDate, Double> period : revenue.entrySet()) {
            LocalDate start = period.getKey();
            String label = byQuarter
                    ? "Q" + ((start.getMonthValue() + 2) / 3) + " " + start.getYear() + " (" + start.format(DAY_SLASH)
                    + " - " + start.plusMonths(3).minusDays(1).format(DAY_SLASH) + ")"
                    : start.format(MONTH_LABEL);
            list.put(new JSONObject().put("monthyear", label).put("revenue", money(period.getValue())));
        }
        return list.toString();
    }

    private List<JSONObject> invoicesOf(String invoices, String key, String id) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = seed.getJSONArray(invoices);
        for (int i = 0; i < all.length(); i++) {
            if (key == null || all.getJSONObject(i).getString(key).equals(id)) {
                list.add(all.getJSONObject(i));
            }
        }
        return list;
    }

    private JSONObject find(String people, String id) throws JSONException {
        JSONArray all = seed.getJSONArray(people);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static String result(String name, JSONArray value) throws JSONException {
        return new JSONObject().put(name, value).toString();
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
