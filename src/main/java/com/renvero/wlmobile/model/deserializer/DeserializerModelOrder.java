/*
 * Gson deserializer registered for ModelOrder. It reads statusId from the JSON object and then
 * returns null, so a ModelOrder parsed through it comes out null and the order it creates is
 * discarded. Input that is not an object or lacks statusId makes it throw.
 */
package com.renvero.wlmobile.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvero.wlmobile.model.ModelOrder;

import java.lang.reflect.Type;

public class DeserializerModelOrder implements JsonDeserializer<ModelOrder>{

	@Override
	public ModelOrder deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		ModelOrder order = new ModelOrder();
		JsonObject jObject = json.getAsJsonObject();
		int statusId = jObject.get("statusId").getAsInt();
		return null;
	}

}
