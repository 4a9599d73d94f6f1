// Stand-in for the Minecraft server's Player: a name, op, permissions, an inventory and the messages received.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity implements CommandSender {
    /** Every message this player got, without colour codes. */
    public final List<String> received = new ArrayList<>();
    private final String name;
    private final boolean op;
    private final Set<String> permissions;
    private final PlayerInventory inventory = new PlayerInventory();

    public Player(String name, boolean op, String... permissions) {
        this.type = EntityType.PLAYER;
        this.name = name;
        this.op = op;
        this.permissions = Set.of(permissions);
    }

    public String getName() { return name; }
    public boolean isOp() { return op; }
    public PlayerInventory getInventory() { return inventory; }

    /**
     * In this stub an op passes every permission check, while a real server grants ops only the
     * permissions whose default includes ops.
     */
    @Override
    public boolean hasPermission(String permission) { return op || permissions.contains(permission); }

    @Override
    public void sendMessage(String message) {
        String text = ChatColor.stripColor(message);
        received.add(text);
        System.out.println("[to " + name + "] " + text);
    }

    public Spigot spigot() { return new Spigot(); }

    public class Spigot {
        /** The components arrive as one message. */
        public void sendMessage(BaseComponent... components) { Player.this.sendMessage(BaseComponent.toPlainText(components)); }
    }
}
