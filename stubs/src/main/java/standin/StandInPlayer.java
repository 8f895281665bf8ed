// Stand-in server (see README.md): a player who joined by a typed "join" line.
package standin;

import java.net.InetSocketAddress;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final InetSocketAddress address;
    private final boolean op;
    private final Set<String> nodes;
    private final long firstPlayed;
    private final PlayerInventory inventory = new PlayerInventory();

    StandInPlayer(StandInServer server, String name, InetSocketAddress address, boolean op, Set<String> nodes, long firstPlayed) {
        this.server = server;
        this.name = name;
        this.address = address;
        this.op = op;
        this.nodes = nodes;
        this.firstPlayed = firstPlayed;
    }

    @Override public String getName() { return name; }
    @Override public String getDisplayName() { return name; }
    /** As in offline mode, the id follows from the name. */
    @Override public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()); }
    @Override public InetSocketAddress getAddress() { return address; }
    @Override public long getFirstPlayed() { return firstPlayed; }
    @Override public PlayerInventory getInventory() { return inventory; }
    @Override public boolean hasPermission(String node) { return op || nodes.contains(node.toLowerCase()); }
    @Override public void sendMessage(String message) { server.print("[to " + name + "] " + message); }
    @Override public void kickPlayer(String message) { server.kick(this, message); }

    @Override
    public void chat(String message) {
        if (message.startsWith("/")) {
            server.playerCommand(this, message);
        } else {
            server.print("<" + name + "> " + message);
        }
    }
}
