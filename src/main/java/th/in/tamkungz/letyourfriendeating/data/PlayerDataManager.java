/*
 * Keeps the set of player UUIDs that have turned off being fed, and stores it as a JSON array in
 * players.json in the plug-in's data folder. load replaces the in-memory set with the file's
 * contents. isToggledOff reads only from memory. setToggledOff changes the set and then writes the
 * whole set back through save.
 */
package th.in.tamkungz.letyourfriendeating.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

public class PlayerDataManager {

    private final JavaPlugin plugin;
    private final File file;
    private final Gson gson;
    /**
     * A LinkedHashSet keeps insertion order, so players.json lists UUIDs in the order they were
     * added.
     */
    private Set<UUID> toggledOff = new LinkedHashSet<>();

    public PlayerDataManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "players.json");
        this.gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    }

    public void load() {
        // The set is reset before reading, so a missing file, an empty one (for which Gson returns
        // null) or one that fails to parse leaves an empty set rather than the previous entries.
        toggledOff = new LinkedHashSet<>();
        if (!file.exists()) {
            return; // Nobody has turned feeding off yet
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Type type = new TypeToken<LinkedHashSet<UUID>>(){}.getType();
            Set<UUID> loadedSet = gson.fromJson(reader, type);
            if (loadedSet != null) {
                toggledOff = loadedSet;
            }
        } catch (IOException | JsonParseException e) {
            plugin.getLogger().severe("Could not load players.json: " + e.getMessage());
        }
    }

    public void save() {
        // The file is overwritten in full each time; if the data folder does not exist, opening it
        // throws an IOException, which is only logged.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(toggledOff, writer);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save players.json: " + e.getMessage());
        }
    }

    public boolean isToggledOff(UUID uuid) {
        return toggledOff.contains(uuid);
    }

    public void setToggledOff(UUID uuid, boolean off) {
        if (off) {
            toggledOff.add(uuid);
        } else {
            toggledOff.remove(uuid);
        }
        // Each change is written at once, so the file already matches memory if the server stops
        // without another save.
        save();
    }
}
