// Stand-in for MCC's ModuleEventListener: what the host tells a module of the project's changes.
package com.microchip.mplab.modules.pcg.core.events;

public interface ModuleEventListener {

    void moduleChanged(ModuleEvent me);

    void pcgSettingChanged(PCGEvent evt);
}
