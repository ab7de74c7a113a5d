// Stand-in for MCC's PCGEvent: a change of the project's settings.
package com.microchip.mplab.modules.pcg.core.events;

public class PCGEvent {
}
