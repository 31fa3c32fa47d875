/*
 * One process-wide Otto bus, shared by every caller through getInstance.
 */
package com.player.sunplayer.bus;

import com.squareup.otto.Bus;

public class EventBus {
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
