package com.velvenex.radiomarcacadiz.modules.player;

/**
 * Generic enums to represent all the different possible cases
 * of the streaming service
 */

public enum PlayerChannel {
    /**
     * LOCAL_PODCAST stops the player when switching; the other two release it.
     */
    LOCAL_PODCAST, REMOTE_PODCAST, STREAMING
}
