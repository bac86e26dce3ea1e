/*
 * The support view shows only a back button under its title and is registered as view 530.
 */
package com.taltavik.newgameproject.menu;

import com.taltavik.newgameproject.views.ViewButtonList;

/**
 * Support (530): the help web page, which needs the network; the desktop game shows no page.
 */
public class HtmlSupportView extends ViewButtonList {

    public HtmlSupportView() {
        super("Support", 530);
        addBackButton();
    }
}
