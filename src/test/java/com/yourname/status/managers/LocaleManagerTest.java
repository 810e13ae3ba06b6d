/*
 * Tests locale fallback: a key missing from the chosen locale comes from English, a key missing
 * everywhere gives "Missing translation: <key>", and a language with no file gives English.
 */
package com.yourname.status.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.veldanor.status.PluginTestBase;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class LocaleManagerTest extends PluginTestBase {

    @Test
    void missingKeysFallBackToEnglishThenToTheMarker() throws Exception {
        File ru = new File(folder, "plugins/StatusPlugin/locales/ru.yml");
        ru.getParentFile().mkdirs();
        // This ru.yml is written before the start and holds only gui.title; the plugin uses it
        // rather than writing its own.
        Files.writeString(ru.toPath(), "gui:\n  title: Меню\n");
        start(true);
        assertEquals("Меню", msg("gui.title"));
        // messages.reloaded is missing from ru.yml and is taken from English.
        assertEquals("§aStatusPlugin reloaded.", msg("messages.reloaded"));
        assertEquals("Missing translation: messages.nosuch", msg("messages.nosuch"));

        // No de.yml exists, so after the reload every message is English.
        writeConfig("language: ru", "language: de");
        run("/status reload");
        assertEquals("§8Choose your status", msg("gui.title"));
    }
}
