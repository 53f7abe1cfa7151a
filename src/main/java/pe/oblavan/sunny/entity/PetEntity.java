/*
 * Shows a pet as a human-shaped entity that rides its owner. spawnTo sends the entity plus a link
 * making the owner its vehicle, and each tick copies the owner's position and rotation to every
 * player the pet is spawned to. Every 20 ticks lived, a float property is synced against size and
 * resent to viewers when it changes. setPlayer must come before spawning, because spawnTo sends
 * nothing while the owner is null. The pet closes itself once the owner is unset, offline or no
 * longer carrying it.
 */
package pe.oblavan.sunny.entity;

import cn.nukkit.Player;
import cn.nukkit.Server;
import cn.nukkit.entity.Entity;
import cn.nukkit.entity.EntityHuman;
import cn.nukkit.entity.data.FloatEntityData;
import cn.nukkit.entity.data.Skin;
import cn.nukkit.entity.effect.EffectType;
import cn.nukkit.event.entity.EntityDamageEvent;
import cn.nukkit.level.format.FullChunk;
import cn.nukkit.math.Vector3f;
import cn.nukkit.nbt.tag.CompoundTag;
import cn.nukkit.network.protocol.MovePlayerPacket;
import cn.nukkit.network.protocol.SetEntityLinkPacket;

import org.jetbrains.annotations.NotNull;

public class PetEntity extends EntityHuman {
    /**
     * Owner of the pet; it starts null, and a null owner makes the pet close on its next tick.
     */
    public Player player;
    /**
     * Value written to property 38 while the owner is visible, 0.2 by default.
     */
    public float size = 0.2F;

    public PetEntity(FullChunk chunk, CompoundTag nbt) {
        super(chunk, nbt);
        this.onGround = true;
        this.player = null;
    }

    public Skin getSkin() {
        return this.skin;
    }

    @NotNull
    public String getName() {
        return "Pet";
    }

    /**
     * Every damage event is cancelled and false is returned, so the pet never takes damage.
     */
    public boolean attack(EntityDamageEvent source) {
        source.setCancelled();
        return false;
    }

    @Override
    public boolean entityBaseTick(int tickDiff) {
        // The parent tick runs first, and its result is what this method returns unless the pet is
        // already closed.
        boolean hasUpdate = super.entityBaseTick(1);
        if (this.closed) {
            return false;
        } else {
            if (this.player != null && this.getRiding() != null && this.player.isOnline()) {
                // For example, at ticksLived 40 the check runs, while at 41 through 59 it is
                // skipped.
                if (this.ticksLived % 20 == 0) {
                    boolean changed = false;
                    // Shrink the pet to near-invisible while its owner is a spectator or invisible
                    if (this.player.getGamemode() != 3 && !this.player.hasEffect(EffectType.INVISIBILITY)) {
                        // An exact comparison against size; changed records whether viewers need
                        // fresh data.
                        if (this.getDataPropertyFloat(38) != this.size) {
                            this.setDataProperty(new FloatEntityData(38, this.size));
                            changed = true;
                        }
                    } else if (this.getDataPropertyFloat(38) != 0.001F) {
                        this.setDataProperty(new FloatEntityData(38, 0.001F));
                        changed = true;
                    }
                    if (changed) {
                        // Entity data is resent to viewers only when the property changed, so
                        // steady ticks send nothing.
                        this.getViewers().forEach((key, viewer) -> {
                            this.sendData(viewer);
                        });
                    }
                    // When the owner is among the viewers, spawnTo sends the entity and its link
                    // to them again.
                    if (this.getViewers().containsValue(this.player)) {
                        this.spawnTo(this.player);
                    }
                }

                // Runs every tick, updating the server-side position and sending a
                // MovePlayerPacket built from the owner's coordinates, yaw, pitch and head yaw.
                this.setPositionAndRotation(this.player.asVector3f().asVector3(), this.player.yaw, this.player.pitch);
                MovePlayerPacket pk = new MovePlayerPacket();
                pk.eid = this.getId();
                Vector3f pos = this.player.asVector3f();
                pk.x = pos.x;
                pk.y = pos.y;
                pk.z = pos.z;
                pk.yaw = (float)this.player.yaw;
                pk.pitch = (float)this.player.pitch;
                pk.headYaw = (float)this.player.headYaw;
                pk.mode = 0;
                Server.broadcastPacket(this.hasSpawned.values(), pk);
            } else {
                // A missing owner, an offline owner or no vehicle closes the pet; a null getRiding
                // covers a pet that was dismounted.
                this.close();
            }

            return hasUpdate;
        }
    }

    @Override
    public boolean dismountEntity(Entity entity, boolean sendLinks) {
        boolean result = super.dismountEntity(entity, sendLinks);
        // The entity passed in is closed after the parent dismount, whatever the parent returned.
        entity.close();
        return result;
    }

    @Override
    public void spawnTo(Player player) {
        // Nothing is spawned while the owner is a spectator or unset, since the link names the
        // owner.
        if (this.player != null && !this.player.isSpectator()) {
            super.spawnTo(player);
            // Links the owner as vehicle and this pet as rider.
            this.sendLink(this.player.getId(), this.getId(), (byte)1, (byte)0);
        }

    }

    /**
     * Height and width are always reported as zero, whatever size holds.
     */
    public float getHeight() {
        return 0.0F;
    }

    public float getWidth() {
        return 0.0F;
    }

    /**
     * The arguments only reach properties 54 and 53, which are written after the bounding box is
     * recalculated.
     */
    public void updateBoundingBox(float height, float width) {
        this.recalculateBoundingBox();
        this.setDataProperty(new FloatEntityData(54, height));
        this.setDataProperty(new FloatEntityData(53, width));
    }

    /**
     * type and immediate go into the packet unchanged; spawnTo passes 1 and 0.
     */
    public void sendLink(long vehicleUniqueId, long riderUniqueId, byte type, byte immediate) {
        SetEntityLinkPacket pk = new SetEntityLinkPacket();
        pk.vehicleUniqueId = vehicleUniqueId;
        pk.riderUniqueId = riderUniqueId;
        pk.type = type;
        pk.immediate = immediate;
        // The link packet goes to every player that the pet is spawned to.
        Server.broadcastPacket(this.hasSpawned.values(), pk);
    }

    /**
     * Setting the owner neither spawns nor links the pet; spawnTo does that.
     */
    public void setPlayer(Player player) {
        this.player = player;
    }

    /**
     * A new size reaches viewers only at the next 20-tick check, and only if it differs from the
     * current property.
     */
    public void setSize(float size) {
        this.size = size;
    }

    public Player getPlayer() {
        return this.player;
    }

    public float getSize() {
        return this.size;
    }
}
