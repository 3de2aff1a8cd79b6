/*
 * Keeps a map from material names to feeding settings, read from and written to foods.json in the
 * plugin folder with Gson. load creates the folder if needed, writes a built-in default table when
 * the file is absent, and otherwise replaces the map with the file's contents. getFoodSettings
 * looks entries up by the material's enum name. The nested FoodSettings and EffectConfig classes
 * define the JSON shape, with their field names as keys.
 */
package th.in.tamkungz.letyourfriendeating.config;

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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.plugin.java.JavaPlugin;

public class FoodConfig {

    private final JavaPlugin plugin;
    private final File file;
    private final Gson gson;
    /**
     * LinkedHashMap keeps insertion order, so a freshly written foods.json lists foods in the
     * order createDefaultFoods adds them.
     */
    private Map<String, FoodSettings> foodMap = new LinkedHashMap<>();

    public FoodConfig(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "foods.json");
        this.gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    }

    public void load() {

        // The folder must exist first, because the FileOutputStream in save cannot create missing
        // parent directories.
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }

        if (!file.exists()) {
            plugin.getLogger().info("No foods.json found. Creating default configuration with full food list...");
            // The default table is written at once, so the file exists for editing and for the
            // next load.
            foodMap = createDefaultFoods();
            save();
        } else {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                // FoodSettings values instead of plain maps.
                Type type = new TypeToken<Map<String, FoodSettings>>(){}.getType();
                Map<String, FoodSettings> loadedMap = gson.fromJson(reader, type);
                // fromJson returns null for an empty file; that case becomes an empty table, so
                // lookups return null rather than failing.
                if (loadedMap != null) {
                    foodMap = loadedMap;
                    plugin.getLogger().info("Loaded " + foodMap.size() + " foods from config.");
                } else {
                    foodMap = new LinkedHashMap<>();
                }
            } catch (IOException | JsonParseException e) {
                // On a read or parse failure the map keeps what it held before: an empty
                // LinkedHashMap on the first load, or the previous table on a reload.
                plugin.getLogger().severe("Could not load foods.json: " + e.getMessage());
            }
        }
    }

    /**
     * Overwrites foods.json with the whole current map; failures are logged, not thrown.
     */
    public void save() {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(foodMap, writer);
            plugin.getLogger().info("Saved foods.json successfully.");
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save foods.json: " + e.getMessage());
        }
    }

    /**
     * The key is Material.name(), the exact upper-case enum constant; for example,
     * Material.COOKED_BEEF looks up "COOKED_BEEF". Materials with no entry give null, which
     * callers must handle.
     */
    public FoodSettings getFoodSettings(Material material) {
        return foodMap.get(material.name());
    }

    /**
     * Builds the built-in table. Each entry holds hunger, saturation, a sound name and a particle
     * name, plus effects and command strings that may contain {feeder} and {target}; every default
     * entry sets consume to true.
     */
    private Map<String, FoodSettings> createDefaultFoods() {
        Map<String, FoodSettings> defaults = new LinkedHashMap<>();

        // Standard Good Particle
        String happyParticle = "VILLAGER_HAPPY";
        // Standard Eat Sound
        String eatSound = "ENTITY_GENERIC_EAT";
        String drinkSound = "ENTITY_GENERIC_DRINK";

        // --- COOKED MEATS (High Nutrition) ---
        defaults.put("COOKED_BEEF", createFood(8, 12.8, true, eatSound, happyParticle));
        defaults.put("COOKED_PORKCHOP", createFood(8, 12.8, true, eatSound, happyParticle));
        defaults.put("COOKED_CHICKEN", createFood(6, 7.2, true, eatSound, happyParticle));
        defaults.put("COOKED_MUTTON", createFood(6, 9.6, true, eatSound, happyParticle));
        defaults.put("COOKED_RABBIT", createFood(5, 6.0, true, eatSound, happyParticle));
        defaults.put("COOKED_SALMON", createFood(6, 9.6, true, eatSound, happyParticle));
        defaults.put("COOKED_COD", createFood(5, 6.0, true, eatSound, happyParticle));
        defaults.put("TROPICAL_FISH", createFood(1, 0.2, true, eatSound, happyParticle));

        // --- VEGETABLES & STAPLES ---
        defaults.put("GOLDEN_CARROT", createFood(6, 14.4, true, eatSound, happyParticle));
        defaults.put("BREAD", createFood(5, 6.0, true, eatSound, happyParticle));
        defaults.put("BAKED_POTATO", createFood(5, 6.0, true, eatSound, happyParticle));
        defaults.put("PUMPKIN_PIE", createFood(8, 4.8, true, eatSound, happyParticle));
        defaults.put("MELON_SLICE", createFood(2, 1.2, true, eatSound, happyParticle));
        defaults.put("SWEET_BERRIES", createFood(2, 0.4, true, eatSound, happyParticle));
        defaults.put("GLOW_BERRIES", createFood(2, 0.4, true, eatSound, happyParticle));

        // --- SOUPS ---
        defaults.put("BEETROOT_SOUP", createFood(6, 7.2, true, drinkSound, happyParticle));
        defaults.put("MUSHROOM_STEW", createFood(6, 7.2, true, drinkSound, happyParticle));
        defaults.put("RABBIT_STEW", createFood(10, 12.0, true, drinkSound, happyParticle));

        // --- LIGHT SNACKS ---
        defaults.put("COOKIE", createFoodWithEffect(2, 0.4, true, eatSound, happyParticle, "SPEED", 3, 0));
        defaults.put("HONEY_BOTTLE", createFood(6, 1.2, true, drinkSound, happyParticle));
        defaults.put("DRIED_KELP", createFood(1, 0.6, true, eatSound, happyParticle));

        // --- SPECIAL / GOLDEN ---
        FoodSettings gApple = createFood(4, 9.6, true, "ENTITY_PLAYER_BURP", happyParticle);
        gApple.effects.add(createEffect("REGENERATION", 5, 1));
        gApple.effects.add(createEffect("ABSORPTION", 120, 0));
        gApple.commands.add("say {feeder} just fed {target} a Golden Apple! Yummy!");
        defaults.put("GOLDEN_APPLE", gApple);

        FoodSettings godApple = createFood(4, 9.6, true, "ENTITY_UI_TOAST_CHALLENGE_COMPLETE", "TOTEM");
        godApple.effects.add(createEffect("REGENERATION", 20, 1));
        godApple.effects.add(createEffect("ABSORPTION", 120, 3));
        godApple.effects.add(createEffect("FIRE_RESISTANCE", 300, 0));
        godApple.effects.add(createEffect("DAMAGE_RESISTANCE", 300, 0));
        defaults.put("ENCHANTED_GOLDEN_APPLE", godApple);

        // --- POISON / BAD ---
        
        // Rotten Flesh: Hunger only
        FoodSettings rottenFlesh = createFood(4, 0.8, true, eatSound, happyParticle);
        rottenFlesh.effects.add(createEffect("HUNGER", 30, 0));
        defaults.put("ROTTEN_FLESH", rottenFlesh);

        // Spider Eye: Poison only
        FoodSettings spiderEye = createFood(2, 3.2, true, eatSound, happyParticle);
        spiderEye.effects.add(createEffect("POISON", 4, 0));
        defaults.put("SPIDER_EYE", spiderEye);

        // Puffer Fish: Nausea, Hunger, Poison
        FoodSettings pufferfish = createFood(1, 0.2, true, eatSound, happyParticle);
        pufferfish.effects.add(createEffect("HUNGER", 30, 2));
        pufferfish.effects.add(createEffect("CONFUSION", 15, 1));
        pufferfish.effects.add(createEffect("POISON", 60, 3));
        defaults.put("PUFFERFISH", pufferfish);

        // Poisonous Potato: Poison
        FoodSettings poisonPotato = createFood(2, 1.2, true, eatSound, happyParticle);
        poisonPotato.effects.add(createEffect("POISON", 4, 0));
        defaults.put("POISONOUS_POTATO", poisonPotato);

        // Raw Chicken: Hunger
        FoodSettings rawChicken = createFood(2, 1.2, true, eatSound, happyParticle);
        rawChicken.effects.add(createEffect("HUNGER", 30, 0));
        defaults.put("CHICKEN", rawChicken);

        // --- RAW ANIMAL PRODUCTS ---
        defaults.put("BEEF", createFood(3, 1.8, true, eatSound, happyParticle));
        defaults.put("PORKCHOP", createFood(3, 1.8, true, eatSound, happyParticle));
        defaults.put("MUTTON", createFood(2, 1.2, true, eatSound, happyParticle));
        defaults.put("RABBIT", createFood(3, 1.8, true, eatSound, happyParticle));
        defaults.put("COD", createFood(2, 0.4, true, eatSound, happyParticle));
        defaults.put("SALMON", createFood(2, 0.4, true, eatSound, happyParticle));

        // --- RAW PRODUCE ---
        defaults.put("APPLE", createFood(4, 2.4, true, eatSound, happyParticle));
        defaults.put("CARROT", createFood(3, 3.6, true, eatSound, happyParticle));
        defaults.put("POTATO", createFood(1, 0.6, true, eatSound, happyParticle));

        // --- OTHERS ---
        FoodSettings milk = createFood(0, 0.0, true, drinkSound, happyParticle);
        // Milk gives 0 hunger and 0.0 saturation and carries only a command string.
        milk.commands.add("effect clear {target}");
        defaults.put("MILK_BUCKET", milk);

        return defaults;
    }

    /**
     * Always returns fresh, empty effects and commands lists, so callers can add to them directly.
     * Entries read from JSON that omit these keys keep them null, because the fields have no
     * initializers.
     */
    private FoodSettings createFood(int hunger, double saturation, boolean consume, String sound, String particle) {
        FoodSettings fs = new FoodSettings();
        fs.hunger = hunger;
        fs.saturation = saturation;
        fs.consume = consume;
        fs.sound = sound;
        fs.particle = particle;
        fs.effects = new ArrayList<>();
        fs.commands = new ArrayList<>();
        return fs;
    }

    /**
     * A shortcut for a food with exactly one effect; only COOKIE uses it.
     */
    private FoodSettings createFoodWithEffect(int hunger, double saturation, boolean consume, String sound, String particle, String effectType, int duration, int amplifier) {
        FoodSettings fs = createFood(hunger, saturation, consume, sound, particle);
        fs.effects.add(createEffect(effectType, duration, amplifier));
        return fs;
    }

    /**
     * The duration is stored unchanged; for example, ("SPEED", 3, 0) gives duration_seconds 3 and
     * amplifier 0.
     */
    private EffectConfig createEffect(String type, int duration, int amplifier) {
        EffectConfig ef = new EffectConfig();
        ef.type = type;
        ef.duration_seconds = duration;
        ef.amplifier = amplifier;
        return ef;
    }

    /**
     * Gson maps each public field, by its exact name, to a JSON key, so renaming a field changes
     * the foods.json format and existing files would no longer fill it.
     */
    public static class FoodSettings {
        public int hunger;
        public double saturation;
        public boolean consume;
        public String sound;
        public String particle;
        public List<EffectConfig> effects;
        public List<String> commands;
    }

    /**
     * duration_seconds keeps its underscore because that name is the JSON key.
     */
    public static class EffectConfig {
        public String type;
        public int duration_seconds;
        public int amplifier;
    }
}
