// Stand-in for a Bukkit server: loads the plugin named in plugin.yml and runs it the way a real
// server does, while lines typed at the console act as players.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class ConsoleServer implements Server, PluginManager, BukkitScheduler {

    private static final String USAGE = "Usage: join|op|quit|move|turn|interact <player>, perm <player> <permission>, "
            + "say|tab|papi <player> <text>, click <player> <slot>, wait <seconds>, /<command>, stop";

    private final File folder;
    private final PrintStream out;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, ConsolePlayer> players = new LinkedHashMap<>();
    private final List<Registered> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[console] " + message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private long currentTick;
    private long resumeAt;

    public ConsoleServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(new File(args.length > 0 ? args[0] : "target/server"), System.out);
        server.enable(true);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line.trim());
                }
            } catch (IOException ignored) {
                // The end of input stops the server all the same.
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            server.tick();
            while (server.currentTick >= server.resumeAt && !lines.isEmpty()) {
                String line = lines.poll();
                if (line.equals("stop")) {
                    server.stop();
                    return;
                }
                try {
                    server.handle(line);
                } catch (RuntimeException e) {
                    server.print("Error: " + e);
                }
            }
            Thread.sleep(50);
        }
    }

    /**
     * Loads and enables the plugin that plugin.yml on the classpath names, after a stand-in
     * PlaceholderAPI plugin when asked for.
     */
    public JavaPlugin enable(boolean placeholderApi) throws ReflectiveOperationException {
        if (placeholderApi) {
            plugins.put("PlaceholderAPI", new JavaPlugin() { });
        }
        YamlConfiguration description = YamlConfiguration.loadConfiguration(new InputStreamReader(
                getClass().getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
        String name = description.getString("name", null);
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main", null))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + name), description);
        Logger logger = plugin.getLogger();
        logger.setUseParentHandlers(false);
        Arrays.stream(logger.getHandlers()).forEach(logger::removeHandler);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        plugins.put(name, plugin);
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        List<JavaPlugin> enabled = new ArrayList<>(plugins.values());
        Collections.reverse(enabled);
        enabled.forEach(JavaPlugin::onDisable);
        plugins.clear();
    }

    /**
     * One tick of the main thread: runs the tasks that are due.
     */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.next <= currentTick) {
                task.next = currentTick + Math.max(1, task.period);
                task.runnable.run();
            }
        }
    }

    /**
     * Runs one console line; "wait" holds back the lines after it.
     */
    public void handle(String line) {
        String[] words = line.split(" ", 3);
        ConsolePlayer player = words.length > 1 ? players.get(words[1]) : null;
        String text = words.length > 2 ? words[2] : "";
        if (line.startsWith("/")) {
            dispatch(console, line);
        } else if (words[0].equals("wait") && words.length == 2) {
            resumeAt = currentTick + Long.parseLong(words[1]) * 20;
        } else if (words[0].equals("join") && words.length == 2 && player == null) {
            player = new ConsolePlayer(this, words[1]);
            players.put(words[1], player);
            print(words[1] + " joined the game");
            callEvent(new PlayerJoinEvent(player));
        } else if (player == null) {
            print(USAGE);
        } else {
            act(player, words[0], text);
        }
    }

    private void act(ConsolePlayer player, String verb, String text) {
        switch (verb) {
            case "op" -> player.op = true;
            case "perm" -> player.permissions.add(text);
            case "say" -> {
                if (text.startsWith("/")) {
                    // Cancelling PlayerCommandPreprocessEvent does not stop the command in this
                    // stub; Bukkit skips a command whose preprocess event was cancelled.
                    callEvent(new PlayerCommandPreprocessEvent(player));
                    dispatch(player, text);
                } else {
                    // The chat event is fired on the calling thread and the line is printed even
                    // if a handler cancels it; in Bukkit, cancelling stops the message.
                    callEvent(new AsyncPlayerChatEvent(player));
                    print("<" + player.getName() + "> " + text);
                }
            }
            case "tab" -> {
                String[] words = text.substring(1).split(" ", -1);
                PluginCommand command = findCommand(words[0]);
                List<String> completions = command == null ? List.of()
                        : command.tabComplete(player, words[0], Arrays.copyOfRange(words, 1, words.length));
                player.sendMessage("completions: " + String.join(", ", completions));
            }
            case "move", "turn" -> {
                int step = verb.equals("move") ? 1 : 0;
                Location from = player.location;
                player.location = new Location(from.getBlockX() + step + 0.5, from.getBlockY(), from.getBlockZ() + 0.5);
                // A cancelled PlayerMoveEvent leaves the player at the new location in this stub,
                // while Bukkit moves the player back.
                callEvent(new PlayerMoveEvent(player, from, player.location));
            }
            case "interact" -> callEvent(new PlayerInteractEvent(player));
            case "click" -> {
                if (player.menu == null) {
                    player.sendMessage("no menu open");
                    return;
                }
                int slot = Integer.parseInt(text);
                ItemStack item = slot < player.menu.items.length ? player.menu.items[slot] : null;
                InventoryClickEvent event = new InventoryClickEvent(player, player.menu, slot, item);
                callEvent(event);
                player.sendMessage("click cancelled: " + event.isCancelled());
            }
            case "papi" -> player.sendMessage(PlaceholderAPI.setPlaceholders(player, text));
            case "quit" -> {
                callEvent(new PlayerQuitEvent(player));
                players.remove(player.getName());
                print(player.getName() + " left the game");
            }
            default -> print(USAGE);
        }
    }

    private void dispatch(CommandSender sender, String line) {
        String[] words = line.substring(1).split(" ");
        PluginCommand command = findCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private PluginCommand findCommand(String name) {
        for (JavaPlugin plugin : plugins.values()) {
            if (plugin.getCommand(name) != null) {
                return plugin.getCommand(name);
            }
        }
        return null;
    }

    void print(String line) {
        out.println(line);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner argument is ignored in this stub; Bukkit keeps it as the inventory's holder.
        return new Menu(size, title);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, so a non-public @EventHandler is never called in this
        // stub; Bukkit also registers declared non-public handler methods.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                handlers.add(new Registered(listener, method, annotation));
            }
        }
        // A stable sort keeps the order of registration within one priority.
        handlers.sort(Comparator.comparing(handler -> handler.annotation().priority()));
    }

    @Override
    public void callEvent(Event event) {
        for (Registered handler : handlers) {
            boolean skipped = handler.annotation().ignoreCancelled()
                    && event instanceof Cancellable && ((Cancellable) event).isCancelled();
            if (!skipped && handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (ReflectiveOperationException e) {
                    // An exception in a handler ends the whole call in this stub, so later
                    // handlers are skipped and the caller gets an IllegalStateException; Bukkit
                    // logs the error and goes on with the other handlers.
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e);
                }
            }
        }
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, period, currentTick + Math.max(1, delay));
        tasks.add(task);
        return task;
    }

    private record Registered(Listener listener, Method method, EventHandler annotation) {
    }

    private static final class Task implements BukkitTask {
        final Runnable runnable;
        final long period;
        long next;

        Task(Runnable runnable, long period, long next) {
            this.runnable = runnable;
            this.period = period;
            this.next = next;
        }
    }

    /**
     * A menu and its view at once: the title belongs to the view.
     */
    static final class Menu implements Inventory, InventoryView {
        final ItemStack[] items;
        private final String title;

        Menu(int size, String title) {
            this.items = new ItemStack[size];
            this.title = title;
        }

        @Override
        public ItemStack getItem(int index) {
            return items[index];
        }

        @Override
        public void setItem(int index, ItemStack item) {
            items[index] = item;
        }

        @Override
        public String getTitle() {
            return title;
        }
    }
}
