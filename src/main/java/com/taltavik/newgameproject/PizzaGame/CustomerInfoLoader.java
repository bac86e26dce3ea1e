/*
 * Reads the customer definitions and the per-type sound defaults from two JSON files into a
 * dictionary of CustomerInfo keyed by customer id. load must run before getInfo, and it resets
 * CustomerSoundManager's sound tables first.
 */
package com.taltavik.newgameproject.PizzaGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.PizzaGame.GameObjects.Customer;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class CustomerInfoLoader {
    public static DictionaryKeyValue<String, CustomerInfo> customerInfos;
    public static JsonValue customersJson;
    public static JsonValue customerSoundsJson;
    public static void load() {
        CustomerSoundManager.init();
        customersJson = new JsonReader().parse(Gdx.files.internal("jsonFiles/PizzaGame/customers.json"));
        customerSoundsJson = new JsonReader().parse(Gdx.files.internal("jsonFiles/PizzaGame/customerSounds.json"));
        customerInfos = new DictionaryKeyValue<>();
        // Each top-level entry of customers.json is one customer, and its key is used as the id.
        for (JsonValue node :customersJson) {
            String id = node.name;
            Customer.CustomerType type = Customer.CustomerType.NORMAL;
            try{
                String typeCode = "normal";
                if (node.has("type")) typeCode = node.getString("type");
                // typeCode is upper-cased before lookup, so "normal" maps to NORMAL; an unknown
                // name throws, is printed, and leaves the type as NORMAL.
                type = Customer.CustomerType.valueOf(typeCode.toUpperCase());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // Defaults when a field is absent are an order amount of 25 and a scale of 0, which
            // CustomerInfo later replaces with its default scale; present values are read as
            // strings and parsed.
            int orderAmount = Integer.parseInt("25");
            if (node.has("orderAmount")) orderAmount = Integer.parseInt(node.getString("orderAmount"));
            float scale = Float.parseFloat("0");
            if (node.has("scale")) scale = Float.parseFloat(node.getString("scale"));
            String popSounds = "---";
            // "---" marks an empty sound list; it survives the split as a one-element array that
            // CustomerSoundManager skips.
            String deliverySounds = "---";

            // sounds set on the customer win over the defaults for its type
            if (node.has("popSounds")) popSounds = node.getString("popSounds");
            else if (customerSoundsJson.has(String.valueOf(type)))
                popSounds = customerSoundsJson.get(String.valueOf(type)).getString("popSounds", "---");

            if (node.has("deliverySounds")) deliverySounds = node.getString("deliverySounds");
            else if (customerSoundsJson.has(String.valueOf(type)))
                deliverySounds = customerSoundsJson.get(String.valueOf(type)).getString("deliverySounds", "---");
            // Lists are comma separated, so "a,b" becomes two names.
            String[] popSoundsArray = popSounds.split(",");
            String[] deliverySoundsArray = deliverySounds.split(",");

            CustomerInfo customerInfo = new CustomerInfo(id, orderAmount, type, scale, popSoundsArray, deliverySoundsArray);
            customerInfos.put(id, customerInfo);
        }
        Debug.print("");
    }

    public static CustomerInfo getInfo(String id) {
        // A missing id shows a message and then returns null to the caller.
        if (customerInfos.get(id) == null) PlatformService.showMessage("Missing ID", "Id" + id + " Missing in JSON");
        return customerInfos.get(id);
    }
}
