/*
 * Keeps hat cosmetics and armor slots in line with player actions by reacting to four events. An
 * emptied armor slot, or the close of one particular window while a helmet is worn, passes the
 * selected hat type to CosmeticManager.wear with a null item. Right-clicking air with armor swaps
 * it into the matching slot by hand. A level change re-applies all cosmetics after a short delay.
 * Sessions come from SessionManager, and a missing session ends the handler without doing
 * anything.
 */
package pe.oblavan.sunny.listener.player;

import cn.nukkit.Player;
import cn.nukkit.entity.Entity;
import cn.nukkit.event.EventHandler;
import cn.nukkit.event.Listener;
import cn.nukkit.event.entity.EntityArmorChangeEvent;
import cn.nukkit.event.entity.EntityLevelChangeEvent;
import cn.nukkit.event.player.PlayerInteractEvent;
import cn.nukkit.event.server.DataPacketReceiveEvent;
import cn.nukkit.item.Item;
import cn.nukkit.network.protocol.ContainerClosePacket;
import cn.nukkit.network.protocol.InteractPacket;

import pe.oblavan.sunny.Sunny;
import pe.oblavan.sunny.cosmetic.CosmeticManager;
import pe.oblavan.sunny.cosmetic.CosmeticType;
import pe.oblavan.sunny.session.Session;
import pe.oblavan.sunny.session.SessionManager;

public class CosmeticListener implements Listener {

    @EventHandler
    public void onArmorChange(EntityArmorChangeEvent e) {
        Entity entity = e.getEntity();
        if (entity instanceof Player) {
            Player p = (Player) entity;
            Session session = SessionManager.getInstance().getSession(p);
            if (session == null) {
                return;
            }

            // Only a change to air (id 0) matters, and the slot is not checked, so emptying any
            // armor slot sends a selected hat to wear with null.
            if (e.getNewItem().getId() == 0) {
                if (session.getSelectedCosmetic(CosmeticType.COSMETIC_TYPE_HATS.getName()) != null) {
                    CosmeticManager.getInstance().wear(p, CosmeticType.COSMETIC_TYPE_HATS.getName(), null);
                }
            }
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {
        // Only right clicks into the air are handled, so clicks on blocks keep the server's usual
        // behaviour.
        if (e.getAction() == PlayerInteractEvent.Action.RIGHT_CLICK_AIR) {
            Item item = e.getItem();
            if (item == null) {
                return;
            }

            // Cancelling stops the server's own handling of the click; the swap below does the
            // equipping instead.
            if (item.isArmor()) {
                e.setCancelled();
                Player p = e.getPlayer();
                // Holds the piece now in the slot that matches the held item; if more than one isX
                // check were true, the last one would win.
                Item lastItem = null;
                if (item.isHelmet()) {
                    lastItem = p.getInventory().getHelmet();
                }
                if (item.isChestplate()) {
                    lastItem = p.getInventory().getChestplate();
                }
                if (item.isLeggings()) {
                    lastItem = p.getInventory().getLeggings();
                }
                if (item.isBoots()) {
                    lastItem = p.getInventory().getBoots();
                }

                // Example: holding a diamond helmet while wearing an iron one puts the iron helmet
                // in the hand. An empty slot, or one holding something that is not armor, leaves
                // the hand as air.
                if (lastItem != null && lastItem.isArmor()) {
                    p.getInventory().setItemInHand(lastItem);
                } else {
                    p.getInventory().setItemInHand(Item.AIR_ITEM);
                }

                if (item.isHelmet()) {
                    p.getInventory().setHelmet(item);
                }
                if (item.isChestplate()) {
                    p.getInventory().setChestplate(item);
                }
                if (item.isLeggings()) {
                    p.getInventory().setLeggings(item);
                }
                if (item.isBoots()) {
                    p.getInventory().setBoots(item);
                }
            }
        }
    }

    @EventHandler
    public void onDataPacketReceived(DataPacketReceiveEvent e) {
        if (e.getPacket() instanceof InteractPacket) {
            InteractPacket packet = (InteractPacket) e.getPacket();
            // Action 6 is the only interact action checked. For it, a helmet that both counts as
            // armor and has id 0 is replaced with air.
            if (packet.action == 6) {
                if (e.getPlayer().getInventory().getHelmet().isArmor() && e.getPlayer().getInventory().getHelmet().getId() == 0) {
                    e.getPlayer().getInventory().setHelmet(Item.AIR_ITEM);
                }
            }
        }

        if (e.getPacket() instanceof ContainerClosePacket) {
            ContainerClosePacket packet = (ContainerClosePacket) e.getPacket();
            // Only window id 92 is watched. When it closes while the helmet slot holds armor, a
            // selected hat is passed to wear with null.
            if (packet.windowId == 92) {
                Player p = e.getPlayer();
                Session session = SessionManager.getInstance().getSession(p);

                if (session == null) {
                    return;
                }

                if (e.getPlayer().getInventory().getHelmet().isArmor()) {
                    if (session.getSelectedCosmetic(CosmeticType.COSMETIC_TYPE_HATS.getName()) != null) {
                        CosmeticManager.getInstance().wear(p, CosmeticType.COSMETIC_TYPE_HATS.getName(), null);
                    }
                }
            }
        }
    }

    @EventHandler
    public void onLevelChange(EntityLevelChangeEvent e) {
        if (e.getEntity() instanceof Player) {
            // The re-wear runs 10 scheduler ticks after the level change instead of inside the
            // event handler.
            Sunny.getInstance().getServer().getScheduler().scheduleDelayedTask(() -> {
                CosmeticManager.getInstance().wearAll((Player) e.getEntity());
            }, 10);
        }
    }
}
