package net.nortator.crpwarutils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The stand-in server (net.minecraft.server.Main) with the mod loaded, started in a JVM and folder
 * of its own, because the mod keeps its state in static fields as on a real server.
 */
class ServerConsole {
    final Path folder;
    private final Writer input;
    private final BufferedReader output;
    private final StringBuilder printed = new StringBuilder();

    /** A server on a new folder, with the given config file, or none when null. */
    ServerConsole(String configJson) throws IOException {
        this(Files.createTempDirectory(Path.of("").toAbsolutePath(), "server"), configJson);
    }

    ServerConsole(Path folder, String configJson) throws IOException {
        this.folder = folder;
        if (configJson != null) {
            Files.createDirectories(folder.resolve("config"));
            Files.writeString(configFile(), configJson);
        }
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.server.Main", CrpWarUtils.class.getName())
                .directory(folder.toFile()).redirectErrorStream(true).start();
        input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
    }

    /** Runs the lines on a new server with that config and returns all it printed. */
    static String run(String configJson, String... lines) throws IOException {
        return new ServerConsole(configJson).send(lines).finish();
    }

    ServerConsole send(String... lines) throws IOException {
        for (String line : lines) input.write(line + "\n");
        input.flush();
        return this;
    }

    /** Reads the console until a line holding the text has been printed. */
    String await(String text) throws IOException {
        for (String line = output.readLine(); line != null; line = output.readLine()) {
            printed.append(line).append('\n');
            if (line.contains(text)) return printed.toString();
        }
        throw new AssertionError("never printed: " + text + "\n" + printed);
    }

    /** Ends the console input and returns all the server printed. */
    String finish() throws IOException {
        input.close();
        for (String line = output.readLine(); line != null; line = output.readLine()) printed.append(line).append('\n');
        return printed.toString();
    }

    Path configFile() {
        return folder.resolve("config/crpwarutils-common.json");
    }

    static void assertPrinted(String out, String... fragments) {
        for (String fragment : fragments) assertTrue(out.contains(fragment), "missing: " + fragment + "\n" + out);
    }
}
