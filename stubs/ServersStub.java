/*
 * A stand-in for the three servers that the games hub talks to and that can't be had here:
 * the config CDN (C.URL_TO_CONFIG_FILE), the config server (C.DOWNLOAD_FILE_URL) and the access
 * service (ElariApi.BASE_URL / BASE_URL_EU + "ecp/access"). It does their work from the files of
 * its data folder, read at each request:
 *   config.json          the games hub config
 *   schedule.properties  cid=HH:MM-HH:MM, the daily window (this machine's local time) in which
 *                        that game may be played; a cid not listed is always open
 *
 *   GET .../<name>.zip          config.json zipped now, as the one entry <name>.json (404 without it)
 *   GET .../ecp/gameshub?...    config.json's text (404 without it)
 *   GET .../ecp/access?...&cid= {"access": bool, "time_to_start": seconds until the window opens}
 *
 * Run: java stubs/ServersStub.java <port, 0 for a free one> <data folder>
 * It listens on 127.0.0.1 only, prints its base URL on the first line, then a line a request.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.time.LocalTime;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ServersStub {
    static Path data;

    public static void main(String[] args) throws IOException {
        data = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ServersStub::serve);
        server.start();
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        int status = 200;
        byte[] body;
        try {
            if (path.endsWith(".zip"))
                body = zipConfig(path.substring(path.lastIndexOf('/') + 1, path.length() - 4) + ".json");
            else if (path.endsWith("/ecp/gameshub"))
                body = Files.readAllBytes(data.resolve("config.json"));
            else if (path.endsWith("/ecp/access"))
                body = access(param(query, "cid")).getBytes(StandardCharsets.UTF_8);
            else
                throw new NoSuchFileException(path);
        } catch (NoSuchFileException missing) {
            status = 404;
            body = new byte[0];
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + status);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] zipConfig(String entryName) throws IOException {
        byte[] config = Files.readAllBytes(data.resolve("config.json"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entryName));
            zip.write(config);
        }
        return bytes.toByteArray();
    }

    static String access(String cid) throws IOException {
        Properties schedule = new Properties();
        Path file = data.resolve("schedule.properties");
        if (Files.exists(file))
            try (Reader in = Files.newBufferedReader(file)) {
                schedule.load(in);
            }
        String window = cid == null ? null : schedule.getProperty(cid);
        boolean inside = true;
        int wait = 0;
        if (window != null) {
            String[] bounds = window.trim().split("-");
            int open = LocalTime.parse(bounds[0]).toSecondOfDay();
            int close = LocalTime.parse(bounds[1]).toSecondOfDay();
            int now = LocalTime.now().toSecondOfDay();
            inside = open <= close ? now >= open && now < close : now >= open || now < close;
            wait = inside ? 0 : Math.floorMod(open - now, 24 * 3600);
        }
        return "{\"access\": " + inside + ", \"time_to_start\": " + wait + "}";
    }

    static String param(String query, String name) {
        if (query != null)
            for (String pair : query.split("&"))
                if (pair.startsWith(name + "="))
                    return pair.substring(name.length() + 1);
        return null;
    }
}
