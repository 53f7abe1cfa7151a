/*
 * Keeps an in-memory catalogue of cosmetics, grouped by type and then by id, and puts them on
 * players or takes them off. The update methods read each database table and feed every row
 * through registerCosmetic into the shared map. wear, unwear and wearAll choose a type and hand
 * off to the matching set method or removal step, using the player's Session for the stored skin
 * and selected cosmetics. The last constructed manager is published through getInstance.
 */
package pe.oblavan.sunny.cosmetic;

import cn.nukkit.Player;
import cn.nukkit.Server;
import cn.nukkit.entity.Entity;
import cn.nukkit.entity.data.ByteEntityData;
import cn.nukkit.entity.data.FloatEntityData;
import cn.nukkit.entity.data.Skin;
import cn.nukkit.item.Item;
import cn.nukkit.item.ItemArmor;
import cn.nukkit.level.Level;
import cn.nukkit.math.Vector3f;
import cn.nukkit.utils.SerializedImage;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pe.oblavan.sunny.Sunny;
import pe.oblavan.sunny.cosmetic.object.Cape;
import pe.oblavan.sunny.cosmetic.object.Costume;
import pe.oblavan.sunny.cosmetic.object.Hat;
import pe.oblavan.sunny.cosmetic.object.Pet;
import pe.oblavan.sunny.cosmetic.object.Wings;
import pe.oblavan.sunny.entity.PetEntity;
import pe.oblavan.sunny.item.ItemTemplate;
import pe.oblavan.sunny.session.Session;
import pe.oblavan.sunny.session.SessionManager;

public class CosmeticManager {

    /**
     * Set by each constructor call, so getInstance returns null until a manager exists and the
     * latest one afterwards.
     */
    private static CosmeticManager instance;

    /**
     * Has entries only for the five short-name types filled in by the constructor; display-name
     * constants such as COSMETIC_TYPE_CAPES_NAME have no inner map.
     */
    private final HashMap<CosmeticType, Map<Integer, Cosmetic>> cosmetics;

    public CosmeticManager() {
        instance = this;
        cosmetics = new HashMap<>();
        cosmetics.put(CosmeticType.COSMETIC_TYPE_COSTUMES, new HashMap<>());
        cosmetics.put(CosmeticType.COSMETIC_TYPE_CAPES, new HashMap<>());
        cosmetics.put(CosmeticType.COSMETIC_TYPE_PETS, new HashMap<>());
        cosmetics.put(CosmeticType.COSMETIC_TYPE_HATS, new HashMap<>());
        cosmetics.put(CosmeticType.COSMETIC_TYPE_WINGS, new HashMap<>());
    }


    /**
     * The type is a short name such as "capes" or "models", resolved through getByName; an
     * unrecognised name gives null and the enum switch then throws NullPointerException.
     * Re-registering an id replaces the earlier entry. Hats and wings get the "crbe:item_" prefix,
     * so data "5" becomes "crbe:item_5", the same identifier updateHats and updateWings register
     * as a custom item.
     */
    public void registerCosmetic(String type, int id, String name, int price, String data, boolean selling, String geometry, float scale) {

        CosmeticType enumType = CosmeticType.getByName(type);

        Map<Integer, Cosmetic> map = cosmetics.get(enumType);

        Cosmetic cosmetic;

        switch (enumType) {
            case COSMETIC_TYPE_COSTUMES: cosmetic = new Costume(id, name, price, data, selling, geometry); break;
            case COSMETIC_TYPE_CAPES: cosmetic = new Cape(id, name, price, data, selling); break;
            case COSMETIC_TYPE_PETS: cosmetic = new Pet(id, name, price, data, selling, geometry, scale); break;
            case COSMETIC_TYPE_HATS: cosmetic = new Hat(id, name, price, "crbe:item_" + data, selling); break;
            case COSMETIC_TYPE_WINGS: cosmetic = new Wings(id, name, price, "crbe:item_" + data, selling); break;
            default: cosmetic = null; break;

        }

        map.put(id, cosmetic);
    }

    /**
     * Defaults scale to 1.
     */
    public void registerCosmetic(String type, int id, String name, int price, String data, boolean selling, String geometry) {

        registerCosmetic(type, id, name, price, data, selling, geometry, 1);

    }

    /**
     * Defaults geometry to an empty string.
     */
    public void registerCosmetic(String type, int id, String name, int price, String data, boolean selling, float scale) {

        registerCosmetic(type, id, name, price, data, selling, "", scale);

    }

    /**
     * Defaults geometry to an empty string and scale to 1.
     */
    public void registerCosmetic(String type, int id, String name, int price, String data, boolean selling) {

        registerCosmetic(type, id, name, price, data, selling, "", 1);

    }


    public Map<CosmeticType, Map<Integer, Cosmetic>> getCosmetics() {
        return cosmetics;
    }


    /**
     * Expects the enum constant name, for example "COSMETIC_TYPE_CAPES", not the short name, and
     * returns the matching display name; any other string returns null.
     */
    public String getCosmeticTypeName(String type) {

        String name;

        switch (type) {
            case "COSMETIC_TYPE_COSTUMES": name = CosmeticType.COSMETIC_TYPE_COSTUMES_NAME.getName(); break;
            case "COSMETIC_TYPE_CAPES": name = CosmeticType.COSMETIC_TYPE_CAPES_NAME.getName(); break;
            case "COSMETIC_TYPE_PETS": name = CosmeticType.COSMETIC_TYPE_PETS_NAME.getName(); break;
            case "COSMETIC_TYPE_HATS": name = CosmeticType.COSMETIC_TYPE_HATS_NAME.getName(); break;
            case "COSMETIC_TYPE_WINGS": name = CosmeticType.COSMETIC_TYPE_WINGS_NAME.getName(); break;
            default: name = null; break;
        }

        return name;

    }



    /**
     * Rows come in ascending crystals order and the crystals column becomes the price; any
     * SQLException is rethrown unchecked.
     */
    public void updateCapes() {

        try (PreparedStatement selectCapes = Sunny.getInstance().getDatabase().getConnection().prepareStatement("SELECT * FROM `CapesList` ORDER BY crystals asc")) {

            ResultSet cape = selectCapes.executeQuery();

            while(cape.next()) {

                registerCosmetic(CosmeticType.COSMETIC_TYPE_CAPES.getName(), cape.getInt("id"), cape.getString("name"), cape.getInt("crystals"), cape.getString("data"), cape.getBoolean("selling"));

            }

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * For each row the custom item is registered before the cosmetic, under "crbe:item_" plus the
     * integer data column, matching the prefixed data that registerCosmetic stores for hats. The
     * extra_ids column is passed in the geometry position.
     */
    public void updateHats() {

        try (PreparedStatement selectHats = Sunny.getInstance().getDatabase().getConnection().prepareStatement("SELECT * FROM `HatsList` ORDER BY crystals asc")) {

            ResultSet hat = selectHats.executeQuery();

            while(hat.next()) {

                Item.registerCustomItemBySpecification(Sunny.getInstance(), ItemTemplate.class, new ItemTemplate.CustomSpecification("crbe:item_" + hat.getInt("data"), hat.getInt("data")));

                registerCosmetic(CosmeticType.COSMETIC_TYPE_HATS.getName(), hat.getInt("id"), hat.getString("name"), hat.getInt("crystals"), hat.getString("data"), hat.getBoolean("selling"), hat.getString("extra_ids"));

            }

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Same flow as updateHats, reading WingsList and registering each wing's custom item before
     * the cosmetic.
     */
    public void updateWings() {

        try (PreparedStatement selectWings = Sunny.getInstance().getDatabase().getConnection().prepareStatement("SELECT * FROM `WingsList` ORDER BY crystals asc")) {

            ResultSet wing = selectWings.executeQuery();

            while(wing.next()) {

                Item.registerCustomItemBySpecification(Sunny.getInstance(), ItemTemplate.class, new ItemTemplate.CustomSpecification("crbe:item_" + wing.getInt("data"), wing.getInt("data")));

                registerCosmetic(CosmeticType.COSMETIC_TYPE_WINGS.getName(), wing.getInt("id"), wing.getString("name"), wing.getInt("crystals"), wing.getString("data"), wing.getBoolean("selling"), wing.getString("extra_ids"));

            }

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Each row's geometry column is passed to the Costume constructor, with scale left at 1.
     */
    public void updateCostumes() {

        try (PreparedStatement selectCostumes = Sunny.getInstance().getDatabase().getConnection().prepareStatement("SELECT * FROM `CostumesList` ORDER BY crystals asc")) {

            ResultSet costume = selectCostumes.executeQuery();

            while(costume.next()) {

                registerCosmetic(CosmeticType.COSMETIC_TYPE_COSTUMES.getName(), costume.getInt("id"), costume.getString("name"), costume.getInt("crystals"), costume.getString("data"), costume.getBoolean("selling"), costume.getString("geometry"));

            }

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Reads pets from ModelsList, passing both the geometry and the per-row scale to the Pet
     * constructor.
     */
    public void updatePets() {

        try (PreparedStatement selectPets = Sunny.getInstance().getDatabase().getConnection().prepareStatement("SELECT * FROM `ModelsList` ORDER BY crystals asc")) {

            ResultSet pet = selectPets.executeQuery();

            while(pet.next()) {

                registerCosmetic(CosmeticType.COSMETIC_TYPE_PETS.getName(), pet.getInt("id"), pet.getString("name"), pet.getInt("crystals"), pet.getString("data"), pet.getBoolean("selling"), pet.getString("geometry"), pet.getFloat("scale"));

            }

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }


    /**
     * type is a short name; a null cosmetic falls back to the session's selected one for that
     * type, and with neither, nothing happens.
     */
    public void wear(Player player, String type, Cosmetic cosmetic) {

        Session session = SessionManager.getInstance().getSession(player);

        if(cosmetic == null) {
            cosmetic = session.getSelectedCosmetic(type);
        }

        if(cosmetic == null) return;

        CosmeticType cosmeticType = CosmeticType.getByName(type);

        switch (cosmeticType) {

            case COSMETIC_TYPE_COSTUMES: setCostume(player, cosmetic); break;
            case COSMETIC_TYPE_CAPES: setCape(player, cosmetic); break;
            case COSMETIC_TYPE_PETS: setPet(player, cosmetic); break;
            case COSMETIC_TYPE_HATS: setHat(player, cosmetic); break;
            case COSMETIC_TYPE_WINGS: setWings(player, cosmetic);

        }

    }

    /**
     * Reverses one type only: costumes restore the session skin, capes clear the cape on that
     * stored skin, pets are dismounted and closed, and hats or wings are cleared from their armour
     * slot.
     */
    public void unwear(Player player, String type) {

        Session session = SessionManager.getInstance().getSession(player);

        CosmeticType cosmeticType = CosmeticType.getByName(type);

        switch (cosmeticType) {

            case COSMETIC_TYPE_COSTUMES: {
                // The stored skin has no costume, but it may still carry the cape, so the selected
                // cape is sent again through setCape with its delayed update.
                player.setSkin(session.getSkin());

                if(session.getSelectedCosmetic(CosmeticType.COSMETIC_TYPE_CAPES.getName()) != null) {
                    getInstance().setCape(player, session.getSelectedCosmetic(CosmeticType.COSMETIC_TYPE_CAPES.getName()));
                }

                break;
            }
            case COSMETIC_TYPE_CAPES: {
                // setCape wrote the cape onto the stored skin, so it is cleared there first.
                session.getSkin().setCapeData(SerializedImage.EMPTY);
                session.getSkin().setCapeId("");
                player.setSkin(session.getSkin());
                break;
            }
            case COSMETIC_TYPE_PETS: {
                getInstance().removePet(player);
                break;
            }
            case COSMETIC_TYPE_HATS: {
                // A closed player is skipped, and a real ItemArmor helmet is kept; any other
                // helmet item is cleared.
                if(player.isClosed() || player.getInventory().getHelmet() instanceof ItemArmor) {
                    break;
                }

                player.getInventory().setHelmet(Item.AIR_ITEM);
                break;
            }
            case COSMETIC_TYPE_WINGS: {
                // Same rule as hats, applied to the chestplate slot.
                if(player.isClosed() || player.getInventory().getChestplate() instanceof ItemArmor) {
                    break;
                }

                player.getInventory().setChestplate(Item.AIR_ITEM);
                break;
            }

        }

    }

    /**
     * Changes the session's stored Skin object itself, so the cape stays on it until unwear clears
     * it.
     */
    public void setCape(Player player, Cosmetic cosmetic) {
        Session session = SessionManager.getInstance().getSession(player);

        Skin capeSkin = session.getSkin();
        capeSkin.setCapeData(((Cape) cosmetic).getCape());
        capeSkin.setCapeId(cosmetic.getName());

        // The skin is sent after a delay of 10 scheduler ticks; the task captures the same Skin
        // object.
        Server.getInstance().getScheduler().scheduleDelayedTask(() -> player.setSkin(capeSkin), 10);
    }

    /**
     * Replaces the visible skin only; the session's stored skin stays as it was, so unwear can
     * restore it.
     */
    public void setCostume(Player player, Cosmetic cosmetic) {
        player.setSkin(((Costume) cosmetic).getSkin());
    }

    /**
     * Only fills the helmet slot when the current helmet is not armour; otherwise the call does
     * nothing.
     */
    public void setHat(Player player, Cosmetic cosmetic) {
        if(!player.getInventory().getHelmet().isArmor()) {
            player.getInventory().setHelmet(((Hat) cosmetic).getItem());
        }
    }

    /**
     * Only fills the chestplate slot when the current chestplate is not armour.
     */
    public void setWings(Player player, Cosmetic cosmetic) {
        if(!player.getInventory().getChestplate().isArmor()) {
            player.getInventory().setChestplate(((Wings) cosmetic).getItem());
        }
    }

    /**
     * Any passengers already on the player are removed first, so at most one pet comes from this
     * call.
     */
    public void setPet(Player player, Cosmetic cosmetic) {
        removePet(player);

        Skin skin = ((Pet) cosmetic).getSkin();
        // Pets without their own texture borrow the player's skin
        if(skin.getSkinData().width == 0) {
            // A persona skin ends the call with a message to the player before any entity is
            // spawned, though removePet has already run.
            if(player.getSkin().isPersona()) {
                player.sendMessage("Невозможно надеть питомца с вашим скином. Смените скин.");
                return;
            }
            skin.setSkinData(player.getSkin().getSkinData());
        }

        Level level = player.getLevel();

        // With no level, no pet is spawned and the player simply ends up without one.
        if(level != null) {

            // The spawn offset (0.6, 1.3, 0) matches the seat position set below.
            PetEntity entity = new PetEntity(player.getChunk(), Entity.getDefaultNBT(player.getPosition().add(0.6f, 1.3f, 0)));
                // The pet's scale is written both as a float data property and as the entity size.
                entity.setDataProperty(new FloatEntityData(38, ((Pet) cosmetic).getScale()));
                entity.setSize(((Pet) cosmetic).getScale());
                entity.setPlayer(player);
                entity.setSkin(skin);
                entity.saveNBT();
                entity.spawnToAll();

                // Makes the pet a passenger of the player, which is how removePet later finds it
                // through getPassengers.
                player.mountEntity(entity);

                entity.setSeatPosition(new Vector3f(0.6f, 1.3f, 0));

            entity.sendLink(player.getId(), entity.getId(), (byte) 1, (byte) 0);


            player.setGenericFlag(44, false);
                entity.setGenericFlag(44, false);

                entity.setDataProperty(new ByteEntityData(57, 0));
                entity.setDataProperty(new FloatEntityData(58, 360));
                entity.setDataProperty(new FloatEntityData(59, 0));

                entity.setDataProperty(new ByteEntityData(74, 2));

                // Sends the updated data to the owning player only.
                entity.sendData(player);

                entity.updateBoundingBox(0, 0);

        }
    }

    /**
     * Returns quietly if the player has no session, and applies each selected cosmetic in
     * getCosmeticTypes order: pets, capes, costumes, hats, then wings.
     */
    public void wearAll(Player player) {
        Session session = SessionManager.getInstance().getSession(player);

        if(session == null) return;

        getCosmeticTypes().forEach(type ->
        {
            Cosmetic cosmetic = session.getSelectedCosmetic(type.getName());
            if(cosmetic != null) {
                switch (type) {

                    case COSMETIC_TYPE_COSTUMES: setCostume(player, cosmetic); break;
                    case COSMETIC_TYPE_CAPES: setCape(player, cosmetic); break;
                    case COSMETIC_TYPE_PETS: setPet(player, cosmetic); break;
                    case COSMETIC_TYPE_HATS: setHat(player, cosmetic); break;
                    case COSMETIC_TYPE_WINGS: setWings(player, cosmetic);

                }

            }
        });
    }

    public void removePet(Player player) {
        // Only PetEntity passengers are dismounted, but every non-null passenger is closed.
        for (Entity pet : player.getPassengers()) {
            if (pet instanceof PetEntity) {
                player.dismountEntity(pet);
            }

            if (pet != null) {
                pet.close();
            }
        }
    }


    /**
     * Returns the five short-name types in a fixed, unmodifiable list; display-name constants are
     * left out.
     */
    public List<CosmeticType> getCosmeticTypes() {
        return List.of(
                CosmeticType.COSMETIC_TYPE_PETS, CosmeticType.COSMETIC_TYPE_CAPES, CosmeticType.COSMETIC_TYPE_COSTUMES,
                CosmeticType.COSMETIC_TYPE_HATS, CosmeticType.COSMETIC_TYPE_WINGS
        );
    }




    /**
     * Returns null when the type has no map, including unknown names and display-name constants,
     * or when the id is not registered.
     */
    public Cosmetic getItemById(String type, int id) {
        CosmeticType cosmeticType = CosmeticType.getByName(type);

        if(cosmetics.get(cosmeticType) == null) {
            return null;
        }

        return cosmetics.get(cosmeticType).getOrDefault(id, null);
    }

    public static CosmeticManager getInstance() {
        return instance;
    }
}
