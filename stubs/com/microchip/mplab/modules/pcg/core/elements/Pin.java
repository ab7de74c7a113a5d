// Stand-in for MCC's Pin: a device pin, its functions, how a module sets it up and which module holds it.
package com.microchip.mplab.modules.pcg.core.elements;

import com.microchip.mplab.modules.pcg.core.Module;

import java.util.Arrays;
import java.util.List;

public class Pin {

    public static final int INPUT = 1;
    public static final int OUTPUT = 0;

    private final String name;
    private final List<String> functions;
    private final boolean hasWPU;
    private boolean digital = true;
    private int direction = INPUT;
    private boolean startingValue;
    private boolean wpuEnable;
    private String customName;
    private Module module;

    public Pin(String name, boolean hasWPU, String... functions) {
        this.name = name;
        this.hasWPU = hasWPU;
        this.functions = Arrays.asList(functions);
    }

    public boolean isAlso(String function) {
        return functions.contains(function);
    }

    public boolean isDigital() {
        return digital;
    }

    public void setDigital(boolean digital) {
        this.digital = digital;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setStartingValue(boolean startingValue) {
        this.startingValue = startingValue;
    }

    public boolean getHasWPU() {
        return hasWPU;
    }

    public void setWpuEnable(boolean wpuEnable) {
        this.wpuEnable = wpuEnable;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    /** The module that holds the pin, null while it is free. */
    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    @Override
    public String toString() {
        return name;
    }
}
