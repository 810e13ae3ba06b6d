/*
 * Drives the status menu through the console server: a player types /status, and the printed menu
 * lines (slot, material, name and lore) and the results of clicks are compared with the plugin's
 * own locale messages.
 */
package com.veldanor.status.GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldanor.status.PluginTestBase;

import org.junit.jupiter.api.Test;

class StatusGUITest extends PluginTestBase {

    @Test
    void theMenuShowsTheSevenStatusesAndMarksTheCurrentOne() throws Exception {
        start(true);
        String menu = run("join Alex", "say Alex /status");
        assertTrue(menu.contains("[Alex] menu opened: " + msg("gui.title")));
        // The lore prints as a Java list, so the empty line between the description and the click
        // hint shows as ", , ".
        assertTrue(menu.contains("  10: ENDER_EYE §5🔴 " + msg("statuses.stream.name")
                + " [§7" + msg("statuses.stream.description") + ", , " + msg("gui.click-to-select") + "]"));
        String[] keys = {"stream", "recording", "busy", "afk", "free", "building", "trading"};
        // Slots 10 to 16 hold the seven keys in order, so keys[slot - 10] maps slot 12 to busy.
        for (int slot = 10; slot <= 16; slot++) {
            assertTrue(menu.contains("  " + slot + ": "), "slot " + slot);
            assertTrue(menu.contains(msg("statuses." + keys[slot - 10] + ".description")), keys[slot - 10]);
        }
        // Free is the default status, so its slot 14 carries the current-status mark.
        assertTrue(menu.contains("  14: LIME_STAINED_GLASS_PANE §a✅ " + msg("statuses.free.name") + " " + msg("gui.current-status")));
        // Split with limit -1 keeps trailing empty parts, so the piece count minus one is the
        // number of filler panes: 20.
        assertEquals(20, menu.split("GRAY_STAINED_GLASS_PANE", -1).length - 1);
        assertFalse(menu.contains("Missing translation"));
    }

    @Test
    void aClickSetsTheStatusUnderTheCooldownAndThePermissions() throws Exception {
        start(true);
        run("join Alex", "say Alex /status");
        // Slot 0 is a filler, so the click is cancelled with no message.
        assertEquals("[Alex] click cancelled: true\n", run("click Alex 0"));

        String clicked = run("click Alex 12");
        assertTrue(clicked.contains("[Alex] " + msg("messages.status-changed").replace("%status%", "§4⛔")));
        assertTrue(clicked.contains("[Alex] menu closed\n[Alex] click cancelled: true"));
        assertEquals("busy", statusKey("Alex"));

        run("say Alex /status");
        // A second change within the cooldown is refused and busy stays.
        assertTrue(run("click Alex 15").contains("[Alex] " + cooldown()));
        assertEquals("busy", statusKey("Alex"));

        run("join Bob", "say Bob /status");
        // Bob lacks the permission for stream in slot 10 and keeps the default free.
        assertTrue(run("click Bob 10").contains("[Bob] " + msg("messages.no-permission")));
        assertEquals("free", statusKey("Bob"));
    }
}
