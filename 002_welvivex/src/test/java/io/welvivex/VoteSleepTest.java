/*
 * Loads the VoteSleep plugin from target/classes into a new server for each test and drives it
 * with console verbs, checking the printed output. start points the update check at the temporary
 * directory and can enable Vault first. edit rewrites the generated votesleep.yml, and the change
 * applies after a /votesleep reload. run clears the captured output so that its result holds only
 * its own lines, and nightFalls moves world into night and returns that tick's messages.
 */
package io.welvivex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs VoteSleep from its classes in the stand-in server, through the console's verbs.
 */
class VoteSleepTest {

    /**
     * Templates whose %s takes a vote count, filled in with formatted.
     */
    private static final String NIGHT = "Night has fallen. %s vote(s) skip it. Type /sleep to vote.\n";
    private static final String NEEDED = "%s more vote(s) needed to skip the night. Type /sleep to vote.\n";

    @TempDir
    Path dir;
    private Path folder;
    private Server server;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private void start(boolean vault) throws Exception {
        // UpdateChecker appends the resource id, so the update answer is the file dir/106021.
        System.setProperty("welvivex.updateUrl", dir.toUri().toString());
        folder = Files.createTempDirectory(dir, "server");
        server = new Server(folder.toFile(), new PrintStream(out, true));
        if (vault) {
            server.enableVault();
        }
        // Vault, when wanted, must be enabled before this load, or the plugin disables itself and
        // its commands stay unknown.
        server.getPluginManager().loadPlugin(new File("target/classes"));
    }

    private String run(String... lines) {
        // Clears the enable messages and any earlier lines, so the result holds only the output of
        // these lines.
        out.reset();
        for (String line : lines) {
            server.console(line);
        }
        return out.toString();
    }

    private void edit(String from, String to) throws IOException {
        Path file = folder.resolve("plugins/VoteSleep/votesleep.yml");
        Files.writeString(file, Files.readString(file).replace(from, to));
    }

    private String nightFalls() {
        // The first tick runs on its own, and its output is dropped.
        run("tick");
        // 12999 plus the tick's one step puts world at 13000; only this tick's messages are
        // returned.
        return run("time world 12999", "tick");
    }

    @Test
    void startWritesTheConfigAndRegistersTheCommands() throws Exception {
        start(true);
        assertTrue(out.toString().contains("[VoteSleep] Plugin Enabled"));
        assertTrue(Files.exists(folder.resolve("plugins/VoteSleep/votesleep.yml")));
        assertTrue(run("/votesleep reload").contains("Configuration reloaded."));
        server.getPluginManager().disablePlugins();
        assertTrue(out.toString().contains("[VoteSleep] Plugin Disabled"));
    }

    @Test
    void withoutVaultNothingStarts() throws Exception {
        start(false);
        assertTrue(out.toString().contains("Disabled because Vault wasn't found"));
        assertEquals("Unknown command /votesleep\nUnknown command /sleep\n", run("/votesleep reload", "/sleep"));
    }

    @Test
    void reloadNeedsThePermissionAndReachesSleep() throws Exception {
        start(true);
        run("join bob");
        edit("You can only vote at night.", "Wait for the night.");
        assertEquals("[bob] [VoteSleep] You don't have permission to do that.\n[bob] [VoteSleep] You can only vote at night.\n",
                run("bob /votesleep reload", "bob /sleep"));
        assertTrue(run("/votesleep reload", "bob /sleep").endsWith("[bob] [VoteSleep] Wait for the night.\n"));
    }

    @Test
    void opsHearOfAnUpdateOnJoin() throws Exception {
        Files.writeString(dir.resolve("106021"), "2.0\n");
        start(true);
        // The tick runs the scheduled update check before alice joins.
        assertTrue(run("op alice", "tick", "join alice").contains("[alice] [VoteSleep] There is a new update available"));

        // An answer of 1.0 brings no notice on the second server.
        Files.writeString(dir.resolve("106021"), "1.0\n");
        start(true);
        assertFalse(run("op alice", "tick", "join alice").contains("new update"));
    }

    @Test
    void nightAndMorningAreAnnouncedAndClearTheVotes() throws Exception {
        start(true);
        edit("votePercentage: 50", "votePercentage: 100");
        run("/votesleep reload", "join alice", "join bob");
        // At 100 percent both online players must vote, so the night notice says 2.
        assertEquals("[alice] [VoteSleep] " + NIGHT.formatted(2) + "[bob] [VoteSleep] " + NIGHT.formatted(2), nightFalls());
        run("alice /sleep");
        // 999 plus one tick is 1000, where both players hear good morning; the votes are cleared,
        // so alice's next vote counts again instead of being refused.
        assertEquals("[alice] [VoteSleep] Good morning!\n[bob] [VoteSleep] Good morning!\n", run("time world 999", "tick"));
        run("time world 12999", "tick");
        assertTrue(run("alice /sleep").startsWith("[alice] [VoteSleep] " + NEEDED.formatted(1)));
    }

    @Test
    void twoVotesSkipTheNight() throws Exception {
        start(true);
        edit("votePercentage: 50", "votePercentage: 100");
        run("/votesleep reload", "join alice", "join bob");
        nightFalls();
        // One of the two required votes is in, so both players hear that one more is needed.
        assertEquals("[alice] [VoteSleep] " + NEEDED.formatted(1) + "[bob] [VoteSleep] " + NEEDED.formatted(1), run("alice /sleep"));
        String skipped = run("bob /sleep", "status");
        assertTrue(skipped.contains("[bob] [VoteSleep] The night was skipped."));
        assertTrue(skipped.contains("world: time 1000,"));
    }

    @Test
    void sleepVoteRules() throws Exception {
        start(true);
        // dave is an op and casts the god vote; carol is in the nether, where votes are refused.
        run("op dave", "join alice", "join bob", "join carol nether", "join dave", "join erin");
        assertTrue(run("alice /sleep").contains("You can only vote at night."));
        nightFalls();
        assertTrue(run("carol /sleep").contains("You can't vote in this world."));
        assertTrue(run("alice /sleep", "alice /sleep").endsWith("[alice] [VoteSleep] You have already voted.\n"));
        assertTrue(run("quit alice", "join alice", "alice /sleep").endsWith("[alice] [VoteSleep] You have already voted.\n"));
        String god = run("dave /sleep", "bob /sleep", "status");
        assertTrue(god.contains("[erin] [VoteSleep] The night was skipped by a god vote."));
        // Once the god vote is skipping the night, bob's vote is turned away.
        assertTrue(god.contains("[bob] [VoteSleep] The night is already being skipped."));
        assertTrue(god.contains("world: time 1000,"));
    }

    @Test
    void sleepVoteNeedsTheItemAndTheCost() throws Exception {
        start(true);
        edit("itemRequired: false", "itemRequired: true");
        // The item checked becomes STONE, while the refusal below still names a bed.
        edit("itemNeeded: WHITE_BED", "itemNeeded: STONE");
        edit("cost: 0", "cost: 5");
        run("/votesleep reload", "op dave", "join alice", "join bob", "join dave", "join erin", "money alice 10", "money bob 3", "money erin 10");
        nightFalls();
        assertTrue(run("alice /sleep").contains("[alice] [VoteSleep] You need a bed in your inventory to vote."));
        // bob now has the item but only 3 of the 5 he needs.
        run("give alice stone 2", "give bob stone");
        assertTrue(run("bob /sleep").contains("[bob] [VoteSleep] You don't have enough money to vote."));
        String charged = run("alice /sleep", "status");
        // Four players at the default 50 percent need two votes, so after alice's paid vote one
        // more is needed.
        assertTrue(charged.contains("[alice] [VoteSleep] You paid 5.0 for your vote.\n[alice] [VoteSleep] " + NEEDED.formatted(1)));
        assertTrue(charged.contains("alice: world world, balance 5.0"));
        String god = run("dave /sleep", "status");
        assertFalse(god.contains("You paid"));
        // The god vote costs dave nothing; 0.0 is his unset balance.
        assertTrue(god.contains("dave: world world, balance 0.0"));
    }

    @Test
    void smoothSleepMovesTheClockUntilMorning() throws Exception {
        start(true);
        edit("enabled: false", "enabled: true");
        run("/votesleep reload", "op alice", "join alice");
        nightFalls();
        // One tick after the vote takes the clock from 13000 to 13051: one step comes from the
        // server's own tick and 50 are moved by the plugin.
        assertTrue(run("alice /sleep", "tick", "status").contains("world: time 13051,"));
        assertTrue(run("tick 300").contains("Good morning!"));
        // The clock is read from the status line, because the test does not fix the tick at which
        // morning came.
        long time = Long.parseLong(run("status").replaceAll("(?s).*time (\\d+),.*", "$1"));
        // After morning only the server's own step moves the clock, so ten ticks add exactly 10.
        assertTrue(run("tick 10", "status").contains("world: time " + (time + 10) + ","));
    }

    @Test
    void phantomProtectionTogglesPersistsAndResetsRest() throws Exception {
        start(true);
        run("op alice", "join alice", "join bob");
        assertEquals("[alice] [VoteSleep] Phantom protection on: phantoms are disabled for you.\n[alice] [VoteSleep] Phantom protection off: phantoms are enabled for you.\n",
                run("alice /sleep protection", "alice /sleep protection"));
        assertEquals("[bob] [VoteSleep] You don't have permission to do that.\n", run("bob /sleep protection"));
        // Protection is turned on again before alice quits; the server keeps her data by name, so
        // it is still on after she rejoins.
        String rest = run("alice /sleep protection", "quit alice", "join alice", "tick 1201", "status");
        // With protection on, alice's time since rest stays at 0, while bob's counts all 1201
        // ticks.
        assertTrue(rest.contains("alice: world world, balance 0.0, TIME_SINCE_REST 0\n"));
        assertTrue(rest.contains("bob: world world, balance 0.0, TIME_SINCE_REST 1201\n"));
    }

    @Test
    void tabOffersSubcommandsToThoseAllowed() throws Exception {
        start(true);
        run("op alice", "join alice", "join bob");
        assertEquals("[protection]\n[reload]\n[]\n[]\n", run("tab alice /sleep p", "tab alice /votesleep r", "tab bob /sleep p", "tab bob /votesleep r"));
    }

    @Test
    void phantomSpawnsFollowTheSettings() throws Exception {
        start(true);
        edit("disableAI: false", "disableAI: true");
        run("/votesleep reload");
        // With the default spawn reason NATURAL the phantom is cancelled, while a zombie spawns
        // unchanged.
        assertEquals("Spawn of phantom cancelled\n", run("spawn world phantom"));
        assertEquals("Spawned ZOMBIE name -, health 20.0, AI true, silent false, glowing false\n", run("spawn world zombie"));
        // A phantom spawned by command gets the name, health and flags that the plugin sets.
        assertEquals("Spawned PHANTOM name Phantom, health 10.0, AI false, silent true, glowing true\n", run("spawn world phantom command"));
    }
}
