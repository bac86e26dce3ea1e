/*
 * Keeps a static table of ranks, each with a level, name, unlock tags, multiplier and reward map,
 * looked up by 1-based rank number.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.DictionaryKeyValue;

public class PlayerRankInfo {
    public static PlayerRankInfo.Rank[] ranks;

    public static class Rank {
        public int level;
        public String name;
        public String[] tags;
        public float multiplier;
        public DictionaryKeyValue<String, String> rewards;

        @Override
        public String toString() {
            return level + " " + name + " "+multiplier;
        }
    }


    public static void clearRanks(){
        ranks=null;
    }

    /**
     * Rank numbers start at 1, so rank 1 reads ranks[0]. Rank 0, or a number above getRankCount,
     * throws ArrayIndexOutOfBoundsException, and after clearRanks every lookup throws
     * NullPointerException.
     */
    public static String getRankName(int rank) {
        return ranks[rank - 1].name;
    }

    public static String[] getRankUnlocks(int rank) {
        return ranks[rank - 1].tags;
    }

    public static float getRankMultiplier(int rank) {
        return ranks[rank-1].multiplier;
    }

    public static DictionaryKeyValue<String, String> getRankRewards(int rank){
        return ranks[rank-1].rewards;
    }

    public static int getRankCount() {
        return ranks.length;
    }

    public static void reset() {
    }
}
