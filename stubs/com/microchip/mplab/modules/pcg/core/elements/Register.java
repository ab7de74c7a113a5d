// Stand-in for MCC's Register: a register with its settings and the option chosen for each.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Register {

    private final String name;
    private final List<Setting> settings;
    private final Map<String, String> options = new LinkedHashMap<>();

    public Register(String name, List<Setting> settings) {
        this.name = name;
        this.settings = settings;
        for (Setting setting : settings) {
            options.put(setting.getName(), setting.getOptionNames().get(0));
        }
    }

    /** A fresh copy for an initializer, every setting at its first option. */
    public Register getRegisterInterface() {
        return new Register(name, settings);
    }

    public String getName() {
        return name;
    }

    public List<Setting> getSettings() {
        return settings;
    }

    public Setting getSettingByAlias(String alias) {
        for (Setting setting : settings) {
            if (setting.getAlias().equals(alias)) {
                return setting;
            }
        }
        return null;
    }

    /** Setting names and their chosen options, in the register's order. */
    public Map<String, String> getOptions() {
        return options;
    }

    /** The register's value from the chosen options, in hex. */
    public String getHexValue() {
        int value = 0;
        for (Setting setting : settings) {
            value |= setting.getRegisterValue(options.get(setting.getName()));
        }
        return String.format("0x%02X", value);
    }
}
