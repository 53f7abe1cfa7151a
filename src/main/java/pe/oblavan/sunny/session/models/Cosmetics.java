/*
 * Maps a JSON cosmetics record for Gson, pairing one int with a list of ints for each of costume,
 * cape, model, hat and wing; Lombok's @Data supplies accessors, equals, hashCode and toString.
 */
package pe.oblavan.sunny.session.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that the record lacks reads as empty.
 */
@Data
public class Cosmetics {

    /**
     * If the record has no such key, this int stays 0.
     */
    @Expose
    @SerializedName("costume")
    private int costume;

    /**
     * An explicit JSON null still replaces this initializer with null.
     */
    @Expose
    @SerializedName("costumes")
    private List<Integer> costumes = new ArrayList<>();

    @Expose
    @SerializedName("cape")
    private int cape;

    @Expose
    @SerializedName("capes")
    private List<Integer> capes = new ArrayList<>();

    @Expose
    @SerializedName("model")
    private int model;

    @Expose
    @SerializedName("models")
    private List<Integer> models = new ArrayList<>();

    @Expose
    @SerializedName("hat")
    private int hat;

    @Expose
    @SerializedName("hats")
    private List<Integer> hats = new ArrayList<>();

    @Expose
    @SerializedName("wing")
    private int wing;

    @Expose
    @SerializedName("wings")
    private List<Integer> wings = new ArrayList<>();

}
