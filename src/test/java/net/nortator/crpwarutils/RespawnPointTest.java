/*
 * Drives a server process through ServerConsole to check team respawn points. It covers setting
 * slots 1 to 3 with the war, team, distance and range checks, listing, and sending a player to a
 * team point. It also checks where players respawn in and out of war, and that a loadout choice is
 * kept over death.
 */
package net.nortator.crpwarutils;

import static net.nortator.crpwarutils.ServerConsole.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Team respawn points, the respawn in war and the loadout kept over death. */
class RespawnPointTest {
    /**
     * Blue's array leaves index 0 null, so only slot #2 is set; blue also has one loadout.
     */
    private static final String BLUE_POINT = "{\"capturePointsRadius\":10,\"respawnPoints\":{\"blue\":[null,\"5 70 5\"]},"
            + "\"loadouts\":{\"blue\":{\"assault\":\"{id:\\\"minecraft:blue_shulker_box\\\",Count:1b}\"}}}";

    @Test
    void setStoresTheSlotAndRefusesNoTeamNearAPointAndOutOfRange() throws Exception {
        ServerConsole server = new ServerConsole("{\"capturePointsRadius\":10,\"capturePoints\":{\"alpha\":\"0 64 0\"}}");
        // Bob at 3 64 4 is sqrt(9 + 16) = 5 blocks from alpha, inside the radius of 10, so he is
        // refused. Slots 0 and 4 fail the argument bounds of 1 to 3 before the command runs, and
        // at 50 64 50 the set succeeds.
        String out = server.send("login bob", "login carol", "team blue blue bob", "as carol crp respawnpoint set 1",
                "move bob 3 64 4", "as bob crp respawnpoint set 1", "as bob crp respawnpoint set 0", "as bob crp respawnpoint set 4",
                "move bob 50 64 50", "as bob crp respawnpoint set 2").finish();
        assertPrinted(out, "[carol] You are not in a team.",
                "[bob] Respawn points must be more than 10 blocks from capture point alpha (you are 5 blocks away).",
                "[bob] Integer must not be less than 1, found 0", "[bob] Integer must not be more than 3, found 4",
                "[bob] Respawn point #2 set at 50 64 50.");
        // Slot 2 is stored at array index 1, with index 0 left null.
        assertPrinted(Files.readString(server.configFile()), "\"respawnPoints\":{\"blue\":[null,\"50 64 50\"]}");
    }

    @Test
    void setIsRefusedInWarBeforeAnyOtherCheck() throws Exception {
        // Carol has no team, yet the war message is the one printed.
        String out = ServerConsole.run("{\"isEnabled\":true}", "login carol", "as carol crp respawnpoint set 1");
        assertPrinted(out, "[carol] Respawn points cannot be set during war.");
    }

    @Test
    void listKeepsSlotNumbersAndIsClickableForLevelTwoOnly() throws Exception {
        String out = ServerConsole.run(BLUE_POINT, "login alice 2", "login bob", "login dave", "team blue blue alice bob",
                "team red red dave", "as alice crp respawnpoint list", "as bob crp respawnpoint list", "as dave crp respawnpoint list");
        // Only alice, at level two, gets the click; bob's line ends right after the coordinates.
        assertPrinted(out, "[alice] Respawn points of team blue:", "[alice] §8 • §f#2 §7- 5 70 5 <click: /tp 5 70 5>",
                "[bob] §8 • §f#2 §7- 5 70 5\n", "[dave] Your team has no respawn points.");
    }

    @Test
    void teleportSendsThePlayerToATeamPointAndTellsBoth() throws Exception {
        String out = ServerConsole.run(BLUE_POINT, "login alice 2", "login bob", "login carol", "login dave",
                "team blue blue bob", "team red red dave", "as alice crp respawnpoint teleport bob",
                "as alice crp respawnpoint teleport carol", "as alice crp respawnpoint teleport dave");
        // The block position 5 70 5 is teleported to as 5.0 70.0 5.0. Carol has no team, and
        // dave's red team has no points.
        assertPrinted(out, "[teleport] bob to 5.0 70.0 5.0", "[bob] You were sent to your team's respawn point at 5 70 5.",
                "[alice] bob was sent to a respawn point of team blue at 5 70 5.", "[alice] The player is not in a team.",
                "[alice] dave's team has no respawn points.");
    }

    @Test
    void inWarADyingPlayerRespawnsAtATeamPointAndNotWhenWarIsOff() throws Exception {
        // The replace puts isEnabled true at the start of the config. Once war is off, carol
        // respawns at 0 64 0 instead of the team point.
        String out = ServerConsole.run(BLUE_POINT.replace("{\"capturePointsRadius\"", "{\"isEnabled\":true,\"capturePointsRadius\""),
                "login bob", "login carol", "team blue blue bob carol", "die bob", "crp war off", "die carol");
        assertPrinted(out, "[respawn] bob at 5 70 5", "[respawn] carol at 0 64 0");
    }

    @Test
    void aLoadoutChoiceSurvivesDeath() throws Exception {
        String out = ServerConsole.run(BLUE_POINT, "login bob", "team blue blue bob", "as bob crp loadout choose assault",
                "die bob", "as bob crp loadout list");
        assertPrinted(out, "[respawn] bob", "[bob] §8 • §fbob§7: §2assault");
        // No "none" anywhere shows that bob's choice was not cleared by the death.
        assertFalse(out.contains("none"), out);
    }
}
