/*
 * Loads the WeatherControl plugin from target/classes into a new server for each test and drives
 * it with console verbs, checking what gets printed. start points the update check at the
 * temporary directory and can enable Vault before the plugin loads. edit rewrites the generated
 * weather.yml, and the change applies only after a /weathercontrol reload. run clears the captured
 * output first, so its result holds only the output of its own lines.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs WeatherControl from its classes in the stand-in server, through the console's verbs.
 */
class WeatherControlTest {

    /**
     * JUnit gives each test a new directory; it holds the update answers, each named by resource
     * id, and every server folder that start creates.
     */
    @TempDir
    Path dir;
    private Path folder;
    private Server server;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private void start(boolean vault) throws Exception {
        // UpdateChecker appends the resource id to this property, so the check reads a file under
        // dir, such as dir/106219; the property is JVM-wide, so it is set again before each load.
        System.setProperty("welvivex.updateUrl", dir.toUri().toString());
        // A new folder per call lets one test start twice, as opsHearOfAnUpdateOnJoin does, with
        // no config or plugin data left over from the first server.
        folder = Files.createTempDirectory(dir, "server");
        // Autoflush puts each printed line into out at once; the constructor also makes this
        // server the one that Bukkit's static methods reach.
        server = new Server(folder.toFile(), new PrintStream(out, true));
        if (vault) {
            // Vault has to be enabled before the plugin loads; without it the plugin disables
            // itself and its commands stay unknown.
            server.enableVault();
        }
        // The path is relative to the working directory, so the build must have compiled
        // target/classes first.
        server.getPluginManager().loadPlugin(new File("target/classes"));
    }

    private String run(String... lines) {
        // Drops earlier lines, such as the enable messages that start leaves in out, so the result
        // covers only these lines.
        out.reset();
        for (String line : lines) {
            server.console(line);
        }
        return out.toString();
    }

    private void edit(String from, String to) throws IOException {
        Path file = folder.resolve("plugins/WeatherControl/weather.yml");
        // String.replace changes every occurrence; when from is absent, the file is written back
        // unchanged and only a later assertion fails.
        Files.writeString(file, Files.readString(file).replace(from, to));
    }

    @Test
    void startWritesTheConfigAndRegistersTheCommands() throws Exception {
        start(true);
        assertTrue(out.toString().contains("[WeatherControl] Plugin Enabled"));
        assertTrue(Files.exists(folder.resolve("plugins/WeatherControl/weather.yml")));
        assertTrue(run("/weathercontrol reload").contains("Configuration reloaded."));
        server.getPluginManager().disablePlugins();
        assertTrue(out.toString().contains("[WeatherControl] Plugin Disabled"));
    }

    @Test
    void withoutVaultNothingStarts() throws Exception {
        start(false);
        assertTrue(out.toString().contains("Disabled because Vault wasn't found"));
        assertEquals("Unknown command /weathercontrol\nUnknown command /rain\n", run("/weathercontrol reload", "/rain"));
    }

    @Test
    void reloadNeedsThePermissionAndReachesRain() throws Exception {
        start(true);
        run("join bob");
        edit("You can only vote while it rains.", "Wait for the rain.");
        // bob lacks the permission, and his /rain still shows the old text because the edited file
        // is not read until a reload.
        assertEquals("[bob] [WeatherControl] You don't have permission to do that.\n[bob] [WeatherControl] You can only vote while it rains.\n",
                run("bob /weathercontrol reload", "bob /rain"));
        assertTrue(run("/weathercontrol reload", "bob /rain").endsWith("[bob] [WeatherControl] Wait for the rain.\n"));
    }

    @Test
    void opsHearOfAnUpdateOnJoin() throws Exception {
        // The file named by the resource id is the update answer; a 2.0 answer brings the notice.
        Files.writeString(dir.resolve("106219"), "2.0\n");
        start(true);
        // The tick runs the scheduled update check before alice joins.
        assertTrue(run("op alice", "tick", "join alice").contains("[alice] [WeatherControl] There is a new update available"));

        // An answer of 1.0 brings no notice on the second server.
        Files.writeString(dir.resolve("106219"), "1.0\n");
        start(true);
        assertFalse(run("op alice", "tick", "join alice").contains("new update"));
    }

    @Test
    void twoVotesEndTheRain() throws Exception {
        start(true);
        // At 100 percent, both online players must vote.
        edit("votePercentage: 50", "votePercentage: 100");
        // The thunder verb sets both storm and thunder, so the world counts as raining.
        run("/weathercontrol reload", "join alice", "join bob", "weather world thunder");
        String needed = "1 more vote(s) needed to end the rain. Type /rain to vote.\n";
        // With two players and one vote in, one more is needed; each player is told, in join
        // order.
        assertEquals("[alice] [WeatherControl] " + needed + "[bob] [WeatherControl] " + needed, run("alice /rain"));
        String ended = run("bob /rain", "status");
        assertTrue(ended.contains("[bob] [WeatherControl] The rain has stopped."));
        assertTrue(ended.contains("world: time 0, storm false, thunder false"));
    }

    @Test
    void rainVoteRules() throws Exception {
        start(true);
        // dave is an op, so his vote is a god vote; carol joins the nether.
        run("op dave", "join alice", "join bob", "join carol nether", "join dave");
        assertTrue(run("alice /rain").contains("You can only vote while it rains."));
        run("weather world rain", "weather nether rain");
        assertTrue(run("carol /rain").contains("You can't vote in this world."));
        assertTrue(run("alice /rain", "alice /rain").endsWith("[alice] [WeatherControl] You have already voted.\n"));
        // A vote outlives quitting and rejoining, so the second try is refused.
        assertTrue(run("quit alice", "join alice", "alice /rain").endsWith("[alice] [WeatherControl] You have already voted.\n"));
        String god = run("dave /rain", "status");
        assertTrue(god.contains("[bob] [WeatherControl] The rain was ended by a god vote."));
        assertTrue(god.contains("world: time 0, storm false"));
    }

    @Test
    void rainVoteCosts() throws Exception {
        start(true);
        edit("cost: 0", "cost: 5");
        run("/weathercontrol reload", "op dave", "join alice", "join bob", "join dave", "join erin", "money alice 3", "money bob 10", "weather world rain");
        assertTrue(run("alice /rain").contains("[alice] [WeatherControl] You don't have enough money to vote."));
        String charged = run("bob /rain", "status");
        // Four players at the default 50 percent need two votes, so after bob's paid vote alice
        // hears that one more is needed.
        assertTrue(charged.contains("[bob] [WeatherControl] You paid 5.0 for your vote.\n[alice] [WeatherControl] 1 more vote(s)"));
        assertTrue(charged.contains("bob: world world, balance 5.0"));
        String god = run("dave /rain", "status");
        assertFalse(god.contains("You paid"));
        // The god vote is not charged, so dave keeps the unset balance of 0.
        assertTrue(god.contains("dave: world world, balance 0.0"));
    }

    @Test
    void tabOffersReloadToThoseAllowed() throws Exception {
        start(true);
        run("op alice", "join alice", "join bob");
        assertEquals("[reload]\n[]\n", run("tab alice /weathercontrol re", "tab bob /weathercontrol re"));
    }

    @Test
    void rainIsAnnouncedInAllowedWorldsOnly() throws Exception {
        start(true);
        run("join alice", "join bob nether");
        // The nether rain prints nothing; only alice, in world, hears about the rain.
        assertEquals("[alice] [WeatherControl] It started raining! 1 vote(s) end it. Type /rain to vote.\n", run("weather world rain", "weather nether rain"));
        assertEquals("[alice] [WeatherControl] The rain has stopped.\n", run("weather world clear", "weather nether clear"));
    }

    @Test
    void superLightningExplodesAtTheStrike() throws Exception {
        start(true);
        edit("chance: 5", "chance: 100");
        run("/weathercontrol reload");
        // The strike's coordinates are random, so the pattern captures them, and matches() needs
        // the output to be exactly these two lines.
        Matcher strike = Pattern.compile("Lightning strikes world at (.*)\n(.*)\n").matcher(run("lightning world"));
        assertTrue(strike.matches());
        assertEquals("Explosion in world at " + strike.group(1) + " with power 3.0 and fire", strike.group(2));
        assertFalse(run("lightning nether").contains("Explosion"));

        edit("chance: 100", "chance: 0");
        run("/weathercontrol reload");
        assertFalse(run("lightning world").contains("Explosion"));
    }

    @Test
    void weatherCycleFollowsTheTimes() throws Exception {
        start(true);
        edit("chance: 30", "chance: 100");
        edit("maxTime: 300", "maxTime: 0");
        run("/weathercontrol reload");
        // After these edits, one tick brings a storm with thunder.
        assertTrue(run("tick", "status").contains("world: time 1, storm true, thunder true"));
        Thread.sleep(5);
        assertTrue(run("tick", "tick", "status").contains("world: time 3, storm false, thunder false"));

        edit("maxTime: 1200", "maxTime: 0");
        // This replace changes every section whose maxTime is now 0 and that still allows.
        edit("maxTime: 0\n  allow: true", "maxTime: 0\n  allow: false");
        run("/weathercontrol reload");
        // With allow false, rain set by the weather verb is gone again two ticks later.
        assertTrue(run("tick", "tick", "weather world rain", "tick", "tick", "status").contains("storm false"));
    }

    @Test
    void weatherCycleRunsInEachAllowedWorld() throws Exception {
        start(true);
        // nowhere is a name the server has no world for, yet the cycle still runs in world and
        // nether.
        edit("  - world", "  - nowhere\n  - world\n  - nether");
        edit("maxTime: 1200", "maxTime: 0");
        edit("chance: 30", "chance: 0");
        // The weather verb makes the server create nether, since a world is added the first time a
        // verb names it.
        run("/weathercontrol reload", "weather nether clear");
        String status = run("tick", "status");
        assertTrue(status.contains("world: time 1, storm true"));
        assertTrue(status.contains("nether: time 1, storm true"));
    }
}
