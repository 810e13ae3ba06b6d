/*
 * Base for the plugin tests: each test starts a ConsoleServer in a JUnit temporary folder and
 * sends its output into a byte buffer. run and ticks clear that buffer, feed console lines or
 * ticks, and return only what that step printed. msg and statusKey read locale messages and a
 * player's status key from the live plugin, and the server is stopped after each test, which
 * disables the plugin.
 */
package com.veldanor.status;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.ConsoleServer;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts StatusPlugin on the console server in a temporary folder and acts as its console.
 */
public abstract class PluginTestBase {

    @TempDir
    protected File folder;
    /**
     * The PrintStream is created with autoflush on, so every printed line reaches this buffer
     * before run or ticks reads it.
     */
    protected final ByteArrayOutputStream out = new ByteArrayOutputStream();
    protected ConsoleServer server;
    protected StatusPlugin plugin;

    /**
     * With replacements (pairs of old and new text), the bundled config.yml is written changed first.
     */
    protected void start(boolean placeholderApi, String... replacements) throws Exception {
        // The file is written before the server starts, so the plugin finds it on enable; without
        // replacements the folder starts empty.
        if (replacements.length > 0) {
            writeConfig(replacements);
        }
        server = new ConsoleServer(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
        plugin = (StatusPlugin) server.enable(placeholderApi);
    }

    protected void writeConfig(String... replacements) throws IOException {
        String config = new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8);
        // Arguments come in pairs, old text then new, and String.replace changes every occurrence;
        // an odd count runs past the array and throws.
        for (int i = 0; i < replacements.length; i += 2) {
            config = config.replace(replacements[i], replacements[i + 1]);
        }
        File file = new File(folder, "plugins/StatusPlugin/config.yml");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), config);
    }

    /**
     * Runs console lines and gives what they printed.
     */
    protected String run(String... lines) {
        // Clearing first means the result holds only what these lines printed.
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    protected String ticks(int count) {
        out.reset();
        for (int i = 0; i < count; i++) {
            server.tick();
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    protected String msg(String key) {
        return plugin.getLocaleManager().getMessage(key);
    }

    protected Player player(String name) {
        // get throws NoSuchElementException when no online player has that name, for example after
        // "quit".
        return server.getOnlinePlayers().stream().filter(p -> p.getName().equals(name)).findFirst().get();
    }

    protected String statusKey(String name) {
        return plugin.getStatusManager().getStatus(player(name)).getStatusKey();
    }

    /**
     * The cooldown message up to the seconds left, which vary.
     */
    protected String cooldown() {
        // Everything before %time% is kept, so a test can match the message without knowing how
        // many seconds are left.
        return msg("messages.cooldown").split("%time%")[0];
    }

    @AfterEach
    void stop() {
        // server is still null if start was never reached or failed before creating it.
        if (server != null) {
            server.stop();
        }
    }
}
