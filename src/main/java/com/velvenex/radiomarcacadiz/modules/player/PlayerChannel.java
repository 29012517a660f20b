package com.velvenex.radiomarcacadiz.modules.player;

/**
 * Generic enums to represent all the different possible cases
 * of the streaming service
 */

public enum PlayerChannel {
    /**
     * On pause, LOCAL_PODCAST keeps the player and pauses it; the other two release it.
     */
    LOCAL_PODCAST, REMOTE_PODCAST, STREAMING
}
