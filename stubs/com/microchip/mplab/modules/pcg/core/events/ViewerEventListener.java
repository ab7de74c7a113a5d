// Stand-in for MCC's ViewerEventListener: listens to a mode's panel.
package com.microchip.mplab.modules.pcg.core.events;

public interface ViewerEventListener {

    void viewerChanged(ViewerEvent ve);
}
