/*
 * Tests StatusManager through the server: the bypass permission skips the cooldown, an unknown
 * default status gives the built-in free, and a status colour in hex shows as written, while an
 * invalid one shows as white.
 */
package com.veldanor.status.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldanor.status.PluginTestBase;

import net.md_5.bungee.api.ChatColor;

import org.junit.jupiter.api.Test;

class StatusManagerTest extends PluginTestBase {

    @Test
    void aBypassHolderChangesTwiceWithoutCooldown() throws Exception {
        start(true);
        // status.bypass lets the second change go through at once.
        run("join Alex", "perm Alex status.bypass", "say Alex /status busy", "say Alex /status building");
        assertEquals("building", statusKey("Alex"));
    }

    @Test
    void aDefaultStatusThatIsNotLoadedGivesTheBuiltInFree() throws Exception {
        // Points the default at a key that does not exist.
        start(true, "default-status: free", "default-status: nosuch");
        run("join Alex");
        assertEquals("[Alex] free §a✅\n", run("papi Alex %playerstatus_key% %playerstatus_display%"));
    }

    @Test
    void aHexColourShowsAndAnInvalidOneFallsBackToWhite() throws Exception {
        start(true);
        // ChatColor.of turns the hex code into its chat colour string.
        String hex = ChatColor.of("#55FFAA").toString();
        assertTrue(run("join Alex", "say Alex /status").contains("16: EMERALD " + hex + "💰"));
        run("say Alex /status trading");
        assertEquals("[Alex] " + hex + "\n", run("papi Alex %playerstatus_color%"));

        // G is not a hex digit, so the colour becomes white (§f).
        writeConfig("#55FFAA", "#12345G");
        // Rejoining after the reload gives Alex a fresh status built from the new config.
        run("/status reload", "quit Alex", "join Alex");
        assertTrue(run("say Alex /status").contains("16: EMERALD §f💰"));
        run("say Alex /status trading");
        assertEquals("[Alex] §f\n", run("papi Alex %playerstatus_color%"));
    }
}
