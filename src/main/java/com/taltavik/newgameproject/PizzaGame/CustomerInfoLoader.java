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
        // Must run first, because it creates fresh sound maps that loadSounds fills later.
        CustomerSoundManager.init();
        customersJson = new JsonReader().a(Gdx.e.a("jsonFiles/PizzaGame/customers.json"));
        customerSoundsJson = new JsonReader().a(Gdx.e.a("jsonFiles/PizzaGame/customerSounds.json"));
        customerInfos = new DictionaryKeyValue<>();
        new DictionaryKeyValue<>();
        new DictionaryKeyValue<>();
        for (q node :customersJson) {
            String id = node.e;
            Customer.CustomerType type = Customer.CustomerType.NORMAL;
            // A missing type defaults to normal. An unrecognised type is logged and stays NORMAL.
            try{
                String typeCode = "normal";
                if (node.g("type")) typeCode = node.f("type");
                type = Customer.CustomerType.valueOf(typeCode.toUpperCase());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // orderAmount defaults to 25. A scale of 0 leaves the choice to CustomerInfo's
            // getters.
            int orderAmount = Integer.parseInt("25");
            if (node.g("orderAmount")) orderAmount = Integer.parseInt(node.f("orderAmount"));
            float scale = Float.parseFloat("0");
            if (node.g("scale")) scale = Float.parseFloat(node.f("scale"));
            // "---" marks no sound, and CustomerSoundManager skips it.
            String popSounds = "---";
            String deliverySounds = "---";

            // sounds set on the customer win over the defaults for its type
            if (node.g("popSounds")) popSounds = node.f("popSounds");
            else if (customerSoundsJson.g(String.valueOf(type)))
                popSounds = customerSoundsJson.a(String.valueOf(type)).a("popSounds", "---");

            if (node.g("deliverySounds")) deliverySounds = node.f("deliverySounds");
            else if (customerSoundsJson.g(String.valueOf(type)))
                deliverySounds = customerSoundsJson.a(String.valueOf(type)).a("deliverySounds", "---");
            // Lists are comma separated, e.g. "a,b" gives two names, and "---" gives one
            // placeholder entry.
            String[] popSoundsArray = popSounds.split(",");
            String[] deliverySoundsArray = deliverySounds.split(",");

            CustomerInfo customerInfo = new CustomerInfo(id, orderAmount, type, scale, popSoundsArray, deliverySoundsArray);
            customerInfos.put(id, customerInfo);
        }
        Debug.print("");
    }

    public static CustomerInfo getInfo(String id) {
        // A missing id shows a message and returns null, so callers that use the result will
        // throw.
        if (customerInfos.get(id) == null) PlatformService.showMessage("Missing ID", "Id" + id + " Missing in JSON");
        return customerInfos.get(id);
    }
}
