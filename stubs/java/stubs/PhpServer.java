/*
 * Stand-in for the clinic's PHP server (<root>/apis/*.php and <root>/uploads/), which can't be had
 * here. It serves on 127.0.0.1, under /ipad_eopd/, what the app calls, in the shapes its parsing
 * reads, from a data folder: data.json (admin key, assistants, masters, patients with their
 * prescriptions), pdf/ and photos/. Assistants and masters are changed in memory only.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhpServer implements HttpHandler {

    private final File dataDir;
    private final String adminKey;
    private final List<JSONObject> assistants = new ArrayList<>();
    private final List<JSONObject> masters = new ArrayList<>();
    private final List<JSONObject> patients = new ArrayList<>();
    private final HttpServer server;

    public PhpServer(File dataDir) throws IOException, JSONException {
        this.dataDir = dataDir;
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "data.json").toPath()), StandardCharsets.UTF_8));
        adminKey = data.getString("admin_key");
        addAll(assistants, data.getJSONArray("assistants"));
        addAll(masters, data.getJSONArray("masters"));
        addAll(patients, data.getJSONArray("patients"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ipad_eopd/", this);
        server.start();
    }

    /** The server root that the app's "prescription.server" setting takes. */
    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ipad_eopd/";
    }

    public String adminKey() {
        return adminKey;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/ipad_eopd/".length());
        try {
            if (path.startsWith("uploads/")) {
                File file = new File(dataDir, path.substring("uploads/".length()));
                send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
                return;
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JSONObject body = "POST".equals(exchange.getRequestMethod()) ? new JSONObject(read(exchange.getRequestBody())) : null;
            JSONObject answer;
            if (path.equals("apis/patient_phone_data.php")) {
                answer = patientPrescriptions(query);
            } else if (!adminKey.equals(body != null ? body.optString("admin_key") : query.get("admin_key"))) {
                answer = error("Invalid admin key");
            } else if (path.equals("apis/assistant_all.php")) {
                answer = list("assistant_list", assistants, "No assistant found");
            } else if (path.equals("apis/assistant_add.php")) {
                answer = editAssistant(body.getJSONObject("assistant_data"));
            } else if (path.equals("apis/master_all.php")) {
                answer = list("master_list", masters, "No master found");
            } else if (path.equals("apis/master_edit.php")) {
                answer = editMaster(body.getJSONObject("master_data"));
            } else if (path.equals("apis/report.php")) {
                answer = report(query);
            } else {
                send(exchange, 404, new byte[0]);
                return;
            }
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 400, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject editAssistant(JSONObject data) throws JSONException {
        String phone = data.getString("phone");
        JSONObject known = find(assistants, "phonenumber", phone);
        if (data.getString("name").equals("Delete")) {
            if (known == null) {
                return error("No assistant with phone " + phone);
            }
            assistants.remove(known);
            return ok("Assistant deleted");
        }
        JSONObject assistant = known != null ? known : new JSONObject();
        assistant.put("name", data.getString("name"));
        assistant.put("phonenumber", phone);
        assistant.put("password", data.getString("password"));
        assistant.put("enable", data.getString("enable"));
        if (known != null) {
            return ok("Assistant updated");
        }
        assistants.add(assistant);
        return ok("Assistant added");
    }

    private JSONObject editMaster(JSONObject data) throws JSONException {
        String old = data.getString("old");
        if (old.equals("New")) {
            int id = 0;
            for (JSONObject master : masters) {
                id = Math.max(id, master.getInt("id"));
            }
            masters.add(new JSONObject().put("id", id + 1).put("name", data.getString("name")).put("type", data.getInt("type")));
            return ok("Master added");
        }
        JSONObject master = find(masters, "name", old);
        if (master == null) {
            return error("No master named " + old);
        }
        master.put("name", data.getString("name"));
        return ok("Master updated");
    }

    private JSONObject patientPrescriptions(Map<String, String> query) throws JSONException {
        if (!"2".equals(query.get("choice"))) {
            return error("Unknown choice");
        }
        JSONObject patient = find(patients, "phone", query.get("patient_phone"));
        List<JSONObject> rows = new ArrayList<>();
        if (patient != null) {
            for (JSONObject prescription : prescriptions(patient)) {
                rows.add(new JSONObject(prescription.toString())
                        .put("patientname", patient.getString("name"))
                        .put("patientPhone", patient.getString("phone")));
            }
        }
        return list("patient_list", rows, "No prescription found");
    }

    /** Rows of one report type over the prescriptions dated from date_from to date_to, inclusive. */
    private JSONObject report(Map<String, String> query) throws JSONException {
        String from = query.get("date_from");
        String to = query.get("date_to");
        int type = Arrays.asList("0", "1", "2", "3").indexOf(query.get("type"));
        if (type < 0) {
            return error("Unknown report type");
        }
        List<JSONObject[]> dated = new ArrayList<>();
        for (JSONObject patient : patients) {
            for (JSONObject prescription : prescriptions(patient)) {
                String date = prescription.getString("ps_date");
                if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                    dated.add(new JSONObject[]{patient, prescription});
                }
            }
        }
        Collections.sort(dated, new Comparator<JSONObject[]>() {
            @Override
            public int compare(JSONObject[] a, JSONObject[] b) {
                return (a[1].optString("ps_date") + a[1].optString("ps_num")).compareTo(b[1].optString("ps_date") + b[1].optString("ps_num"));
            }
        });
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        for (JSONObject[] pair : dated) {
            JSONObject patient = pair[0];
            JSONObject prescription = pair[1];
            String date = prescription.getString("ps_date");
            if (type == 0) {
                JSONObject row = new JSONObject();
                for (String key : new String[]{"ps_date", "ps_num", "ps_fees", "ps_referred_by", "ps_followup_date"}) {
                    row.put(key, prescription.get(key));
                }
                for (String key : new String[]{"name", "gender", "phone", "address", "birthday", "age"}) {
                    row.put(key, patient.get(key));
                }
                rows.put(String.valueOf(rows.size()), row);
            } else if (type == 1) {
                JSONObject row = group(rows, date, null, null, "patient_count");
                row.put("fees", row.optInt("fees") + prescription.getInt("ps_fees"));
            } else if (type == 2) {
                group(rows, date, "master", prescription.getString("ps_referred_by"), "count");
            } else {
                group(rows, date, "gender", patient.getString("gender"), "count");
            }
        }
        String[] names = {"prescription_list", "fee_report", "master_report", "gender_report"};
        return list(names[type], new ArrayList<>(rows.values()), "No record found");
    }

    /** The row of rows for date and key = value, made when new, with its countKey raised by one. */
    private static JSONObject group(Map<String, JSONObject> rows, String date, String key, String value,
                                    String countKey) throws JSONException {
        String id = date + "\n" + value;
        JSONObject row = rows.get(id);
        if (row == null) {
            row = new JSONObject().put("date", date).put(countKey, 0);
            if (key != null) {
                row.put(key, value);
            }
            rows.put(id, row);
        }
        return row.put(countKey, row.getInt(countKey) + 1);
    }

    /** A patient's prescriptions, oldest first. */
    private static List<JSONObject> prescriptions(JSONObject patient) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        addAll(list, patient.getJSONArray("prescriptions"));
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.optString("ps_date").compareTo(b.optString("ps_date"));
            }
        });
        return list;
    }

    private static JSONObject list(String name, List<JSONObject> items, String emptyMessage) throws JSONException {
        return items.isEmpty() ? error(emptyMessage) : ok("").put(name, new JSONArray(items));
    }

    private static JSONObject find(List<JSONObject> items, String key, String value) {
        for (JSONObject item : items) {
            if (item.optString(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static void addAll(List<JSONObject> list, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("error", 0).put("message", message);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("error", 1).put("message", message);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
