// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit;

import cn.nukkit.entity.EntityHuman;
import cn.nukkit.entity.data.Skin;
import cn.nukkit.entity.effect.EffectType;
import cn.nukkit.event.entity.EntityLevelChangeEvent;
import cn.nukkit.event.player.PlayerChatEvent;
import cn.nukkit.event.player.PlayerQuitEvent;
import cn.nukkit.inventory.PlayerInventory;
import cn.nukkit.level.Level;
import cn.nukkit.level.format.FullChunk;
import cn.nukkit.math.Vector3;
import cn.nukkit.network.protocol.DataPacket;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player that the console plays. What the player would see is printed; packets are kept.
 */
public class Player extends EntityHuman {

    private final String name;
    private final LoginChainData loginChainData;
    private final UUID uniqueId = UUID.randomUUID();
    private final PlayerInventory inventory = new PlayerInventory(this);
    public final List<String> messages = new CopyOnWriteArrayList<>();
    public final List<DataPacket> packets = Collections.synchronizedList(new ArrayList<>());
    public final Set<EffectType> effects = ConcurrentHashMap.newKeySet();
    public InetSocketAddress transferredTo;
    private String nameTag;
    private int gamemode;

    public record LoginChainData(String xuid) {
        public String getXUID() {
            return this.xuid;
        }
    }

    public Player(String name, String xuid) {
        super(new FullChunk(), getDefaultNBT(new Vector3(0, 64, 0)));
        this.name = name;
        this.nameTag = name;
        this.loginChainData = new LoginChainData(xuid);
        this.skin = new Skin();
        this.level = new Level("world");
    }

    public String getName() {
        return this.name;
    }

    public UUID getUniqueId() {
        return this.uniqueId;
    }

    public LoginChainData getLoginChainData() {
        return this.loginChainData;
    }

    public PlayerInventory getInventory() {
        return this.inventory;
    }

    @Override
    public void setSkin(Skin skin) {
        super.setSkin(skin);
        print("wears skin " + skin.getSkinId() + (skin.getCapeId() == null || skin.getCapeId().isEmpty() ? "" : " with cape " + skin.getCapeId()));
    }

    public void setNameTag(String nameTag) {
        this.nameTag = nameTag;
        print("name tag " + nameTag);
    }

    public String getNameTag() {
        return this.nameTag;
    }

    public void sendMessage(String message) {
        // Unlike the server, which sends the text to the player's client, this stub only keeps it
        // in messages and logs it.
        this.messages.add(message);
        print("sees: " + message);
    }

    /**
     * The player says a line: listeners format it, then it is shown unless cancelled.
     */
    public void chat(String message) {
        PlayerChatEvent event = new PlayerChatEvent(this, message);
        event.call();
        if (!event.isCancelled()) {
            // Only the server log gets the formatted line here. The server instead sends it to the
            // event's recipients.
            Server.getInstance().getLogger().info("Chat: " + event.getFormat());
        }
    }

    public void transfer(InetSocketAddress address) {
        // The server sends the client a transfer packet; here the address is only recorded in
        // transferredTo.
        this.transferredTo = address;
        print("is transferred to " + address.getHostString() + ":" + address.getPort());
    }

    public void close(String message, String reason) {
        if (this.closed) {
            return;
        }
        this.closed = true;
        print("left: " + reason);
        new PlayerQuitEvent(this).call();
        Server.getInstance().removePlayer(this);
    }

    public boolean isOnline() {
        return !this.closed;
    }

    public boolean isClosed() {
        return this.closed;
    }

    public void setLevel(Level level) {
        this.level = level;
        new EntityLevelChangeEvent(this).call();
    }

    public int getGamemode() {
        return this.gamemode;
    }

    public boolean isSpectator() {
        return this.gamemode == 3;
    }

    public boolean hasEffect(EffectType type) {
        return this.effects.contains(type);
    }

    public void dataPacket(DataPacket packet) {
        // Packets are only collected here; the server encodes them and sends them to the client.
        this.packets.add(packet);
    }

    void print(String text) {
        Server.getInstance().getLogger().info(this.name + " " + text);
    }
}
