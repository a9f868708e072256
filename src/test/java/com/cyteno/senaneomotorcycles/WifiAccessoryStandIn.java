package com.cyteno.senaneomotorcycles;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the Wi-Fi accessory on this machine: its HTTP API (http://127.0.0.1:8000/cgi-bin/query.cgi?cmd=...)
 * and its UDP discovery answer on 127.0.0.1:2050. Settings it is given are kept and read back.
 */
class WifiAccessoryStandIn implements AutoCloseable {
    volatile String ssid = "WA-Garage";
    volatile String autoUpdate = "0";
    volatile String language = "en";
    final String cradleVersion = "1.2.0";

    private final HttpServer http;
    private final DatagramSocket udp;

    WifiAccessoryStandIn() throws Exception {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(local, 8000), 0);
        http.createContext("/cgi-bin/query.cgi", exchange -> {
            byte[] body = answer(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();

        udp = new DatagramSocket(new InetSocketAddress(local, 2050));
        Thread responder = new Thread(() -> {
            byte[] buffer = new byte[64];
            while (!udp.isClosed()) {
                try {
                    DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                    udp.receive(request);
                    if (new String(request.getData(), 0, request.getLength(), StandardCharsets.UTF_8).startsWith("IP DISCOVERY REQUEST")) {
                        byte[] reply = ("IP DISCOVERY RESPONSE:" + ssid + ":0").getBytes(StandardCharsets.UTF_8);
                        udp.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                    }
                } catch (Exception closed) {
                    // the socket was closed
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

    private synchronized String answer(Map<String, String> args) {
        String key = args.get("key");
        switch (String.valueOf(args.get("cmd"))) {
            case "ping": return "PONG";
            case "cradle_fw_version": return "SUCCESS|" + cradleVersion + "|" + cradleVersion + "|2";
            case "bt_fw_version": return "SUCCESS|1.0.1|1.0.1";
            case "getstatus": return "SUCCESS|IDLE";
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
            default: return "ERROR|Unknown command";
        }
    }

    @Override
    public void close() {
        http.stop(0);
        udp.close();
    }
}
