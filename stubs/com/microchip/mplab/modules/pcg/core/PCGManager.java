// Stand-in for MCC's PCGManager: the host's project, its device pins, listeners and generate list.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PCGManager {

    private static final PCGManager manager = new PCGManager();

    private List<Pin> pins = new ArrayList<>();
    private final List<ModuleEventListener> listeners = new ArrayList<>();
    private final List<ModuleMode> generateList = new ArrayList<>();

    public static PCGManager getManager() {
        return manager;
    }

    /** A fresh device: its pins, no listeners and nothing to generate yet. */
    public void openDevice(List<Pin> devicePins) {
        pins = devicePins;
        listeners.clear();
        generateList.clear();
    }

    public List<Pin> getPins() {
        return pins;
    }

    public void addPCGListener(ModuleEventListener listener) {
        listeners.add(listener);
    }

    public void removePCGListener(ModuleEventListener listener) {
        listeners.remove(listener);
    }

    public boolean hasPCGListener(ModuleEventListener listener) {
        return listeners.contains(listener);
    }

    public void addToGenerateList(ModuleMode mode) {
        if (!generateList.contains(mode)) {
            generateList.add(mode);
        }
    }

    public void removeFromGenerateList(ModuleMode mode) {
        generateList.remove(mode);
    }

    public List<ModuleMode> getGenerateList() {
        return generateList;
    }

    /** A free pin with that function, now held by the module; null when there is none. */
    public Pin requestPin(String function, Module module) {
        for (Pin pin : pins) {
            if (pin.isAlso(function) && pin.getModule() == null) {
                pin.setModule(module);
                System.out.println(pin + " allocated to " + module.getName() + " as " + function);
                return pin;
            }
        }
        return null;
    }

    public void releasePin(Pin pin) {
        System.out.println(pin + " released by " + pin.getModule().getName());
        pin.setModule(null);
    }

    /** Locks the pin to the mode's module from the pin manager; returns the mode's refusal or null. */
    public String lockPin(Pin pin, ModuleMode mode) {
        String refusal = mode.pinAllocated(pin);
        if (refusal == null) {
            pin.setModule(mode.moduleBase);
            System.out.println(pin + " locked to " + mode.getModuleName());
        }
        else {
            System.out.println(pin + " not locked to " + mode.getModuleName() + ": " + refusal);
        }
        return refusal;
    }

    /** Unlocks the pin from the pin manager, when the mode's module holds it, and tells the mode. */
    public void unlockPin(Pin pin, ModuleMode mode) {
        if (pin.getModule() != mode.moduleBase) {
            return;
        }
        releasePin(pin);
        mode.pinDeallocated(pin);
    }

    /** Renders the templates of each mode on the generate list over its data model, as <module>.c and .h in the folder. */
    public void generate(File folder) {
        Configuration configuration = new Configuration(Configuration.VERSION_2_3_34);
        configuration.setClassForTemplateLoading(PCGManager.class, "/");
        folder.mkdirs();
        for (ModuleMode mode : new ArrayList<>(generateList)) {
            Map<String, Object> data = Map.of("model", mode.getDataModel(), "moduleName", mode.getModuleName());
            String name = mode.getModuleName().toLowerCase();
            try {
                render(configuration, mode.getCTemplate(), data, new File(folder, name + ".c"));
                render(configuration, mode.getHTemplate(), data, new File(folder, name + ".h"));
                mode.codeGenerationSuccessful();
            }
            catch (IOException | TemplateException e) {
                System.out.println(mode.getModuleName() + " not generated: " + e.getMessage());
                mode.codeGenerationFailed();
            }
        }
    }

    private static void render(Configuration configuration, String template, Object data, File file) throws IOException, TemplateException {
        try (Writer writer = new FileWriter(file)) {
            configuration.getTemplate(template).process(data, writer);
        }
        System.out.println("Generated " + file.getPath());
    }
}
