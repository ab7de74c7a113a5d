// Stand-in for MCC's ModuleConfigurationModel: a module's configuration, which the host renders into code.
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;

import java.util.List;

public interface ModuleConfigurationModel {

    List<Initializer> getInitializers();
}
