/*
 * Drives a server process through ServerConsole to check config creation at start, switching war
 * mode and keeping it, reload, the dashboard and the zone boss bar. Console commands answer as
 * [Server].
 */
package net.nortator.crpwarutils;

import static net.nortator.crpwarutils.ServerConsole.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Mod start, war mode, reload, dashboard and the zone boss bar. */
class WarModeTest {

    @Test
    void startWritesTheDefaultConfigOrUsesTheExistingOne() throws Exception {
        ServerConsole server = new ServerConsole(null);
        // With no config, the defaults are written: radius 30, war off and Magazine forbidden.
        assertPrinted(server.send("crp war").finish(), "[Server] War mode: OFF");
        assertPrinted(Files.readString(server.configFile()), "\"capturePointsRadius\":30,\"isEnabled\":false",
                "\"disabledGunsAttachments\":[\"Magazine\"]");
        // An existing file is used rather than replaced.
        assertPrinted(ServerConsole.run("{\"isEnabled\":true}", "crp war"), "[Server] War mode: ON");
    }

    @Test
    void warOnAndOffAreSavedAndOutlastARestart() throws Exception {
        ServerConsole first = new ServerConsole(null);
        // Bob has no level, so war on is unknown to him.
        String out = first.send("login alice 2", "login bob", "as bob crp war on", "as alice crp war on").finish();
        assertPrinted(out, "[bob] Unknown or incomplete command: crp war on", "[alice] War mode: ON");
        // The restart on the same folder reads war ON from the saved file, and off is saved in
        // turn.
        out = new ServerConsole(first.folder, null).send("crp war", "crp war off").finish();
        assertPrinted(out, "[Server] War mode: ON", "[Server] War mode: OFF");
        assertPrinted(Files.readString(first.configFile()), "\"isEnabled\":false");
    }

    @Test
    void reloadPutsValuesChangedByHandInForce() throws Exception {
        ServerConsole server = new ServerConsole("{\"capturePointsRadius\":30,\"capturePoints\":{\"p\":\"6 64 0\"}}");
        // Bob at 0 64 0 is 6 blocks from p, inside radius 30, so the bed is cancelled. Await also
        // ensures the server has loaded the config before the file is rewritten.
        server.send("login bob", "place bob minecraft:white_bed").await("[place]");
        Files.writeString(server.configFile(), "{\"capturePointsRadius\":5,\"capturePoints\":{\"p\":\"6 64 0\"}}");
        // After the reload the radius is 5, below 6, so the same bed is placed.
        String out = server.send("crp reload", "place bob minecraft:white_bed").finish();
        assertPrinted(out, "[place] minecraft:white_bed at 0 64 0 cancelled", "[Server] Configuration reloaded.",
                "[place] minecraft:white_bed at 0 64 0 placed");
    }

    @Test
    void dashboardShowsEachOnlineTeamsPointsAndChoices() throws Exception {
        // Red has alice and bob online, slot #2 and bob's choice. Blue has only carol, and green's
        // only member, zed, is offline.
        String out = ServerConsole.run("{\"respawnPoints\":{\"red\":[null,\"5 70 5\"]},\"loadouts\":{\"red\":{\"assault\":\"{}\"}}}",
                "login alice 2", "login bob", "login carol", "team red red alice bob", "team blue blue carol", "team green green zed",
                "as bob crp loadout choose assault", "as alice crp dashboard");
        assertPrinted(out, "[alice] War dashboard", "[alice] Team red", "[alice]  • #2 - 5 70 5 <click: /tp 5 70 5>",
                "[alice]  • assault: 1 (bob)", "[alice] Without a loadout (1): alice", "[alice] Team blue",
                "[alice] No respawn points.", "[alice] No loadouts chosen.", "[alice] Without a loadout (1): carol");
        // A team with no online member is left out.
        assertFalse(out.contains("Team green"), out);
    }

    @Test
    void zoneBossBarShowsOwnersColoursInWarOnly() throws Exception {
        // Before war the bar stays hidden. With war on, each zone shows its owner's colour,
        // neutral shows gray and ghost, which no team has, shows white. After alice logs out the
        // bar is shown to no one, then hidden when war goes off.
        String out = ServerConsole.run(null, "login alice 2", "team red red alice", "team blue blue", "zone alpha red",
                "zone bravo neutral", "zone charlie ghost", "zone delta blue-1", "tick 40", "crp war on", "tick 40",
                "logout alice", "crp war off", "tick 1");
        assertPrinted(out, "[bossbar] hidden to [alice]:\n",
                "[bossbar] shown to [alice]: \"alpha\"/red \"  \" \"bravo\"/gray \"  \" \"charlie\"/white \"  \" \"delta\"/blue\n",
                "[bossbar] shown to []: \"alpha\"", "[bossbar] hidden to []: \"alpha\"");
        // The colours appear only after war was switched on.
        assertTrue(out.indexOf("\"alpha\"/red") > out.indexOf("War mode: ON"), out);
    }
}
