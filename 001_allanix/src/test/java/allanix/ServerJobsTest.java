/*
 * Drives the plug-in end to end through Host. Each test loads it in a fresh temporary folder, with
 * config overrides where a rule needs one, and joins a creative player named Builder. It then
 * types /du commands, runs ticks and checks both the printed replies and the blocks in the world.
 * The first group covers the server jobs, from selection through undo, progress, the client
 * channel, world changes, quitting and the protection hooks. The second group checks the refusals
 * and limits that every edit depends on.
 */
package allanix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a server job, then the rules they rest on, driven through the plug-in as the stand-in server loads it. */
class ServerJobsTest {
    @TempDir Path folder;
    Host host;
    Player p;

    Host start(String... overrides) throws Exception { host = new Host(folder, overrides); p = host.join("Builder"); return host; }
    /**
     * The plug-in is disabled after each test so that its jobs and listeners do not outlive the
     * test; host is null only if the test failed before building one.
     */
    @AfterEach void stop() { if (host != null) host.server.disable(host.plugin); }

    @Test void enableWritesConfigAndLogs() throws Exception {
        start();
        // Enabling writes the default config, which sets max-blocks to 10000.
        assertTrue(Files.readString(folder.resolve("Allanix/config.yml")).contains("max-blocks: 10000"));
        assertTrue(host.server.output.get(0).contains("Allanix alpha enabled. Allowed worlds: [world]."));
        assertTrue(host.plugin.isEnabled());
    }

    @Test void outOfRangeSettingAbortsEnabling() throws Exception {
        // Host is built directly because the plug-in never enables, so there would be nothing for
        // a player to join.
        host = new Host(folder, "max-concurrent-jobs: 17");
        assertFalse(host.plugin.isEnabled());
        assertTrue(String.join("\n", host.server.output).contains("max-concurrent-jobs must be between 1 and 16"));
    }

    @Test void helpUnderBothNames() throws Exception {
        start();
        for (String line : List.of("allanix", "du", "du help")) assertTrue(host.run(p, line).contains("/du pos1|pos2 [x y z]; fill <state>"), line);
    }

    @Test void selectCornersAndVolume() throws Exception {
        start();
        // With no coordinates, pos1 takes the player's own block, which is 0,64,0 from join.
        assertTrue(host.run(p, "du pos1").contains("pos1 = Point[x=0, y=64, z=0]"));
        // 3 x 2 x 4 = 24 for x 0..2, y 64..65 and z 0..3.
        assertTrue(host.run(p, "du pos2 2 65 3").contains("volume 24"));
    }

    @Test void clearDropsSelectionAndPending() throws Exception {
        start();
        host.run(p, "du pos1 0 64 0"); host.run(p, "du pos2 1 64 1"); host.run(p, "du fill stone");
        assertTrue(host.run(p, "du clear").contains("Selection cleared."));
        // Clearing drops the pending preview as well as the corners.
        assertTrue(host.run(p, "du confirm").contains("No unexpired edit to confirm."));
        assertTrue(host.run(p, "du fill stone").contains("Set pos1 and pos2 in this world first."));
    }

    @Test void statusIdleAndRunning() throws Exception {
        start("blocks-per-tick: 10");
        assertTrue(host.run(p, "du status").contains("Idle. Clipboard: 0 blocks. Undo: 0, redo: 0. Pending: none"));
        host.run(p, "du pos1 0 64 0"); host.run(p, "du pos2 2 65 2");
        host.run(p, "du fill stone");
        // The region is 3 x 2 x 3 = 18 positions.
        assertTrue(host.run(p, "du status").contains("Pending: fill 18 positions"));
        host.run(p, "du confirm"); host.ticks(1);
        // At 10 blocks per tick, a single tick after confirming leaves the job at 10 of 18.
        assertTrue(host.run(p, "du status").contains("fill 18 positions: 10/18"));
    }

    @Test void fillChangesTheWorld() throws Exception {
        start();
        assertTrue(host.edit(p, "0 64 0", "2 65 2", "fill stone").contains("Finished. Changed 18, skipped 0, visited 18."));
        assertEquals("minecraft:stone", host.at(2, 65, 2));
        // 3,65,2 lies just outside the selection, so it stays air.
        assertEquals("minecraft:air", host.at(3, 65, 2));
    }

    @Test void replaceOnlyMatching() throws Exception {
        start();
        host.set(0, 64, 0, "stone"); host.set(1, 64, 0, "glass");
        // Only the block whose state exactly matches stone is changed; the glass block counts as
        // skipped.
        assertTrue(host.edit(p, "0 64 0", "1 64 0", "replace stone dirt").contains("Changed 1, skipped 1"));
        assertEquals("minecraft:dirt", host.at(0, 64, 0));
        assertEquals("minecraft:glass", host.at(1, 64, 0));
    }

    @Test void sphereSelectsItsCubeAndFillsTheBall() throws Exception {
        start();
        host.run(p, "du sphere 1 glass 0 70 0"); host.run(p, "du confirm");
        // A radius 1 ball in its 3 x 3 x 3 cube visits 27 positions and fills 7: the centre and
        // its six face neighbours.
        assertTrue(host.ticks(2).contains("Changed 7, skipped 0, visited 27."));
        // The sphere leaves its cube as the selection, which the next fill preview reports.
        assertTrue(host.run(p, "du fill dirt").contains("in Region[min=Point[x=-1, y=69, z=-1], max=Point[x=1, y=71, z=1]]"));
        assertEquals("minecraft:glass", host.at(0, 71, 0));
        // 1,71,0 is diagonal from the centre at distance root 2, which is beyond radius 1.
        assertEquals("minecraft:air", host.at(1, 71, 0));
    }

    @Test void flattenFillsBelowAndClearsAbove() throws Exception {
        start();
        host.set(0, 66, 0, "dirt");
        // Target 65: positions from y 64 to 65 become sandstone and y 66 is cleared to air.
        host.edit(p, "0 64 0", "1 66 1", "flatten 65 sandstone");
        assertEquals("minecraft:sandstone", host.at(1, 64, 1));
        assertEquals("minecraft:sandstone", host.at(0, 65, 0));
        assertEquals("minecraft:air", host.at(0, 66, 0));
    }

    @Test void copyFillsClipboardOrKeepsTheOld() throws Exception {
        start();
        host.run(p, "du pos1 0 64 0"); host.run(p, "du pos2 1 64 0");
        host.run(p, "du copy");
        assertTrue(host.ticks(1).contains("Copied 2 blocks."));
        host.set(0, 64, 0, "chest");
        host.run(p, "du pos2 2 64 0"); host.run(p, "du copy");
        // The chest at 0,64,0 refuses the whole copy, and the status below shows that the old
        // 2-block clipboard is kept.
        assertTrue(host.ticks(1).contains("Copy refused: protected, unloaded or unsupported block. Old clipboard retained."));
        assertTrue(host.run(p, "du status").contains("Clipboard: 2 blocks."));
    }

    /** Copies a stair at 0,64,0 with air east of it, then pastes the transformed clipboard at 10,64,10. */
    String transformAndPaste(String stair, String transform) throws Exception {
        start();
        host.set(0, 64, 0, stair);
        // The tick lets the copy job finish before the transform reads the clipboard.
        host.run(p, "du pos1 0 64 0"); host.run(p, "du pos2 1 64 0"); host.run(p, "du copy"); host.ticks(1);
        assertTrue(host.run(p, "du " + transform).contains("Clipboard transformed"));
        host.run(p, "du paste 10 64 10");
        host.run(p, "du confirm");
        return host.ticks(1);
    }

    @Test void rotateTurnsClipboardAndFacing() throws Exception {
        transformAndPaste("oak_stairs", "rotate 90");
        // The stair with no properties takes its default facing, and after a quarter turn
        // clockwise it faces east.
        assertEquals("minecraft:oak_stairs[facing=east]", host.at(10, 64, 10));
    }

    @Test void mirrorFlipsClipboardAndFacing() throws Exception {
        transformAndPaste("oak_stairs[facing=east]", "mirror x");
        // Mirroring across x moves the stair from clipboard x 0 to x 1, so it lands at 11, and its
        // facing flips from east to west.
        assertEquals("minecraft:oak_stairs[facing=west]", host.at(11, 64, 10));
        assertEquals("minecraft:air", host.at(10, 64, 10));
    }

    @Test void pastePreviewsAtOriginAndConfirmWrites() throws Exception {
        // Mirroring across z keeps both cells at their x. The air cell lands on air and counts as
        // neither changed nor skipped.
        assertTrue(transformAndPaste("oak_stairs", "mirror z").contains("Changed 1, skipped 0, visited 2."));
        assertEquals("minecraft:oak_stairs[facing=south]", host.at(10, 64, 10));
    }

    @Test void cancelClearsPendingOrStopsTheJob() throws Exception {
        start("blocks-per-tick: 10");
        host.run(p, "du pos1 0 64 0"); host.run(p, "du pos2 2 65 2"); host.run(p, "du fill stone");
        // Before confirm there is no job yet, so cancel only drops the preview.
        assertTrue(host.run(p, "du cancel").contains("Pending edit cleared."));
        host.run(p, "du fill stone"); host.run(p, "du confirm"); host.ticks(1);
        // After one tick at 10 blocks per tick the job has changed 10 blocks, and stopping it
        // still records an undo entry.
        assertTrue(host.run(p, "du cancel").contains("Cancelled; completed changes remain undoable. Changed 10, skipped 0, visited 10."));
        assertTrue(host.run(p, "du status").contains("Undo: 1"));
    }

    @Test void undoAndRedoSkipBlocksChangedSince() throws Exception {
        start();
        host.edit(p, "0 64 0", "1 64 0", "fill stone");
        host.set(1, 64, 0, "dirt");
        host.run(p, "du undo");
        // Undo restores only the blocks that still hold the fill's result; 1,64,0 was changed to
        // dirt afterwards, so it is skipped.
        assertTrue(host.ticks(1).contains("Changed 1, skipped 1, visited 2."));
        assertEquals("minecraft:air", host.at(0, 64, 0));
        assertEquals("minecraft:dirt", host.at(1, 64, 0));
        host.run(p, "du redo");
        // Redo visits only the one block that undo restored.
        assertTrue(host.ticks(1).contains("Changed 1, skipped 0, visited 1."));
        assertEquals("minecraft:stone", host.at(0, 64, 0));
        // Redo moves the entry back onto the undo stack.
        assertTrue(host.run(p, "du status").contains("Undo: 1, redo: 0."));
    }

    @Test void progressOnTheActionBarEvery20Ticks() throws Exception {
        start("blocks-per-tick: 1");
        host.run(p, "du pos1 0 64 0"); host.run(p, "du pos2 4 64 4"); host.run(p, "du fill stone"); host.run(p, "du confirm");
        String shown = host.ticks(40);
        // At 1 block per tick, the 25-block fill is at 20/25 on the 20th tick and ends on tick 25,
        // before a second report at tick 40.
        assertTrue(shown.contains("[Builder action bar] Allanix fill 25 positions: 20/25"), shown);
        // Splitting with limit -1 yields one more piece than there are occurrences, so this
        // asserts exactly one action-bar line.
        assertEquals(1, shown.split("action bar", -1).length - 1);
    }

    @Test void tabCompletesTheFirstArgument() throws Exception {
        start();
        // Only the first argument is completed, and the prefix is matched without regard to case.
        assertEquals(List.of("replace", "redo"), host.server.complete(p, "du RE"));
        assertEquals(List.of(), host.server.complete(p, "du fill st"));
    }

    @Test void consoleGetsTheNotice() throws Exception {
        start();
        host.server.dispatch(host.server.console, "du help");
        assertTrue(host.server.output.contains("[console] Allanix is an in-game builder tool."));
    }

    @Test void clientChannelRunsCommandsAndAnswersWithState() throws Exception {
        start();
        assertEquals("", host.mod(p, "hello") + host.mod(p, "1\tpos1 0 64 0;"), "malformed messages are ignored");
        String out = host.mod(p, "1\thello");
        // The state line holds the protocol version, the dimension key, pos1, pos2 and the
        // feedback text, with "-" for a corner that is not set.
        assertTrue(out.contains("Allanix connected. Press K for tools.") && out.contains("[Builder allanix:state] 1 | minecraft:overworld | - | - | Allanix connected."), out);
        assertTrue(host.mod(p, "1\tpos1 0 64 0").contains("[Builder allanix:state] 1 | minecraft:overworld | 0,64,0 | - | pos1 = "));
        // A typed command also pushes the state over the channel.
        assertTrue(host.run(p, "du pos2 1 64 0").contains("[Builder allanix:state] 1 | minecraft:overworld | 0,64,0 | 1,64,0 | pos2 = "));
    }

    @Test void worldChangeStopsJobAndClearsSelection() throws Exception {
        start("blocks-per-tick: 2");
        host.run(p, "du pos1 0 64 0"); host.run(p, "du pos2 2 64 0"); host.run(p, "du fill stone"); host.run(p, "du confirm"); host.ticks(1);
        int from = host.server.output.size();
        host.server.teleport(p, new Location(host.server.getWorld("world_nether"), 0, 64, 0));
        String out = host.since(from);
        // At 2 blocks per tick, one tick changed 2 of the 3 blocks before the teleport stopped the
        // job.
        assertTrue(out.contains("Stopped after changing worlds. Changed 2"), out);
        assertTrue(out.contains("Selection cleared after changing worlds."));
        host.server.teleport(p, new Location(host.world, 0, 64, 0));
        // The partial job stays undoable after the player returns, but the selection does not come
        // back.
        assertTrue(host.run(p, "du status").contains("Undo: 1"));
        assertTrue(host.run(p, "du fill stone").contains("Set pos1 and pos2 in this world first."));
    }

    @Test void quitDropsSessionAndJob() throws Exception {
        start("max-sessions: 1", "max-concurrent-jobs: 1", "blocks-per-tick: 1");
        Player other = host.join("Other");
        host.run(p, "du status");
        // With max-sessions set to 1, Builder's session takes the only slot.
        assertTrue(host.run(other, "du status").contains("Builder session limit reached."));
        host.run(p, "du pos1 0 64 0"); host.run(p, "du pos2 2 64 0"); host.run(p, "du fill stone"); host.run(p, "du confirm");
        host.server.quit(p);
        host.run(other, "du pos1 0 64 0"); host.run(other, "du pos2 2 64 0"); host.run(other, "du fill dirt");
        // Quitting frees both Builder's session and its job, so the single job slot is open for
        // Other.
        assertTrue(host.run(other, "du confirm").contains("Started fill"));
    }

    @Test void cancelledCheckEventSkipsTheBlock() throws Exception {
        start();
        host.server.getPluginManager().registerEvents(new org.bukkit.event.Listener() {
            // Cancels the check only for Builder's block at x 1, so that block alone is skipped.
            @org.bukkit.event.EventHandler public void check(AllanixEditCheckEvent e) { if (e.getBlock().getLocation().getX() == 1 && e.getPlayer() == p) e.setCancelled(true); }
        }, host.plugin);
        assertTrue(host.edit(p, "0 64 0", "2 64 0", "fill stone").contains("Changed 2, skipped 1"));
        assertEquals("minecraft:air", host.at(1, 64, 0));
    }

    @Test void disabledWorldGuardDeniesEdits() throws Exception {
        start();
        host.server.getPluginManager().addPlugin("WorldGuard", () -> false);
        // A plug-in named WorldGuard that is present but not enabled leads to all three blocks
        // being denied.
        assertTrue(host.edit(p, "0 64 0", "2 64 0", "fill stone").contains("Changed 0, skipped 3"));
    }

    // The rules every edit rests on.

    @Test void selectionRefusals() throws Exception {
        start();
        assertTrue(host.run(p, "du pos1 a 64 0").contains("Coordinates must be integers."));
        assertTrue(host.run(p, "du pos1 1 64").contains("Supply no coordinates or all three integer coordinates."));
        // y 320 is refused while y -64 below is accepted.
        assertTrue(host.run(p, "du pos1 0 320 0").contains("Position is outside world bounds."));
        // z 129 is 129 blocks from the player at 0,64,0, one more than the selection distance of
        // 128 allows.
        assertTrue(host.run(p, "du pos1 0 64 129").contains("Position exceeds selection distance 128."));
        // x 101 is within distance but outside the border, while x 99 passes.
        assertTrue(host.run(p, "du pos1 101 64 0").contains("Position is outside the world border."));
        assertTrue(host.run(p, "du pos1 99 -64 0").contains("pos1 = Point[x=99, y=-64, z=0]"));
    }

    @Test void permissionsGameModeAndWorld() throws Exception {
        start();
        p.permissions.remove("allanix.edit");
        assertTrue(host.run(p, "du pos1").contains("Missing allanix.edit permission."));
        // Reading the status needs only allanix.use, while setting corners needs allanix.edit.
        assertTrue(host.run(p, "du status").contains("Idle."), "allanix.use alone still reads the status");
        p.permissions.remove("allanix.use");
        assertTrue(host.run(p, "du status").contains("Allanix: missing allanix.use permission."));
        p.permissions.add("allanix.use"); p.permissions.add("allanix.edit");
        p.setGameMode(GameMode.SURVIVAL);
        assertTrue(host.run(p, "du pos1").contains("Creative mode is required."));
        p.setGameMode(GameMode.CREATIVE);
        host.server.teleport(p, new Location(host.server.getWorld("world_nether"), 0, 64, 0));
        assertTrue(host.run(p, "du pos1").contains("This world is not enabled in Allanix/config.yml allowed-worlds."));
    }

    @Test void creativeCheckCanBeTurnedOff() throws Exception {
        start("creative-only: false");
        p.setGameMode(GameMode.SURVIVAL);
        assertTrue(host.run(p, "du pos1").contains("pos1 = "));
    }

    @Test void losingPermissionStopsARunningJob() throws Exception {
        start("blocks-per-tick: 1");
        host.run(p, "du pos1 0 64 0"); host.run(p, "du pos2 2 64 0"); host.run(p, "du fill stone"); host.run(p, "du confirm");
        host.ticks(1);
        p.setGameMode(GameMode.SURVIVAL);
        // The permission and game-mode checks run again on every tick, so the job stops after
        // changing 1 block.
        assertTrue(host.ticks(1).contains("Stopped: Creative mode is required.. Changed 1"));
    }

    @Test void sizeAndLoadedChunks() throws Exception {
        start("max-blocks: 8");
        host.run(p, "du pos1 0 64 0"); host.run(p, "du pos2 2 64 2");
        // 3 x 1 x 3 = 9 positions, one more than max-blocks 8.
        assertTrue(host.run(p, "du fill stone").contains("Selection exceeds max-blocks (8)."));
        host.run(p, "du pos1 80 64 0"); host.run(p, "du pos2 80 64 0");
        // x 80 falls in a chunk that this world has not loaded.
        assertTrue(host.run(p, "du fill stone").contains("Every selected chunk must already be loaded."));
        assertTrue(host.run(p, "du sphere 17 stone").contains("Brush radius must be 1..16"));
    }

    @Test void statesDeniedAndBlockEntities() throws Exception {
        start();
        host.run(p, "du pos1 0 64 0"); host.run(p, "du pos2 1 64 0");
        assertTrue(host.run(p, "du fill bedrock").contains("Block entities or denied materials are not supported: BEDROCK"));
        assertTrue(host.run(p, "du fill minecraft:chest[facing=east]").contains("Block entities or denied materials are not supported: CHEST"));
        assertTrue(host.run(p, "du fill stone[facing=up]").contains("Invalid block state: stone[facing=up]"));
        assertTrue(host.run(p, "du replace stone").contains("Usage: /du replace <exact-state> <state>"));
        host.set(1, 64, 0, "tnt");
        // A denied block already in the world is left alone and counted as skipped.
        assertTrue(host.edit(p, "0 64 0", "1 64 0", "fill dirt").contains("Changed 1, skipped 1"), "a denied block in the world is skipped");
        assertEquals("minecraft:tnt", host.at(1, 64, 0));
    }

    @Test void jobsQueueAndOverlap() throws Exception {
        start("blocks-per-tick: 1", "max-concurrent-jobs: 2");
        Player second = host.join("Second"), third = host.join("Third");
        // The first fill of 10 blocks finishes within the 40 ticks that edit runs.
        host.edit(p, "0 64 0", "9 64 0", "fill stone");
        host.run(p, "du pos1 0 64 0"); host.run(p, "du pos2 9 64 0"); host.run(p, "du fill dirt"); host.run(p, "du confirm");
        // Undo is refused while the second fill is running.
        assertTrue(host.run(p, "du undo").contains("An operation is running. Use /du cancel first."));
        host.run(second, "du pos1 5 64 0"); host.run(second, "du pos2 5 65 0"); host.run(second, "du fill glass");
        // 5,64,0 lies on the running fill's row, so the two-block column overlaps it.
        assertTrue(host.run(second, "du confirm").contains("Another Allanix operation overlaps this region."));
        // Moving pos1 to 5,65,0 leaves a single block above the row, which no longer overlaps.
        host.run(second, "du pos1 5 65 0"); host.run(second, "du fill glass");
        String started = host.run(second, "du confirm");
        assertTrue(started.contains("Started fill"), started);
        host.run(third, "du pos1 20 64 0"); host.run(third, "du pos2 20 64 0"); host.run(third, "du fill glass");
        // Two jobs are running, so with max-concurrent-jobs set to 2 a third is refused.
        assertTrue(host.run(third, "du confirm").contains("Global edit queue is full. Try again shortly."));
        host.ticks(1);
        // The first block of the second fill changed on the next tick.
        assertEquals("minecraft:dirt", host.at(0, 64, 0));
    }

    @Test void commandsWithinTheGapAreIgnored() throws Exception {
        start();
        host.run(p, "du pos1 0 64 0");
        // Sent straight away with no wait, so this falls inside the gap and is dropped, and pos2
        // is never set.
        host.server.dispatch(p, "du pos2 1 64 0");
        assertTrue(host.run(p, "du status").contains("Idle."));
        assertTrue(host.run(p, "du fill stone").contains("Set pos1 and pos2 in this world first."));
    }

    @Test void confirmationExpires() throws Exception {
        start("confirmation-timeout-seconds: 1");
        host.run(p, "du pos1 0 64 0"); host.run(p, "du pos2 1 64 0"); host.run(p, "du fill stone");
        Thread.sleep(1100);
        // 1.1 seconds is past the 1 second timeout.
        assertTrue(host.run(p, "du confirm").contains("No unexpired edit to confirm."));
    }

    @Test void historyIsTrimmed() throws Exception {
        start("max-history-entries-per-player: 1");
        host.edit(p, "0 64 0", "1 64 0", "fill stone");
        // With a history of 1, this second fill pushes the first fill's entry out.
        host.run(p, "du fill dirt"); host.run(p, "du confirm"); host.ticks(1);
        host.run(p, "du undo"); host.ticks(1);
        // Undo reverts only the dirt fill, back to stone.
        assertEquals("minecraft:stone", host.at(0, 64, 0));
        assertTrue(host.run(p, "du status").contains("Undo: 0, redo: 1."));
        assertTrue(host.run(p, "du undo").contains("Nothing to undo."));
    }

    @Test void redoStackIsClearedByANewEdit() throws Exception {
        start();
        host.edit(p, "0 64 0", "1 64 0", "fill stone");
        host.run(p, "du undo"); host.ticks(1);
        host.run(p, "du fill dirt"); host.run(p, "du confirm"); host.ticks(1);
        // A new edit after an undo empties the redo stack.
        assertTrue(host.run(p, "du redo").contains("Nothing to redo."));
    }
}
