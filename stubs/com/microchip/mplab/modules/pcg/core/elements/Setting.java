// Stand-in for MCC's Setting: a field of a register, with its options by name and their values.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Setting {

    private final String name;
    private final String alias;
    private final int position;
    private final Map<String, Integer> options = new LinkedHashMap<>();

    public Setting(String name, String alias, int position) {
        this.name = name;
        this.alias = alias;
        this.position = position;
    }

    public Setting addOption(String option, int value) {
        options.put(option, value);
        return this;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public List<String> getOptionNames() {
        return new ArrayList<>(options.keySet());
    }

    /** The option's value shifted to the setting's bit position. */
    public int getRegisterValue(String option) {
        return options.get(option) << position;
    }
}
