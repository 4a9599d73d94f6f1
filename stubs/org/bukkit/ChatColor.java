// Stand-in for the Minecraft server's ChatColor: the colours the plug-in uses, as § codes.
package org.bukkit;

public enum ChatColor {
    GOLD('6'), GRAY('7'), GREEN('a'), RED('c'), YELLOW('e'), WHITE('f');

    private final char code;

    ChatColor(char code) { this.code = code; }

    public static String stripColor(String text) { return text.replaceAll("§.", ""); }

    @Override
    public String toString() { return "§" + code; }
}
