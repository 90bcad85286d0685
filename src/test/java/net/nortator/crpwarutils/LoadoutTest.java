/*
 * Drives a server process through ServerConsole to check saving, choosing and giving team
 * shulker-box loadouts, and the rule on forbidden attachments. The first test restarts on the same
 * folder to show that a saved loadout persists. The give test rewrites the config and reloads it
 * mid-run.
 */
package net.nortator.crpwarutils;

import static net.nortator.crpwarutils.ServerConsole.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Shulker-box loadouts and the attachment ban. */
class LoadoutTest {
    /**
     * Tags with b, s, L, f and d suffixes and an escaped JSON name check that the saved item text
     * comes back unchanged.
     */
    private static final String KIT = "{id:\"minecraft:red_shulker_box\",Count:1b,tag:{BlockEntityTag:{Items:[{Slot:0b,"
            + "id:\"minecraft:iron_sword\",Count:1b,tag:{Damage:3,w:1.5d,f:2.0f,l:5L,s:3s}},{Slot:1b,id:\"minecraft:arrow\",Count:64b}]},"
            + "display:{Name:\"{\\\"text\\\":\\\"Kit\\\"}\"}}}";
    /**
     * Red offers assault and blue offers sniper, while green's broken holds an unfinished item
     * string.
     */
    private static final String LOADOUTS = "{\"loadouts\":{\"red\":{\"assault\":\"{id:\\\"minecraft:red_shulker_box\\\",Count:1b}\"},"
            + "\"blue\":{\"sniper\":\"{id:\\\"minecraft:blue_shulker_box\\\",Count:1b}\"},\"green\":{\"broken\":\"{id:\"}}}";

    @Test
    void setSavesTheShulkerBoxWholeAndGiveHandsItBackAfterARestart() throws Exception {
        ServerConsole first = new ServerConsole(null);
        String out = first.send("login alice 2", "hold alice {id:\"minecraft:stone\",Count:1b}", "as alice crp loadout set red assault",
                "hold alice " + KIT, "as alice crp loadout set red assault").finish();
        assertPrinted(out, "[alice] Hold a shulker box in your main hand.", "[alice] Loadout saved for team red as assault.");

        // The second server reuses the first folder and writes no config, so it must load the
        // loadout the first one saved.
        out = new ServerConsole(first.folder, null).send("login alice 2", "login bob", "team red red bob",
                "as bob crp loadout choose assault", "as alice crp loadout give bob").finish();
        assertPrinted(out, "[inventory] bob received " + KIT + "\n", "[alice] Gave loadout assault to bob.");
    }

    @Test
    void chooseOffersAndAcceptsOnlyTheOwnTeamsLoadouts() throws Exception {
        // Carol has no team; completion for bob offers only red's assault, and blue's sniper is
        // refused.
        String out = ServerConsole.run(LOADOUTS, "login bob", "login carol", "team red red bob",
                "complete bob crp loadout choose ", "as bob crp loadout choose sniper", "as bob crp loadout choose assault",
                "as carol crp loadout choose assault");
        assertPrinted(out, "[complete] assault\n", "[bob] No such loadout for your team.", "[bob] You chose loadout assault.",
                "[carol] You are not in a team.");
    }

    @Test
    void listShowsOnlineTeammatesChoicesAndCounts() throws Exception {
        // Zed never logs in, so he is not listed. Alice chose nothing, while bob and erin both
        // chose assault, for a count of 2.
        String out = ServerConsole.run(LOADOUTS, "login alice", "login bob", "login erin", "team red red alice bob erin zed",
                "as bob crp loadout choose assault", "as erin crp loadout choose assault", "as alice crp loadout list");
        assertPrinted(out, "[alice] Loadouts of team red:", "[alice] §8 • §falice§7: none", "[alice] §8 • §fbob§7: §2assault",
                "[alice] Chosen: assault: 2");
    }

    @Test
    void giveReportsEachFailureToTheSender() throws Exception {
        ServerConsole server = new ServerConsole(LOADOUTS);
        // Await makes sure the choices are stored before the config file is rewritten below.
        server.send("login alice 2", "login bob", "login carol", "login dave", "login erin", "login frank",
                "team red red bob erin", "team yellow yellow dave", "team green green frank",
                "as frank crp loadout choose broken", "as bob crp loadout choose assault").await("[bob] You chose loadout assault.");
        // After the reload, red's only loadout is named medic, so bob's saved choice of assault no
        // longer exists.
        Files.writeString(server.configFile(), LOADOUTS.replace("assault", "medic"));
        String out = server.send("crp reload", "as alice crp loadout give carol", "as alice crp loadout give dave",
                "as alice crp loadout give erin", "as alice crp loadout give frank", "as alice crp loadout give bob").finish();
        // There is one message per give: carol has no team, dave's yellow team has no loadouts,
        // erin chose nothing, frank's broken box fails and bob's choice is gone.
        assertPrinted(out, "[alice] The player is not in a team.", "[alice] The player's team has no loadouts.",
                "[alice] No loadout has been chosen.", "[alice] The loadout could not be given.",
                "[alice] The chosen loadout is no longer available.");
    }

    @Test
    void giveallGivesEveryValidChoiceAndCountsThem() throws Exception {
        ServerConsole server = new ServerConsole(LOADOUTS);
        server.send("login alice 2", "login bob", "login erin", "login frank",
                "team red red bob erin", "team green green frank", "as bob crp loadout choose assault",
                "as frank crp loadout choose broken");
        // Bob's 36 slots fill up, so the next giveall and give find no room for the box.
        for (int i = 0; i < 37; i++) server.send("as alice crp loadout giveall");
        String out = server.send("as alice crp loadout give bob").finish();
        // The first giveall gives 1, since erin has no choice and frank's box fails. Once 36 boxes
        // fill bob's slots, the 37th gives 0 and tells bob, and the final give tells alice, the
        // sender.
        assertPrinted(out, "[inventory] bob received {id:\"minecraft:red_shulker_box\",Count:1b}", "[erin] No loadout has been chosen.",
                "[frank] The loadout could not be given.", "[alice] Gave loadouts to 1 players.",
                "[bob] The loadout could not be given.", "[alice] Gave loadouts to 0 players.", "[alice] The loadout could not be given.");
    }

    @Test
    void aForbiddenAttachmentTakenIntoTheHandIsSetToZero() throws Exception {
        // Magazine is in the default forbidden list, so 3 is set to 0 while Scope 2 stays. The
        // second hold already has Magazine 0 and must not warn again.
        String out = ServerConsole.run(null, "login dave", "hold dave {id:\"gun\",Count:1b,tag:{Attachments:{Magazine:3,Scope:2}}}",
                "inv dave", "hold dave {id:\"gun\",Count:1b,tag:{Attachments:{Magazine:0,Scope:2}}}");
        assertPrinted(out, "[dave] A forbidden attachment was removed from your weapon.", "[sound] ",
                "[inv] dave hand: {id:\"gun\",Count:1b,tag:{Attachments:{Magazine:0,Scope:2}}}");
        // Splitting on the phrase gives one more piece than it occurs, so exactly one warning was
        // printed.
        assertEquals(1, out.split("forbidden attachment").length - 1, out);
    }
}
