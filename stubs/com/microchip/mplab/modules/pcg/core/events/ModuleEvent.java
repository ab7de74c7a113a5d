// Stand-in for MCC's ModuleEvent: an event of another module of the project.
package com.microchip.mplab.modules.pcg.core.events;

public class ModuleEvent {
}
