/*
 * Loads the sound effects each customer uses and plays one at random on request. loadSounds reads
 * each given customer's sound names from CustomerInfoLoader, loads them, and stores the resulting
 * ids per customer in two tables, one for pops and one for deliveries. init creates the tables and
 * unload drops them. playSound picks a random id from a customer's entry, and when the customer
 * has no entry at all it retries with the customer's type name as the key.
 */
package com.taltavik.newgameproject.PizzaGame;

import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.PizzaGame.GameObjects.Customer;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class CustomerSoundManager {
    public static DictionaryKeyValue<String, ArrayList<Integer>> popSoundIds;
    public static DictionaryKeyValue<String, ArrayList<Integer>> deliverySoundIds;

    /**
     * Each element must be a String customer id known to CustomerInfoLoader; every id gets an
     * entry, which is empty when all its names are "---".
     */
    public static void loadSounds(Object[] usedCustomerIds) {
        for (int i = 0; i < usedCustomerIds.length; i++) {
            String customerId = (String) usedCustomerIds[i];

            String[] popSounds = CustomerInfoLoader.getInfo(customerId).getPopSounds();
            ArrayList<Integer> popSoundIdsArray = new ArrayList<>();
            for (int j = 0; j < popSounds.length; j++) {
                if(!popSounds[j].equals("---")) {
                    // Stripping and then appending .ogg lets names be given with or without the
                    // extension: "hello" and "hello.ogg" both load .../specialCustomers/hello.ogg.
                    String location = "audio/pizzaDelivery/sfx/specialCustomers/" + popSounds[j].replace(".ogg", "") + ".ogg";

                    int id = PlatformService.generateId(location);
                    SoundManager.loadSoundWithFlags(id, location, 1);
                    popSoundIdsArray.add(id);
                }
            }
            popSoundIds.put(customerId, popSoundIdsArray);

            String[] deliverySounds = CustomerInfoLoader.getInfo(customerId).getDeliverySounds();
            ArrayList<Integer> deliverySoundIdsArray = new ArrayList<>();
            for (int j = 0; j < deliverySounds.length; j++) {
                if(!deliverySounds[j].equals("---")) {
                    String location = "audio/pizzaDelivery/sfx/specialCustomers/" + deliverySounds[j].replace(".ogg", "") + ".ogg";

                    int id = PlatformService.generateId(location);
                    SoundManager.loadSoundWithFlags(id, location, 1);
                    deliverySoundIdsArray.add(id);
                }
            }
            deliverySoundIds.put(customerId, deliverySoundIdsArray);
        }
    }

    public static void init() {
        popSoundIds = new DictionaryKeyValue<>();
        deliverySoundIds = new DictionaryKeyValue<>();
        Debug.print("");
    }

    public static void playPopSound(String id) {
        // After unload, or before init, both play methods do nothing.
        if(popSoundIds==null)
            return;
        playSound(id, popSoundIds);
    }

    public static void unload() {
        if(null != deliverySoundIds){
            deliverySoundIds.clear();
        }
        deliverySoundIds = null;
        if(null != popSoundIds){
            popSoundIds.clear();
        }
        popSoundIds = null;
    }

    public static void playDeliverySound(String id) {
        if(deliverySoundIds==null)
            return;
        playSound(id, deliverySoundIds);
    }

    public static void playSound(String id, DictionaryKeyValue<String, ArrayList<Integer>> soundIds) {
        ArrayList<Integer> idsArray = soundIds.get(id);
        // An entry with no ids plays nothing and does not fall back; only a missing entry falls
        // back.
        if (idsArray != null) {
            if (idsArray.count() > 0) {
                int rand = PlatformService.getRandom(idsArray.count());
                SoundManager.playSound(idsArray.get(rand),false);
            }
            return;
        }
        // no sounds for this customer, fall back to the sounds of its type
        Customer.CustomerType type = CustomerInfoLoader.getInfo(id).getType();
        // String.valueOf gives the enum constant's name, such as NORMAL, which is then used as the
        // lookup key.
        playSound(String.valueOf(type), soundIds);
    }

    /** The customer's voice line as it pops out of its house. */
    public static void playArrivalSound(String id) {
        playPopSound(id);
    }

    /** The customer's voice line when its order arrives (or when a thief is caught out). */
    public static void playReactionSound(String id) {
        playDeliverySound(id);
    }
}
