// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.entity;

import cn.nukkit.Player;
import cn.nukkit.Server;
import cn.nukkit.entity.data.EntityData;
import cn.nukkit.entity.data.FloatEntityData;
import cn.nukkit.level.Level;
import cn.nukkit.level.format.FullChunk;
import cn.nukkit.math.Vector3;
import cn.nukkit.math.Vector3f;
import cn.nukkit.nbt.tag.CompoundTag;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An entity without a world: it keeps its position, data, riders and viewers. Once spawned, the
 * server ticks it until it is closed.
 */
public class Entity {

    private static final AtomicLong lastId = new AtomicLong();

    private final long id = lastId.incrementAndGet();
    private final FullChunk chunk;
    private final Map<Integer, EntityData> dataProperties = new ConcurrentHashMap<>();
    public final Map<Integer, Boolean> genericFlags = new ConcurrentHashMap<>();
    protected final Map<Long, Player> hasSpawned = new ConcurrentHashMap<>();
    private final List<Entity> passengers = new CopyOnWriteArrayList<>();
    protected Entity riding;
    protected Level level;
    private Vector3 position;
    public Vector3f seatPosition;
    public double yaw;
    public double pitch;
    public double headYaw;
    public int ticksLived;
    public volatile boolean closed;
    public boolean onGround;

    public Entity(FullChunk chunk, CompoundTag nbt) {
        this.chunk = chunk;
        this.position = nbt.position();
    }

    public static CompoundTag getDefaultNBT(Vector3 position) {
        return new CompoundTag(position);
    }

    public long getId() {
        return this.id;
    }

    /**
     * Only sets the flag, unlike Nukkit, which also despawns the entity from its viewers.
     */
    public void close() {
        this.closed = true;
    }

    public void setDataProperty(EntityData data) {
        this.dataProperties.put(data.getId(), data);
    }

    public float getDataPropertyFloat(int id) {
        return this.dataProperties.get(id) instanceof FloatEntityData data ? data.getData() : 0;
    }

    public void setGenericFlag(int flag, boolean value) {
        this.genericFlags.put(flag, value);
    }

    /**
     * There is no save file: the entity's state lives in its fields.
     */
    public void saveNBT() {
    }

    public void spawnToAll() {
        Server.getInstance().addEntity(this);
        Server.getInstance().getOnlinePlayers().values().forEach(this::spawnTo);
    }

    /**
     * Only records the viewer, unlike Nukkit, which also sends the player the packets that show
     * the entity.
     */
    public void spawnTo(Player player) {
        this.hasSpawned.put(player.getId(), player);
    }

    /**
     * There is no client to send the data to; the data stays on the entity.
     */
    public void sendData(Player player) {
    }

    public Map<Long, Player> getViewers() {
        return this.hasSpawned;
    }

    public void setSeatPosition(Vector3f seatPosition) {
        this.seatPosition = seatPosition;
    }

    /**
     * Always succeeds and fires no event, unlike Nukkit, where a cancelled vehicle enter event
     * refuses the mount.
     */
    public boolean mountEntity(Entity entity) {
        entity.riding = this;
        this.passengers.add(entity);
        return true;
    }

    public boolean dismountEntity(Entity entity) {
        return this.dismountEntity(entity, true);
    }

    public boolean dismountEntity(Entity entity, boolean sendLinks) {
        entity.riding = null;
        return this.passengers.remove(entity);
    }

    public List<Entity> getPassengers() {
        return this.passengers;
    }

    public Entity getRiding() {
        return this.riding;
    }

    public boolean entityBaseTick(int tickDiff) {
        this.ticksLived += tickDiff;
        return !this.closed;
    }

    public void setPositionAndRotation(Vector3 position, double yaw, double pitch) {
        this.position = position;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /**
     * There is no world to collide with, so there is no box to keep.
     */
    public void recalculateBoundingBox() {
    }

    public Vector3 getPosition() {
        return this.position;
    }

    public Vector3f asVector3f() {
        return new Vector3f((float) this.position.x, (float) this.position.y, (float) this.position.z);
    }

    public FullChunk getChunk() {
        return this.chunk;
    }

    public Level getLevel() {
        return this.level;
    }
}
