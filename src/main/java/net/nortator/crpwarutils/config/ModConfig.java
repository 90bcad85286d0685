package net.nortator.crpwarutils.config;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ModConfig {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final Gson GSON = new Gson();
    /**
     * The path is relative, so the file is resolved against the server's working directory.
     */
    private static final File CONFIG_FILE = new File("config/crpwarutils-common.json");

    public static boolean isEnabled = false;
    /** Default radius around capture points where respawn point placement is restricted (in blocks) */
    public static int capturePointsRadius = 30;
    /** Capture points map: key = point name, value = "x y z" coordinates */
    public static Map<String, String> capturePoints = new HashMap<>();
    /** Respawn points map: key = team name, value = list of coordinates as strings */
    public static Map<String, List<String>> respawnPoints = new HashMap<>();
    /** Loadouts map: key = loadout name, value = string-to-string mapping */
    public static Map<String, Map<String, String>> loadouts = new HashMap<>();
    /** List of disabled gun attachments */
    public static List<String> disabledGunsAttachments = List.of("Magazine");

    /**
     * Loads the configuration from disk.
     * If the file does not exist, it will be created with default values.
     */
    public static void load() {
        try {
            LOGGER.info("Loading configuration from {}", CONFIG_FILE.getPath());

            // When the file is missing, the current in-memory values are written out as the new
            // file, and nothing is read.
            if (!CONFIG_FILE.exists()) {
                LOGGER.warn("Configuration file not found, creating a new one: {}", CONFIG_FILE.getPath());
                save();
                return;
            }

            // An empty file makes Gson return null, so the first read of data below throws. That
            // exception is caught below and every field keeps its previous value.
            ConfigData data;
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                data = GSON.fromJson(reader, ConfigData.class);
            }

            // Load values from file or apply defaults if missing
            isEnabled = data.isEnabled;
            capturePointsRadius = data.capturePointsRadius;
            // Missing maps are replaced with empty mutable maps so later puts work.
            capturePoints = data.capturePoints != null ? data.capturePoints : new HashMap<>();
            respawnPoints = data.respawnPoints != null ? data.respawnPoints : new HashMap<>();
            loadouts = data.loadouts != null ? data.loadouts : new HashMap<>();
            disabledGunsAttachments = data.disabledGunsAttachments != null ? data.disabledGunsAttachments : List.of("Magazine");

            LOGGER.info("Configuration loaded: isEnabled={}, capturePointsRadius={}, capturePoints={}, respawnPoints={}, loadouts={}, disabledGunsAttachments={}",
                    isEnabled, capturePointsRadius, capturePoints, respawnPoints, loadouts, disabledGunsAttachments);
        } catch (Exception e) {
            LOGGER.error("Error loading configuration", e);
        }
    }

    /**
     * Saves the current configuration state to disk.
     */
    public static void save() {
        // The live maps and lists are serialized directly, with no copy. A failed write is only
        // logged, and callers are not told.
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            ConfigData data = new ConfigData();
            data.isEnabled = isEnabled;
            data.capturePointsRadius = capturePointsRadius;
            data.capturePoints = capturePoints;
            data.respawnPoints = respawnPoints;
            data.loadouts = loadouts;
            data.disabledGunsAttachments = disabledGunsAttachments;

            GSON.toJson(data, writer);
            LOGGER.info("Configuration saved to {}", CONFIG_FILE.getPath());
        } catch (Exception e) {
            LOGGER.error("Error saving configuration", e);
        }
    }

    /**
     * Parses a coordinate string in the format "x y z" into a Coord object.
     * @param s Coordinate string with three space-separated numbers.
     * @return Coord object with the parsed coordinates, or null if invalid.
     */
    public static Coord parseCoord(String s) {
        // Null or empty input returns null without a warning.
        if (s == null || s.isEmpty()) return null;
        // Surrounding spaces and runs of whitespace are accepted, so " 10  64 -5 " parses as (10,
        // 64, -5). "1 2" or "a b c" returns null with a warning.
        String[] parts = s.trim().split("\\s+");
        if (parts.length != 3) {
            LOGGER.warn("Invalid coordinate format: {}", s);
            return null;
        }
        try {
            double x = Double.parseDouble(parts[0]);
            double y = Double.parseDouble(parts[1]);
            double z = Double.parseDouble(parts[2]);
            return new Coord(x, y, z);
        } catch (NumberFormatException e) {
            LOGGER.warn("Failed to parse coordinates: {}", s, e);
            return null;
        }
    }

    /** Immutable coordinate representation */
    public static class Coord {
        public final double x, y, z;

        public Coord(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    /** Internal data structure for config file serialization */
    private static class ConfigData {
        // Gson keeps this default when the file has no radius entry.
        int capturePointsRadius = 30;
        boolean isEnabled;
        Map<String, String> capturePoints;
        Map<String, List<String>> respawnPoints;
        Map<String, Map<String, String>> loadouts;
        List<String> disabledGunsAttachments;
    }
}
