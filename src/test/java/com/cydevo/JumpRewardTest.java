package com.cydevo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Server;

class JumpRewardTest {

    @TempDir
    Path folder;

    /**
     * A null config writes nothing. The returned text holds everything printed, up to and
     * including the final inventory lines.
     */
    private String run(String config, String lines) throws Exception {
        if (config != null) {
            Files.writeString(folder.resolve("config.yml"), config);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new Server(new PrintStream(out, true, UTF_8)).run(new BufferedReader(new StringReader(lines)), folder.toFile());
        return out.toString(UTF_8);
    }

    private static String chances(String values) {
        // Needs exactly three space-separated values in the order special, rare, diamond. For
        // example, "1 0 0" becomes drop-chances: {special: 1, rare: 0, diamond: 0}, and fewer than
        // three values make formatted throw.
        return "drop-chances: {special: %s, rare: %s, diamond: %s}".formatted((Object[]) values.split(" "));
    }

    private static List<Material> rewards(String output, String tier) {
        // Gives one Material per reward line of the given tier word; valueOf throws if the
        // captured name is not a constant.
        return Pattern.compile("to alex: Вы получили " + tier + " предмет: (\\w+)").matcher(output).results()
                .map(reward -> Material.valueOf(reward.group(1))).toList();
    }

    private static boolean holds(String field, Material item) throws Exception {
        Field holder = JumpReward.class.getDeclaredField(field);
        holder.setAccessible(true);
        Object items = holder.get(null);
        // get(null) works only because the field is static, and anything other than an array or a
        // Set fails the cast.
        return items instanceof Material[] array ? Arrays.asList(array).contains(item) : ((Set<?>) items).contains(item);
    }

    @Test
    void startWritesTheBundledConfigOnlyWhenNoneIsThere() throws Exception {
        String output = run(null, "");
        assertTrue(output.contains("[JumpReward] Special chance: 0.01") && output.contains("[JumpReward] Rare chance: 0.05")
                && output.contains("[JumpReward] Diamond chance: 0.1"));
        // This run overwrites the file that the first run created, and the next assertion shows
        // that starting again left it as written.
        assertTrue(run(chances("1 0 0"), "").contains("[JumpReward] Special chance: 1.0"));
        assertEquals(chances("1 0 0"), Files.readString(folder.resolve("config.yml")));
    }

    @Test
    void stopLogsTheDisableLine() throws Exception {
        assertTrue(run(null, "").contains("[JumpReward] JumpReward плагин выключен!"));
    }

    @Test
    void eachTierGivesAnItemOfItsArray() throws Exception {
        String[][] tiers = {{"1 0 0", "специальный", "SPECIAL_ITEMS"}, {"0 1 0", "редкий", "RARE_ITEMS"},
            {"0 0 1", "алмазный", "DIAMOND_ITEMS"}};
        for (String[] tier : tiers) {
            String output = run(chances(tier[0]), "alex move 0.42");
            List<Material> rewards = rewards(output, tier[1]);
            assertEquals(1, rewards.size());
            assertTrue(holds(tier[2], rewards.get(0)) && output.contains("alex holds [" + rewards.get(0) + " x 1]"));
        }
    }

    @Test
    void randomTierGivesOnlyItemsOutsideRareAndExcluded() throws Exception {
        // Sends four hundred moves that alternate up and down, with every chance at 0, and expects
        // exactly 200 random-tier rewards.
        List<Material> rewards = rewards(run(chances("0 0 0"), "alex move 0.42\nalex move -0.42\n".repeat(200)), "случайный");
        assertEquals(200, rewards.size());
        for (Material item : rewards) {
            assertTrue(item.isItem() && !holds("RARE_ITEMS", item) && !holds("EXCLUDED_ITEMS", item), item.name());
        }
    }

    @Test
    void smallRisesMovesDownAndClimbingGiveNothing() throws Exception {
        // Down to height 0 first, where a rise of 0.4 is exactly 0.4 in floating point; then a step
        // from a stair's lower half onto its upper half.
        String output = run(chances("1 0 0"), "alex move -64\nalex move 0.4\nalex move -0.4\n"
                + "alex on OAK_STAIRS\nalex move -0.5\nalex move 0.5\n"
                + "alex on OAK_STAIRS\nalex move 0.42\nalex on STONE_SLAB\nalex move 0.42\n"
                + "alex on LADDER\nalex move 0.42\nalex on VINE\nalex move 0.42");
        assertFalse(output.contains("Вы получили"));
        // Splitting yields one more piece than there are messages, so 6 pieces means five climbing
        // messages.
        assertEquals(6, output.split("Player alex is climbing, not jumping.").length);
    }

    @Test
    void stopJumpTogglesThePlayerAndRefusesTheConsole() throws Exception {
        String output = run(chances("1 0 0"), "alex /stopjump\nalex move 0.42\nalex /stopjump\nalex move 0.42\n/stopjump");
        // The text before the re-enable reply covers only the disabled period, so no reward may
        // appear there; the second move and the console command both follow it.
        String[] halves = output.split("to alex: Выдача лута при прыжках включена.");
        assertTrue(halves[0].contains("to alex: Выдача лута при прыжках отключена.") && !halves[0].contains("Вы получили"));
        assertTrue(halves[1].contains("to alex: Вы получили") && halves[1].contains("to console: /stopjump")
                && halves[1].contains("to console: Эту команду может использовать только игрок."));
    }
}
