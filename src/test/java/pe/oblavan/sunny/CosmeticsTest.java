/*
 * Tests how CosmeticManager and sessions put cosmetics on and take them off on a started server.
 * Players who join with every slot selected get a pet passenger, a cape, a hat helmet and a wings
 * chestplate. A level change swaps the pet for a new one, and unwear removes each cosmetic again.
 * Other tests cover the pet link that viewers receive, hats and wings over real armour, refilling
 * an emptied helmet, persona skins, and armour swapped by right-click. Each test uses its own xuid
 * from 401 to 407, so the stats records never collide.
 */
package pe.oblavan.sunny;

import cn.nukkit.Player;
import cn.nukkit.entity.Entity;
import cn.nukkit.event.player.PlayerInteractEvent;
import cn.nukkit.item.Item;
import cn.nukkit.level.Level;
import cn.nukkit.network.protocol.SetEntityLinkPacket;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pe.oblavan.sunny.cosmetic.CosmeticManager;
import pe.oblavan.sunny.cosmetic.object.Costume;
import pe.oblavan.sunny.entity.PetEntity;
import pe.oblavan.sunny.session.Session;

import static org.junit.jupiter.api.Assertions.*;
import static pe.oblavan.sunny.TestServer.*;

class CosmeticsTest {

    /**
     * The cosmetics field is a JSON string holding escaped JSON. It maps each slot to the ids
     * TestServer seeds: costume 1 Suit, cape 2 Red, model 3 Cat, hat 4 Crown, wing 5 Angel.
     */
    private static final String ALL_SELECTED = "\"{\\\"costume\\\":1,\\\"cape\\\":2,\\\"model\\\":3,\\\"hat\\\":4,\\\"wing\\\":5}\"";

    /**
     * start returns the running server when there is one, and builds a new one after a test has
     * stopped it.
     */
    @BeforeEach
    void startServer() throws Exception {
        start();
    }

    private static Session joinWithAllSelected(String name, String xuid) throws Exception {
        // The general record has to exist before the join, because the session reads it when it
        // opens.
        putStats("general", xuid, "{\"xuid\":\"" + xuid + "\",\"rank\":\"player\",\"colornick\":\"empty\",\"cosmetics\":" + ALL_SELECTED + "}");
        return join(name, xuid);
    }

    @Test
    void cosmeticsArePutOnTakenOffAndPutOnAgainOnLevelChange() throws Exception {
        Session session = joinWithAllSelected("Dandy", "401");
        Player player = session.getPlayer();
        CosmeticManager manager = CosmeticManager.getInstance();
        // Waits for both the pet, as the only passenger, and the Red cape, because they arrive at
        // different times.
        await(() -> player.getPassengers().size() == 1 && "Red".equals(player.getSkin().getCapeId()));
        // wearAll puts the pet on first and the rest in the same tick, but the cape's skin 10 ticks later.
        awaitTicks(10);
        Entity pet = player.getPassengers().get(0);
        assertInstanceOf(PetEntity.class, pet);
        // item_7 and item_8 match the 7 and 8 in the Crown and Angel rows that TestServer seeds.
        assertEquals("crbe:item_7", player.getInventory().getHelmet().getNamespaceId());
        assertEquals("crbe:item_8", player.getInventory().getChestplate().getNamespaceId());

        // Wearing costumes with a null item leaves the selected costume 1's skin on the player, as
        // the next line asserts.
        manager.wear(player, "costumes", null);
        assertSame(((Costume) manager.getItemById("costumes", 1)).getSkin(), player.getSkin());

        // Moving to a new level closes the old pet and puts a different pet entity on as the sole
        // passenger.
        player.setLevel(new Level("nether"));
        await(() -> pet.closed && player.getPassengers().size() == 1 && player.getPassengers().get(0) != pet);
        // Lets the current tick finish, so that the work the level change scheduled has run before
        // anything is taken off.
        awaitTicks(1);

        // Taking models off removes the pet, leaving the player with no passengers.
        manager.unwear(player, "models");
        assertTrue(player.getPassengers().isEmpty());
        // The hat is unselected first; a helmet emptied while a hat is still selected gets that
        // hat back, as emptiedHelmetSlotGetsTheSelectedHatBack shows.
        session.unselectCosmetic("hats");
        manager.unwear(player, "hats");
        assertEquals(0, player.getInventory().getHelmet().getId());
        manager.unwear(player, "wings");
        assertEquals(0, player.getInventory().getChestplate().getId());
        // Taking the costume off restores the very skin object that the session keeps.
        manager.unwear(player, "costumes");
        assertSame(session.getSkin(), player.getSkin());
        // Every setCape scheduled before now has run.
        awaitTicks(10);
        // Taken off only after that wait, so that no setCape still pending can put Red back; the
        // cape id is then empty.
        manager.unwear(player, "capes");
        assertEquals("", player.getSkin().getCapeId());
    }

    @Test
    void petIsLinkedToItsOwnerForEveryViewer() throws Exception {
        // The viewer joins first, so it is already online when the owner's pet is put on and can
        // receive the link packet.
        Player viewer = join("Onlooker", "406").getPlayer();
        Player owner = joinWithAllSelected("Walker", "407").getPlayer();
        await(() -> owner.getPassengers().size() == 1);
        long pet = owner.getPassengers().get(0).getId();
        // The link must name the owner as vehicle and the pet as rider, so that the viewer sees
        // the pet ride its owner.
        synchronized (viewer.packets) {
            assertTrue(viewer.packets.stream().anyMatch(packet -> packet instanceof SetEntityLinkPacket link
                    && link.vehicleUniqueId == owner.getId() && link.riderUniqueId == pet));
        }
    }

    @Test
    void hatAndWingsNeverReplaceWornArmour() throws Exception {
        // Iron armour goes on before any cosmetic, to check that hats and wings do not overwrite
        // worn armour.
        Player player = join("Knight", "402").getPlayer();
        CosmeticManager manager = CosmeticManager.getInstance();
        player.getInventory().setHelmet(Item.fromString("minecraft:iron_helmet"));
        player.getInventory().setChestplate(Item.fromString("minecraft:iron_chestplate"));
        manager.wear(player, "hats", manager.getItemById("hats", 4));
        manager.wear(player, "wings", manager.getItemById("wings", 5));
        // Taking the hat off must not empty the helmet slot either, because the slot still holds
        // the player's own helmet.
        manager.unwear(player, "hats");
        assertEquals("minecraft:iron_helmet", player.getInventory().getHelmet().getNamespaceId());
        assertEquals("minecraft:iron_chestplate", player.getInventory().getChestplate().getNamespaceId());
    }

    @Test
    void emptiedHelmetSlotGetsTheSelectedHatBack() throws Exception {
        Player player = joinWithAllSelected("Hatter", "403").getPlayer();
        await(() -> player.getInventory().getHelmet().getNamespaceId().equals("crbe:item_7"));
        // No wait follows the assignment: the selected hat is back in the slot by the time the
        // setter returns.
        player.getInventory().setHelmet(Item.AIR_ITEM);
        assertEquals("crbe:item_7", player.getInventory().getHelmet().getNamespaceId());
    }

    @Test
    void personaSkinCannotWearPet() throws Exception {
        Player player = join("Persona", "404").getPlayer();
        // With a persona skin, wearing model 3 adds no passenger, and the player gets exactly one
        // message.
        player.getSkin().setPersona(true);
        CosmeticManager.getInstance().wear(player, "models", CosmeticManager.getInstance().getItemById("models", 3));
        assertTrue(player.getPassengers().isEmpty());
        assertEquals(1, player.messages.size());
    }

    @Test
    void rightClickInAirSwapsArmourWithTheHand() throws Exception {
        Player player = join("Swapper", "405").getPlayer();
        player.getInventory().setHelmet(Item.fromString("minecraft:iron_helmet"));
        // Firing the event directly with a diamond helmet in hand and an iron helmet worn; the
        // handler cancels it and swaps the two.
        PlayerInteractEvent event = new PlayerInteractEvent(player, Item.fromString("minecraft:diamond_helmet"), PlayerInteractEvent.Action.RIGHT_CLICK_AIR);
        event.call();
        assertTrue(event.isCancelled());
        assertEquals("minecraft:diamond_helmet", player.getInventory().getHelmet().getNamespaceId());
        assertEquals("minecraft:iron_helmet", player.getInventory().getItemInHand().getNamespaceId());
    }
}
