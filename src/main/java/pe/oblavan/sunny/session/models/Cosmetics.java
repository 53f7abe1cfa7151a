package pe.oblavan.sunny.session.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

import java.util.List;

@Data
public class Cosmetics {

    @Expose
    @SerializedName("costume")
    private int costume;

    @Expose
    @SerializedName("costumes")
    private List<Integer> costumes;

    @Expose
    @SerializedName("cape")
    private int cape;

    @Expose
    @SerializedName("capes")
    private List<Integer> capes;

    @Expose
    @SerializedName("model")
    private int model;

    @Expose
    @SerializedName("models")
    private List<Integer> models;

    @Expose
    @SerializedName("hat")
    private int hat;

    @Expose
    @SerializedName("hats")
    private List<Integer> hats;

    @Expose
    @SerializedName("wing")
    private int wing;

    @Expose
    @SerializedName("wings")
    private List<Integer> wings;

}
