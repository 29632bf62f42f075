// Stand-in for the app's server (https://api.learning.example/apiV5/...), which can't be had here.
// JDK only. Run: java stubs/ApiServer.java 8089 [stubs/data.txt]; port 0 takes a free one, and the
// port is printed. Every answer is worked out from data.txt and the posted form.
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    // student|id|mobile|password|name|classId, class|id|name|active, chapter|classId|id|...
    static final Map<String, String[]> students = new HashMap<>();
    /** Student id to the device of that student's last login; absent until the first login. */
    static final Map<String, String> devices = new HashMap<>();
    static final Map<String, String[]> classes = new HashMap<>();
    static final List<String[]> chapters = new ArrayList<>();
    static final String[] CHAPTER_KEYS = {"id", "ChapterName", "InProgress", "Completed", "TotalVideos",
            "ChapterPriceINR", "ChapterLockedYN", "TotalPDFs"};

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/data.txt"))) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("student")) students.put(f[1], f);
            else if (f[0].equals("class")) classes.put(f[1], f);
            else if (f[0].equals("chapter")) chapters.add(f);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/apiV5/", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            byte[] answer;
            synchronized (ApiServer.class) {
                answer = answer(exchange.getRequestURI().getPath().substring("/apiV5/".length()), form).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.out.println("ApiServer listening on " + server.getAddress().getPort());
    }

    static String answer(String call, Map<String, String> form) {
        String[] student = students.get(form.get("StudentId"));
        boolean ownClass = student != null && student[5].equals(form.get("ClassId"));
        switch (call) {
            case "studentlogin":
                for (String[] s : students.values()) {
                    if (s[2].equals(form.get("StudentMobileNo")) && s[3].equals(form.get("Password"))) {
                        devices.put(s[1], form.getOrDefault("DeviceIMEI", ""));
                        return reply(1000, "{\"StudentId\":" + quote(s[1]) + ",\"StudentName\":" + quote(s[4])
                                + ",\"ClassId\":" + quote(s[5]) + ",\"ClassName\":" + quote(classes.get(s[5])[2]) + "}");
                    }
                }
                return reply(1001, quote("Invalid mobile number or password"));
            case "studentstatus":
                if (student != null && student[2].equals(form.get("StudentMobileNo")) && form.get("DeviceIMEI") != null
                        && form.get("DeviceIMEI").equals(devices.get(student[1]))) {
                    return reply(1000, quote("Student is logged in"));
                }
                return reply(1002, quote("Student is logged in on another device"));
            case "studentclassstatus":
                if (ownClass && classes.get(student[5])[3].equals("Y")) {
                    return reply(1000, quote("Class is active"));
                }
                return reply(1003, quote("Class is not active"));
            case "studentclasschapters":
                if (!ownClass) {
                    return reply(1004, quote("No chapters for this student and class"));
                }
                List<String> list = new ArrayList<>();
                for (String[] c : chapters) {
                    if (c[1].equals(student[5])) {
                        List<String> fields = new ArrayList<>();
                        for (int i = 0; i < CHAPTER_KEYS.length; i++) fields.add(quote(CHAPTER_KEYS[i]) + ":" + quote(c[i + 2]));
                        list.add("{" + String.join(",", fields) + "}");
                    }
                }
                return reply(1000, "[" + String.join(",", list) + "]");
            default:
                return reply(1404, quote("Unknown call " + call));
        }
    }

    static String reply(int code, String text) {
        return "{\"message_code\":" + code + ",\"message_text\":" + text + "}";
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
