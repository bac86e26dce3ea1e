// Stand-in: the maker's ad service library (riextensions) is not available here. This is the
// interface through which that library reports ad events to the game.
package com.taltavik.riextensions.admanager;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public interface AdManagerEvents {

    void onAdOpened();

    void onAdShown();

    void onReturnFromAd();

    void onRewardEarned();

    void onVideoSkipped();

    void onAdDownloadFailed(String place);

    void onAdDownloadEvent(String place);

    void onAdEvent(DictionaryKeyValue data);
}
