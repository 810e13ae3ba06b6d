/*
 * Tests automatic AFK: players idle past the threshold are set to afk with a message, click-only
 * activity is reported as farming, and real movement restores the status held before.
 */
package com.veldanor.status.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldanor.status.PluginTestBase;

import org.junit.jupiter.api.Test;

class AFKManagerTest extends PluginTestBase {

    @Test
    void idlePlayersGoAfkAndMovingBringsTheirStatusBack() throws Exception {
        // The threshold is cut from 300 seconds to 1 so the test only needs to wait a few seconds.
        start(true, "threshold-seconds: 300", "threshold-seconds: 1");
        run("join Alex", "join Bob", "join Carol", "say Alex /status busy", "say Carol /status afk");
        // Clicks within the last five seconds mark a player as farming, so idle means idle longer.
        Thread.sleep(5100);
        // Bob only interacts, so he counts as farming rather than plain idle.
        run("interact Bob");
        // Twenty ticks give the plugin's repeating check a chance to run.
        String idle = ticks(20);
        assertTrue(idle.contains("[Alex] " + msg("auto-afk.inactive").replace("%time%", "1")));
        assertTrue(idle.contains("[Bob] " + msg("auto-afk.detected-farm")));
        // Carol picked afk herself and gets no message.
        assertFalse(idle.contains("[Carol]"));
        assertEquals("afk", statusKey("Alex"));
        assertEquals("afk", statusKey("Bob"));

        // Turning stays in the same block and does not count as coming back; Carol's own afk is
        // not lifted by moving.
        run("turn Alex", "move Carol");
        assertFalse(ticks(20).contains(msg("auto-afk.welcome-back")));
        assertEquals("afk", statusKey("Alex"));
        assertEquals("afk", statusKey("Carol"));

        // A one-block move restores busy, Alex's status before the automatic afk.
        run("move Alex");
        assertTrue(ticks(20).contains("[Alex] " + msg("auto-afk.welcome-back")));
        assertEquals("busy", statusKey("Alex"));
    }

    @Test
    void aReloadThatEnablesAutoAfkStartsTheCheck() throws Exception {
        // Starts with auto-AFK disabled and no PlaceholderAPI; the rewritten config below keeps
        // the bundled "enabled: true" and only lowers the threshold, so the reload turns the check
        // on.
        start(false, "enabled: true\n  threshold-seconds: 300", "enabled: false\n  threshold-seconds: 1");
        writeConfig("threshold-seconds: 300", "threshold-seconds: 1");
        run("/status reload", "join Alex");
        // A wait just past the 1-second threshold.
        Thread.sleep(1100);
        ticks(40);
        assertEquals("afk", statusKey("Alex"));
    }
}
