/*
 * Gson serializer that turns an HTTPSender into a flat JSON object. It writes only the seven
 * snake_case properties read from the sender's getters.
 */
package com.garreno.teltalio.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class HTTPSenderSerialiser implements JsonSerializer<HTTPSender>
{
    @Override
    public JsonElement serialize(HTTPSender src, Type typeOfSrc, JsonSerializationContext context)
    {
        // These key names, last_reponse_code included, are what readers of the JSON receive, so
        // renaming one changes the output.
        JsonObject json = new JsonObject();
        json.addProperty("id", src.getID());
        json.addProperty("created_on", src.getCreatedOn());
        json.addProperty("last_reponse_code", src.getLastReponseCode());
        json.addProperty("method", src.getMethod());
        json.addProperty("max_retries", src.getMaxRetries());
        json.addProperty("retry_count", src.getRetryCount());
        json.addProperty("url", src.getUrl());
        return json;
    }
}
