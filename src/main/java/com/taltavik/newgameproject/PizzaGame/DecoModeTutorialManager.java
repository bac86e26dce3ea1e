/*
 * Drives a looping click-pointer skeleton that guides the player in decoration mode. It reads
 * ViewDecoModeGamePlay.instance's ingredient buttons, selected button and ingredient queue. Each
 * update picks a target point: the next unfinished ingredient of the selected button's type while
 * that button still has a count, otherwise the first button with any count left. The pointer
 * starts disabled, so update and render do nothing until setDisabled(false) is called.
 * highlightClosestIngredient marks queue entries done, which moves later selections on to the next
 * undone ingredient.
 */
package com.taltavik.newgameproject.PizzaGame;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.PizzaGame.GameObjects.Ingredient;
import com.taltavik.newgameproject.PizzaGame.GameObjects.IngredientButton;
import com.taltavik.newgameproject.views.ViewDecoModeGamePlay;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class DecoModeTutorialManager implements AnimationEventListener {
    public static final int clickAnimationId = PlatformService.getId("click");
    private static final int blankAnimationId = PlatformService.getId("blank");

    public SpineSkeleton skeleton;
    public Point targetPoint;
    public boolean disabled;
    public Ingredient ingredient;
    public DecoModeTutorialManager() {
        BitmapCacher.loadTutorialPointer();
        skeleton = new SpineSkeleton(this, BitmapCacher.tutorialPointerResources);
        skeleton.setAnimation(clickAnimationId, true);
        // The view instance must already exist with at least one ingredient button, since the
        // first button's position seeds the target point.
        targetPoint = new Point(ViewDecoModeGamePlay.instance.ingredientButtons[0].position);

        setDisabled(true);
    }

    public final void moveToActiveButton() {

        Entity card = findActiveButton();
        // When no button has a count left, the target point keeps its last position.
        if (card != null) {
            targetPoint.x = card.position.x;
            targetPoint.y = card.position.y;
        }
    }

    public final IngredientButton findActiveButton() {

        // Scans in array order, so the lowest-index button with a positive count wins.
        for (int i = 0; i < ViewDecoModeGamePlay.instance.ingredientButtons.length; i++) {
            if (ViewDecoModeGamePlay.instance.ingredientButtons[i].getCount() > 0) {
                return ViewDecoModeGamePlay.instance.ingredientButtons[i];
            }
        }

        return null;
    }

    public void update() {
        if (disabled) return;

        if(ViewDecoModeGamePlay.instance.selectedButton != null) {
            if(ViewDecoModeGamePlay.instance.selectedButton.getCount() <= 0) {
                moveToActiveButton();
            }else {
                // If no undone ingredient of that type is queued, the previously set ingredient is
                // kept and its draw position is used.
                selectIngredientOfType(ViewDecoModeGamePlay.instance.selectedButton.type);
                Vector2  ingredientPos = ingredient.getDrawPosition();
                targetPoint.x = ingredientPos.x;
                targetPoint.y = ingredientPos.y;
            }
        } else {
            moveToActiveButton();
        }


        // The root bone's scale is reset to 1 on every frame, before the skeleton updates.
        skeleton.skeleton.setPosition(targetPoint.x, targetPoint.y);
        skeleton.skeleton.getRootBone().setScale(1.0F);

        skeleton.update();
    }

    public void render(PolygonSpriteBatch PolygonSpriteBatch) {
        if (disabled) return;

        SpineSkeleton.render(PolygonSpriteBatch, skeleton.skeleton);
    }

    public void setIngredient(Ingredient ingredient) {
        this.ingredient = ingredient;
    }

    public void highlightClosestIngredient(Ingredient ingredient) {
        // Collects every queued ingredient of the same type, done or not; the list must hold at
        // least one entry for the get(0) below.
        ArrayList<Ingredient> ingredients = new ArrayList<>();
        for(int i = 0; i < ViewDecoModeGamePlay.instance.ingredientQueue.size(); i++){
            if(ingredient.type.equals(ViewDecoModeGamePlay.instance.ingredientQueue.get(i).type)){
                ingredients.add(ViewDecoModeGamePlay.instance.ingredientQueue.get(i));
            }
        }

        //find the closest
        Ingredient shortestDistanceIngredient = ingredients.get(0);
        float shortestDistance = Utility.distance(ingredient.offset, shortestDistanceIngredient.offset);


        // Keeps the strictly nearest entry by offset, so on a tie the earliest in queue order
        // stays; e.g. distances 5, 2, 2 mark the second entry.
        for(int i = 0; i < ingredients.size(); i++){

            Ingredient ing = ingredients.get(i);
            float distance = Utility.distance(ingredient.offset, ing.offset);

            if(distance < shortestDistance){
                shortestDistance = distance;
                shortestDistanceIngredient = ingredients.get(i);
            }
        }

        shortestDistanceIngredient.isDone = true;

        // selectedButton must be set here; once its count reaches zero it is cleared, so update
        // falls back to moveToActiveButton.
        if(ViewDecoModeGamePlay.instance.selectedButton.getCount() <= 0) {
            ViewDecoModeGamePlay.instance.selectedButton = null;
        }
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void selectIngredientOfType(ViewDecoModeGamePlay.IngredientTypes ingredientType) {

        for(int i = 0; i < ViewDecoModeGamePlay.instance.ingredientQueue.size(); i++){
            // Takes the first match in queue order that is not yet done.
            if(ViewDecoModeGamePlay.instance.ingredientQueue.get(i).type.equals(ingredientType) && !ViewDecoModeGamePlay.instance.ingredientQueue.get(i).isDone){
                setIngredient(ViewDecoModeGamePlay.instance.ingredientQueue.get(i));
                break;
            }
        }
    }


    @Override
    public void onAnimationComplete(int trackIndex) {
    }

    @Override
    public void onAnimationLoop(int trackIndex, int loopCount) {
    }

    @Override
    public void onAnimationEvent(int trackIndex, float time, String name) {
    }

}
