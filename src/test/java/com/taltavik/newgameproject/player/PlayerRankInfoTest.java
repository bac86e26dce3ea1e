/*
 * Puts a two-rank table into the static ranks and checks that getRankName and getRankMultiplier
 * take 1-based ranks: rank 1 reads index 0, getRankCount is 2, and rank 0 or 3 throws
 * ArrayIndexOutOfBoundsException.
 */
package com.taltavik.newgameproject.player;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PlayerRankInfoTest {

    @Test
    void ranksAreOneBasedAndOutOfRangeThrows() {
        PlayerRankInfo.Rank first = new PlayerRankInfo.Rank();
        first.name = "Cadet";
        first.multiplier = 1f;
        PlayerRankInfo.Rank second = new PlayerRankInfo.Rank();
        second.name = "Captain";
        second.multiplier = 1.5f;
        // ranks is static, and this two-rank table stays in place after the test.
        PlayerRankInfo.ranks = new PlayerRankInfo.Rank[]{first, second};

        assertEquals("Cadet", PlayerRankInfo.getRankName(1));
        assertEquals(1.5f, PlayerRankInfo.getRankMultiplier(2));
        assertEquals(2, PlayerRankInfo.getRankCount());
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> PlayerRankInfo.getRankName(0));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> PlayerRankInfo.getRankName(3));
    }
}
