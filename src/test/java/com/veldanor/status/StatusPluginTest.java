/*
 * Tests the plugin's life cycle on the console server: enabling writes the config and both locale
 * files, registers the command and, when present, the PlaceholderAPI expansion; disabling removes
 * the expansion; reload picks up a changed config and needs status.reload; quitting drops a
 * player's status and cooldown.
 */
package com.veldanor.status;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class StatusPluginTest extends PluginTestBase {

    @Test
    void enablingWritesTheFilesAndRegistersTheCommandAndTheExpansion() throws Exception {
        start(true);
        File dataFolder = new File(folder, "plugins/StatusPlugin");
        for (String file : new String[] {"config.yml", "locales/en.yml", "locales/ru.yml"}) {
            assertTrue(new File(dataFolder, file).isFile(), file);
        }
        assertTrue(out.toString().contains("PlaceholderAPI hook registered!"));
        // From the console, only reload is allowed, so "/status list" gets the player-only
        // message.
        String answers = run("/status list", "join Alex", "papi Alex %playerstatus_key%");
        assertTrue(answers.contains("[console] " + msg("messages.player-only")));
        // A player who has just joined has the default status free.
        assertTrue(answers.contains("[Alex] free"));
    }

    @Test
    void enablingWithoutPlaceholderApiStillEnds() throws Exception {
        start(false);
        String log = out.toString().trim();
        assertTrue(log.contains("PlaceholderAPI not found!"));
        // Enabling still finishes without PlaceholderAPI: the success line is the last thing
        // logged.
        assertTrue(log.endsWith("StatusPlugin enabled successfully!"));
    }

    @Test
    void disablingUnregistersTheExpansion() throws Exception {
        start(true);
        run("join Alex");
        server.stop();
        // After the stop, the placeholder is left as it was typed because no expansion answers it.
        assertTrue(run("papi Alex %playerstatus_key%").contains("[Alex] %playerstatus_key%"));
    }

    @Test
    void aPlayerWhoLeavesComesBackWithTheDefaultStatusAndNoCooldown() throws Exception {
        start(true);
        // The second change right after rejoining goes through, which shows that the cooldown from
        // busy did not survive the quit.
        run("join Alex", "say Alex /status busy", "quit Alex", "join Alex");
        assertEquals("free", statusKey("Alex"));
        assertTrue(run("say Alex /status building").contains(msg("messages.status-changed").replace("%status%", "§6🔨")));
    }

    @Test
    void reloadTakesTheChangedConfigAndNeedsThePermission() throws Exception {
        start(true);
        // The bundled config selects Russian, so the menu title comes from ru.yml.
        assertEquals("§8Выберите статус", msg("gui.title"));
        // Alex has no status.reload, so the reload is refused.
        assertTrue(run("join Alex", "say Alex /status busy", "say Alex /status reload")
                .contains("[Alex] " + msg("messages.no-permission")));

        // Switches the language to English and sets the cooldown to 0, then reloads from the
        // console.
        writeConfig("language: ru", "language: en", "status-change-cooldown: 60", "status-change-cooldown: 0");
        String reloaded = run("/status reload");
        assertTrue(reloaded.contains("Plugin reloaded successfully!"));
        assertTrue(reloaded.contains("[console] " + msg("messages.reloaded")));
        assertEquals("§8Choose your status", msg("gui.title"));
        // With the cooldown at 0, Alex can change again right after busy.
        run("say Alex /status building");
        assertEquals("building", statusKey("Alex"));
    }
}
