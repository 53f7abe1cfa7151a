/*
 * Holds one player's account data while they are connected: the general statistics JSON from the
 * stats service becomes a GeneralModel, from which the rank and name tag come, and a
 * PlayerOpenSessionEvent is fired for other modules. Cosmetics are kept as a JSON string inside
 * GeneralModel; each cosmetic method parses it into a fresh Cosmetics object, changes it and
 * stores it back as JSON. Spending crystals adds a row to the Transactions table and then PUTs the
 * whole model to the service. Server transfers choose among active, running servers of one game
 * and mode.
 */
package pe.oblavan.sunny.session;

import cn.nukkit.Player;
import cn.nukkit.entity.data.Skin;
import cn.nukkit.utils.TextFormat;

import com.google.gson.Gson;

import java.net.InetSocketAddress;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Objects;

import lombok.Getter;

import pe.oblavan.sunny.Sunny;
import pe.oblavan.sunny.cosmetic.Cosmetic;
import pe.oblavan.sunny.cosmetic.CosmeticManager;
import pe.oblavan.sunny.cosmetic.CosmeticType;
import pe.oblavan.sunny.event.PlayerOpenSessionEvent;
import pe.oblavan.sunny.rank.Rank;
import pe.oblavan.sunny.rank.RankManager;
import pe.oblavan.sunny.realm.RealmActivity;
import pe.oblavan.sunny.realm.RealmData;
import pe.oblavan.sunny.realm.RealmStatus;
import pe.oblavan.sunny.session.models.Cosmetics;
import pe.oblavan.sunny.session.models.GeneralModel;
import pe.oblavan.sunny.utils.RestAPI;

@Getter
public class Session {

    /**
     * Доступ к методам пользователя
     */
    private final Player player;

    /**
     * Скин игрока. Сохраняется при открытии сессии; плащ надевается на него и снимается с него
     */
    private final Skin skin;

    /**
     * Ранг игрока
     */
    private Rank rank;

    /**
     * Общая статистика игрока
     */
    private final GeneralModel generalModel;

    /**
     * Steps go in order: the skin is saved first, the model is parsed before updateRank reads it,
     * and the event fires last. SessionManager stores the session only after this constructor
     * returns, so listeners of the event get null from SessionManager.getSession.
     */
    public Session (Player player, String generalData) {
        this.player = player;
        this.skin = player.getSkin();

        Gson gson = new Gson();
        this.generalModel = gson.fromJson(generalData, GeneralModel.class);

        updateRank();

        PlayerOpenSessionEvent event = new PlayerOpenSessionEvent(player, this);
        event.call();
    }

    /**
     * Обновление текущего ранга пользователя
     */
    public void updateRank () {
        RankManager rankManager = RankManager.getInstance();
        // The rank key stored in the model selects the Rank object.
        this.rank = rankManager.getRank(this.getGeneralModel().getRank());
        String color;
        // The string "empty" in colornick means no custom color, and the rank's color is used.
        if (!Objects.equals(this.getGeneralModel().getColornick(), "empty")) {
            color = this.getGeneralModel().getColornick();
        } else {
            color = this.getRank().color();
        }
        // Only the rank prefix goes through colorize; the color is added as stored, then the
        // player's name.
        this.player.setNameTag(TextFormat.colorize(this.getRank().prefix()) + color + this.player.getName());
    }

    /**
     * Владеет ли игрок косметикой
     * @param type тип косметики
     * @param id id косметики
     * @return boolean
     */
    public boolean hasCosmetic (String type, int id) {

        CosmeticType cosmeticType = CosmeticType.getByName(type);

        Cosmetics cosmetics = getCosmetics();

        // A display title's type reaches the default branch and yields false; an unknown type
        // string gives no type, and the switch throws.
        return switch (cosmeticType) {
            case COSMETIC_TYPE_COSTUMES -> cosmetics.getCostumes().contains(id);
            case COSMETIC_TYPE_CAPES -> cosmetics.getCapes().contains(id);
            case COSMETIC_TYPE_PETS -> cosmetics.getModels().contains(id);
            case COSMETIC_TYPE_HATS -> cosmetics.getHats().contains(id);
            case COSMETIC_TYPE_WINGS -> cosmetics.getWings().contains(id);
            default -> false;
        };

    }

    public Cosmetics getCosmetics() {

        // With no model or no cosmetics JSON an empty Cosmetics is returned; each call gives a new
        // object, so changes last only when written back with setCosmetics, as the mutators below
        // do.
        if (getGeneralModel() == null || getGeneralModel().getCosmetics() == null) {
            return new Cosmetics();
        }

        return new Gson().fromJson(getGeneralModel().getCosmetics(), Cosmetics.class);
    }

    public Cosmetic getSelectedCosmetic (String type) {
        CosmeticType cosmeticType = CosmeticType.getByName(type);
        // Stays 0 for a type outside the five handled cases, and 0 is also what unselectCosmetic
        // stores; the lookup is made with that id.
        int id = 0;
        
        Cosmetics cosmetics = getCosmetics();

        switch (cosmeticType) {
            case COSMETIC_TYPE_COSTUMES -> id = cosmetics.getCostume();
            case COSMETIC_TYPE_CAPES -> id = cosmetics.getCape();
            case COSMETIC_TYPE_PETS -> id = cosmetics.getModel();
            case COSMETIC_TYPE_HATS -> id = cosmetics.getHat();
            case COSMETIC_TYPE_WINGS -> id = cosmetics.getWing();
        }

        return CosmeticManager.getInstance().getItemById(type, id);
    }

    public void unselectCosmetic (String type) {
        CosmeticType cosmeticType = CosmeticType.getByName(type);

        Cosmetics cosmetics = getCosmetics();

        switch (cosmeticType) {
            case COSMETIC_TYPE_COSTUMES -> cosmetics.setCostume(0);
            case COSMETIC_TYPE_CAPES -> cosmetics.setCape(0);
            case COSMETIC_TYPE_PETS -> cosmetics.setModel(0);
            case COSMETIC_TYPE_HATS -> cosmetics.setHat(0);
            case COSMETIC_TYPE_WINGS -> cosmetics.setWing(0);
        }

        // Written back, or the reset would be lost with the parsed copy.
        this.getGeneralModel().setCosmetics(new Gson().toJson(cosmetics));
    }

    public void setSelectedCosmetic (Cosmetic cosmetic) {
        CosmeticType cosmeticType = CosmeticType.getByName(cosmetic.getType());

        Cosmetics cosmetics = getCosmetics();

        switch (cosmeticType) {
            case COSMETIC_TYPE_COSTUMES -> cosmetics.setCostume(cosmetic.getId());
            case COSMETIC_TYPE_CAPES -> cosmetics.setCape(cosmetic.getId());
            case COSMETIC_TYPE_PETS -> cosmetics.setModel(cosmetic.getId());
            case COSMETIC_TYPE_HATS -> cosmetics.setHat(cosmetic.getId());
            case COSMETIC_TYPE_WINGS -> cosmetics.setWing(cosmetic.getId());
        }

        this.getGeneralModel().setCosmetics(new Gson().toJson(cosmetics));
    }

    public boolean subtractCrystals (int crystals, String reason) {
        if (reason == null || reason.isEmpty()) {
            // A missing or empty reason is recorded as "empty".
            reason = "empty";
        }

        int bonus = 0;
        int currentCrystals = this.getGeneralModel().getCrystals();
        int totalCrystals = this.getGeneralModel().getTotal_crystals();

        // Bonus is the part of the amount covered by crystals above total_crystals, capped at the
        // amount. With 150 current, 100 total and 30 spent, the excess 50 exceeds 30, so bonus is
        // 30; spending 80 gives bonus 50; with current not above total, bonus is 0.
        if (currentCrystals > totalCrystals) {
            if (currentCrystals - totalCrystals > crystals) {
                bonus = crystals;
            } else {
                bonus = currentCrystals - totalCrystals;
            }
        }

        // With an amount of 0 the bonus is also 0, so this returns false for a zero amount and
        // records nothing.
        if (bonus == 0 && crystals == 0) return false;

        String sql = "INSERT INTO Transactions(xuid, amount, bonus, server, reason) VALUES (?, ?, ?, ?, ?)";
        // The transaction row is inserted first; the local balance changes only after
        // executeUpdate succeeds, so an SQLException leaves it unchanged and returns false.
        try (PreparedStatement preparedStatement = Sunny.getInstance().getDatabase().getConnection().prepareStatement(sql)) {

            preparedStatement.setString(1, this.getGeneralModel().getXuid());
            preparedStatement.setInt(2, crystals);
            preparedStatement.setInt(3, bonus);
            preparedStatement.setString(4, Sunny.getRealm().getRealmData().getName());
            preparedStatement.setString(5, reason);

            preparedStatement.executeUpdate();

            this.getGeneralModel().setCrystals(currentCrystals - crystals);

            Gson gson = new Gson();
            String data = gson.toJson(this.getGeneralModel());

            // The whole model, with the new balance, is PUT to the same general endpoint that
            // closeSession uses.
            RestAPI.put(SessionManager.getEndpoint() + "/general?xuid=" + player.getLoginChainData().getXUID(), data, response -> { });

            return true;
        } catch (SQLException e) {
            player.sendMessage("Ошибка");
            return false;
        }
    }

    /**
     * Adds the id to the owned list of its type, which hasCosmetic reads.
     */
    public void addCosmetic (Cosmetic cosmetic) {
        CosmeticType cosmeticType = CosmeticType.getByName(cosmetic.getType());

        Cosmetics cosmetics = getCosmetics();

        switch (cosmeticType) {
            case COSMETIC_TYPE_COSTUMES -> cosmetics.getCostumes().add(cosmetic.getId());
            case COSMETIC_TYPE_CAPES -> cosmetics.getCapes().add(cosmetic.getId());
            case COSMETIC_TYPE_PETS -> cosmetics.getModels().add(cosmetic.getId());
            case COSMETIC_TYPE_HATS -> cosmetics.getHats().add(cosmetic.getId());
            case COSMETIC_TYPE_WINGS -> cosmetics.getWings().add(cosmetic.getId());
        }

        this.getGeneralModel().setCosmetics(new Gson().toJson(cosmetics));
    }

    /**
     * An empty mode matches only servers whose gamemode is the empty string.
     */
    public void transferToServerCategory (String game) { transferToServerCategory(game, "", false); }

    public void transferToServerCategory (String game, String mode) { transferToServerCategory(game, mode, false); }

    public void transferToServerCategory (String game, String mode, boolean transferToLowActiveServer) {
        // Copied into an ArrayList because Stream.toList returns an unmodifiable list, which sort
        // could not change.
        ArrayList<RealmData> servers = new ArrayList<>(Sunny.getRealm().getServers().values().stream()
                .filter((realmData -> realmData.getOpened() == RealmActivity.ACTIVE.ordinal()
                        && realmData.getGame().equals(game)
                        && realmData.getGamemode().equals(mode)
                        && realmData.getStatus().equals(RealmStatus.RUNNING.toString())))
                .toList());

        // Without the flag the first server in the map's value order is taken; with it, the one
        // with the fewest players online.
        if (transferToLowActiveServer)
            servers.sort(Comparator.comparingInt(RealmData::getOnline));

        // When no server matches, the player is not moved and is not told.
        RealmData target = servers.isEmpty() ? null : servers.get(0);
        if (target != null)
            this.player.transfer(new InetSocketAddress(target.getIp(), target.getPort()));
    }
}
