// Stand-in for the SCRM API server and the product/pay server (not available here): answers the JSON
// requests the app posts, by TransId, from api-data.json beside this file, computing each answer from
// the request. A fixture for runs and tests on loopback; pay sign requests are billing and answer unpaid.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Binds an HttpServer to a free loopback port and starts it in the constructor, so port() is
 * usable as soon as start returns; every path reaches handle, which parses the body as a JSON
 * object, dispatches on TransId and writes the answer as UTF-8 JSON. Any RuntimeException while
 * parsing or answering, such as a missing key, a non-numeric page or an unknown TransId, becomes a
 * 400 with STATUS -1 and the exception text in MSG. Successful answers carry STATUS 1 under DATA
 * or Data; the pay sign cases return only MSG. Paging is 1-based: page 2 of size 10 gives items 10
 * to 19, and a page past the end is empty.
 */
public class ApiServer {

    private final JsonObject data;
    private final HttpServer http;

    private ApiServer(Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on a free loopback port, reading stubs/server/api-data.json under the project dir. */
    public static ApiServer start(Path projectDir) throws IOException {
        return new ApiServer(projectDir.resolve("stubs/server/api-data.json"));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            JsonObject request = JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            answer = answer(request);
        } catch (RuntimeException e) {
            status = 400;
            answer = new JsonObject();
            answer.addProperty("STATUS", "-1");
            answer.addProperty("MSG", String.valueOf(e.getMessage()));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(JsonObject req) {
        String transId = text(req, "TransId");
        switch (transId) {
            case "clientOrderLogic": {
                List<JsonElement> orders = filter(data.getAsJsonArray("orders"), "clientUserId", text(req, "clientUserId"));
                JsonArray page = page(orders, Integer.parseInt(text(req, "page")), Integer.parseInt(text(req, "pageSize")));
                return wrap("DATA", "orderList", page);
            }
            case "clientOrderDetailLogic": {
                List<JsonElement> orders = filter(data.getAsJsonArray("orders"), "payOrderno", text(req, "orderNo"));
                JsonArray products = orders.isEmpty() ? new JsonArray() : orders.get(0).getAsJsonObject().getAsJsonArray("products");
                return wrap("DATA", "orderDetailList", products);
            }
            case "clientDetailLogic": {
                List<JsonElement> clients = filter(data.getAsJsonArray("clients"), "ClientId", text(req, "ClientId"));
                if (clients.isEmpty()) throw new IllegalArgumentException("no client " + text(req, "ClientId"));
                return wrap("Data", null, clients.get(0));
            }
            case "clientListLogic":
                return wrap("Data", null, clientList(req));
            case "configValueLogic": {
                JsonObject value = new JsonObject();
                value.addProperty("ConfigKey", text(req, "ConfigKey"));
                value.add("ConfigValue", data.getAsJsonObject("config").get(text(req, "ConfigKey")));
                return wrap("Data", null, value);
            }
            case "scheduleListLogic":
                return wrap("Data", null, toArray(filter(data.getAsJsonArray("schedules"), "UserId", text(req, "UserId"))));
            case "appVersionLogic": {
                JsonElement version = data.getAsJsonObject("version").get(text(req, "appType"));
                if (version == null) throw new IllegalArgumentException("no version for " + text(req, "appType"));
                return wrap("DATA", null, version);
            }
            case "aliPaySignLogic":
            case "wxPaySignLogic": {
                // billing: never signs, so nothing can be paid here
                JsonObject unpaid = new JsonObject();
                unpaid.addProperty("MSG", "订单" + text(req, "outTradeNo") + "未支付：支付服务不可用");
                return unpaid;
            }
            default:
                throw new IllegalArgumentException("unknown TransId " + transId);
        }
    }

    /** Clients inside the given bounds (when given), sorted by SortField/SortOrder, one page of PageIndex/PageSize. */
    private JsonArray clientList(JsonObject req) {
        List<JsonElement> clients = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("clients")) {
            JsonObject c = e.getAsJsonObject();
            if (req.has("SwLatitude")) {
                double lat = c.get("Latitude").getAsDouble();
                double lng = c.get("Longitude").getAsDouble();
                if (lat < req.get("SwLatitude").getAsDouble() || lat > req.get("NeLatitude").getAsDouble()
                        || lng < req.get("SwLongitude").getAsDouble() || lng > req.get("NeLongitude").getAsDouble()) {
                    continue;
                }
            }
            clients.add(c);
        }
        String field = text(req, "SortField");
        Comparator<JsonElement> order = Comparator.comparing(e -> e.getAsJsonObject().get(field).getAsString());
        clients.sort("desc".equalsIgnoreCase(text(req, "SortOrder")) ? order.reversed() : order);
        return page(clients, req.get("PageIndex").getAsInt(), req.get("PageSize").getAsInt());
    }

    private static String text(JsonObject req, String key) {
        JsonElement e = req.get(key);
        if (e == null || e.isJsonNull()) throw new IllegalArgumentException("missing " + key);
        return e.getAsString();
    }

    private static List<JsonElement> filter(JsonArray items, String key, String value) {
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement e : items) {
            if (value.equalsIgnoreCase(e.getAsJsonObject().get(key).getAsString())) found.add(e);
        }
        return found;
    }

    private static JsonArray page(List<JsonElement> items, int page, int pageSize) {
        long from = (long) (page - 1) * pageSize;
        List<JsonElement> slice = from >= items.size() ? List.of()
                : items.subList((int) from, (int) Math.min(items.size(), from + pageSize));
        return toArray(slice);
    }

    private static JsonArray toArray(List<JsonElement> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    /** {"STATUS":"1", dataKey: value} or {"STATUS":"1", dataKey: {listKey: value}} */
    private static JsonObject wrap(String dataKey, String listKey, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("STATUS", "1");
        if (listKey == null) {
            answer.add(dataKey, value);
        } else {
            JsonObject inner = new JsonObject();
            inner.add(listKey, value);
            answer.add(dataKey, inner);
        }
        return answer;
    }
}
