package com.cyteno.senaneomotorcycles;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the Wi-Fi accessory (a unit a headset sits on, which joins the rider's Wi-Fi and
 * updates its own and the headset's firmware): its HTTP API on the address of the system property
 * wa.ip, port 8000 (/cgi-bin/query.cgi?cmd=...), and its UDP discovery answer on port 2050. It keeps
 * the settings it is given, lists the Wi-Fi networks in its reach and joins one when given its
 * password, and runs a firmware update step by step as the app polls its status: the accessory's
 * own (update_cradle_fw) to the newer version it holds, or the headset's (update_bt_fw), which
 * also gives the headset the accessory's language. At security level 1 its discovery answer says
 * so and it answers the same API over HTTPS on port 443 too (any authkey), with the self-signed
 * certificate in WifiAccessoryStandIn.p12 beside this file (store password "accessory"). It notes
 * how each request came, over HTTP or HTTPS.
 */
class WifiAccessoryStandIn implements AutoCloseable {
    /** Its name, which is also the name of its own Wi-Fi while it has joined no other. */
    volatile String ssid = "WA-Garage";
    volatile String autoUpdate = "0";
    volatile String language = "en";
    /** Accessory type as the app reads it from cradle_fw_version (2: a plain Wi-Fi accessory). */
    final String type = "2";
    volatile String cradleVersion = "1.2.0";
    /** The accessory firmware it holds, newer than its own: the app offers it as an update. */
    volatile String cradleLatest = "1.3.0";
    /** The headset sitting on it: product id (id and key in hex), firmware, language. */
    volatile String headsetProductId = "551000";
    volatile String headsetVersion = "1.0.1";
    volatile String headsetLatest = "1.1";
    volatile String headsetLanguage = "en";
    /** The Wi-Fi networks in its reach, name to password (null: open). */
    final Map<String, String> networks = new LinkedHashMap<>();
    /** The network it joined, null before. */
    volatile String joined;
    /** Each request as it came, in order: "http " or "https " and its command. */
    final List<String> requests = new CopyOnWriteArrayList<>();

    /** A running update: "cradle" or "bt", null when idle. Each status poll moves it on by half a step. */
    private String updating;
    private int step;
    private int progress;
    static final int UPDATE_STEPS = 2;

    /** The level its discovery answer gives: 1 adds the HTTPS API. */
    final int securityLevel;
    private final HttpServer http;
    private HttpsServer https;
    private final DatagramSocket udp;

    WifiAccessoryStandIn() throws Exception {
        this(0);
    }

    WifiAccessoryStandIn(int securityLevel) throws Exception {
        this.securityLevel = securityLevel;
        InetAddress local = InetAddress.getByName(System.getProperty("wa.ip", "127.0.0.1"));
        http = HttpServer.create(new InetSocketAddress(local, 8000), 0);
        HttpHandler api = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> args = query(exchange.getRequestURI().getRawQuery());
                requests.add((exchange instanceof HttpsExchange ? "https " : "http ") + args.get("cmd"));
                byte[] body = answer(args).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        };
        http.createContext("/cgi-bin/query.cgi", api);
        http.start();
        if (securityLevel == 1) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream("stubs/devices/com/cyteno/senaneomotorcycles/WifiAccessoryStandIn.p12")) {
                keys.load(in, "accessory".toCharArray());
            }
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, "accessory".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(managers.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/cgi-bin/query.cgi", api);
            https.start();
        }

        udp = new DatagramSocket(new InetSocketAddress(local, 2050));
        Thread responder = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[64];
                while (!udp.isClosed()) {
                    try {
                        DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                        udp.receive(request);
                        if (new String(request.getData(), 0, request.getLength(), StandardCharsets.UTF_8).startsWith("IP DISCOVERY REQUEST")) {
                            byte[] reply = ("IP DISCOVERY RESPONSE:" + ssid + ":" + securityLevel).getBytes(StandardCharsets.UTF_8);
                            udp.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                        }
                    } catch (Exception closed) {
                        // the socket was closed
                    }
                }
            }
        });
        responder.setDaemon(true);
        responder.start();
    }

    private static Map<String, String> query(String raw) throws java.io.UnsupportedEncodingException {
        Map<String, String> args = new HashMap<>();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                args.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return args;
    }

    /** Versions as dotted numbers: negative when a is older than b. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private synchronized String answer(Map<String, String> args) {
        String key = args.get("key");
        String cmd = String.valueOf(args.get("cmd"));
        if (updating != null && !cmd.equals("getstatus") && !cmd.equals("ping")) {
            return "ERROR|Update in progress";
        }
        switch (cmd) {
            case "ping": return "PONG";
            case "cradle_fw_version": return "SUCCESS|" + cradleVersion + "|" + cradleLatest + "|" + type;
            case "bt_fw_version":
                return "SUCCESS|" + headsetVersion + "|" + headsetLatest + "|" + headsetProductId + "|" + headsetLanguage;
            case "getssid": return "SUCCESS|" + ssid;
            case "setssid": ssid = args.get("value"); return "SUCCESS|" + ssid;
            case "getconf": return "SUCCESS|" + ("autoupdate".equals(key) ? autoUpdate : language);
            case "setconf":
                if ("autoupdate".equals(key)) {
                    autoUpdate = args.get("value");
                } else {
                    language = args.get("value");
                }
                return "SUCCESS|" + key + "|" + args.get("value");
            case "getaplist": return apList();
            case "setapconf": return join(args.get("ssid"), args.get("psk"));
            case "update_cradle_fw": return startUpdate("cradle", cradleVersion, cradleLatest);
            case "update_bt_fw": return startUpdate("bt", headsetVersion, headsetLatest);
            case "getstatus": return status();
            default: return "ERROR|Unknown command";
        }
    }

    /** One block per network: "-", then its fields, QUALITY last. */
    private String apList() {
        StringBuilder list = new StringBuilder();
        int n = 0;
        for (Map.Entry<String, String> network : networks.entrySet()) {
            n++;
            list.append("-\n")
                    .append("ADDRESS|02:00:00:00:00:0").append(n).append('\n')
                    .append("ESSID|").append(network.getKey()).append('\n')
                    .append("PROTOCOL|802.11bgn\n")
                    .append("FREQUENCY|2.437 GHz\n")
                    .append("ENCRYPTION|").append(network.getValue() == null ? "off" : "on").append('\n')
                    .append("QUALITY|").append(70 - n * 10).append("/70\n");
        }
        return list.toString();
    }

    private String join(String network, String password) {
        if (network == null || !networks.containsKey(network)) {
            return "ERROR|No such network";
        }
        String wanted = networks.get(network);
        if (wanted != null && !wanted.equals(password)) {
            return "ERROR|Wrong password";
        }
        joined = network;
        return "SUCCESS|" + network;
    }

    private String startUpdate(String what, String current, String latest) {
        if (latest == null || compare(current, latest) >= 0) {
            return "ERROR|No newer firmware";
        }
        updating = what;
        step = 0;
        progress = 0;
        return "SUCCESS|" + what;
    }

    /**
     * Idle, or the update's step and progress: "what|progress|%|step|last step" for the accessory
     * (it counts its steps from 0 to the last), "what|progress|%|step|steps" for the headset.
     * The update ends after its last step: the new version is installed and the status is idle.
     */
    private String status() {
        if (updating == null) {
            return "SUCCESS|IDLE";
        }
        progress += 50;
        if (progress > 100) {
            step++;
            progress = 50;
        }
        if (step == UPDATE_STEPS) {
            if (updating.equals("cradle")) {
                cradleVersion = cradleLatest;
            } else {
                headsetVersion = headsetLatest;
                headsetLanguage = language;
            }
            updating = null;
            return "SUCCESS|IDLE";
        }
        boolean cradle = updating.equals("cradle");
        return "SUCCESS|" + (cradle ? "UPDATE_CRADLE_FW|" : "UPDATE_BT_FW|") + updating + "|" + progress + "|%|" + step + "|"
                + (cradle ? UPDATE_STEPS - 1 : UPDATE_STEPS);
    }

    @Override
    public void close() {
        http.stop(0);
        if (https != null) {
            https.stop(0);
        }
        udp.close();
    }
}
