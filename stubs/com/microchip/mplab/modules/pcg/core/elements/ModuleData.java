// Stand-in for MCC's ModuleData: a module's registers as the device describes them.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.Iterator;
import java.util.List;

public class ModuleData {

    private final List<Register> registers;

    public ModuleData(List<Register> registers) {
        this.registers = registers;
    }

    public Iterator<Register> getRegistersIterator() {
        return registers.iterator();
    }

    public boolean containsSettingByAlias(String alias) {
        return getSettingByAlias(alias) != null;
    }

    public Setting getSettingByAlias(String alias) {
        for (Register register : registers) {
            Setting setting = register.getSettingByAlias(alias);
            if (setting != null) {
                return setting;
            }
        }
        return null;
    }
}
