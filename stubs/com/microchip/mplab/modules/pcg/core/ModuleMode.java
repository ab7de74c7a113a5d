// Stand-in for MCC's ModuleMode: the base of a module's mode, what the host calls and what it offers the mode.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

public abstract class ModuleMode {

    protected Module moduleBase;
    private final String modeName;
    private final TreeMap<Integer, String> alerts = new TreeMap<>();
    private final Set<String> usedModules = new HashSet<>();

    public ModuleMode(Module moduleBase, String modeName) {
        this.moduleBase = moduleBase;
        this.modeName = modeName;
    }

    public String getModuleName() {
        return moduleBase.getName();
    }

    public ModuleData getModuleData() {
        return moduleBase.getModuleData();
    }

    public String getModeName() {
        return modeName;
    }

    public void reportAlert(int id, String text) {
        alerts.put(id, text);
        System.out.println(getModuleName() + " warning: " + text);
    }

    public void removeAlert(int id) {
        if (alerts.remove(id) != null) {
            System.out.println(getModuleName() + " warning cleared");
        }
    }

    /** The open alerts, as the host's notifications show them. */
    public Collection<String> getAlerts() {
        return alerts.values();
    }

    public void addToGenerateList() {
        PCGManager.getManager().addToGenerateList(this);
    }

    public void removeFromGenerateList() {
        PCGManager.getManager().removeFromGenerateList(this);
    }

    public void needsFocus() {
        System.out.println(getModuleName() + " selected in the project resources");
    }

    public boolean usesModule(String name) {
        return usedModules.contains(name);
    }

    public void requestModule(String name, String mode, ModuleMode requester) {
        usedModules.add(name);
        System.out.println(getModuleName() + " added " + name + " to the project resources");
    }

    public void releaseModule(String name, ModuleMode requester) {
        usedModules.remove(name);
        System.out.println(getModuleName() + " gave back " + name);
    }

    public abstract String pinAllocated(Pin pin);

    public abstract void pinDeallocated(Pin pin);

    public abstract ModeContainer getViewer();

    public abstract void enableMode();

    public abstract void additionalActions();

    public abstract void cleanUp();

    public abstract SaveConfigurationData getSaveConfiguration();

    public abstract String getConfigurationDescription();

    public abstract void codeGenerationSuccessful();

    public abstract void codeGenerationFailed();

    public abstract ModuleConfigurationModel getDataModel();

    public abstract String reloadConfiguration(ReloadModuleData data);

    public abstract String getCTemplate();

    public abstract String getHTemplate();
}
