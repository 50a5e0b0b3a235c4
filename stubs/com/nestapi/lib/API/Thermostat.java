// Stand-in for the Nest client library's thermostat: Gson maps its fields to the Nest data
// model's keys, both from the account document and to and from the app's cache.
package com.nestapi.lib.API;

import com.google.gson.annotations.SerializedName;

public class Thermostat {
    private String name;
    String structure_id;
    private String temperature_scale;
    private double ambient_temperature_c;
    private double ambient_temperature_f;
    private double target_temperature_c;
    private double target_temperature_f;
    private HVACMode hvac_mode;

    public enum HVACMode {
        @SerializedName("heat") HEAT,
        @SerializedName("cool") COOL,
        @SerializedName("heat-cool") HEAT_AND_COOL,
        @SerializedName("off") OFF
    }

    public String getName() {
        return name;
    }

    public String getTemperatureScale() {
        return temperature_scale;
    }

    public double getAmbientTemperatureC() {
        return ambient_temperature_c;
    }

    public double getAmbientTemperatureF() {
        return ambient_temperature_f;
    }

    public double getTargetTemperatureC() {
        return target_temperature_c;
    }

    public double getTargetTemperatureF() {
        return target_temperature_f;
    }

    public HVACMode getHVACmode() {
        return hvac_mode;
    }
}
