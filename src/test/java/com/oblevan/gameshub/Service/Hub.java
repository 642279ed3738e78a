package com.oblevan.gameshub.Service;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oblevan.gameshub.C;
import com.oblevan.gameshub.MainActivity;
import com.oblevan.gameshub.RecyclerViewAdapter.RecyclerViewAdapter;

import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs the app as it runs for its users, against stubs/ServersStub.java on 127.0.0.1 in place
 * of the hosts that the code names: the start and the tests share it.
 */
class Hub {
    static String base;
    static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** Starts the stub once on a free port, serving data, and points the app's URLs at it. */
    static void startStub(File data) throws IOException {
        if (base == null) {
            Process stub = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "stubs/ServersStub.java", "0", data.getAbsolutePath()).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
            final BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream()));
            base = out.readLine();
            Thread reader = new Thread(() -> {
                try {
                    for (String line; (line = out.readLine()) != null; )
                        requests.add(line);
                } catch (IOException ignored) {
                }
            });
            reader.setDaemon(true);
            reader.start();
        }
        C.URL_TO_CONFIG_FILE = base + "files/" + C.CONFIG_FILE_NAME_ZIP;
        C.DOWNLOAD_FILE_URL = ElariApi.ApiEnum.ELARI_GET_CONFIG_FILE.url = base + "ecp/gameshub?ApiKey=debug";
        ElariApi.BASE_URL = base + "ru/";
        ElariApi.BASE_URL_EU = base + "eu/";
    }

    /** The stub's data for the tests: config.json (none when null) and schedule.properties. */
    static void serve(String config, String schedule) throws IOException {
        File data = new File("target/stub-data");
        data.mkdirs();
        startStub(data);
        File file = new File(data, "config.json");
        if (config == null)
            file.delete();
        else
            Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(data, "schedule.properties").toPath(), schedule.getBytes(StandardCharsets.UTF_8));
    }

    static String config(String version, String... games) {
        return "{\"version\": \"" + version + "\", \"games\": [" + String.join(", ", games) + "]}";
    }

    static String game(String name, String cid, boolean light) {
        return "{\"name\": \"" + name + "\", \"packageName\": \"com.test." + name + "\", \"startActivity\": \"com.test."
                + name + ".Main\", \"icon\": \"" + name + "\", \"cid\": \"" + cid + "\", \"isLight\": " + light + "}";
    }

    /** A schedule line under which the game of cid opens in two hours, for five minutes. */
    static String closed(String cid) {
        LocalTime open = LocalTime.now().plusHours(2);
        return cid + "=" + String.format("%tR-%tR", open, open.plusMinutes(5));
    }

    static MainActivity startApp() {
        return settle(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Lets the loaders' background work and their results on the main thread run until none waits. */
    static MainActivity settle(MainActivity activity) {
        for (int round = 0; round < 200 && activity.getSupportLoaderManager().hasRunningLoaders(); round++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** The carousel's tile at position, scrolled into view and laid out. */
    static RecyclerViewAdapter.ItemViewHolder tile(int position) {
        MainActivity.recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerViewAdapter.ItemViewHolder) MainActivity.recyclerView.findViewHolderForAdapterPosition(position);
    }
}
