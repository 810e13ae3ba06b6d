/*
 * Checks the PlaceholderAPI expansion's answers for a player whose status is busy.
 */
package com.veldanor.status.placeholders;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.veldanor.status.PluginTestBase;

import org.junit.jupiter.api.Test;

class StatusPlaceholderTest extends PluginTestBase {

    @Test
    void placeholdersShowTheStatusAndUnknownOnesNothing() throws Exception {
        start(true);
        run("join Alex", "say Alex /status busy");
        // The identifier is case-insensitive (DISPLAY), name is the display without its colour,
        // and an unknown identifier gives an empty string.
        assertEquals("[Alex] §4⛔|§4⛔|⛔|§4|busy|\n", run("papi Alex %playerstatus_DISPLAY%|%playerstatus_status%|"
                + "%playerstatus_name%|%playerstatus_color%|%playerstatus_key%|%playerstatus_nosuch%"));
    }
}
