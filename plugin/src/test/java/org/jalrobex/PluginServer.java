package org.jalrobex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Runs the plug-in on the stand-in server, in a fresh folder, as the server loads it from plugin.yml. */
abstract class PluginServer {
    @TempDir
    Path dir;
    StandInServer server;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private int mark;

    @BeforeEach
    void start() throws Exception {
        ASMain.enabled = true;
        server = new StandInServer(dir.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
        server.enable(server.load(getClass().getClassLoader(), new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"))));
        output();
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    void restart() throws Exception {
        stop();
        start();
    }

    /** What came out since the last call. */
    String output() {
        byte[] all = out.toByteArray();
        String text = new String(Arrays.copyOfRange(all, mark, all.length), StandardCharsets.UTF_8);
        mark = all.length;
        return text;
    }

    /** Types the lines, as on the stand-in server's console, and gives what came out. */
    String type(String... lines) {
        output();
        for (String line : lines) {
            server.handle(line);
        }
        return output();
    }

    /** Lets that many ticks pass and gives what came out. */
    String ticks(int n) throws InterruptedException {
        output();
        server.run(n);
        return output();
    }

    File file(String name) {
        return dir.resolve("plugins/AdvancedSecurity/" + name).toFile();
    }

    /** Writes a module file (under modules/) or data.yml. */
    void write(String name, String yaml) throws IOException {
        Files.writeString(file(name).toPath(), yaml);
    }

    /** Changes text in a file of the data folder, as an admin edits it. */
    void edit(String name, String from, String to) throws IOException {
        String text = Files.readString(file(name).toPath());
        if (!text.contains(from)) {
            throw new AssertionError(name + " lacks " + from + ":\n" + text);
        }
        write(name, text.replace(from, to));
    }
}
