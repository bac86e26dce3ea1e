/*
 * The character select view, id 509, shows its title and a back button and nothing else.
 */
package com.taltavik.newgameproject.menu.viewCharacterSelect;

import com.taltavik.newgameproject.views.ViewButtonList;

/**
 * Choose Character (509).
 */
public class ViewCharacterSelect extends ViewButtonList {

    public ViewCharacterSelect() {
        super("Choose Character", 509);
        addBackButton();
    }
}
