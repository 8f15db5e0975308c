/*
 * Gives a player one random item each time a move event shows them rising more than 0.4 blocks. No
 * item is given if the block under them is a stair, slab, ladder or vine, or if they have turned
 * rewards off. onEnable registers the class as its own listener and reads three chances from the
 * config. onPlayerJump then makes one roll and picks a tier by comparing it with the running sums
 * of those chances. The last tier draws from all Material constants, rejecting non-items and
 * anything isRareOrExcluded flags. The /stopjump command toggles the player's name in an in-memory
 * set that onPlayerJump checks first.
 */
package com.cydevo;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class JumpReward extends JavaPlugin implements Listener {

    private final Random random = new Random();
    /**
     * These are probabilities on the 0 to 1 scale of nextDouble, read once in onEnable. They are
     * used as the widths of consecutive bands, so their sum must stay below 1 for the random-item
     * tier to be reachable at all.
     */
    private double specialChance;
    private double rareChance;
    private double diamondChance;

    /**
     * Holds player names, not UUIDs, of those who switched rewards off with /stopjump. It lives
     * only in memory and starts empty with each new plugin instance.
     */
    private Set<String> disabledPlayers = new HashSet<>();

    private static final Material[] SPECIAL_ITEMS = {
        Material.MAGMA_CUBE_SPAWN_EGG,
        Material.DRAGON_EGG,
        Material.NETHER_STAR,
        Material.SHULKER_SHELL,
    };

    /**
     * An entry is picked by a uniform index, so each of the nine array slots has a 1 in 9 chance.
     * This array also feeds isRareOrExcluded, which keeps these materials out of the random tier.
     */
    private static final Material[] RARE_ITEMS = {
        Material.TRIDENT,
        Material.TOTEM_OF_UNDYING,
        Material.VILLAGER_SPAWN_EGG,
        Material.TRIAL_KEY,
        Material.MACE,
        Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE,
        Material.NETHERITE_SCRAP,
        Material.ANCIENT_DEBRIS,
        Material.VILLAGER_SPAWN_EGG
    };
    private static final Material[] DIAMOND_ITEMS = {
        Material.DIAMOND_HELMET,
        Material.DIAMOND_CHESTPLATE,
        Material.DIAMOND_LEGGINGS,
        Material.DIAMOND_BOOTS,
        Material.DIAMOND_SWORD,
        Material.DIAMOND_PICKAXE,
        Material.DIAMOND_AXE,
        Material.DIAMOND_SHOVEL,
        Material.DIAMOND_HOE
    };

    /**
     * Lists materials the random tier must never hand out, filled once in the static block below.
     * Being a set, it keeps a single copy of any material added more than once.
     */
    private static final Set<Material> EXCLUDED_ITEMS = new HashSet<>();

    static {
        EXCLUDED_ITEMS.add(Material.END_CRYSTAL);
        EXCLUDED_ITEMS.add(Material.POLAR_BEAR_SPAWN_EGG);
        EXCLUDED_ITEMS.add(Material.EVOKER_SPAWN_EGG);
        EXCLUDED_ITEMS.add(Material.ZOMBIE_VILLAGER_SPAWN_EGG);
        EXCLUDED_ITEMS.add(Material.VEX_SPAWN_EGG);
        EXCLUDED_ITEMS.add(Material.WARDEN_SPAWN_EGG);
        EXCLUDED_ITEMS.add(Material.WITHER_SKELETON_SPAWN_EGG);
        EXCLUDED_ITEMS.add(Material.SPAWNER);
        EXCLUDED_ITEMS.add(Material.BEDROCK);
        EXCLUDED_ITEMS.add(Material.END_PORTAL_FRAME);
        EXCLUDED_ITEMS.add(Material.WITHER_SKELETON_SKULL);
        EXCLUDED_ITEMS.add(Material.WITHER_SPAWN_EGG);
        EXCLUDED_ITEMS.add(Material.LIGHT);
        EXCLUDED_ITEMS.add(Material.ENDER_CHEST);
        EXCLUDED_ITEMS.add(Material.ENCHANTED_GOLDEN_APPLE);
        EXCLUDED_ITEMS.add(Material.BARRIER);
        EXCLUDED_ITEMS.add(Material.CREEPER_SPAWN_EGG);
        EXCLUDED_ITEMS.add(Material.ELYTRA);
        EXCLUDED_ITEMS.add(Material.TNT);
        EXCLUDED_ITEMS.add(Material.VAULT);
        EXCLUDED_ITEMS.add(Material.TRIAL_SPAWNER);
        EXCLUDED_ITEMS.add(Material.MACE);
        EXCLUDED_ITEMS.add(Material.EVOKER_SPAWN_EGG);
        EXCLUDED_ITEMS.add(Material.RAVAGER_SPAWN_EGG);
        EXCLUDED_ITEMS.add(Material.VINDICATOR_SPAWN_EGG);
        EXCLUDED_ITEMS.add(Material.PIGLIN_BRUTE_SPAWN_EGG);
        EXCLUDED_ITEMS.add(Material.PILLAGER_SPAWN_EGG);

        // Every constant whose name ends in _SHULKER_BOX, such as the dyed boxes, is excluded by
        // name. The plain SHULKER_BOX has no underscore before SHULKER, fails this test, and is
        // added separately further down.
        for (Material material : Material.values()) {
            if (material.name().endsWith("_SHULKER_BOX")) {
                EXCLUDED_ITEMS.add(material);
            }
        }
        EXCLUDED_ITEMS.add(Material.COMMAND_BLOCK_MINECART);
        EXCLUDED_ITEMS.add(Material.REPEATING_COMMAND_BLOCK);
        EXCLUDED_ITEMS.add(Material.JIGSAW);
        EXCLUDED_ITEMS.add(Material.GHAST_SPAWN_EGG);
        EXCLUDED_ITEMS.add(Material.ENDER_DRAGON_SPAWN_EGG);
        EXCLUDED_ITEMS.add(Material.BLAZE_SPAWN_EGG);
        EXCLUDED_ITEMS.add(Material.BARRIER);
        EXCLUDED_ITEMS.add(Material.STRUCTURE_VOID);
        EXCLUDED_ITEMS.add(Material.DIAMOND_BLOCK);
        EXCLUDED_ITEMS.add(Material.NETHERITE_BLOCK);
        EXCLUDED_ITEMS.add(Material.TNT_MINECART);
        EXCLUDED_ITEMS.add(Material.COMMAND_BLOCK);
        EXCLUDED_ITEMS.add(Material.STRUCTURE_BLOCK);
        EXCLUDED_ITEMS.add(Material.CHAIN_COMMAND_BLOCK);
        EXCLUDED_ITEMS.add(Material.NETHERITE_HELMET);
        EXCLUDED_ITEMS.add(Material.NETHERITE_CHESTPLATE);
        EXCLUDED_ITEMS.add(Material.NETHERITE_LEGGINGS);
        EXCLUDED_ITEMS.add(Material.NETHERITE_BOOTS);
        EXCLUDED_ITEMS.add(Material.NETHERITE_SWORD);
        EXCLUDED_ITEMS.add(Material.NETHERITE_PICKAXE);
        EXCLUDED_ITEMS.add(Material.NETHERITE_AXE);
        EXCLUDED_ITEMS.add(Material.NETHERITE_SHOVEL);
        EXCLUDED_ITEMS.add(Material.NETHERITE_HOE);
        EXCLUDED_ITEMS.add(Material.NETHERITE_INGOT);
        EXCLUDED_ITEMS.add(Material.SHULKER_BOX);
        EXCLUDED_ITEMS.add(Material.REINFORCED_DEEPSLATE);
    }

    @Override
    public void onEnable() {
        Bukkit.getPluginManager().registerEvents(this, this);
        getLogger().info("JumpReward плагин включен!");

        // saveDefaultConfig writes the bundled config.yml only when none exists yet, so the reads
        // below see the file on disk. A chance missing from that file reads as 0.0 unless the
        // bundled defaults supply it.
        saveDefaultConfig();
        FileConfiguration config = getConfig();
        specialChance = config.getDouble("drop-chances.special");
        rareChance = config.getDouble("drop-chances.rare");
        diamondChance = config.getDouble("drop-chances.diamond");
        getLogger().info("Special chance: " + specialChance);
        getLogger().info("Rare chance: " + rareChance);
        getLogger().info("Diamond chance: " + diamondChance);
    }

    @Override
    public void onDisable() {
        getLogger().info("JumpReward плагин выключен!");
    }

    @EventHandler
    public void onPlayerJump(PlayerMoveEvent event) {
        Player player = event.getPlayer();

        // This check comes before any other work, so a player who turned rewards off costs only
        // one set lookup per move event.
        if (disabledPlayers.contains(player.getName())) {
            return;
        }

        // A jump is read as a rise in Y between the event's from and to locations of more than
        // 0.4. For example, 64.0 to 64.42 counts, while a rise of 0.3 does not.
        if (event.getFrom().getY() < event.getTo().getY() && event.getTo().getY() - event.getFrom().getY() > 0.4) {
            // The block is taken half a block below the player's current position, not from the
            // event's from or to location, so a slab or stair the player stands on is found.
            Block blockBelow = player.getLocation().subtract(0, 0.5, 0).getBlock();
            // Matching is by substring of the material name, so OAK_STAIRS, STONE_SLAB, LADDER,
            // VINE and CAVE_VINES all end the handler without a reward.
            if (blockBelow.getType().toString().contains("STAIRS") || blockBelow.getType().toString().contains("SLAB") || blockBelow.getType().toString().contains("LADDER") || blockBelow.getType().toString().contains("VINE")) {
                getLogger().info("Player " + player.getName() + " is climbing, not jumping.");
                return;
            }

            getLogger().info("Player " + player.getName() + " jumped.");
            // One draw decides the tier, with the three chances laid end to end from 0. With
            // special 0.01, rare 0.05 and diamond 0.1, a value of 0.03 falls in the rare band
            // (0.01 to 0.06). A value of 0.12 falls in the diamond band (0.06 to 0.16), and 0.5
            // reaches the random tier.
            double randomValue = random.nextDouble();
            getLogger().info("Random value: " + randomValue);

            if (randomValue < specialChance) {
                Material specialItem = SPECIAL_ITEMS[random.nextInt(SPECIAL_ITEMS.length)];
                ItemStack itemStack = new ItemStack(specialItem, 1);
                player.getInventory().addItem(itemStack);
                player.sendMessage("Вы получили специальный предмет: " + specialItem.name());
            } else if (randomValue < specialChance + rareChance) {
                Material rareItem = RARE_ITEMS[random.nextInt(RARE_ITEMS.length)];
                ItemStack itemStack = new ItemStack(rareItem, 1);
                player.getInventory().addItem(itemStack);
                player.sendMessage("Вы получили редкий предмет: " + rareItem.name());
            } else if (randomValue < specialChance + rareChance + diamondChance) {
                Material diamondItem = DIAMOND_ITEMS[random.nextInt(DIAMOND_ITEMS.length)];
                ItemStack itemStack = new ItemStack(diamondItem, 1);
                player.getInventory().addItem(itemStack);
                player.sendMessage("Вы получили алмазный предмет: " + diamondItem.name());
            } else {
                // Rejection sampling: a draw is repeated until it is an item and is in neither
                // RARE_ITEMS nor EXCLUDED_ITEMS. Special and diamond materials are not filtered,
                // so they can still come from this tier.
                Material[] materials = Material.values();
                Material randomMaterial = materials[random.nextInt(materials.length)];
                while (!randomMaterial.isItem() || isRareOrExcluded(randomMaterial)) {
                    randomMaterial = materials[random.nextInt(materials.length)];
                }
                ItemStack itemStack = new ItemStack(randomMaterial, 1);
                player.getInventory().addItem(itemStack);
                player.sendMessage("Вы получили случайный предмет: " + randomMaterial.name());
            }
        }
    }

    /**
     * Does a linear scan of the short RARE_ITEMS array, then a hash lookup in EXCLUDED_ITEMS. A
     * true result makes the random tier draw again.
     */
    private boolean isRareOrExcluded(Material material) {
        for (Material rareItem : RARE_ITEMS) {
            if (rareItem == material) {
                return true;
            }
        }
        return EXCLUDED_ITEMS.contains(material);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Each /stopjump from a player flips their membership in disabledPlayers and tells them
        // the new state. A non-player sender gets a refusal and false, and any other command name
        // also returns false.
        if (command.getName().equalsIgnoreCase("stopjump")) {
            if (sender instanceof Player player) {
                if (disabledPlayers.contains(player.getName())) {
                    disabledPlayers.remove(player.getName());
                    player.sendMessage("Выдача лута при прыжках включена.");
                } else {
                    disabledPlayers.add(player.getName());
                    player.sendMessage("Выдача лута при прыжках отключена.");
                }
                return true;
            } else {
                sender.sendMessage("Эту команду может использовать только игрок.");
                return false;
            }
        }
        return false;
    }
}
