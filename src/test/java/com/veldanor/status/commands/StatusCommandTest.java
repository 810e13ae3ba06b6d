/*
 * Tests /status typed by a player: a key in any case changes the status under the cooldown, an
 * unknown key and "list" both print the player's own list, and tab completion offers keys, list
 * and, for an operator, reload.
 */
package com.veldanor.status.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldanor.status.PluginTestBase;

import java.util.Set;

import org.junit.jupiter.api.Test;

class StatusCommandTest extends PluginTestBase {

    @Test
    void aStatusKeyChangesTheStatusUnderTheCooldown() throws Exception {
        start(true);
        // The key is given in upper case and still becomes busy.
        String changed = run("join Alex", "say Alex /status BUSY");
        assertTrue(changed.contains("[Alex] " + msg("messages.status-changed").replace("%status%", "§4⛔")));
        assertEquals("busy", statusKey("Alex"));

        // The second change within the cooldown is refused.
        assertTrue(run("say Alex /status building").contains("[Alex] " + cooldown()));
        assertEquals("busy", statusKey("Alex"));
    }

    @Test
    void anUnknownKeyAndListShowWhatThePlayerMayUse() throws Exception {
        start(true);
        run("join Alex");
        String statuses = plugin.getStatusManager().getFormattedStatusList(player("Alex"));
        // Stream is left out of the list because Alex lacks its permission.
        assertFalse(statuses.contains("🔴"));
        String unknown = msg("messages.unknown-status").replace("%statuses%", statuses);
        // Equality with the whole output shows that exactly one line was printed.
        assertEquals("[Alex] " + unknown + "\n", run("say Alex /status nosuch"));
        assertEquals("[Alex] " + msg("messages.status-list").replace("%statuses%", statuses) + "\n",
                run("say Alex /status list"));
    }

    @Test
    void tabCompletesTheFirstArgument() throws Exception {
        start(true);
        run("join Alex");
        // The typed prefix is lowercased, so "B" finds busy and building; without op, Alex gets no
        // reload.
        assertEquals(Set.of("busy", "building"), completions("tab Alex /status B"));
        assertEquals(Set.of("list"), completions("tab Alex /status l"));
        assertEquals(Set.of(), completions("tab Alex /status r"));
        // ConsolePlayer grants every permission to an operator, so reload now appears next to
        // recording.
        run("op Alex");
        assertEquals(Set.of("recording", "reload"), completions("tab Alex /status r"));
        // The trailing space makes a second, empty argument, so nothing completes.
        assertEquals(Set.of(), completions("tab Alex /status busy "));
    }

    /**
     * Takes the text after the first colon of "[Alex] completions: a, b" and splits it on ", ".
     */
    private Set<String> completions(String line) {
        String printed = run(line).trim();
        String listed = printed.substring(printed.indexOf(':') + 1).trim();
        return listed.isEmpty() ? Set.of() : Set.of(listed.split(", "));
    }
}
