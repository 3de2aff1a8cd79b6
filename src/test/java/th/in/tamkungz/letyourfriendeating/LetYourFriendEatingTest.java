/*
 * Drives the plug-in end to end through text lines sent to a console server, then asserts on the
 * captured console output and on the files under a fresh temporary directory. start runs before
 * every test and stop after it. restart cycles both inside a test, to show what the plug-in keeps
 * on disk as opposed to in memory.
 */
package th.in.tamkungz.letyourfriendeating;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.standin.ConsoleServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import th.in.tamkungz.letyourfriendeating.api.PreFeedEvent;

// Starts the plug-in in the console server of stubs/, as a server does, and acts as players and the console do.
class LetYourFriendEatingTest {

    /**
     * The feeder's success line; where a test asserts it is absent, that only shows feeding was
     * refused, not why.
     */
    private static final String FED = "[to Alice] [LYFE] You fed Bob with bread.";

    /**
     * JUnit gives each test its own empty directory, so every test begins with freshly written
     * default files.
     */
    @TempDir
    File dir;
    /**
     * A single buffer collects all server output; run clears it first, so each call returns only
     * what its own lines printed.
     */
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private ConsoleServer server;

    @BeforeEach
    void start() throws Exception {
        server = new ConsoleServer(dir, new PrintStream(console, true, StandardCharsets.UTF_8));
        server.start();
        // Alice must be sneaking to feed (the test at 250 shows that un-sneaking stops it). Bob
        // starts hungry at food 10, and the cooldown bypass lets one test click many times in a
        // row.
        run("join Alice", "join Bob", "sneak Alice", "hold Alice BREAD 3", "food Bob 10", "perm Alice lyfe.bypass.cooldown");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * The same server object is restarted on the same directory, so only what was written to files
     * carries over; the setup lines then run again.
     */
    private void restart() throws Exception {
        stop();
        start();
    }

    private String run(String... lines) {
        console.reset();
        for (String line : lines) {
            server.line(line);
        }
        return console.toString(StandardCharsets.UTF_8);
    }

    private String click() {
        // Bob's food is reset to 10 before every click, so each result can be compared with a
        // fixed start, for example bread taking him to 15.
        return run("food Bob 10", "click Alice Bob");
    }

    private File file(String name) {
        return new File(dir, "plugins/LetYourFriendEating/" + name);
    }

    private String read(String name) throws IOException {
        return Files.readString(file(name).toPath());
    }

    private void edit(String name, String from, String to) throws IOException {
        String text = read(name);
        // Failing when the text to replace is absent stops a changed default file from making the
        // edit a silent no-op.
        assertTrue(text.contains(from), from);
        Files.writeString(file(name).toPath(), text.replace(from, to));
    }

    @Test
    void enableWritesDefaultsAndDisableSavesPlayers() throws Exception {
        assertTrue(read("config.yml").contains("toggle-mode: PLAYER_BASED"));
        String foods = read("foods.json");
        assertTrue(foods.contains("\"GOLDEN_APPLE\"") && foods.contains("\"ABSORPTION\"")
                && foods.contains("say {feeder} just fed {target} a Golden Apple! Yummy!"), foods);
        // players.json is not written when the plug-in is enabled; it appears only once stop
        // disables it.
        assertFalse(file("players.json").exists());
        stop();
        assertTrue(file("players.json").exists());
        start();
    }

    @Test
    void feedGivesFoodEffectsAndCommands() {
        String out = click();
        assertTrue(out.contains(FED) && out.contains("[to Bob] [LYFE] Alice feed you with bread!")
                && out.contains("[sound] ENTITY_GENERIC_EAT") && out.contains("[particle] 5 VILLAGER_HAPPY")
                && out.contains("[swing] Alice swings the main hand")
                && out.contains("[event] the interaction was cancelled"), out);
        // Bread takes Bob from food 10 to 15 and from saturation 5.0 to 11.0, and it uses one of
        // Alice's three loaves.
        assertTrue(run("status Bob").contains("food 15, saturation 11.0"));
        assertTrue(run("status Alice").contains("main hand BREAD x2"));

        out = run("hold Alice GOLDEN_APPLE 1", "click Alice Bob", "status Bob");
        assertTrue(out.contains("CONSOLE ran: say Alice just fed Bob a Golden Apple! Yummy!")
                && out.contains("[REGENERATION 100 ticks amplifier 1, ABSORPTION 2400 ticks amplifier 0]"), out);
    }

    @Test
    void preFeedEventCancelledByAnotherPlugin() {
        // The listener is registered under an empty anonymous Plugin, so no plug-in instance is
        // needed to cancel the event.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onPreFeed(PreFeedEvent event) {
                event.setCancelled(true);
            }
        }, new Plugin() { });
        assertFalse(click().contains("[LYFE]"));
        // Matching the two status lines together proves that nothing changed: Bob is still at 10
        // and 5.0, and Alice still holds three bread.
        assertTrue(run("status Bob", "status Alice").contains("food 10, saturation 5.0, effects [], main hand AIR x0, off hand AIR x0\nAlice: food 20, saturation 5.0, effects [], main hand BREAD x3"));
    }

    @Test
    void playerToggleSurvivesReloadAndRestart() throws Exception {
        assertTrue(run("as Bob lyfe toggle").contains("[to Bob] [LYFE] You blocked others from feeding you."));
        assertTrue(click().contains("[to Alice] [LYFE] This player has disabled feeding."));
        // The refusal must hold after a reload, which re-reads the files, and after a restart,
        // which saved players.json on stop.
        run("lyfe reload");
        assertFalse(click().contains(FED));
        restart();
        assertFalse(click().contains(FED));
        assertTrue(run("as Bob lyfe toggle").contains("[to Bob] [LYFE] You can now be fed by others."));
        assertTrue(click().contains(FED));
    }

    @Test
    void adminTogglesServerAndModeAndKeepsThem() throws Exception {
        assertTrue(run("lyfe toggle server").contains("[LYFE] Server-wide feeding is now DISABLED."));
        assertTrue(run("lyfe toggle mode").contains("[LYFE] Toggle mode changed to: SERVER_FORCED"));
        restart();
        // Both admin toggles are checked in config.yml after the restart, which shows they were
        // written to the file.
        assertTrue(read("config.yml").contains("toggle-mode: SERVER_FORCED")
                && read("config.yml").contains("server-enabled: false"));
        assertTrue(run("lyfe toggle server").contains("[LYFE] Server-wide feeding is now ENABLED."));
        assertTrue(run("lyfe toggle mode").contains("[LYFE] Toggle mode changed to: PLAYER_BASED"));
    }

    @Test
    void reloadUsesChangedMessageAndFood() throws Exception {
        edit("config.yml", "'&aYou fed &e{target} &awith &f{item}.'", "'&aYum, {target}!'");
        // Lowering bread's hunger from 5 to 1 means a click after the reload moves Bob from 10 to
        // 11.
        edit("foods.json", "\"BREAD\": {\n    \"hunger\": 5", "\"BREAD\": {\n    \"hunger\": 1");
        assertTrue(run("lyfe reload").contains("[LYFE] Configuration reloaded successfully!"));
        assertTrue(click().contains("[to Alice] [LYFE] Yum, Bob!"));
        assertTrue(run("status Bob").contains("food 11"));

        // A broken foods.json is logged: the foods loaded before stay, and the plug-in still starts.
        Files.writeString(file("foods.json").toPath(), "{\"BREAD\": {,");
        assertTrue(run("lyfe reload").contains("[SEVERE] [LetYourFriendEating] Could not load foods.json"));
        assertTrue(click().contains("[to Alice] [LYFE] Yum, Bob!") && run("status Bob").contains("food 11"));
        restart();
        // After the restart bread takes Bob from 10 to 12, which is neither the edited value (11)
        // nor the default (15), while the edited message still applies.
        assertTrue(click().contains("[to Alice] [LYFE] Yum, Bob!") && run("status Bob").contains("food 12"));
    }

    @Test
    void helpShowsVersionModeStatusAndAdminLinesByPermission() {
        String out = run("as Alice lyfe");
        assertTrue(out.contains("Let Your Friend Eating (v1.0.0)") && out.contains("Current Mode: PLAYER_BASED")
                && out.contains("Server Status: ENABLED") && out.contains("/lyfe toggle : "), out);
        // Alice lacks admin rights, so the help leaves out the reload line that the console sees.
        assertFalse(out.contains("/lyfe reload"));
        assertTrue(run("lyfe help").contains("/lyfe reload : Reload configuration."));
    }

    @Test
    void tabCompletesByPermission() {
        assertTrue(run("tab Alice lyfe ").contains("[tab] [help, toggle]"));
        assertTrue(run("tab Alice lyfe toggle ").contains("[tab] []"));
        run("op Alice");
        assertTrue(run("tab Alice lyfe ").contains("[tab] [help, reload, toggle]"));
        assertTrue(run("tab Alice lyfe toggle ").contains("[tab] [mode, server]"));
        // "S" still yields "server" because StringUtil.copyPartialMatches compares prefixes
        // ignoring case.
        assertTrue(run("tab Alice lyfe toggle S").contains("[tab] [server]"));
    }

    @Test
    void feedRefusedByFeederState() {
        // The sneak line flips sneaking, so this turns it off; the second sneak on the next step
        // turns it back on.
        run("sneak Alice");
        assertFalse(click().contains(FED));
        run("sneak Alice", "perm Alice lyfe.use false");
        assertTrue(click().contains("[to Alice] [LYFE] You don't have permission."));
        run("perm Alice lyfe.use", "lyfe toggle server");
        assertTrue(click().contains("[to Alice] [LYFE] Feeding is disabled on this server."));
        // lyfe.admin lets Alice feed even though server-wide feeding is off.
        run("perm Alice lyfe.admin");
        assertTrue(click().contains(FED));
        run("perm Alice lyfe.bypass.cooldown false");
        // A range is accepted because the seconds left depend on how long the previous click took.
        assertTrue(click().matches("(?s).*\\[to Alice] \\[LYFE] Please wait [1-3]s\\..*"));
    }

    @Test
    void feedRefusedByTarget() {
        run("perm Bob lyfe.exempt");
        assertTrue(click().contains("[to Alice] [LYFE] You cannot feed this player."));
        run("perm Alice lyfe.bypass.exempt");
        assertTrue(click().contains(FED));
        run("as Bob lyfe toggle");
        assertFalse(click().contains(FED));
        // SERVER_FORCED mode ignores Bob's personal toggle, so feeding works again; a full Bob at
        // food 20 is then still refused.
        run("lyfe toggle mode");
        assertTrue(click().contains(FED));
        assertFalse(run("food Bob 20", "click Alice Bob").contains(FED));
    }

    @Test
    void feedByItemAndHand() {
        // Stone is not food, so the click produces no plug-in message at all.
        assertFalse(run("hold Alice STONE 1", "click Alice Bob").contains("[LYFE]"));
        assertTrue(run("hold Alice BEETROOT 1", "click Alice Bob", "status Bob").contains("food 12, saturation 6.0"));
        // Off-hand feeding works here because the default config has check-off-hand set to true;
        // configRules turns it off.
        assertTrue(run("hold Alice BREAD 1 off", "click Alice Bob off").contains("[swing] Alice swings the off hand"));
    }

    @Test
    void configRules() throws Exception {
        edit("config.yml", "check-off-hand: true", "check-off-hand: false");
        edit("config.yml", "disabled-worlds: []", "disabled-worlds: [world_nether]");
        edit("config.yml", "feed-received: '&e{player} &afeed you with &f{item}!'", "feed-received: none");
        run("lyfe reload");
        // With check-off-hand false, an off-hand click gets no plug-in message at all.
        assertFalse(run("hold Alice BREAD 1 off", "food Bob 10", "click Alice Bob off").contains("[LYFE]"));
        String out = click();
        assertTrue(out.contains(FED) && !out.contains("[to Bob]"), out);
        run("world Alice world_nether");
        assertTrue(click().contains("[to Alice] [LYFE] Feature disabled in this world."));
        run("perm Alice lyfe.bypass.world");
        assertTrue(click().contains(FED));
    }

    @Test
    void commandRefusals() {
        run("lyfe toggle mode");
        // In SERVER_FORCED mode a player's own toggle is refused.
        assertTrue(run("as Bob lyfe toggle").contains("[to Bob] [LYFE] Server is in FORCED mode."));
        assertTrue(run("lyfe toggle").contains("Only players can use this command."));
        // Comparing with equals shows the three refusals are the only output.
        assertTrue(run("as Bob lyfe reload", "as Bob lyfe toggle server", "as Bob lyfe toggle mode")
                .equals("[to Bob] [LYFE] You don't have permission.\n".repeat(3)));
    }
}
