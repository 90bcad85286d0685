/*
 * Drives a server in its own process through ServerConsole with console lines, then checks what it
 * prints and the config file it saves. It covers capture point create, remove and list, and the
 * bed ban around points. ModConfig.parseCoord is called directly, with no server.
 */
package net.nortator.crpwarutils;

import static net.nortator.crpwarutils.ServerConsole.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;

import net.nortator.crpwarutils.config.ModConfig;

import org.junit.jupiter.api.Test;

/** Capture points and the bed ban. */
class CapturePointTest {
    /**
     * Alpha is at the origin and beta is 100 blocks along x, with a ban radius of 10.
     */
    private static final String TWO_POINTS = "{\"capturePointsRadius\":10,\"capturePoints\":{\"alpha\":\"0 64 0\",\"beta\":\"100 64 0\"}}";

    @Test
    void createStoresTheBlockPositionAndRefusesATakenName() throws Exception {
        ServerConsole server = new ServerConsole(null);
        // The position 10.7 64 -3.2 is saved as 10 64 -4, so coordinates are floored, not
        // truncated toward zero; the second create reuses the name and must be refused.
        String out = server.send("login alice 2", "move alice 10.7 64 -3.2", "as alice crp capturepoint create alpha",
                "move alice 0 64 0", "as alice crp capturepoint create alpha").finish();
        assertPrinted(out, "[alice] Capture point alpha created at 10 64 -4.", "[alice] Capture point alpha already exists.");
        // The file is read only after finish has drained the console, so the create has been
        // written by then.
        assertPrinted(Files.readString(server.configFile()), "\"capturePoints\":{\"alpha\":\"10 64 -4\"}");
    }

    @Test
    void removeCompletesNamesAndRefusesAnUnknownOne() throws Exception {
        // Only alpha starts with the partial word "a", so beta must not be offered.
        String out = ServerConsole.run(TWO_POINTS, "login alice 2", "complete alice crp capturepoint remove a",
                "as alice crp capturepoint remove gamma", "as alice crp capturepoint remove alpha", "as alice crp capturepoint list");
        assertPrinted(out, "[complete] alpha\n", "[alice] Capture point gamma not found.", "[alice] Capture point alpha removed.",
                "beta §7- 100 64 0");
        // Beta stays listed after the removal, and no alpha entry may remain.
        assertFalse(out.contains("alpha §7-"), out);
    }

    @Test
    void listIsClickableToTeleportAndSaysWhenThereAreNone() throws Exception {
        String out = ServerConsole.run(null, "login alice 2", "as alice crp capturepoint list",
                "move alice 5 70 5", "as alice crp capturepoint create alpha", "as alice crp capturepoint list");
        // Each entry carries a click that runs /tp to the stored point.
        assertPrinted(out, "[alice] There are no capture points.", "[alice] Capture points:",
                "[alice] §8 • §falpha §7- 5 70 5 <click: /tp 5 70 5>");
    }

    @Test
    void aPlayerBelowLevelTwoGetsNoCapturePointCommand() throws Exception {
        // Bob logs in without a level, so the capturepoint branch is hidden from him: running it
        // fails, and completing after "crp " offers only respawnpoint and loadout.
        String out = ServerConsole.run(TWO_POINTS, "login bob", "as bob crp capturepoint list", "complete bob crp ");
        assertPrinted(out, "[bob] Unknown or incomplete command: crp capturepoint list", "[complete] respawnpoint loadout\n");
    }

    @Test
    void aBedWithinTheRadiusIsCancelledBoundaryIncluded() throws Exception {
        // At 6 64 8 the distance to alpha is sqrt(36 + 64) = 10, equal to the radius, so the bed
        // is cancelled; at z 8.1 it is about 10.08 and the bed is placed. Stone at the origin is
        // allowed, while a red bed there is cancelled.
        String out = ServerConsole.run(TWO_POINTS, "login bob", "move bob 6 64 8", "place bob minecraft:white_bed",
                "move bob 6 64 8.1", "place bob minecraft:white_bed", "move bob 0 64 0", "place bob minecraft:stone",
                "place bob minecraft:red_bed");
        assertPrinted(out, "[bob] You cannot place a bed near capture point alpha (10 blocks away, radius 10).",
                "[place] minecraft:white_bed at 6 64 8 cancelled", "[place] minecraft:white_bed at 6 64 8 placed",
                "[place] minecraft:stone at 0 64 0 placed", "[place] minecraft:red_bed at 0 64 0 cancelled");
    }

    @Test
    void parseCoordTakesThreeNumbersOnly() {
        ModConfig.Coord coord = ModConfig.parseCoord(" 10  64 -5.5 ");
        assertEquals(-5.5, coord.z);
        assertEquals(10, coord.x);
        // Only two numbers, or words that are not numbers, give null.
        assertNull(ModConfig.parseCoord("1 2"));
        assertNull(ModConfig.parseCoord("a b c"));
    }
}
