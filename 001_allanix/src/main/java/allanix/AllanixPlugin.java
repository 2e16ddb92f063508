/*
 * Runs an in-game building tool that turns chat commands and plugin-channel messages into bounded
 * block edits. Each player has a Session holding a selection, a clipboard, one pending edit and
 * undo/redo stacks. Edits flow from a prepared preview, through confirm, into a Job, and a timer
 * calls tick every server tick to advance all Jobs within a shared block budget. A copy is also a
 * Job, reading blocks into cells until its iterator runs out. Permissions, game mode, world,
 * distance, chunk loading and protection are rechecked at every stage, and finish turns recorded
 * changes into History and reports the result back.
 */
package allanix;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.TileState;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.structure.Mirror;
import org.bukkit.block.structure.StructureRotation;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

/**
 * Acts as plugin, event listener, command executor, tab completer and channel listener at once, so
 * every entry point shares the same sessions and jobs maps on the main thread.
 */
public final class AllanixPlugin extends JavaPlugin implements Listener, CommandExecutor, TabCompleter, PluginMessageListener {
    /**
     * Incoming channel carrying command text from a client; the payload must begin with the
     * version field 1 followed by a tab.
     */
    private static final String COMMAND = "allanix:command";
    /**
     * Outgoing channel on which reply sends tab-separated state lines with the same leading
     * version field.
     */
    private static final String STATE = "allanix:state";
    /**
     * Keyed by player UUID. Entries are created lazily by session, capped at maxSessions and
     * removed on quit.
     */
    private final Map<UUID, Session> sessions = new LinkedHashMap<>();
    /**
     * Holds at most one job per player; all jobs share the per-tick budget and their number is
     * capped at maxJobs.
     */
    private final Map<UUID, Job> jobs = new LinkedHashMap<>();
    private Protection protection;
    /**
     * Read once in onEnable; each value must fall inside its allowed range there, or enabling
     * throws.
     */
    private int budget, maxBlocks, maxHistory, maxEntries, maxSessions, maxJobs, reach, maxRadius, timeout, ticks;
    private boolean creativeOnly;
    /**
     * worlds holds the world names where editing is permitted; denied holds Material names that
     * safe refuses.
     */
    private Set<String> worlds, denied;

    /**
     * Per-player state. The corners a and b only count together with world: selecting in another
     * world resets both. mod marks a player who has sent a channel message, which turns on state
     * payloads in reply.
     */
    private static final class Session {
        UUID world;
        Editor.Point a, b;
        Editor.Clipboard clipboard;
        Pending pending;
        boolean mod;
        long lastCommand;
        final Deque<History> undo = new ArrayDeque<>(), redo = new ArrayDeque<>();
    }
    /**
     * One finished job's recorded changes, plus the world and bounds needed to revalidate and lock
     * the region before replaying it.
     */
    private record History(UUID world, Editor.Region bounds, List<Editor.Change> changes) {}
    /**
     * An edit that was previewed but not run. intents is a supplier, so the iterator is only built
     * at confirm; expires is a System.nanoTime deadline.
     */
    private record Pending(UUID world, Editor.Region bounds, String label, Supplier<Iterator<Editor.Intent>> intents, long expires) {}
    // historyMode: 0 = new edit, 1 = undo, 2 = redo
    private static final class Job {
        /**
         * Either a copy (copying and cells set, task null) or an edit (task set). visited counts
         * copy progress only; edit progress comes from task.
         */
        Player player; UUID world; Editor.Region bounds; String label; Editor.Task task; Iterator<Editor.Point> copying; List<Editor.Cell> cells; int historyMode; boolean cancel; long visited;
    }

    @Override public void onEnable() {
        saveDefaultConfig();
        budget = setting("blocks-per-tick", 500, 1, 5000);
        maxBlocks = setting("max-blocks", 10000, 1, 1_000_000);
        // The lower bound is maxBlocks, so the per-player history cap is never below the size
        // limit of a single edit.
        maxHistory = setting("max-history-blocks-per-player", 20000, maxBlocks, 2_000_000);
        maxEntries = setting("max-history-entries-per-player", 10, 1, 100);
        maxSessions = setting("max-sessions", 16, 1, 100);
        maxJobs = setting("max-concurrent-jobs", 2, 1, 16);
        reach = setting("max-selection-distance", 128, 1, 1024);
        maxRadius = setting("max-brush-radius", 16, 1, 64);
        timeout = setting("confirmation-timeout-seconds", 30, 1, 300);
        creativeOnly = getConfig().getBoolean("creative-only", true);
        worlds = Set.copyOf(getConfig().getStringList("allowed-worlds"));
        // Entries are compared against Material.name(), so they must match the upper-case enum
        // constant names.
        denied = new HashSet<>(getConfig().getStringList("denied-materials"));
        protection = new Protection(this);
        Objects.requireNonNull(getCommand("allanix")).setExecutor(this);
        Objects.requireNonNull(getCommand("allanix")).setTabCompleter(this);
        getServer().getPluginManager().registerEvents(this, this);
        getServer().getMessenger().registerIncomingPluginChannel(this, COMMAND, this);
        getServer().getMessenger().registerOutgoingPluginChannel(this, STATE);
        // A delay of 1 and a period of 1 make tick run on every server tick.
        getServer().getScheduler().runTaskTimer(this, this::tick, 1, 1);
        getLogger().info("Allanix alpha enabled. Allowed worlds: " + worlds + ". History is session-only.");
    }
    /**
     * Returns the configured int, or the fallback when the key is absent. An out-of-range value is
     * not clamped; it aborts enabling with the key and range in the message.
     */
    private int setting(String key, int fallback, int min, int max) {
        int value = getConfig().getInt(key, fallback);
        if (value < min || value > max) throw new IllegalArgumentException(key + " must be between " + min + " and " + max);
        return value;
    }
    @Override public void onDisable() { jobs.clear(); sessions.clear(); getServer().getMessenger().unregisterIncomingPluginChannel(this); getServer().getMessenger().unregisterOutgoingPluginChannel(this); }
    /**
     * Removing both entries frees this player's slot under maxSessions and their share of the job
     * queue.
     */
    @EventHandler public void quit(PlayerQuitEvent event) { jobs.remove(event.getPlayer().getUniqueId()); sessions.remove(event.getPlayer().getUniqueId()); }
    /**
     * A running job is finished as cancelled, so the changes made so far still reach history. The
     * selection and pending edit are dropped because they refer to the old world.
     */
    @EventHandler public void changedWorld(PlayerChangedWorldEvent event) {
        Player p = event.getPlayer();
        Job job = jobs.get(p.getUniqueId()); if (job != null) finish(job, true, "Stopped after changing worlds");
        Session s = sessions.get(p.getUniqueId());
        if (s != null) { s.a = s.b = null; s.world = null; s.pending = null; reply(p, s, "Selection cleared after changing worlds."); }
    }

    @Override public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player) execute(player, args); else sender.sendMessage("Allanix is an in-game builder tool.");
        return true;
    }
    /**
     * Only the first argument is completed, by prefix after lower-casing; hello is accepted by
     * execute but is not offered here.
     */
    @Override public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        if (args.length != 1) return List.of();
        return List.of("help","pos1","pos2","clear","fill","replace","sphere","flatten","copy","rotate","mirror","paste","confirm","cancel","undo","redo","status")
                .stream().filter(s -> s.startsWith(args[0].toLowerCase(Locale.ROOT))).toList();
    }
    /**
     * Only acts on main-thread messages on COMMAND that are 3 to 1024 bytes long, carry the 1-tab
     * prefix, and whose body is 1 to 500 whitelisted characters. Anything else is silently
     * ignored.
     */
    @Override public void onPluginMessageReceived(String channel, Player p, byte[] data) {
        if (!channel.equals(COMMAND) || data.length < 3 || data.length > 1024 || !Bukkit.isPrimaryThread()) return;
        String message = new String(data, StandardCharsets.UTF_8);
        if (!message.startsWith("1\t")) return;
        String body = message.substring(2);
        if (!body.matches("[a-zA-Z0-9_ :,=\\[\\]./+-]{1,500}")) return;
        // mod is set before execute, so replies from this command already carry state. A session
        // created by this very command still has mod false; it is flagged afterwards and greeted
        // once.
        var existing = sessions.get(p.getUniqueId());
        if (existing != null) existing.mod = true;
        // Splitting on runs of spaces matches chat arguments; a leading space yields an empty
        // first argument, which falls to the unknown-tool branch.
        execute(p, body.split(" +"));
        Session s = sessions.get(p.getUniqueId());
        if (s != null && !s.mod) { s.mod = true; reply(p, s, "Allanix connected."); }
    }

    /**
     * When the cap is reached the throw happens before execute has a session, so the error goes
     * out as plain chat.
     */
    private Session session(Player p) {
        Session s = sessions.get(p.getUniqueId());
        if (s == null) {
            if (sessions.size() >= maxSessions) throw new IllegalArgumentException("Builder session limit reached. Try again later.");
            s = new Session(); sessions.put(p.getUniqueId(), s);
        }
        return s;
    }
    /**
     * Single dispatcher for chat and channel commands. Failed checks throw
     * IllegalArgumentException and become replies in the catch, so each branch stops at its first
     * failed check. NumberFormatException from parsing is a subclass and is reported the same way.
     */
    private void execute(Player p, String[] args) {
        if (!p.hasPermission("allanix.use")) { p.sendMessage("Allanix: missing allanix.use permission."); return; }
        Session s = null;
        try {
            s = session(p);
            long now = System.nanoTime();
            // Commands closer than 100 ms apart are ignored
            if (now - s.lastCommand < 100_000_000L) return;
            // Only accepted commands update the timestamp, so the 100 ms gap is measured from the
            // last command that ran.
            s.lastCommand = now;
            // With no arguments this shows help. Only the tool name is lower-cased; state
            // arguments keep their case.
            String a = args.length == 0 ? "help" : args[0].toLowerCase(Locale.ROOT);
            switch (a) {
                case "hello" -> reply(p, s, "Allanix connected. Press K for tools.");
                case "help" -> reply(p, s, "/du pos1|pos2 [x y z]; fill <state>; replace <exact-state> <state>; sphere <radius> <state> [x y z]; flatten <y> <state>; copy; rotate <90|180|270>; mirror <x|z>; paste [x y z]; confirm; cancel; undo; redo; clear; status. Changes require confirm. Creative/build worlds only.");
                // With no job, reports clipboard size, stack depths and the pending label. With a
                // job, shows progress as visited over bounds volume, using the task counter for
                // edits and the job's own counter for copies.
                case "status" -> { Job j = jobs.get(p.getUniqueId()); reply(p, s, j == null ? "Idle. Clipboard: "+(s.clipboard == null ? 0 : s.clipboard.cells().size())+" blocks. Undo: "+s.undo.size()+", redo: "+s.redo.size()+". Pending: "+(s.pending == null ? "none" : s.pending.label()) : j.label+": "+(j.task == null ? j.visited : j.task.visited())+"/"+j.bounds.volume()); }
                // Cancelling a running job goes through finish, so the positions already changed
                // stay changed and are pushed to history.
                case "cancel" -> { s.pending = null; Job j = jobs.get(p.getUniqueId()); if (j != null) finish(j, true, "Cancelled; completed changes remain undoable"); else reply(p, s, "Pending edit cleared."); }
                case "clear" -> { idle(p); s.a = s.b = null; s.world = null; s.pending = null; reply(p, s, "Selection cleared."); }
                // The point is checked against world height, reach and the world border before it
                // is stored. A point in a new world resets both corners, and any pending edit is
                // dropped because its bounds may no longer match.
                case "pos1", "pos2" -> { editPermission(p); idle(p); Editor.Point point = coordinate(p, args); checkPoint(p, p.getWorld(), point); if (!p.getWorld().getUID().equals(s.world)) { s.a = null; s.b = null; s.world = p.getWorld().getUID(); } if (a.equals("pos1")) s.a = point; else s.b = point; s.pending = null; reply(p, s, a + " = " + point + (s.a != null && s.b != null ? "; volume " + Editor.Region.between(s.a, s.b).volume() : "")); }
                // fill takes one state; replace takes the exact state to match and then the
                // target, e.g. "replace stone dirt" gives match stone and target dirt. Both pass
                // through state first, so the captured lambda replays canonical strings at
                // confirm.
                case "fill", "replace" -> { editPermission(p); idle(p); int expected = a.equals("fill") ? 2 : 3; if (args.length != expected) throw new IllegalArgumentException("Usage: /du " + a + (expected == 2 ? " <state>" : " <exact-state> <state>")); Editor.Region r = selection(p, s); validate(p, p.getWorld(), r); String match = expected == 3 ? state(args[1]) : null; String to = state(args[expected - 1]); prepare(p, s, r, a + " " + r.volume() + " positions", () -> Editor.fill(r, to, match)); }
                // The bounding cube spans center ± radius, so radius 16 gives 33×33×33 = 35937
                // positions, which the fallback max-blocks of 10000 rejects. The limit applies to
                // the cube, not the sphere, and the selection is replaced by the cube's corners.
                case "sphere" -> { editPermission(p); idle(p); if (args.length != 3 && args.length != 6) throw new IllegalArgumentException("Usage: /du sphere <radius> <state> [x y z]"); int radius = Integer.parseInt(args[1]); if (radius < 1 || radius > maxRadius) throw new IllegalArgumentException("Brush radius must be 1.." + maxRadius + " (also subject to max-blocks)."); String to = state(args[2]); Editor.Point center = coordinate(p, args.length == 3 ? new String[]{"sphere"} : new String[]{"sphere", args[3], args[4], args[5]}); Editor.Region r = new Editor.Region(center.add(new Editor.Point(-radius, -radius, -radius)), center.add(new Editor.Point(radius, radius, radius))); validate(p, p.getWorld(), r); s.world = p.getWorld().getUID(); s.a = r.min(); s.b = r.max(); prepare(p, s, r, "sphere radius " + radius + " (" + r.volume() + " bounds positions)", () -> Editor.sphere(r, center, radius, to)); }
                // level must lie within the selection's Y span. minecraft:air is passed to
                // Editor.flatten alongside the chosen state.
                case "flatten" -> { editPermission(p); idle(p); if (args.length != 3) throw new IllegalArgumentException("Usage: /du flatten <y> <state>"); int level = Integer.parseInt(args[1]); String to = state(args[2]); Editor.Region r = selection(p, s); validate(p, p.getWorld(), r); if (level < r.min().y() || level > r.max().y()) throw new IllegalArgumentException("Flatten Y must be inside the selection."); prepare(p, s, r, "flatten to Y=" + level + " (fills below, clears above inside selection)", () -> Editor.flatten(r, level, to, "minecraft:air")); }
                // Rotation is done as repeated 90° clockwise turns, so 270 runs three passes; each
                // pass also rotates every block-state string through BlockData. Mirror x uses
                // FRONT_BACK and z uses LEFT_RIGHT. Only the clipboard changes; no world blocks
                // are touched.
                case "rotate", "mirror" -> { editPermission(p); idle(p); if (s.clipboard == null) throw new IllegalArgumentException("Copy a selection first."); if (args.length != 2) throw new IllegalArgumentException("Usage: /du " + a + (a.equals("rotate") ? " <90|180|270>" : " <x|z>")); if (a.equals("rotate")) { int degrees = Integer.parseInt(args[1]); if (degrees != 90 && degrees != 180 && degrees != 270) throw new IllegalArgumentException("Rotation must be 90, 180 or 270."); Editor.Clipboard rotated = s.clipboard; for (int i = 0; i < degrees / 90; i++) rotated = rotated.rotateClockwise(str -> { BlockData data = Bukkit.createBlockData(str); data.rotate(StructureRotation.CLOCKWISE_90); return data.getAsString(); }); s.clipboard = rotated; } else { if (!args[1].equals("x") && !args[1].equals("z")) throw new IllegalArgumentException("Mirror axis must be x or z."); boolean x = args[1].equals("x"); s.clipboard = s.clipboard.mirror(x, str -> { BlockData data = Bukkit.createBlockData(str); data.mirror(x ? Mirror.FRONT_BACK : Mirror.LEFT_RIGHT); return data.getAsString(); }); } s.pending = null; reply(p, s, "Clipboard transformed, including directional block states. Prepare paste to preview."); }
                // Copy runs as a job so large regions spread over ticks. It gets the same capacity
                // and overlap checks as an edit but needs no confirm. The old clipboard stays in
                // place until the copy completes.
                case "copy" -> { editPermission(p); idle(p); capacity(); Editor.Region r = selection(p, s); validate(p, p.getWorld(), r); unlocked(p.getWorld().getUID(), r); Job j = new Job(); j.player = p; j.world = p.getWorld().getUID(); j.bounds = r; j.label = "Copy"; j.copying = r.iterator(); j.cells = new ArrayList<>(); jobs.put(p.getUniqueId(), j); s.pending = null; reply(p, s, "Copy started (bounded per tick)."); }
                // The origin defaults to the player's block position. clip.at gives the region
                // validated now and again at confirm.
                case "paste" -> { editPermission(p); idle(p); if (s.clipboard == null) throw new IllegalArgumentException("Copy a selection first."); Editor.Clipboard clip = s.clipboard; Editor.Point origin = coordinate(p, args); Editor.Region r = clip.at(origin); validate(p, p.getWorld(), r); prepare(p, s, r, "paste " + clip.cells().size() + " blocks (includes air)", () -> clip.paste(origin)); }
                // pending is cleared before any check, so a failed confirm has to be prepared
                // again. Full validation reruns because time has passed since the preview, and the
                // intents iterator is only created here.
                case "confirm" -> { editPermission(p); idle(p); capacity(); Pending pending = s.pending; s.pending = null; if (pending == null || System.nanoTime() > pending.expires) throw new IllegalArgumentException("No unexpired edit to confirm."); if (!pending.world.equals(p.getWorld().getUID())) throw new IllegalArgumentException("World changed; prepare the edit again."); validate(p, p.getWorld(), pending.bounds); unlocked(pending.world, pending.bounds); Job j = job(p, pending.world, pending.bounds, pending.label, new Editor.Task(pending.intents.get())); jobs.put(p.getUniqueId(), j); reply(p, s, "Started " + j.label + ". /du cancel stops remaining work."); }
                // The top entry is peeked and removed only after every check passes, so a refused
                // undo or redo leaves the stack intact. historyMode tells finish which stack the
                // result belongs on.
                case "undo", "redo" -> { editPermission(p); idle(p); capacity(); s.pending = null; Deque<History> stack = a.equals("undo") ? s.undo : s.redo; History h = stack.peekFirst(); if (h == null) throw new IllegalArgumentException("Nothing to " + a + "."); World world = Bukkit.getWorld(h.world); if (world == null || !world.equals(p.getWorld())) throw new IllegalArgumentException("Return to the operation's world first."); validate(p, world, h.bounds); unlocked(h.world, h.bounds); Job j = job(p, h.world, h.bounds, a, new Editor.Task(Editor.reverse(h.changes))); j.historyMode = a.equals("undo") ? 1 : 2; stack.removeFirst(); jobs.put(p.getUniqueId(), j); reply(p, s, "Started " + a + "; changed/protected blocks will be skipped."); }
                default -> throw new IllegalArgumentException("Unknown tool. Use /du help.");
            }
        } catch (IllegalArgumentException | ArithmeticException error) {
            // s is null only when creating the session threw, so the message goes straight to chat
            // with no channel payload.
            if (s == null) p.sendMessage("Allanix: " + error.getMessage()); else reply(p, s, error.getMessage());
        }
    }
    private Job job(Player p, UUID world, Editor.Region bounds, String label, Editor.Task task) { Job j = new Job(); j.player = p; j.world = world; j.bounds = bounds; j.label = label; j.task = task; return j; }
    /**
     * Keeps one pending edit per player and replaces any earlier one. The deadline is nanoTime
     * plus timeout seconds; for example, 30 s puts it 30,000,000,000 ns ahead.
     */
    private void prepare(Player p, Session s, Editor.Region r, String label, Supplier<Iterator<Editor.Intent>> intents) {
        s.pending = new Pending(p.getWorld().getUID(), r, label, intents, System.nanoTime() + timeout * 1_000_000_000L);
        reply(p, s, "Preview: " + label + " in " + r + ". /du confirm within " + timeout + "s. Protected, unloaded and block-entity positions are skipped. This is a bounds preview, not an exact change count.");
    }
    private void idle(Player p) { if (jobs.containsKey(p.getUniqueId())) throw new IllegalArgumentException("An operation is running. Use /du cancel first."); }
    /**
     * The limit is global, not per player: with maxJobs at 2, a third player's confirm, copy or
     * undo fails until a job finishes.
     */
    private void capacity() { if (jobs.size() >= maxJobs) throw new IllegalArgumentException("Global edit queue is full. Try again shortly."); }
    /**
     * Jobs in the same world never run over overlapping regions at the same time; this is checked
     * when a job starts, and regions in different worlds never conflict.
     */
    private void unlocked(UUID world, Editor.Region bounds) { for (Job j : jobs.values()) if (j.world.equals(world) && j.bounds.overlaps(bounds)) throw new IllegalArgumentException("Another Allanix operation overlaps this region."); }
    /**
     * Called on every tick and every block access, so losing permission, leaving creative mode or
     * standing in a disabled world stops a job partway through.
     */
    private void editPermission(Player p) {
        if (!p.hasPermission("allanix.use") || !p.hasPermission("allanix.edit")) throw new IllegalArgumentException("Missing allanix.edit permission.");
        if (creativeOnly && p.getGameMode() != GameMode.CREATIVE) throw new IllegalArgumentException("Creative mode is required.");
        if (!worlds.contains(p.getWorld().getName())) throw new IllegalArgumentException("This world is not enabled in Allanix/config.yml allowed-worlds.");
    }
    /**
     * args[0] is the tool name. One element means the player's block position, four means explicit
     * x y z, and any other count is rejected.
     */
    private Editor.Point coordinate(Player p, String[] args) {
        if (args.length == 1) { Location loc = p.getLocation(); return new Editor.Point(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ()); }
        if (args.length != 4) throw new IllegalArgumentException("Supply no coordinates or all three integer coordinates.");
        try { return new Editor.Point(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3])); } catch (NumberFormatException error) { throw new IllegalArgumentException("Coordinates must be integers."); }
    }
    private Editor.Region selection(Player p, Session s) { if (s.a == null || s.b == null || !p.getWorld().getUID().equals(s.world)) throw new IllegalArgumentException("Set pos1 and pos2 in this world first."); return Editor.Region.between(s.a, s.b); }
    /**
     * Only the two corners get the point checks. Chunk indexes are block coordinates shifted right
     * by 4 (floor division by 16), so x from -1 to 17 checks chunks -1 through 1.
     */
    private void validate(Player p, World world, Editor.Region region) {
        editPermission(p);
        if (!world.equals(p.getWorld())) throw new IllegalArgumentException("Operation belongs to a different world.");
        if (region.volume() > maxBlocks) throw new IllegalArgumentException("Selection exceeds max-blocks (" + maxBlocks + ").");
        checkPoint(p, world, region.min()); checkPoint(p, world, region.max());
        for (int x = region.min().x() >> 4; x <= region.max().x() >> 4; x++)
            for (int z = region.min().z() >> 4; z <= region.max().z() >> 4; z++)
                if (!world.isChunkLoaded(x, z)) throw new IllegalArgumentException("Every selected chunk must already be loaded.");
    }
    private void checkPoint(Player p, World world, Editor.Point point) {
        // Casting to long before Math.abs keeps Integer.MIN_VALUE from staying negative. The Y
        // range includes min height and excludes max height. Reach is checked per axis, giving a
        // cube around the player, and the border test uses the block centre.
        if (Math.abs((long) point.x()) > 29_999_984 || Math.abs((long) point.z()) > 29_999_984 || point.y() < world.getMinHeight() || point.y() >= world.getMaxHeight()) throw new IllegalArgumentException("Position is outside world bounds.");
        Location loc = p.getLocation();
        if (Math.abs(point.x() - loc.getBlockX()) > reach || Math.abs(point.y() - loc.getBlockY()) > reach || Math.abs(point.z() - loc.getBlockZ()) > reach) throw new IllegalArgumentException("Position exceeds selection distance " + reach + ".");
        if (!world.getWorldBorder().isInside(new Location(world, point.x() + 0.5, point.y() + 0.5, point.z() + 0.5))) throw new IllegalArgumentException("Position is outside the world border.");
    }
    /**
     * Parses and re-serializes the input so stored strings are canonical. A parse failure is
     * rethrown with the input text, and denied materials or states whose block state is a
     * TileState are refused.
     */
    private String state(String input) {
        if (input.length() > 400) throw new IllegalArgumentException("Block state is too long.");
        BlockData data; try { data = Bukkit.createBlockData(input); } catch (IllegalArgumentException error) { throw new IllegalArgumentException("Invalid block state: " + input); }
        if (!safe(data)) throw new IllegalArgumentException("Block entities or denied materials are not supported: " + data.getMaterial());
        return data.getAsString();
    }
    private boolean safe(BlockData data) { return !denied.contains(data.getMaterial().name()) && !(data.createBlockState() instanceof TileState); }
    /**
     * Returns null instead of throwing for an unloaded chunk, an existing tile-state block, an
     * unsafe current material, or a block Protection refuses. Out-of-range points and lost
     * permission still throw. Copy treats null as fatal.
     */
    private Block allowedBlock(Player p, World world, Editor.Point point) {
        editPermission(p); checkPoint(p, world, point);
        if (!world.isChunkLoaded(point.x() >> 4, point.z() >> 4)) return null;
        Block block = world.getBlockAt(point.x(), point.y(), point.z());
        return block.getState(false) instanceof TileState || !safe(block.getBlockData()) || !protection.allowed(p, block) ? null : block;
    }
    /**
     * The budget is split in map order: with budget 500 and 3 jobs the first gets 166, and the
     * remainder is divided among the rest (334 / 2 = 167), so unused budget flows to later jobs.
     * Math.max(1, …) gives each reached job at least one step.
     */
    private void tick() {
        ticks++;
        if (jobs.isEmpty()) return;
        // The per-tick block budget is shared among the running jobs
        int remaining = budget; int count = jobs.size();
        // Iterates a copy because finish removes jobs from the map during the loop.
        for (Job j : List.copyOf(jobs.values())) {
            if (remaining < 1) break;
            int slice = Math.max(1, remaining / count--); World world = Bukkit.getWorld(j.world);
            // An offline player, a missing world or a player in another world ends the job as
            // cancelled without using budget.
            if (world == null || !j.player.isOnline() || !j.player.getWorld().equals(world)) { finish(j, true, "World/player unavailable"); continue; }
            // Any runtime failure stops just this job. The catch finishes it as cancelled, shows
            // IllegalArgumentException messages to the player, hides other errors behind a console
            // warning, and charges a full slice against the budget.
            try {
                editPermission(j.player);
                if (j.copying != null) {
                    int used = 0; while (used < slice && j.copying.hasNext()) {
                        Editor.Point point = j.copying.next(); used++; j.visited++;
                        // Copy is all-or-nothing: one refused block throws, and the job ends
                        // without touching the session clipboard.
                        Block block = allowedBlock(j.player, world, point); if (block == null) throw new IllegalArgumentException("Copy refused: protected, unloaded or unsupported block. Old clipboard retained.");
                        // Cells are stored relative to the region minimum, so the block at the min
                        // corner becomes 0,0,0.
                        j.cells.add(new Editor.Cell(new Editor.Point(point.x()-j.bounds.min().x(), point.y()-j.bounds.min().y(), point.z()-j.bounds.min().z()), block.getBlockData().getAsString()));
                    }
                    remaining -= used;
                    // Dimensions are inclusive spans; min x 10 and max x 14 give a width of 5.
                    if (!j.copying.hasNext()) { Session s = sessions.get(j.player.getUniqueId()); s.clipboard = new Editor.Clipboard(j.bounds.max().x()-j.bounds.min().x()+1, j.bounds.max().y()-j.bounds.min().y()+1, j.bounds.max().z()-j.bounds.min().z()+1, j.cells); finish(j, false, "Copied " + j.cells.size() + " blocks. Paste origin is the minimum corner."); }
                } else {
                    // The Access callbacks let the task check, read and write blocks, and
                    // advance's return value is taken off the shared budget.
                    remaining -= j.task.advance(new Editor.Access() {
                        @Override public boolean allowed(Editor.Point point) { return allowedBlock(j.player, world, point) != null; }
                        @Override public String read(Editor.Point point) { return world.getBlockAt(point.x(), point.y(), point.z()).getBlockData().getAsString(); }
                        // safe is applied again at write time, and setBlockData runs with physics
                        // off.
                        @Override public void write(Editor.Point point, String state) { BlockData data = Bukkit.createBlockData(state); if (!safe(data)) throw new IllegalArgumentException("Target material is no longer allowed."); world.getBlockAt(point.x(), point.y(), point.z()).setBlockData(data, false); }
                    }, slice);
                    if (j.task.done()) finish(j, false, "Finished");
                }
                // Progress goes to the action bar every 20 ticks, and only while the job is still
                // registered after this step.
                if (ticks % 20 == 0 && jobs.containsKey(j.player.getUniqueId())) j.player.sendActionBar(Component.text("Allanix " + j.label + ": " + (j.task == null ? j.visited : j.task.visited()) + "/" + j.bounds.volume()));
            } catch (RuntimeException error) { getLogger().warning("Stopped " + j.label + " for " + j.player.getName() + ": " + error.getClass().getSimpleName() + ": " + error.getMessage()); finish(j, true, "Stopped: " + (error instanceof IllegalArgumentException ? error.getMessage() : "server error; see console")); remaining -= slice; }
        }
    }
    /**
     * Removes the job first so idle and tick no longer see it. If the session is gone, nothing is
     * recorded or sent. Copy jobs have no task and only reply.
     */
    private void finish(Job j, boolean cancelled, String message) {
        jobs.remove(j.player.getUniqueId()); Session s = sessions.get(j.player.getUniqueId()); if (s == null) return;
        if (j.task != null) {
            if (cancelled) j.task.cancel();
            List<Editor.Change> changes = j.task.changes();
            // An empty change list records nothing. Undo results go on the redo stack. New edits
            // and redos go on undo, and only a new edit clears redo.
            if (!changes.isEmpty()) { History h = new History(j.world, j.bounds, changes); if (j.historyMode == 1) s.redo.addFirst(h); else { s.undo.addFirst(h); if (j.historyMode == 0) s.redo.clear(); } trim(s); }
            message += ". Changed " + changes.size() + ", skipped " + j.task.skipped() + ", visited " + j.task.visited() + ".";
            getLogger().info("[audit] " + j.player.getUniqueId() + " " + j.label + " world=" + j.world + " bounds=" + j.bounds + " changed=" + changes.size() + " cancelled=" + cancelled);
        }
        reply(j.player, s, message);
    }
    /**
     * Removes the oldest entries until both the entry count and the total change count fit. Undo
     * is trimmed while it has more than one entry or redo is empty; for example, with maxEntries
     * 10, undo at 10 and redo at 1, the oldest undo goes.
     */
    private void trim(Session s) { while (s.undo.size() + s.redo.size() > maxEntries || historySize(s) > maxHistory) { if (s.undo.size() > 1 || s.redo.isEmpty()) s.undo.removeLast(); else s.redo.removeLast(); } }
    private int historySize(Session s) { return s.undo.stream().mapToInt(h -> h.changes.size()).sum() + s.redo.stream().mapToInt(h -> h.changes.size()).sum(); }
    /**
     * A dash stands for an unset corner in the payload.
     */
    private String point(Editor.Point point) { return point == null ? "-" : point.x() + "," + point.y() + "," + point.z(); }
    /**
     * Always sends chat. The channel payload goes only to online players flagged mod, as
     * tab-separated version, world key, corner a, corner b and message; tabs and newlines in the
     * message become spaces so the field layout holds.
     */
    private void reply(Player p, Session s, String message) {
        p.sendMessage(Component.text("Allanix: " + message));
        if (!s.mod || !p.isOnline()) return;
        String dimension = p.getWorld().getKey().toString();
        String payload = "1\t" + dimension + "\t" + point(s.a) + "\t" + point(s.b) + "\t" + message.replace('\t', ' ').replace('\n', ' ');
        p.sendPluginMessage(this, STATE, payload.getBytes(StandardCharsets.UTF_8));
    }
}
