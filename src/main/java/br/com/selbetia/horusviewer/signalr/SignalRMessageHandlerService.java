/*
 * Turns hub messages into screen updates. UpdateIconsOnScreen parses a JSON object whose keys are
 * screen UUIDs, then hands the map to whichever icon adapter MainActivity currently exposes
 * through its static fields. A nested Gson adapter converts byte arrays to and from Base64 text.
 */
package br.com.selbetia.horusviewer.signalr;

import android.util.Base64;
import android.util.Log;

import br.com.selbetia.horusviewer.activities.MainActivity;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.UUID;

public class SignalRMessageHandlerService {
    private static final String TAG =  "SignalRMessageHandler";

    public SignalRMessageHandlerService(){

    }

    public void UpdateIconsOnScreen(String str){
        try {
            Gson gson = new Gson();
            Type typeOfIconsOnScreenIds = new TypeToken<Map<UUID, String>>() {}.getType();
            // Gson parses each JSON key as a UUID, so an object with one UUID key gives a
            // one-entry map; a key that is not a UUID throws and ends in the catch below.
            Map<UUID, String> iconsOnScreenIds = gson.fromJson(str, typeOfIconsOnScreenIds);


            // The map-icons adapter takes priority; the profile-less adapter is used only when it
            // is null.
            if(MainActivity.staticScreensShowingMapIconsAdapter != null){
                MainActivity.staticScreensShowingMapIconsAdapter.refreshIcons(iconsOnScreenIds);
            }
            else{
                MainActivity.staticScreensWithoutProfileAdapter.refreshIcons(iconsOnScreenIds);
            }


        }catch (Exception e){
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
        }
    }

    private static class ByteArrayToBase64TypeAdapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {
        @Override
        public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // DEFAULT decoding accepts Base64 text that contains line breaks.
            return Base64.decode(json.getAsString(), Base64.DEFAULT);
        }

        @Override
        public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
            // NO_WRAP keeps the encoded output on a single line with no newline characters.
            return new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP));
        }
    }
}
