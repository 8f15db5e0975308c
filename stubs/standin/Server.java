// Stand-in for a Minecraft server: loads the plug-in that plugin.yml names and drives it from console lines.
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server implements PluginManager {

    private final PrintStream out;
    private final CommandSender console;
    private final Map<List<Integer>, Material> world = new HashMap<>();
    private final Map<String, OnlinePlayer> players = new LinkedHashMap<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    private Map<?, ?> commands;
    private JavaPlugin plugin;

    public Server(PrintStream out) {
        this.out = out;
        this.console = message -> out.println("to console: " + message);
    }

    public static void main(String[] args) throws Exception {
        new Server(new PrintStream(System.out, true, UTF_8))
                .run(new BufferedReader(new InputStreamReader(System.in, UTF_8)), null);
    }

    public void run(BufferedReader in, File dataFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream stream = Server.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(stream);
        }
        String name = (String) description.get("name");
        commands = (Map<?, ?>) description.get("commands");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(dataFolder != null ? dataFolder : new File("plugins", name), new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                // Prints only the plug-in name and the raw message. Unlike the server console, it
                // drops the level and does not fill in {0}-style parameters.
                out.println("[" + getName() + "] " + record.getMessage());
            }
        });
        Bukkit.setPluginManager(this);
        plugin.onEnable();
        for (String line; (line = in.readLine()) != null; ) {
            try {
                if (!line.isBlank()) {
                    handle(line.trim().split("\\s+"));
                }
            } catch (IllegalArgumentException e) {
                out.println("Cannot read: " + line);
            }
        }
        plugin.onDisable();
        players.values().forEach(player -> out.println(player.name + " holds " + player.items));
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Unlike Bukkit, which also registers non-public @EventHandler methods declared on the
        // listener class, this scans only public methods. Handlers then run in registration order,
        // with no priority.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.put(method, listener);
            }
        }
    }

    private void handle(String[] words) throws ReflectiveOperationException {
        if (words[0].startsWith("/")) {
            command(console, words, 0);
        } else if (words.length > 1 && words[1].startsWith("/")) {
            command(player(words[0]), words, 1);
        } else if (words.length == 3 && words[1].equals("on")) {
            player(words[0]).getLocation().subtract(0, 0.5, 0).getBlock().setType(Material.valueOf(words[2]));
        } else if (words.length == 3 && words[1].equals("move")) {
            move(player(words[0]), Double.parseDouble(words[2]));
        } else {
            throw new IllegalArgumentException();
        }
    }

    /** Fires the move while the player still stands at its start, as a server does. */
    private void move(OnlinePlayer player, double dy) throws ReflectiveOperationException {
        Location to = player.getLocation().subtract(0, -dy, 0);
        PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), to);
        for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                handler.getKey().invoke(handler.getValue(), event);
            }
        }
        player.location = to;
    }

    private void command(CommandSender sender, String[] words, int at) {
        String label = words[at].substring(1);
        Map<?, ?> declared = (Map<?, ?>) commands.get(label);
        if (declared == null) {
            sender.sendMessage("Unknown command: /" + label);
        } else if (!plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, at + 1, words.length))) {
            sender.sendMessage(String.valueOf(declared.get("usage")).replace("<command>", label));
        }
    }

    private OnlinePlayer player(String name) {
        return players.computeIfAbsent(name, OnlinePlayer::new);
    }

    private final class OnlinePlayer implements Player {

        private final String name;
        private final List<ItemStack> items = new ArrayList<>();
        private Location location;

        OnlinePlayer(String name) {
            this.name = name;
            this.location = new Location(world, players.size() * 10 + 0.5, 64, 0.5);
        }

        public String getName() {
            return name;
        }

        public Location getLocation() {
            return location.clone();
        }

        public PlayerInventory getInventory() {
            // Unlike a player inventory, this one has no slot limit and never merges stacks. Every
            // stack is kept as given, and the leftover map it returns is always empty.
            return stacks -> {
                items.addAll(List.of(stacks));
                return new HashMap<>();
            };
        }

        public void sendMessage(String message) {
            out.println("to " + name + ": " + message);
        }
    }
}
