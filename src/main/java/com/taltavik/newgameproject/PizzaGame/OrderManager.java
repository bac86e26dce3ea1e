/*
 * Runs a pizza-delivery level as a shared singleton that holds the map's houses, shops, police
 * stations, orders, coins and customers. It spawns customers in rounds called stacks, driven by
 * timers, and turns the player's taps and drags of orders onto shops and stations into deliveries
 * or score penalties. resetState must run first: it builds the lists and timers, reads the level
 * settings, fills the customer sequence and sets the score thresholds. The addHouse, addShop and
 * addPoliceStation methods register buildings, refreshShops fits the shops to the level, and
 * startOrders then runs initLevel and starts the music. After that, update runs every frame: it
 * advances the timers, spawns customers, moves highlights and ends the level through scoreTimer.
 * Pointer input flows from handleDragAt through findTargetAt and dispatchTarget into
 * applyShopResult or applyPoliceResult.
 */
package com.taltavik.newgameproject.PizzaGame;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.InvalidEntity;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PizzaGame.GUI.HUDManagerPizzaGame;
import com.taltavik.newgameproject.PizzaGame.GameObjects.Building;
import com.taltavik.newgameproject.PizzaGame.GameObjects.Customer;
import com.taltavik.newgameproject.PizzaGame.GameObjects.House;
import com.taltavik.newgameproject.PizzaGame.GameObjects.Laser;
import com.taltavik.newgameproject.PizzaGame.GameObjects.Order;
import com.taltavik.newgameproject.PizzaGame.GameObjects.PizzaGameCoin;
import com.taltavik.newgameproject.PizzaGame.GameObjects.PizzaGameNote;
import com.taltavik.newgameproject.PizzaGame.GameObjects.PizzaShop;
import com.taltavik.newgameproject.PizzaGame.GameObjects.PoliceStation;
import com.taltavik.newgameproject.PizzaGame.GameObjects.Vehicle;
import com.taltavik.newgameproject.PizzaGame.GoldenEgg.PowerUpGoldenEgg;
import com.taltavik.newgameproject.PizzaGame.PathFinding.AStarV2;
import com.taltavik.newgameproject.PizzaGame.PathFinding.NodeGameObject;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Music;
import com.taltavik.platform.MusicEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

import java.util.Collections;

public class OrderManager {

    /**
     * Created lazily by getInstance; clearInstance and releaseInstance set it to null so that the
     * next getInstance builds an empty manager. Its lists are still null until resetState runs.
     */
    public static OrderManager instance;
    /**
     * Cumulative value of customerIndex at which the current stack counts as full. Each setupStack
     * call adds maxStack to it, so stacks of 3 and then 4 give 3 and then 7. It is static, so
     * resetState zeroes it explicitly.
     */
    public static int completedMark;
    /**
     * Drawn by initOrderTimers from the level's customer timer setting and handed to every new
     * Order.
     */
    public float orderDuration;
    /**
     * Set by updateOrderDurations; it is drawn from the level setting only in memory mode and is
     * 9999 otherwise.
     */
    public float hideTime;
    public float revealTime;
    /**
     * Compared with randomInt(1, 101) in spawnCustomer. That is the same min, max + 1 form
     * randomIntInRange uses for an inclusive max, so a value of 30 doubles a normal customer's
     * order on 30 of the 100 possible rolls.
     */
    public float doubleOrderChance;
    /**
     * initCustomerPool adds the price of every NORMAL customer in the planned sequence to this;
     * updateScoreThresholds derives the star thresholds from it.
     */
    public int targetScore;
    /**
     * addScore raises it and showScorePenalty lowers it by the customer's price, so it can drop
     * below zero.
     */
    public int currentScore;
    //Star thresholds: gold is the goal, silver half of gold, bronze a fifth of silver
    public float goldThreshold;
    public float silverThreshold;
    public float bronzeThreshold;
    /**
     * Filled by initMusicPool from the level's track list or segment list, and read by
     * playNextTrack.
     */
    public NumberPool<String> musicPool;
    /**
     * Passed to MusicManager as the loop count: initMusicPool sets -1 for a single track and 1
     * when there are several.
     */
    public int musicLoops = -1;
    /**
     * Selects the entry of the '|'-separated level settings; getIntValueForRound and
     * getFloatValueForRound clamp it to the last entry. update increments it whenever a new stack
     * begins.
     */
    public int round;
    /**
     * Customers spawned in the current stack; createCustomer uses it to pick the scripted name for
     * this position, and update resets it at each new round.
     */
    public int customersInStack;
    /**
     * Handle of the looping memory-mode sound, kept so that update can ask whether it is still
     * playing; -1 until startMemorySound plays it.
     */
    public long memorySoundId = -1;
    /**
     * Makes the end-of-level branch of checkLevelComplete run only once per level.
     */
    public boolean goldenEggChecked;
    public int deliveredCount;
    /**
     * Another active order under the finger while currentOrder is dragged, which could be merged
     * with it; update shrinks it to scale 0.8 and onPointerUp selects it.
     */
    public Order mergeCandidate;
    /**
     * Phases of the spawn cycle; update writes the value and it is shown only in the debug
     * display.
     */
    public enum orderManagerStates{
        intervalBetweenCustomer, intervalBetweenStack, waitingForStackToComplete, allOrdersComplete
    }
    public orderManagerStates state = orderManagerStates.intervalBetweenCustomer;
    public static void clearInstance(){
        instance = null;
    }
    public static void releaseInstance(){
        instance = null;
    }
    public static OrderManager getInstance() {
        if (instance == null)
            instance = new OrderManager();
        return instance;
    }
    //Time for spawning a new customer !
    public Timer customerTimer;
    /**
     * Pause between stacks: update starts it once the customer timer has stopped and no active
     * orders remain, and when it fires the customer timer starts again.
     */
    public Timer stackTimer;
    /**
     * One-second delay set up in resetState; update does nothing beyond this timer while it runs,
     * and when it fires the customer timer starts.
     */
    public Timer startTimer;
    /**
     * Building that update enlarges to scale 1.4 as the destination of currentOrder; its size is
     * put back before another one takes its place.
     */
    public Building highlightedBuilding;
    /**
     * Two-second delay before the result screen; when it fires, update pushes the final score and
     * shows game over or level complete.
     */
    public Timer scoreTimer;
//Number of customers that are to arrive
    public int customerTotal;
    //How many the orderManager has already spawned
    public int customerIndex = 0;
    /**
     * Set by spawnCustomer when no free house could be reserved; update then closes the stack at
     * the current customerIndex.
     */
    public boolean spawnBlocked;

    /**
     * Every registered house. spawnPizzaShop and spawnPoliceStation remove the house they convert,
     * and the house-finding methods test overlap against every house in this list.
     */
    public ArrayList<House> houses;
    public ArrayList<PizzaShop> shops;
    /**
     * Shop entries of the level; one entry can hold several pizza names joined by '+'.
     */
    public ArrayList<String> shopTypes;
    /**
     * Distinct pizza names split from shopTypes in resetState, in first-seen order; orders draw
     * their type from here.
     */
    public ArrayList<String> pizzaTypes;
    public ArrayList<PoliceStation> policeStations;
    /**
     * Orders in play, in the order they were added, so index 0 is the oldest (see getFirstOrder).
     * completeOrder, removeOrder and onOrderFailed take orders out.
     */
    public ArrayList<Order> activeOrders;
    public ArrayList<PizzaGameCoin> coins;
    /**
     * Coins added through registerPendingCoin and kept apart from coins; checkLevelComplete waits
     * until both lists are empty.
     */
    public ArrayList<PizzaGameCoin> pendingCoins;
    public ArrayList<Customer> customers;
    /**
     * Customer names grouped by type, built by loadCustomerNames; refreshShops reads it to decide
     * whether a police station is needed.
     */
    public DictionaryKeyValue<Customer.CustomerType, ArrayList<String>> customerNamesByType;
    /**
     * Normal customer names, used when a special customer cannot be spawned; it stays null when
     * the level has no NORMAL customers.
     */
    public NumberPool<String> normalCustomerPool;
    /**
     * Planned name of every customer in spawn order; it holds customerTotal entries and
     * spawnCustomer reads the entry at customerIndex.
     */
    public ArrayList<String> customerSequence;
    /**
     * Shuffled houses that are not reserved. findSpreadHouse and findAnyFreeHouse take one out,
     * and releaseHouse puts it back.
     */
    public ArrayList<House> freeHouses;

    public AStarV2 pathFinder;
    /**
     * The selected order. getShopResult, getPoliceOutcome, canServeShop, isWrongShop and the apply
     * methods dereference it without a check, so they may run only while an order is selected.
     */
    public Order currentOrder;
    public PowerUpGoldenEgg goldenEgg;

    /**
     * Runs while a magician's orders are live: each firing in update reassigns the pizza types of
     * other orders, and onVehicleArrived stops it once no magician order remains.
     */
    public Timer magicianTimer;
    /**
     * Started by triggerMonkEffect; when it fires, update stops the magician retry timer and gives
     * the orders a common pizza type.
     */
    public Timer randomizeTimer;
    public Timer magicianRetryTimer;
    /**
     * Building under the finger while an order is dragged; it is scaled to 1.5 and put back to 1
     * when the finger leaves it.
     */
    public Building scaledBuilding;
    /**
     * Size of the current stack, from setupStack, never larger than the number of houses.
     */
    public int maxStack;

    /**
     * Called from resetState and at every new round. It draws the order duration, the customer
     * interval for the current round and the interval between stacks; updateOrderDurations runs
     * first so that the hide and reveal times are redrawn as well.
     */
    public final void initOrderTimers() {
        updateOrderDurations();
        Level currentLevel = LevelInfo.getCurrentLevel();

        // 1. order duration
        String timerSettings = currentLevel.getTimerForCustomer();
        // A setting such as "3-5" gives a whole number from 3 to 5, while "2.5-4.0" goes through
        // the float path because it contains a '.'.
        orderDuration = isDecimal(timerSettings)? randomFloatInRange(timerSettings) : randomIntInRange(timerSettings);


        // 2. customer timer, depends on the round
        String intervalSettings = currentLevel.getIntervalBetweenTwoCustomerSpawn();
        float customerWaitTime;

        if (isDecimal(intervalSettings)) {
            // Settings are per round: with "4-6|3-5|2", round 1 uses "3-5" and round 5 is clamped
            // to the last entry, "2".
            customerWaitTime = getFloatValueForRound(intervalSettings, round);
        } else {
            customerWaitTime = getIntValueForRound(intervalSettings, round);
        }

        if (customerTimer != null) {
            customerTimer.setTime(customerWaitTime);
        }
        // A new Timer object replaces the old one; update starts it when startTimer or stackTimer
        // fires.
        customerTimer = new Timer(customerWaitTime);

        // 3. stack timer
        String intervalTimeSettings = currentLevel.getIntervalBetweenStack();
        // Unlike the customer interval, the pause between stacks has no per-round entries; a new
        // value is drawn on every call.
        float stackWaitTime = isDecimal(intervalTimeSettings)? randomFloatInRange(intervalTimeSettings) : randomIntInRange(intervalTimeSettings);
        if (stackTimer != null) {
            stackTimer.setTime(stackWaitTime);
        }
        stackTimer = new Timer(stackWaitTime);
    }

    /**
     * Fits the shops on the map to the level's shop list: it gives ingredients to shops, converts
     * random houses into extra shops, or turns surplus shops back into houses. It then keeps
     * exactly one police station when the level has thieves and none otherwise, and rebuilds
     * freeHouses.
     */
    public void refreshShops() {
        //Use the same list for every case, this will allow less code duplication.
        ArrayList<String> ingredients = new ArrayList<>();
        // A working copy, because reassignIngredients and the loop below consume entries from its
        // front while shopTypes must stay intact.
        ingredients.addAll(shopTypes);

        // Shuffling first makes it random which shops receive which ingredients and which shops
        // are turned into houses.
        Collections.shuffle(shops.list);

        //We have more ingredients to spawn into new shops, let's go !
        if (shopTypes.size() > shops.count()) {
            // For example, with 4 shop entries and 2 shops, the two shops take entries 0 and 1;
            // the two entries left over each convert a random house into a new shop.
            reassignIngredients(ingredients);

            for (int i = 0; i < ingredients.size(); i++) {
                spawnPizzaShop(ingredients.get(i).toUpperCase());
            }
        }
        //Something requires removing shops. We need to reallocate the ingredients to fewer shops, then convert them into normal houses
        else if (shopTypes.size() < shops.count()) {
            // For example, with 2 entries and 3 shops, shops 0 and 1 are restocked and shop 2
            // becomes a house; removing it at i and then stepping i back keeps the next shop from
            // being skipped.
            for (int i = 0; i < shops.size(); i++) {
                //No ingredients left: this shop stops selling and becomes a house
                if (ingredients.size() == 0) {
                    PizzaShop shop = shops.get(i);
                    createHouseForShop(shop);
                    shop.setRemoved(true);
                    shops.removeAt(i);
                    i--;
                }
                //Still have something to sell
                else {
                    PizzaShop shop = shops.get(i);
                    shop.entityMapInfo.properties.put("ingredients", ingredients.get(0).toUpperCase());
                    ingredients.removeAt(0);
                    shop.initShop();
                }
            }
        }
        //Everything matched, just reallocate different ingredients as required
        else {
            reassignIngredients(ingredients);
        }

        //Now to sort police stations as well
        if (customerNamesByType.containsKey(Customer.CustomerType.THIEF)) {
            //Thieves need exactly one police station
            if (policeStations.size() == 0) {
                spawnPoliceStation();
            } else {
                //Convert the extra stations back into houses
                while (policeStations.size() > 1) {
                    // convertStationToHouse reads the station by index and leaves the list alone,
                    // so the entry has to be removed here as well.
                    convertStationToHouse(0);
                    policeStations.removeAt(0);
                }
            }
        } else {
            //No thieves: convert all stations back into houses
            while (policeStations.size() > 0) {
                convertStationToHouse(0);
                policeStations.removeAt(0);
            }
        }


        // Rebuilt from houses as it stands after the conversions above, so houses that became
        // shops or stations are left out; the shuffle randomises which house the next customer
        // gets.
        freeHouses = new ArrayList<>();

        freeHouses.addAll(houses);
        Collections.shuffle(freeHouses.list);
    }

    /**
     * Picks and starts the next music track: with level music tracks a random entry of the pool is
     * chosen, and otherwise takeFirst supplies the next segment. A listener calls this method
     * again when the track completes, so playback chains for the whole level.
     */
    public void playNextTrack() {
        boolean hasMusicTracks = LevelInfo.getCurrentLevel().hasMusicTracks();

        if (hasMusicTracks) {
            musicPool.takeRandom();
        }

        String soundPath = "audio/pizzaDelivery/music/";
        Music musicObj = MusicManager.playAtHalfVolume(1.0f, soundPath + ((hasMusicTracks) ? musicPool.current() : musicPool.takeFirst()), musicLoops);

        if (musicObj != null) {
            musicObj.setListener(new MusicEventListener() {
                @Override
                public void onComplete() {
                    playNextTrack();
                }
            });
        }
    }

    /**
     * The loop runs only in memory mode; its handle is stored so that update can restart it when a
     * new stack begins after it was stopped.
     */
    public final void startMemorySound(){
        if(LevelInfo.getCurrentLevel().getGameMode() == Level.GAME_MODES.memory) {
            memorySoundId = SoundManager.playSound(Constants.SOUND.MEMORY_LOOP, true);
        }
    }
    public void resetScoreTimer(){
        scoreTimer.activate();
    }

    /**
     * Dismisses the selected order and then clears the selection; clearing is harmless when
     * nothing is selected.
     */
    public final void cancelCurrentOrder() {
        if (currentOrder != null) {
            currentOrder.dismiss();
        }
        clearCurrentOrder();
    }
    /**
     * Spawns the customer planned at customerIndex: it may swap in a normal customer, rolls for a
     * double order, reserves a house, creates the customer and its orders, and links magician
     * lasers. When no house can be reserved it sets spawnBlocked and returns before customerIndex
     * advances, so the same entry is tried on the next spawn.
     */
    public final void spawnCustomer() {
        // customerIndex must stay below customerTotal, the size of customerSequence; update stops
        // the customer timer once that count is reached.
        String customerName = customerSequence.get(customerIndex);
        //A special customer of this type is already active, use a normal one instead
        if (hasCustomerType(CustomerInfoLoader.getInfo(customerName).getType())) {
            customerName = normalCustomerPool.takeRandom();
        }

        //Roll to see if extra orders queue up
        int orderCount = (CustomerInfoLoader.getInfo(customerName).getType() == Customer.CustomerType.NORMAL && PlatformService.randomInt(1, 101) <= doubleOrderChance) ? 2 : 1;

        House assignedHouse = null;
        Collections.shuffle(freeHouses.list);
        //Two orders need a house spaced away from the others
        if (orderCount == 2) {
            // A double order needs a house whose bounds, widened for two orders, overlap no other
            // house and which lies left of 71% of the screen width.
            assignedHouse = findSpreadHouse();

            //Cannot space two orders enough
            if (assignedHouse == null) {
                assignedHouse = findAnyFreeHouse();
                if(assignedHouse == null){
                    spawnBlocked = true;
                    return;
                }
                // No house had room for two orders, so the customer falls back to a single order
                // at any free house.
                orderCount = 1;
            }
        } else {
           assignedHouse = findAnyFreeHouse();
            //No houses to spawn to
            if(assignedHouse == null){
                spawnBlocked = true;
                return;
            }
        }
        // createCustomer can replace the name with the round's scripted one, so the customer's own
        // info key is used for the sound.
        Customer customer = createCustomer(assignedHouse, customerName);
        CustomerSoundManager.playArrivalSound(customer.getInfoKey());
        //This order is assigned a name which tells us the customer type. So we create an order to match that type
        assignedHouse.setCustomer(customer);

        for (int i = 0; i < orderCount; i++) {
            // Each order draws its own random pizza type, so the two orders of a double customer
            // may differ; queueIndex is 0 or 1.
            Order order = new Order(
                PizzaShop.Type.valueOf(pizzaTypes.get(PlatformService.random(pizzaTypes.count())).toUpperCase()),
                hideTime,
                revealTime,
                orderDuration, assignedHouse, customerIndex
            );
            order.queueIndex = i;
            customer.addOrder(order);
            addOrder(order);

            // While a magician is active, each new order of another customer gets a laser from the
            // magician's order; a magician's own order instead spawns lasers to every active order
            // that is not exiting.
            if (customer.getCustomerType() != Customer.CustomerType.MAGICIAN) {
                //A magician is active, link this order to it
                if (magicianTimer.isEnabled()) {
                    linkMagicianLaser(order);
                }
            }
            else if (customer.getCustomerType() == Customer.CustomerType.MAGICIAN) {
                spawnMagicianLasers(order);
            }
        }

        // Runs only after all of this customer's orders have been added.
        customer.snapshotOrders();
        assignedHouse.updateOrderState();

        if(customer.getCustomerType() == Customer.CustomerType.MAGICIAN) {
            magicianTimer.activate(); //Change the other orders once the timer fires
        }

        // customerIndex counts customers across the whole level, while customersInStack restarts
        // at every round.
        customerIndex++;
        customersInStack++;
        TutorialManager.getInstance().onOrderChanged();

    }

    /**
     * For example, completedMark 3 and customerIndex 3 gives true. Requiring customerIndex > 0
     * keeps it false before the first spawn, even though completedMark could be 0 then.
     */
    public final boolean isStackComplete() {
        return customerIndex > 0 && customerIndex >= completedMark;
    }

    /**
     * Runs once through startOrders. It starts the one-second start delay, builds the pathfinder
     * from the map's nodes, sets up the stack for round 0, fills the music pool and redraws the
     * hide and reveal times.
     */
    public void initLevel() {
        if(!TutorialManager.getInstance().isInitialized()) {
            TutorialManager.getInstance().initialize();
        }
        startTimer.activate();
        // Initialize the pathfinder
        this.pathFinder = new AStarV2(NodeGameObject.getAllNodes());
        // Set up the first stack
        Level currentLevel = LevelInfo.getCurrentLevel();
        setupStack(currentLevel);

        // populate the music pool based on the number tracks given in the level
        initMusicPool();

        // hide and reveal times of the orders
        updateOrderDurations();
    }

    /**
     * Per-frame driver. It waits out the start delay, advances to the next round when a stack is
     * full, moves between customer and stack intervals, fires the customer, magician and monk
     * timers, refreshes building highlights, checks whether the level is complete and finally
     * shows the result.
     */
    public void update() {
        if(startTimer.update()){
            customerTimer.activate();
            startTimer.deactivate();
        }

        // Nothing below runs during the start delay, so no customers, highlights or results appear
        // in that second.
        if(startTimer.isEnabled()) return;

        boolean sufficientCustomers = isStackComplete() || freeHouses.size() == 0;

        // The round advances only while the customer timer is still enabled; the timer is stopped
        // in this branch, which keeps it to once per stack.
        boolean spawnNewCustomer = sufficientCustomers && customerTimer.isEnabled();

        //The stack is complete or no free houses are left: start the next round
        if (spawnNewCustomer) {
            //Spawning stopped before the stack was complete: continue from the current count
            if(!isStackComplete() || spawnBlocked) {
                // The stack ended short, so the mark is moved back to the actual count before
                // setupStack adds the next maxStack. For example, mark 5 blocked at 4 becomes 4,
                // and a next stack of 3 gives 7.
                completedMark = customerIndex;
            }
            customersInStack = 0;
            // The round is raised before initOrderTimers and setupStack so that both read the new
            // round's settings.
            round++;
            //Re-run initOrderTimers to recalculate the round based timer values
            initOrderTimers();
            //Regenerate the stack
            setupStack(LevelInfo.getCurrentLevel());
            // Spawning pauses here; it resumes when the stack timer, started once the orders are
            // cleared, fires.
            customerTimer.deactivate();
            spawnBlocked = false;
        }

        //All customers have been spawned
        if(customerIndex == customerTotal){
            customerTimer.deactivate();
            state = orderManagerStates.allOrdersComplete;
        }
        //The customer timer stopped, check whether the stack is done
        else if(!customerTimer.isEnabled()){
            //ALL our orders were completed, we can take a break, at least, until the next wave
            if(activeOrders.size() == 0) {
                SoundManager.stopSound(Constants.SOUND.MEMORY_LOOP);
                // The check keeps the stack timer from being restarted each frame while the board
                // stays empty.
                if(!stackTimer.isEnabled()) {
                    state = orderManagerStates.intervalBetweenStack;
                    stackTimer.activate();
                }
            }
            else{
                state = orderManagerStates.waitingForStackToComplete;
            }
        }

        if (stackTimer.update()) {
            state = orderManagerStates.intervalBetweenCustomer;
            stackTimer.deactivate();
            customerTimer.activate();
        }

        //Timer == done? Then spawn someone !
        if(customerTimer.update()){
            // The loop was stopped when the board emptied between stacks, so the first customer of
            // a new stack restarts it.
            if(!SoundManager.isSoundPlaying(Constants.SOUND.MEMORY_LOOP, memorySoundId)){
                startMemorySound();
            }
            spawnCustomer();
        }
        // magician timer
        if(magicianTimer.update()){
            assignMagicianOrders();
        }

        // A second timer with the same 0.2 delay, started by triggerMonkEffect, which reassigns
        // the orders again; the randomize timer stops it when it fires.
        if(magicianRetryTimer.update()){
            assignMagicianOrders();
        }

        if(randomizeTimer.update()){
            randomizeTimer.deactivate();
            magicianRetryTimer.deactivate();
            randomizeOrders();
        }

        if(activeOrders.size() == 0) {
            // With no orders left, order numbering starts over for the next ones.
            Order.resetOrderCounter();
        }

        ////////// GUI UPDATE FROM HERE ONWARDS /////////////
        ScoreManagerPizzaGame.setLabel(getScoreText());

        //Highlight the building the current order has to go to
        Building building = (Building) findInteractionTarget();
        // Highlighting is skipped in memory mode; the previous building is disabled and reset to
        // scale 1 before the new one is enlarged to 1.4.
        if(LevelInfo.getCurrentLevel().getGameMode() != Level.GAME_MODES.memory){
            if(building != null){
                if(highlightedBuilding != null){
                    highlightedBuilding.setEnabled(false);
                    highlightedBuilding.setScale(1f);
                }
                highlightedBuilding = building;
                highlightedBuilding.setEnabled(true);
                highlightedBuilding.setScale(1.4f);

            }
            else if(highlightedBuilding != null){
                highlightedBuilding.setEnabled(false);
                highlightedBuilding.setScale(1f);
                highlightedBuilding = null;
            }
        }

        // While a building is highlighted every other shop shrinks to 0.75, otherwise all shops
        // return to 1.
        for(int i = 0; i < shops.size(); i++){
            PizzaShop shop = shops.get(i);
            if(shop != highlightedBuilding){
                if(highlightedBuilding == null){
                    shop.setScale(1f);
                }
                else{
                    shop.setScale(0.75f);
                }
            }
        }
        // Only during a drag of a live customer's order does the building under the finger grow to
        // 1.5; in any other frame the last scaled building is put back to 1.
        if(currentOrder != null && currentOrder.getState() == Order.State.DRAG && currentOrder.getHouse().getCustomer() != null){
            Building hoveredBuilding;
            if((hoveredBuilding = findHoveredBuilding()) != null){
                setScaledBuildingScale(1f);
                scaledBuilding = hoveredBuilding;
                setScaledBuildingScale(1.5f);
            }
            else{
                setScaledBuildingScale(1f);
                scaledBuilding = null;
            }
            // Merging is off in sequence mode. A candidate found under the finger shrinks to 0.8,
            // and the previous candidate is restored first.
            if(LevelInfo.getCurrentLevel().getGameMode() != Level.GAME_MODES.sequence) {
                Order order = findCombineCandidate(currentOrder);
                if (order != null) {
                    if (mergeCandidate != null) {
                        mergeCandidate.visual.scale = 1f;
                        mergeCandidate.clearSelected();
                    }
                    mergeCandidate = order;
                    mergeCandidate.setSelected(false);
                    mergeCandidate.visual.scale = 0.8f;
                } else if (mergeCandidate != null) {
                    mergeCandidate.visual.scale = 1f;
                    mergeCandidate.clearSelected();
                    mergeCandidate = null;
                }
            }
        }
        else{
            setScaledBuildingScale(1f);
        }

        //Check whether the level is finished
        checkLevelComplete();

        if(scoreTimer.update()){
            scoreTimer.deactivate();
            ScoreManagerPizzaGame.setScore(currentScore);
            ScoreManagerPizzaGame.setOrdersDelivered(deliveredCount);
            // For example, targetScore 1000 with a price goal of 80 gives gold 800, silver 400 and
            // bronze 80; a score of 450 earns 2 stars, while 70 shows game over.
            if (currentScore < bronzeThreshold){
                ViewGameplay.getInstance().showGameOver();
            }
            else{
                if(currentScore >= goldThreshold){
                    LevelInfo.setStarsForCurrentLevel(3);
                }
                else if(currentScore >= silverThreshold){
                    LevelInfo.setStarsForCurrentLevel(2);
                }
                else if(currentScore >= bronzeThreshold){
                    LevelInfo.setStarsForCurrentLevel(1);
                }
                ViewGameplay.getInstance().showLevelComplete();
            }
        }

        DebugScreenDisplay.addDebugInfo("GameMode", LevelInfo.getCurrentLevel().getGameMode());
        DebugScreenDisplay.addDebugInfo("State", state.name());
        DebugScreenDisplay.addDebugInfo("IntervalBetweenCustomer", customerTimer.getTime());
        DebugScreenDisplay.addDebugInfo("IntervalBetweenStacks", stackTimer.getTime());
        DebugScreenDisplay.addDebugInfo("MaxStack", maxStack);
        DebugScreenDisplay.addDebugInfo("ActiveOrders", activeOrders.count());
        DebugScreenDisplay.addDebugInfo("OrderDuration", orderDuration);
        DebugScreenDisplay.addDebugInfo("TargetScore", targetScore);
        DebugScreenDisplay.addDebugInfo("CurrentScore", currentScore);
    }

    /**
     * Reads a per-round integer setting: entries are separated by '|' and each is a single value
     * or "min-max". With "5|3-4|6", round 0 gives 5, round 1 gives 3 or 4, and round 7 is clamped
     * to 6. Since '-' is the separator, negative values cannot be written.
     */
    public final int getIntValueForRound(String intervalSettings, int round) {

        String[] splittedStackData = intervalSettings.split("\\|");
        String[] stackConfig = splittedStackData[Math.min(splittedStackData.length - 1, round)].split("-");

        // single value
        if (stackConfig.length == 1) {
            return Integer.parseInt(stackConfig[0]);
        }
        // range of values
        else {
            int min = Integer.parseInt(stackConfig[0]);
            int max = Integer.parseInt(stackConfig[1]);

            if (min == max) {
                return max;
            } else {
                // The max + 1 upper bound is the form used here for an inclusive max, so "3-4" can
                // return 4.
                return PlatformService.randomInt(min, max + 1);
            }
        }
    }

    /**
     * The goal is a percentage of targetScore, so targetScore must already be summed by
     * initCustomerPool. The label is refreshed because getScoreText shows the gold threshold.
     */
    public final void updateScoreThresholds() {
        Level level = LevelInfo.getCurrentLevel();
        float priceGoal = level.getPriceGoal();
        goldThreshold = targetScore * (priceGoal / 100);
        silverThreshold = goldThreshold * 0.5f;
        bronzeThreshold = silverThreshold * 0.2f;
        ScoreManagerPizzaGame.setLabel(getScoreText());

    }

    /**
     * Needs a "min-max" pair: a string without '-' has no second part and throws. Equal ends
     * return that value without a random draw.
     */
    public final float randomFloatInRange(String range) {
        String[] parts = range.split("-");
        float min = Float.parseFloat(parts[0]);
        float max = Float.parseFloat(parts[1]);
        return min == max ? max : PlatformService.randomFloat(min, max + 1);
    }

    // A '.' means the values are decimals, otherwise they are whole numbers.
    public boolean isDecimal(String str) {
        return str.toLowerCase().contains(".");
    }

    /**
     * Once every customer has spawned and every coin, order and customer is gone, this runs once.
     * On a roll below 50 from random(101) with the gold score reached, the golden egg appears
     * instead, and onGoldenEggFinished starts scoreTimer later. In every other case scoreTimer
     * starts at once.
     */
    public final void checkLevelComplete() {
        if (customerIndex >= customerTotal
                && coins.size() == 0
                && activeOrders.size() == 0
                && pendingCoins.size() == 0
                && customers.size() == 0
                && !goldenEggChecked) {
            goldenEggChecked = true;
            if (PlatformService.random(101) < 50) {
                if (currentScore >= goldThreshold) {
                    // The egg's tutorial is shown only while the stored "goldenEggTutorialShown"
                    // flag is not "true".
                    goldenEgg.respawn(!Boolean.parseBoolean(Storage.getValue("goldenEggTutorialShown", "false")));
                }
                else if (!scoreTimer.isEnabled()){
                    scoreTimer.activate();
                }
            }
            else if (!scoreTimer.isEnabled()){
                scoreTimer.activate();
            }
        }
    }


    /**
     * Sorts every customer that has a skeleton by the type its info reports, creating the type's
     * list the first time that type appears.
     */
    public final void loadCustomerNames() {
         final Object[] customerNames = BitmapCacher.customerSkeletonMap.getAllKeys();

        for (int i = 0; i < customerNames.length; i++) {
            String customerName = (String) customerNames[i];
            Customer.CustomerType customerType = CustomerInfoLoader.getInfo(customerName).getType();

            if (customerNamesByType.get(customerType) == null) {
                ArrayList<String> customerNames2 = new ArrayList<>();
                customerNames2.add(customerName);
                customerNamesByType.put(customerType, customerNames2);
            } else {
                ArrayList<String> customerNames2 = customerNamesByType.get(customerType);
                customerNames2.add(customerName);
                customerNamesByType.put(customerType, customerNames2);
            }
        }
    }


    /**
     * Uses the level's music tracks when it has them, otherwise its music segments. One entry
     * loops forever (-1); with several entries each plays with a loop count of 1 and playNextTrack
     * chains to the next.
     */
    public final void initMusicPool() {
        ArrayList<String> tracks;
        if(LevelInfo.getCurrentLevel().hasMusicTracks()) {
            tracks = LevelInfo.getCurrentLevel().getMusicList();
        } else {
            tracks = LevelInfo.getCurrentLevel().getMusicSegments();
        }

        String[] trackArray = new String[tracks.size()];

        for (int i = 0; i < tracks.size(); i++) {
            trackArray[i] = tracks.get(i);
        }

        if (trackArray.length == 1) {
            musicLoops = -1;
        } else {
            musicLoops = 1;
        }

        musicPool = new NumberPool<>(trackArray);
    }

    /**
     * Turns a random house into a station. The house leaves houses, so refreshShops keeps it out
     * of freeHouses. Its entityMapInfo is reused, with a name made unique by System.nanoTime().
     */
    public final void spawnPoliceStation() {
        // The house leaves houses before it is converted, so it can no longer be picked or
        // reserved as a house.
        House randomHouse = houses.get(PlatformService.random(houses.count()));
        houses.remove(randomHouse);
        randomHouse.occupied = true;
        randomHouse.entityMapInfo.name = "PoliceStation_" + System.nanoTime();
        randomHouse.entityMapInfo.properties.remove("animToSet");

        PoliceStation station = new PoliceStation(randomHouse.entityMapInfo);
        station.setPreviousBuilding(randomHouse);
        randomHouse.attachChild(station);
        PolygonMap.getInstance().addEntity(station);
        station.start();
    }

    /**
     * Fills a 100-slot table where each special customer key takes as many slots as its level
     * weight and normal names fill the rest. customerTotal names are then drawn from it into
     * customerSequence. The weights must not add up to more than 100, and the level needs normal
     * customers unless the weights add up to exactly 100.
     */
    public final void initCustomerPool() {
        String[] customerNames = new String[100];
        DictionaryKeyValue<String, Integer> specialCustomers = LevelInfo.getCurrentLevel().getSpecialCustomers();

        final Object[] keys = specialCustomers.getAllKeys();

        int total = 0;

        for (int i = 0; i < keys.length; i++) {
            total += specialCustomers.get((String) keys[i]);
        }

        // For example, weights of 10 and 5 leave 85 slots, 0 to 84, filled with random normal
        // names.
        int normalCustomerCount = 100 - total;

        if (normalCustomerCount > 0) {
            for (int i = 0; i < normalCustomerCount; i++) {
                customerNames[i] = customerNamesByType.get(Customer.CustomerType.NORMAL).get(
                    PlatformService.random(customerNamesByType.get(Customer.CustomerType.NORMAL).count()));
            }
        }


        if (total > 0) {
            // Continuing the example: slots 85 to 94 take the first key and slots 95 to 99 the
            // second, as rangeEnd moves from 95 to 100.
            int rangeEnd = specialCustomers.get((String) keys[0]) + normalCustomerCount;
            int keyIndex = 0;

            for (int i = normalCustomerCount; i < 100; i++) {
                if (i >= rangeEnd) {
                    keyIndex++;
                    rangeEnd += specialCustomers.get((String) keys[keyIndex]);
                }
                customerNames[i] = (String) keys[keyIndex];
            }

        }

        NumberPool<String> numberPool = new NumberPool<>(customerNames);

        for (int i = 0; i < customerTotal; i++) {
            String name = numberPool.takeRandom();
            int price = CustomerInfoLoader.getInfo(name).getPrice();
            if (CustomerInfoLoader.getInfo(name).getType() == Customer.CustomerType.NORMAL) {
                // Only normal customers add to the target, so special customers' prices do not
                // raise the gold threshold.
                targetScore += price;
            }
            customerSequence.add(name);
        }


        ArrayList<String> normalCustomerNames = customerNamesByType.get(Customer.CustomerType.NORMAL);

        if (normalCustomerNames != null) {
            String[] normalCustomerNameArr = new String[normalCustomerNames.size()];
            for (int i = 0; i < normalCustomerNames.size(); i++) {
                normalCustomerNameArr[i] = normalCustomerNames.get(i);
            }
            normalCustomerPool = new NumberPool<>(normalCustomerNameArr);
        }

        // the voice lines of every customer the level can send
        java.util.HashSet<String> usedCustomerIds = new java.util.HashSet<>(java.util.Arrays.asList(customerNames));
        if (normalCustomerNames != null)
            usedCustomerIds.addAll(normalCustomerNames.list);
        usedCustomerIds.remove(null);
        CustomerSoundManager.loadSounds(usedCustomerIds.toArray());

        if(Debug.enabled && normalCustomerPool == null){
            PlatformService.showMessage("Error","There are no normal customers in this level!!F");
        }
    }

    /**
     * Finds the shop or station under the current touch point for the drag highlight. Shop
     * scanning stops at the first shop with result 5. A busy shop is dropped but its result is
     * kept, so a busy shop with no station under the finger gives null. When both are hit, the
     * station wins only if its outcome is 5.
     */
    public final Building findHoveredBuilding(){
        PizzaShop shopToReturn = null;
        PoliceStation stationToReturn = null;
        int returnShopResult = 99;
        int returnPoliceResult = 99;
        for(int i = 0; i < shops.size(); i++){
            PizzaShop shop = shops.get(i);
            if(shop.containsPoint(GameGDX.input.getTouchX(), GameGDX.input.getTouchY())){
                returnShopResult = getShopResult(shop);
                shopToReturn = shop;
                if(returnShopResult == 5) break;
            }
        }
        for(int i = 0; i < policeStations.size(); i++){
            PoliceStation station = policeStations.get(i);
            if(station.containsPoint(GameGDX.input.getTouchX(), GameGDX.input.getTouchY())){
                returnPoliceResult = getPoliceOutcome();
                stationToReturn = station;
            }
        }
        if(shopToReturn != null && !shopToReturn.isIdle()){
            shopToReturn = null;
        }
        if(returnShopResult != 99 && returnPoliceResult != 99){
            return returnPoliceResult == 5 ? stationToReturn : shopToReturn;
        }
        else if(returnShopResult != 99){
            return shopToReturn;
        }
        else{
            return stationToReturn;
        }
    }
    /**
     * Tries free houses in their shuffled order. Each candidate's bounds are widened for two
     * orders and must overlap no other house; a rejected house gets its normal bounds back, while
     * an accepted one keeps the wider bounds, which later overlap checks then see.
     */
    public final House findSpreadHouse() {
        for (int i = 0; i < freeHouses.size(); i++) {
            House house = freeHouses.get(i);
            boolean usable = true;
            house.updateBoundsByCount(2);
            for (int j = 0; j < houses.size(); j++) {
                if (houses.get(j) == house) {
                    continue;
                }
                if (house.bounds.overlaps(houses.get(j).bounds)) {
                    usable = false;
                }
            }
            //The house must not be too far to the right of the screen
            boolean respectsBuffer = Utility.toScreenX(freeHouses.get(i).position.x) < GameManager.screenWidth * 0.71f;
            if (usable && respectsBuffer) {
                freeHouses.remove(house);
                return house;
            }
            else{
                house.updateBounds();
            }
        }
        return null;
    }
    /**
     * Same search as findSpreadHouse but with bounds for one order and no screen-edge limit; the
     * house found is removed from freeHouses.
     */
    public final House findAnyFreeHouse(){
        for (int i = 0; i < freeHouses.size(); i++) {
            House house = freeHouses.get(i);
            boolean usable = true;
            house.updateBoundsByCount(1);
            for (int j = 0; j < houses.size(); j++) {
                if (houses.get(j) == house) {
                    continue;
                }
                if (house.bounds.overlaps(houses.get(j).bounds)) {
                    usable = false;
                }
            }
            if (usable) {
                //Reserve the house
                freeHouses.remove(house);
                return house;
            }
            else{
                house.updateBounds();
            }
        }
        return null;
    }
    /**
     * The oldest active order, or null once its customer is satisfied; it assumes that order's
     * house still has a customer.
     */
    public Entity getFirstOrder(){
        if(activeOrders.size() > 0 && !activeOrders.get(0).getHouse().getCustomer().isSatisfied()){
            return activeOrders.get(0);
        }
        return null;
    }

    public Entity getFirstCoin(){
        if(coins.size() > 0){
            return coins.get(0);
        }
        return null;
    }

    public Timer getMagicianTimer() {
        return magicianTimer;
    }

    public int getMaxStack(){
        return maxStack;
    }
    /**
     * Smallest order number among the orders that can be picked: an order of a busy customer
     * counts only if it is the current one. Returns "0" when there is none, so numbers 4 and 2
     * give "2".
     */
    public String getLowestOrderNumber(){
        int orderNumber = Integer.MAX_VALUE;
        for(int i = 0 ; i < activeOrders.count(); i++){
            int orderIndex = activeOrders.get(i).getOrderNumber();

            //Orders of busy customers only count if they are the current one
            boolean isInvalidState = activeOrders.get(i).getHouse().getCustomer().isBusy() && !activeOrders.get(i).equals(currentOrder);
            if(!isInvalidState) {
                orderNumber = Math.min(orderNumber, orderIndex);
            }
        }
        return "" + (orderNumber == Integer.MAX_VALUE ? 0 : orderNumber);
    }
    /**
     * Outcome of dropping currentOrder on a station: a thief's order gives 5, or 1 in sequence
     * mode when an older idle order is waiting; any other customer gives 2.
     */
    public final int getPoliceOutcome(){
        int outcome;
        if(currentOrder.getHouse().getCustomer().getCustomerType() == Customer.CustomerType.THIEF) {
            if(LevelInfo.getCurrentLevel().getGameMode() == Level.GAME_MODES.sequence && !isOldestIdle(currentOrder)) {
                outcome = 1;
            } else {
                outcome = 5;
            }
        }
        else {
            outcome = 2;
        }
        return outcome;
    }
    /**
     * For example, "450/800" for a score of 450 against a gold threshold of 800.
     */
    public final String getScoreText(){
        return Utility.formatNumber(currentScore) + "/" + Utility.formatNumber((int)goldThreshold);
    }
    public Order getCurrentOrder() {
        return currentOrder;
    }

    /**
     * A thief order, or an order merged with a thief's, targets the first station, which
     * refreshShops provides when the level has thieves. Any other order targets the first shop
     * with its ingredient, busy or not.
     */
    public Entity findInteractionTarget(){
        if(currentOrder != null){
            Customer.CustomerType type = currentOrder.getHouse().getCustomer().getCustomerType();
            if(type == Customer.CustomerType.THIEF){
                return policeStations.get(0);
            }
            else if(currentOrder.hasThiefCombined()){
                return policeStations.get(0);
            }
            else{
                for(int i = 0; i < shops.size(); i++){
                    PizzaShop shop = shops.get(i);
                    if(shop.hasIngredient(currentOrder.getPizzaType())){
                        return shop;
                    }
                }
            }
        }
        return null;
    }
    public ArrayList<PizzaGameCoin> getCoins(){
        return coins;
    }
    /**
     * Uses the assigned customer; onVehicleArrived turns a served magician into INVALID before
     * calling this, so a delivered magician no longer counts.
     */
    public boolean hasMagicianOrder() {
        for (int i = 0; i < activeOrders.size(); i++) {
            if (activeOrders.get(i).getHouse().getAssignedCustomer() != null && activeOrders.get(i).getHouse().getAssignedCustomer().getCustomerType() == Customer.CustomerType.MAGICIAN) {
                return true;
            }
        }

        return false;
    }
    public boolean hasThiefOrder(){
        for(int i = 0; i < activeOrders.size(); i++){
            if(activeOrders.get(i).getHouse().getOccupant().getCustomerType() == Customer.CustomerType.THIEF){
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds all per-level state. The order matters: pizzaTypes comes from shopTypes,
     * loadCustomerNames must come before initCustomerPool, loadSpawnSettings supplies
     * customerTotal to initCustomerPool, and the thresholds need the targetScore that
     * initCustomerPool sums.
     */
    public void resetState(){
        deliveredCount = 0;
        goldenEggChecked = false;
        scaledBuilding = null;
        mergeCandidate = null;
        memorySoundId = -1;
        customerIndex = 0;
        completedMark = 0;
        currentScore = 0;
        houses = new ArrayList<>();
        shops = new ArrayList<>();
        policeStations = new ArrayList<>();
        activeOrders = new ArrayList<>();
        coins = new ArrayList<>();
        pendingCoins = new ArrayList<>();
        customerSequence = new ArrayList<>();
        pizzaTypes = new ArrayList<>();
        customers = new ArrayList<>();
        goldenEgg = new PowerUpGoldenEgg();
        scoreTimer = new Timer(2f);
        magicianTimer = new Timer(0.2f);

        randomizeTimer = new Timer(1.5f);
        magicianRetryTimer = new Timer(0.2f);
        startTimer = new Timer(1f);
        shopTypes = LevelInfo.getCurrentLevel().getShops();
        customerNamesByType = new DictionaryKeyValue<>();

        //Collect every pizza type the shops of this level can make
        String pizzaString = "";
        // For example, entries "A+B" and "A" give pizzaTypes [A, B].
        for(int i = 0; i < shopTypes.size(); i++){
            pizzaString = shopTypes.get(i);
            String[] parts = pizzaString.split("\\+");
            for(String pizzaName: parts){
                if(!pizzaTypes.contains(pizzaName)){
                    pizzaTypes.add(pizzaName);
                }
            }
        }
        loadCustomerNames();
        loadSpawnSettings();
        initCustomerPool();
        // Calculate the first customer timeout
        initOrderTimers();
        // set threshold values for gold, silver, bronze etc. based on target score
        updateScoreThresholds();
    }
    public final void loadSpawnSettings(){
        Level level = LevelInfo.getCurrentLevel();
        customerTotal = level.getCustomerCount();
        doubleOrderChance = level.getDoubleOrderChance();
    }
    /**
     * Looks for an order with the same pizza type under the touch point, not already combined with
     * currentOrder, whose combined count plus currentOrder's stays below 2. For example, 1 + 0
     * passes and 1 + 1 does not; the first match in activeOrders wins.
     */
    public final Order findCombineCandidate(Order currentOrder) {
        if(currentOrder.combinedOrders.size() >= 2) return null;
        Order orderToReturn = null;
        for (int i = 0; i < activeOrders.size(); i++) {
            Order order = activeOrders.get(i);
            if (order != currentOrder && order.combinedOrders.size() + currentOrder.combinedOrders.size() < 2) {
                if (!order.isCombinedWith(currentOrder)) {
                    if (currentOrder.getPizzaType() == order.getPizzaType()) {
                        if (order.containsPoint(GameGDX.input.getTouchX(), GameGDX.input.getTouchY())) {
                            orderToReturn = order;
                            break;
                        }
                    }
                }
            }
        }
        return orderToReturn;
    }
    public void onCoinCollected(PizzaGameCoin coin) {
        TutorialManager.getInstance().onCoinTouched(coin);
        coins.remove(coin);
    }
    /**
     * "3-5" calls randomInt(3, 6) so that 5 can be returned, and "4-4" returns 4 without a draw; a
     * string without '-' throws.
     */
    public final int randomIntInRange(String range) {
        String[] parts = range.split("-");
        int min = Integer.parseInt(parts[0]);
        int max = Integer.parseInt(parts[1]);
        return min == max ? max : PlatformService.randomInt(min, max + 1);
    }

    /**
     * Outcome of dropping currentOrder on a shop. An idle shop with the ingredient gives 5, or 1
     * in sequence mode when an older idle order waits. An idle shop without it gives 2. A thief's
     * order gives 3 at any shop, and a busy shop gives 4 for everyone else.
     */
    public final int getShopResult(PizzaShop shop) {
        int outcome;
        Customer.CustomerType customerType = currentOrder.getHouse().getCustomer().getCustomerType();
        if (canServeShop(shop, customerType)) {
            if (LevelInfo.getCurrentLevel().getGameMode() == Level.GAME_MODES.sequence) {
                if (!isOldestIdle(currentOrder)) {
                    outcome = 1; // Out of order
                } else {
                    outcome = 5; // OK
                }
            } else {
                outcome = 5; // OK
            }
        } else if (isWrongShop(shop, customerType)) {
            outcome = 2; // Wrong shop
        } else {
            if (customerType == Customer.CustomerType.THIEF) {
                outcome = 3; // Thief on pizza
            } else {
                outcome = 4; // Not ready
            }
        }
        return outcome;
    }

    public void removePendingCoin(PizzaGameCoin coin){
        pendingCoins.remove(coin);
    }

    /**
     * Counts the delivery, plays the customer's reaction unless it is a thief, completes the order
     * as a success and drops coins worth the customer's price at the house. A served magician is
     * marked INVALID so that the magician timer stops when no magician order is left.
     */
    public void onVehicleArrived(Vehicle vehicle) {
        House house = vehicle.getHouse();
        if (house != null) {
            deliveredCount++;
            Customer customer = house.getCustomer();
            int price = CustomerInfoLoader.getInfo(customer.getInfoKey()).getPrice();
            if(house.getOccupant().getCustomerType() != Customer.CustomerType.THIEF) {
                CustomerSoundManager.playReactionSound(customer.getInfoKey());
            }
            vehicle.getOrder().complete(true);
            spawnCoinsFrom(house, price);
            if (vehicle.getOrder().getHouse().getCustomer() != null
                    && vehicle.getOrder().getHouse().getCustomer().getCustomerType() == Customer.CustomerType.MAGICIAN) {
                vehicle.getOrder().getHouse().getCustomer().setCustomerType(Customer.CustomerType.INVALID);
            }

            if (!hasMagicianOrder()) {
                magicianTimer.deactivate();
            }
        }

        else{
            PlatformService.showMessage("House Null", "Pls show this to a coder !!");
        }
    }
    /**
     * Float version of getIntValueForRound, with the same '|' entries per round, clamping and
     * "min-max" ranges.
     */
    public final float getFloatValueForRound(String range, int round) {

        String[] splittedStackData = range.split("\\|");
        String[] stackConfig = splittedStackData[Math.min(splittedStackData.length - 1, round)].split("-");

        // single value
        if (stackConfig.length == 1) {
            return Float.parseFloat(stackConfig[0]);
        }
        // range of values
        else {
            float min = Float.parseFloat(stackConfig[0]);
            float max = Float.parseFloat(stackConfig[1]);

            if (min == max) {
                return max;
            } else {
                return PlatformService.randomFloat(min, max + 1);
            }
        }
    }

    /**
     * Draws one pizza type and gives it to every order except the one being dragged or selected,
     * tagging the change as coming from the monk.
     */
    public void randomizeOrders() {
        String pizzaType1 = pizzaTypes.get(PlatformService.random(pizzaTypes.count())).toUpperCase();
        for (int i = 0; i < activeOrders.size(); i++) {
            Order order = activeOrders.get(i);

            if (order.getState() != Order.State.DRAG && order != currentOrder) {
                order.setOrderType(PizzaShop.Type.valueOf(pizzaType1), Customer.CustomerType.MONK);
            }
        }
    }

    public final void clearCurrentOrder(){
        if(currentOrder != null){
            currentOrder.clearSelected();
            currentOrder = null;
        }
    }

    /**
     * The merge must run before clearCurrentOrder because it reads currentOrder; the tapped order
     * then becomes the selection.
     */
    public void selectOrder(Order order) {
        mergeWithCurrent(order);
        clearCurrentOrder();
        order.setSelected(true);
        currentOrder = order;
        TutorialManager.getInstance().pointAtNextOrder();
    }
    /**
     * False if any IDLE order entered earlier; with idle orders at entry indexes 2 and 5, only the
     * one at 2 is the oldest.
     */
    public final boolean isOldestIdle(Order order){
        for (int i = 0; i < activeOrders.size(); i++) {
            if(activeOrders.get(i).getState() == Order.State.IDLE &&  activeOrders.get(i).getEntryIndex() < order.getEntryIndex()){
                return false;
            }
        }
        return true;
    }

    public final void spawnMagicianLasers(Order magicianOrder){
        for(int i = 0 ; i < activeOrders.count(); i++){
            if(!activeOrders.get(i).getState().equals(Order.State.EXIT)){
               Entity laser = new Laser(1, magicianOrder, activeOrders.get(i), -1);
                EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), laser, laser.name, null);
            }
        }
    }

    public final void spawnBeamLasers(Order monkOrder){
        for(int i = 0; i < activeOrders.count(); i++){
            if(!activeOrders.get(i).getState().equals(Order.State.EXIT)){
                Entity laser = new Laser(0, monkOrder, activeOrders.get(i), 2);
                EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), laser, laser.name, null);
            }
        }
    }

    /**
     * Works only for a monk's order: it plays the blast under the customer, starts the randomize
     * and magician retry timers, and draws beams to every order that is not exiting.
     */
    public final void triggerMonkEffect(Order order){
        if (order.getHouse().getCustomer().getCustomerType() == Customer.CustomerType.MONK) {
            Entity customer = order.getHouse().getCustomer();
            Entity house = order.getHouse();
            VFX.spawn(Constants.VFX.MONK_BLAST, house.position.x, house.position.y, false, 1, 0f, 1f, false, order, customer.drawOrder - 1f);
            randomizeTimer.activate();
            magicianRetryTimer.activate();
            spawnBeamLasers(order);
        }
    }
    /**
     * When several magician orders are active, the last one in activeOrders is the laser source;
     * no laser is made when there is none.
     */
    public final void linkMagicianLaser(Order firstOrder){
        Order magicianOrder = null;
        for(int i = 0 ; i < activeOrders.size(); i++){
            if(activeOrders.get(i).getHouse().getCustomer().getCustomerType().equals(Customer.CustomerType.MAGICIAN)){
                magicianOrder = activeOrders.get(i);
            }
        }
        if(magicianOrder != null){
            Entity laser = new Laser(1, magicianOrder, firstOrder, -1);
            EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), laser, laser.name, null);
        }
    }
    public void addScore(int score) {
        this.currentScore += score;
    }

    public void registerPendingCoin(PizzaGameCoin pizzaGameCoin) {
        if (!pendingCoins.contains(pizzaGameCoin)) {
            pendingCoins.add(pizzaGameCoin);
        }
    }

    /**
     * Gives each order that is not being dragged and does not belong to a magician a random pizza
     * type different from its current one. Nothing changes when the level has only one pizza type,
     * since there is no other choice.
     */
    public void assignMagicianOrders(){
        for(int i = 0 ; i < activeOrders.size(); i++){
            Order order = activeOrders.get(i);
            if(order.getState() == Order.State.DRAG){
                continue;
            }
            ArrayList<String> goodChoices = getPizzaNamesExcept(order.getPizzaType());
            if (goodChoices.size() > 0 && order.getHouse().getCustomer().getCustomerType() != Customer.CustomerType.MAGICIAN) {
                order.setOrderType(PizzaShop.Type.valueOf(goodChoices.get(PlatformService.random(goodChoices.count())).toUpperCase()),
                    Customer.CustomerType.MAGICIAN);
            }
        }
    }
    public void releaseHouse(House house){
        // The contains check keeps freeHouses free of duplicates and makes clearCustomer run once
        // per release.
        if(!freeHouses.contains(house)){
            freeHouses.add(house);
            house.clearCustomer();
        }
    }
    /**
     * Coin count is price / 20 with at least one, so a price of 50 gives 2 and a price of 10 gives
     * 1, while the points always equal the full price. A celeb's house drops a note, which
     * registerCoin accepts because it is a PizzaGameCoin.
     */
    public final void spawnCoinsFrom(GameObject gameObject, int price) {
        if(gameObject instanceof House){
            House house = (House)gameObject;
            if(house.getCustomer().getCustomerType() == Customer.CustomerType.CELEB){
                PizzaGameNote note = PizzaGameNote.spawnCoinFromObject(house, Math.max(1, price / 20));
                VFX.spawn(Constants.VFX.NOTE_SPAWN, note.position.x, note.position.y, false, 1, 0f, 4f, false, note, note.drawOrder - 1f);
                registerCoin(note);
                note.setPoints(price);
            }
            else{
                PizzaGameCoin coin = PizzaGameCoin.spawnCoinFromObject(house, Math.max(1, price / 20));
                VFX.spawn(Constants.VFX.COIN_SPAWN, coin.position.x, coin.position.y, false, 1, 0f, 4f, false, coin, coin.drawOrder - 1f);
                registerCoin(coin);
                coin.setPoints(price);
            }
        }
        else{
            PizzaGameCoin coin = PizzaGameCoin.spawnCoinFromObject(gameObject, Math.max(1, price / 20));
            VFX.spawn(Constants.VFX.COIN_SPAWN, coin.position.x, coin.position.y, false, 1, 0f, 4f, false, coin, coin.drawOrder - 1f);
            registerCoin(coin);
            coin.setPoints(price);
        }
        TutorialManager.getInstance().showCoinHint();
    }
    /**
     * A house is released only when its customer is satisfied, so a double order frees it after
     * the second delivery. Neighbours with no assigned customer are released too, and releaseHouse
     * ignores houses that are already free.
     */
    public void completeOrder(Order order) {
        order.setCompleted(true);
        activeOrders.remove(order);
        if (order.house.getCustomer().isSatisfied()) {
            releaseHouse(order.house);
            House left = order.house.getPreviousHouse();
            if (left != null && left.getAssignedCustomer() == null) {
                releaseHouse(left);
            }
            House right = order.house.getNextHouse();
            if (right != null && right.getAssignedCustomer() == null) {
                releaseHouse(right);
            }
        }
    }
    /**
     * The selected order absorbs currentOrder together with currentOrder's own combined orders,
     * but not in sequence mode, only with matching pizza types, and only while their combined
     * counts add up to less than 2. For example, a current order combined with X makes the
     * selected order combine X and then the current one.
     */
    public final void mergeWithCurrent(Order selectedOrder) {
        if(LevelInfo.getCurrentLevel().getGameMode() == Level.GAME_MODES.sequence) return;

        if (currentOrder == null || selectedOrder == currentOrder) return;

        int totalDeliveriesWillBe = currentOrder.combinedOrders.size() + selectedOrder.combinedOrders.size();
        if (totalDeliveriesWillBe >= 2) return;

        if (currentOrder.getPizzaType() != selectedOrder.getPizzaType()) return;

        if(currentOrder.combinedOrders.size() == 0){
            selectedOrder.combineWith(currentOrder);
        }

        else {
            for (int i = 0; i < currentOrder.combinedOrders.size(); i++) {
                selectedOrder.combineWith(currentOrder.combinedOrders.get(i));
            }
            selectedOrder.combineWith(currentOrder);
        }
    }
    /**
     * Same hit test as findHoveredBuilding, but at the given point, and it applies the outcome. It
     * returns 99 when neither a shop nor a station is under the point.
     */
    public final int findTargetAt(float x, float y, boolean dragging) {
        PizzaShop hoveredShop = null;
        PoliceStation hoveredStation = null;
        int returnShopResult = 99;
        int returnPoliceResult = 99;
        for(int i = 0; i < shops.size(); i++){
            PizzaShop shop = shops.get(i);
            if(shop.containsPoint(x, y)){
                returnShopResult = getShopResult(shop);
                hoveredShop = shop;
                if(returnShopResult == 5) break;
            }
        }
        for(int i = 0; i < policeStations.size(); i++){
            PoliceStation station = policeStations.get(i);
            if(station.containsPoint(x, y)){
                returnPoliceResult = getPoliceOutcome();
                hoveredStation = station;
            }
        }
        return dispatchTarget(dragging, returnShopResult, hoveredShop, returnPoliceResult, hoveredStation);
    }
    /**
     * False for thieves, shops missing the ingredient and busy shops.
     */
    public final boolean canServeShop(PizzaShop shop, Customer.CustomerType customerType){
        return customerType != Customer.CustomerType.THIEF &&
            shop.hasIngredient(currentOrder.getPizzaType()) && shop.isIdle();
    }

    public final void setScaledBuildingScale(float scale) {
        if(scaledBuilding != null) scaledBuilding.setScale(scale);
    }

    /**
     * A pending merge takes priority: the candidate is selected, which merges the dragged order
     * into it, and the drop is not resolved at a building.
     */
    public void onPointerUp(int pointer, float x, float y){

        if(currentOrder != null && mergeCandidate != null){
            SoundManager.playSound(Constants.SOUND.DROP, false);
            selectOrder(mergeCandidate);
            mergeCandidate.visual.scale = 1f;
            mergeCandidate = null;
            return;
        }

        if(currentOrder != null && currentOrder.getState() == Order.State.DRAG){
            handleDragAt(x, y, false);
        }
    }
    /**
     * THIEF and NORMAL always give false, so several thieves or normal customers can have active
     * orders at once.
     */
    public final boolean hasCustomerType(Customer.CustomerType type) {
        for (int i = 0; i < activeOrders.size(); i++) {
            if (activeOrders.get(i).getHouse().getCustomer().getCustomerType() == type && type != Customer.CustomerType.THIEF && type != Customer.CustomerType.NORMAL) return true;
        }
        return false;
    }
    /**
     * Uses the round's scripted stack list while it still has an entry for this position; for
     * example, with a list of 2 names, the third customer of the stack falls back to the given
     * name.
     */
    public final Customer createCustomer(House house, String name) {
        ArrayList<String> level = LevelInfo.getCurrentLevel().getStackLists().get(round);
        if(level != null){
            if(customersInStack < level.count()){
                return new Customer(level.get(customersInStack), house);
            }
        }
        return new Customer(name, house);
    }

    public void addHouse(House house) {
        if (!houses.contains(house)) {
            houses.add(house);
        }
    }
    /**
     * The shop stays on the map as the house's parent and is marked occupied.
     */
    public final void createHouseForShop(PizzaShop shop){
        shop.entityMapInfo.properties.remove("animToSet");
        House house = new House(shop.entityMapInfo);
        house.setPreviousBuilding(shop);
        shop.attachChild(house);
        shop.occupied = true;
        PolygonMap.getInstance().addEntity(house);
        house.start();
    }

    public void addShop(PizzaShop shop) {
        if (!shops.contains(shop)) {
            shops.add(shop);
        }
    }

    public void registerCoin(PizzaGameCoin coin) {
        if (!coins.contains(coin)) {
            coins.add(coin);
        }
    }

    public void addPoliceStation(PoliceStation policeStation) {
        if (!policeStations.contains(policeStation)) {
            policeStations.add(policeStation);
        }
    }

    public void addOrder(Order order) {
        activeOrders.add(order);
    }

    public void removeCustomer(Customer customer) {
        customers.remove(customer);
    }

    /**
     * In memory mode both times are drawn from the level settings; in every other mode they are
     * fixed at 9999.
     */
    public final void updateOrderDurations(){
        Level level = LevelInfo.getCurrentLevel();
            String timerSettings = level.getHideTime();
        hideTime = LevelInfo.getCurrentLevel().getGameMode() == Level.GAME_MODES.memory ? isDecimal(timerSettings) ? randomFloatInRange(timerSettings) : randomIntInRange(timerSettings) : 9999.0f;
        timerSettings = level.getRevealTime();
        revealTime = LevelInfo.getCurrentLevel().getGameMode() == Level.GAME_MODES.memory ? isDecimal(timerSettings) ? randomFloatInRange(timerSettings) : randomIntInRange(timerSettings) : 9999.0f;
    }

    /**
     * For example, with 6 houses and the pattern "3|8", round 1 gets a stack of 6 because it
     * cannot exceed the number of houses.
     */
    public final void setupStack(Level currentLevel){
        // stack size for this round, limited by the number of houses
        String stackPattern = currentLevel.getStackPattern();
        maxStack = Math.min(houses.size(), getIntValueForRound(stackPattern, round));
        completedMark += maxStack;
    }

    /**
     * A touch first tries to drop the selected order at the point, then selects an order under the
     * finger, and clears the selection only when neither happened; it then lets coins and the
     * golden egg react to the same point.
     */
    public void onPointerDown(int pointer, float x, float y) {
        boolean dragging = handleDragAt(x, y, true);

        boolean orderSelected = false;
        for (int i = 0; i < activeOrders.size(); i++) {
            if(activeOrders.get(i).containsPoint(x, y)){
                selectOrder(activeOrders.get(i));
                orderSelected = true;
                break;
            }
        }

        if(!dragging && orderSelected == false) {
            if(currentOrder != null){
                TutorialManager.getInstance().pointAtMainOrder();
            }
            clearCurrentOrder();
        }

        for (int i = 0; i < coins.size(); i++) {
            PizzaGameCoin coin = coins.get(i);
            if (coin.containsPoint(x, y)) {
                coin.onEntityEvent(620, InvalidEntity.getInstance());
            }
        }

        if (goldenEgg != null) {
            goldenEgg.onTouched(x, y);
        }
    }

    /**
     * Resolves the point for the dragged order and then for each order merged with it, clearing
     * the merge list afterwards. On a miss it returns false while the finger is down, which lets
     * onPointerDown clear the selection; on release it sends the order back to REPOSITION. With no
     * selection it returns true so that nothing is cleared.
     */
    public final boolean handleDragAt(float x, float y, boolean dragging) {
        Order draggedOrder = currentOrder;
        if(draggedOrder == null) return true;
        int returnValue = findTargetAt(x, y, dragging);
        Order cachedOrder = currentOrder;
        if(returnValue != 99) {
            ArrayList<Order> allOrders = new ArrayList<>();
            allOrders.addAll(draggedOrder.combinedOrders);
            for(int i = 0; i < allOrders.size(); i++){
                // The outcome methods work on currentOrder, so each merged order is made current
                // in turn and the dragged order is restored afterwards.
                currentOrder = allOrders.get(i);
                findTargetAt(x, y, dragging);
            }
            if (draggedOrder != null) {
                draggedOrder.combinedOrders.clear();
            }
            currentOrder = cachedOrder;
        }
        else{
            if (dragging) return false;
            cachedOrder.setState(Order.State.REPOSITION);
        }
        return true;
    }
    /**
     * When both a shop and a station were hit, the station is used only if its outcome is 5. When
     * neither was hit, applyPoliceResult returns at once on 99 and 99 is passed back.
     */
    public final int dispatchTarget(boolean dragging, int returnShopResult, PizzaShop hoveredShop, int returnPoliceResult,
        PoliceStation hoveredStation) {
        int result;
        if (returnShopResult != 99 && returnPoliceResult != 99) {
            if (returnPoliceResult == 5) {
                applyPoliceResult(returnPoliceResult, hoveredStation);
                result = returnPoliceResult;
            } else {
                applyShopResult(returnShopResult, hoveredShop, dragging);
                result = returnShopResult;
            }
        } else {
            if (returnShopResult != 99) {
                applyShopResult(returnShopResult, hoveredShop, dragging);
                result = returnShopResult;
            } else {
                applyPoliceResult(returnPoliceResult, hoveredStation);
                result = returnPoliceResult;
            }
        }
        return result;
    }
    public final void applyShopResult(int shopResult, PizzaShop hoveredShop, boolean dragging) {
        if(shopResult == 99) return;

        SoundManager.playSound(Constants.SOUND.DROP, false);

        if(dragging){
            // On pointer down the order snaps to the shop's position.
            currentOrder.position.set(hoveredShop.position);
        }

        House house = currentOrder.getHouse();

        String customerName = house.getCustomer().getInfoKey();
        int price = CustomerInfoLoader.getInfo(customerName).getPrice();
        Customer.CustomerType customerType = currentOrder.getHouse().getCustomer().getCustomerType();

        switch (shopResult) {
            case 5:
                hoveredShop.deliverOrder(currentOrder);
                triggerMonkEffect(currentOrder);
                cancelCurrentOrder();
                break;
            case 2:
                playWrongSound(customerName, customerType);
                showScorePenalty(hoveredShop, price, "Wrong Pizza : -");
                break;
            case 4:
                SoundManager.playSound(Constants.SOUND.NOT_READY, false);
                showText("Not Ready", hoveredShop.position.x, hoveredShop.position.y, 255, 0, 0, true);
                currentOrder.setState(Order.State.REPOSITION);
                break;
            case 3:
                playWrongSound(customerName, customerType);
                showScorePenalty(hoveredShop, price, "Wrong Order : -");
                float xCoin = Utility.screenToGameX(HUDManagerPizzaGame.getRemainCoinX());
                float yCoin = Utility.screenToGameY(HUDManagerPizzaGame.getRemainCoinY());
                // Coins fly from the HUD's remaining-coin counter to the thief's house, price / 20
                // of them.
                PizzaGameCoin.spawnFlyingCoin(xCoin, yCoin, house.position.x, house.position.y, price / 20);
                break;
            case 1:
                playWrongSound(customerName, customerType);
                showScorePenalty(hoveredShop, price, "Wrong Number : -");
                break;
        }
    }

    /**
     * Builds texts like "Wrong Pizza : -50~", deducts the price, fails the order, drops the
     * selection and vibrates for 35.
     */
    public final void showScorePenalty(GameObject hoveredBuilding, int price, String text) {
        text += price + "~";
        showText(text, hoveredBuilding.position.x, hoveredBuilding.position.y, 255, 255, 0, true);
        currentScore -=  price;
        currentOrder.complete(false);
        cancelCurrentOrder();
        PlatformService.vibrate(35);
    }
    /**
     * Only idle shops can be wrong shops; a busy shop falls through to outcome 4, and a thief's
     * order to outcome 3.
     */
    public final boolean isWrongShop(PizzaShop shop, Customer.CustomerType customerType){
        return customerType != Customer.CustomerType.THIEF &&
            shop.isIdle() && !shop.hasIngredient(currentOrder.getPizzaType());
    }
    public final void playWrongSound(String customerName, Customer.CustomerType customerType) {
        if(customerType == Customer.CustomerType.THIEF) {
            CustomerSoundManager.playReactionSound(customerName);
        } else {
            SoundManager.playSound(Constants.SOUND.WRONG_ORDER, false);
        }
    }
    /**
     * Applies a station outcome: 5 hands the thief's order to the station. An order merged with a
     * thief's is not penalised for 2: it is taken out of the group or sent back to REPOSITION. Any
     * other case costs the customer's price.
     */
    public final void applyPoliceResult(int policeResult, PoliceStation hoveredStation){
        if(policeResult == 99) return;

        SoundManager.playSound(Constants.SOUND.DROP, false);

        House house = currentOrder.getHouse();

        String customerName = house.getCustomer().getInfoKey();
        int price = CustomerInfoLoader.getInfo(customerName).getPrice();
        Customer.CustomerType customerType = currentOrder.getHouse().getCustomer().getCustomerType();

        switch (policeResult) {
            case 5:
                SoundManager.playSound(Constants.SOUND.POLICE, false);
                hoveredStation.deliverOrder(currentOrder);
                cancelCurrentOrder();
                break;
            case 2:
                Order parent = currentOrder.parentOrder;

                if(parent == null){
                    if(currentOrder.hasThiefCombined()){
                        currentOrder.setState(Order.State.REPOSITION);
                        clearCurrentOrder();
                        return;
                    }
                    showScorePenalty(house, price, "Wrong Order : -");
                }
                else{
                    if(parent.getHouse().getOccupant().getCustomerType() == Customer.CustomerType.THIEF){
                        currentOrder.parentOrder.removeCombined(currentOrder);
                        currentOrder.setState(Order.State.REPOSITION);
                        clearCurrentOrder();
                        return;
                    }
                    else if(currentOrder.parentOrder.hasThiefCombined()){
                        currentOrder.parentOrder.removeCombined(currentOrder);
                        currentOrder.setState(Order.State.REPOSITION);
                        clearCurrentOrder();
                        return;
                    }
                    else{
                        showScorePenalty(house, price, "Wrong Order : -");
                    }
                }
                playWrongSound(customerName, customerType);
                break;

            case 1:
                SoundManager.playSound(Constants.SOUND.WRONG_ORDER, false);
                showScorePenalty(house, price, "Wrong Number : -");

        }
    }
    /**
     * The list entry is left in place; the caller removes it after converting.
     */
    public final void convertStationToHouse(final int stationIndex) {
        PoliceStation station = policeStations.get(stationIndex);

        station.entityMapInfo.name = "House_" + System.nanoTime();
        station.entityMapInfo.properties.remove("animToSet");

        House house = new House(station.entityMapInfo);
        house.setPreviousBuilding(station);
        station.occupied = true;
        station.attachChild(house);

        PolygonMap.getInstance().addEntity(house);
        house.start();
    }

    /**
     * Gives entries to shops from the front, one each, until one of the two runs out; the consumed
     * entries are removed, so the caller's list keeps only the leftovers.
     */
    public final void reassignIngredients(ArrayList<String> ingredients){
        for(int i = 0; i < shops.size() && ingredients.size() > 0; i++){
            PizzaShop shop = shops.get(i);
            shop.entityMapInfo.properties.put("ingredients", ingredients.get(0).toUpperCase());
            ingredients.removeAt(0);
            shop.initShop();
        }
    }

    public final void spawnPizzaShop(String ingredients){

        House randomHouse = houses.get(PlatformService.random(houses.count()));
        houses.remove(randomHouse);
        randomHouse.occupied = true;
        randomHouse.entityMapInfo.name = "PizzaShop_" + System.nanoTime();

        randomHouse.entityMapInfo.properties.put("isFromCode","true");
        randomHouse.entityMapInfo.properties.put("scaleOfHouse","" +randomHouse.getScale());
        randomHouse.entityMapInfo.properties.put("ingredients", ingredients);

        // The price table is looked up with the ingredient string as passed, which refreshShops
        // has already upper-cased.
        randomHouse.entityMapInfo.properties.put("productionTime","" + LevelInfo.getCurrentLevel().getShopPrices().get(ingredients));

        PizzaShop shop = new PizzaShop(randomHouse.entityMapInfo);
        shop.setPreviousBuilding(randomHouse);
        randomHouse.attachChild(shop);
        PolygonMap.getInstance().addEntity(shop);
        shop.start();
        shop.initShop();

    }
    public void forwardDrag(int pointer, int x, int y) {
        if(currentOrder != null){
            currentOrder.startDrag(pointer, x, y);
        }
    }
    public void showTextAt(String message, float x, float y, int time) {
        PolygonMap.getInstance().addFloatingText(message, 2800, new Point(Utility.toScreenX(x), Utility.toScreenY(y)), new Point(0, -3), 255, 255, 0, 1.2f, true, time, false);
    }


    public void showText(String message, float x, float y, int r, int g, int b, boolean pixelCoordinates ) {
        PolygonMap.getInstance().addFloatingText(message, 2800, new Point(Utility.toScreenX(x), Utility.toScreenY(y)), new Point(0, -3), r, g, b, 1.2f, true, 100, pixelCoordinates);
    }
    public void addCustomer(Customer customer) {
        if (!customers.contains(customer)) {
            customers.add(customer);
        }
    }

    /**
     * Compares through the enum after upper-casing, so names that differ only in case count as the
     * same type; for example [A, B, C] except B gives [A, C].
     */
    public ArrayList<String> getPizzaNamesExcept(PizzaShop.Type exceptType) {
        ArrayList<String> pizzaNamesClone = new ArrayList<>();
        pizzaNamesClone.addAll(pizzaTypes);

        String pizzaStr;
        for (int i = 0; i < pizzaNamesClone.size(); i++) {
            pizzaStr = pizzaNamesClone.get(i);
            if (PizzaShop.Type.valueOf(pizzaStr.toUpperCase()) == exceptType) {
                pizzaNamesClone.removeAt(i);
                i--;
            }
        }
        return pizzaNamesClone;
    }

    /**
     * Set once by startOrders; resetState leaves it untouched, so only a fresh instance starts
     * with false.
     */
    public boolean ordersStarted;

    /**
     * Starts the level's customers once its map is loaded and its shops set up (refreshShops):
     * the first stack is set up and the music starts. Later calls do nothing.
     */
    public void startOrders() {
        if (ordersStarted) return;
        ordersStarted = true;
        initLevel();
        playNextTrack();
    }

    /**
     * The golden egg bonus is over; the result screen follows after scoreTimer.
     */
    public void onGoldenEggFinished() {
        if (!scoreTimer.isEnabled()) {
            scoreTimer.activate();
        }
    }

    /** Takes the coin out of the coins customers and taps can still pick. */
    public void removeCoin(PizzaGameCoin coin) {
        coins.remove(coin);
    }

    /** Takes the order out of the active orders. */
    public void removeOrder(Order order) {
        activeOrders.remove(order);
    }

    /** Whether a magician's effect is running (magicianTimer runs while a magician is active). */
    public boolean isMagicActive() {
        return magicianTimer != null && magicianTimer.isEnabled();
    }

    /** An order ran out of patience: it leaves the active orders and can no longer be picked or merged. */
    public void onOrderFailed(Order order) {
        // The selection and the merge candidate are dropped as well, so onPointerUp cannot select
        // an order that has already been removed.
        activeOrders.remove(order);
        if (currentOrder == order)
            clearCurrentOrder();
        if (mergeCandidate == order)
            mergeCandidate = null;
    }
}
