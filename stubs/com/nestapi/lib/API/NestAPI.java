// Stand-in for the Nest client library and the Nest cloud, which is gone: signIn stands in for the
// sign-in service, and read takes the account document from the URL in the system property
// nest.api.url (file:stubs/nest.json when unset).
package com.nestapi.lib.API;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;

public class NestAPI {
    /** How long a granted token lasts, in seconds. */
    private static final long TOKEN_LIFETIME = 315360000L;

    public interface Listener {
        void onThermostatUpdated(Thermostat thermostat);

        void onStructureUpdated(Structure structure);
    }

    /** The account document's shape in the Nest data model. */
    private static class Account {
        Map<String, Map<String, Thermostat>> devices;
        Map<String, Structure> structures;
    }

    /** Grants a new random token. */
    public static AccessToken signIn(String clientId, String clientSecret, String redirectUrl) {
        return new AccessToken.Builder()
                .setToken(UUID.randomUUID().toString())
                .setExpiresIn(TOKEN_LIFETIME)
                .build();
    }

    /** Hands the listener the account's first thermostat and the structure that it belongs to. */
    public static void read(AccessToken token, Listener listener) throws IOException {
        URLConnection connection = new URL(System.getProperty("nest.api.url", "file:stubs/nest.json")).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + token.getToken());
        Account account;
        try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            account = new Gson().fromJson(reader, Account.class);
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
        Thermostat thermostat = account.devices.get("thermostats").values().iterator().next();
        listener.onThermostatUpdated(thermostat);
        listener.onStructureUpdated(account.structures.get(thermostat.structure_id));
    }
}
