// Stand-in for MCC's Initializer: a named set of register values that the driver can apply.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.List;

public class Initializer {

    private String name;
    private String comment = "";
    private final List<Register> registers = new ArrayList<>();

    public Initializer(String name) {
        this.name = name;
    }

    public void add(Register register) {
        registers.add(register);
    }

    public List<Register> getRegisters() {
        return registers;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /** Empty when the device has no such setting. */
    public String getOptionByAlias(String alias) {
        for (Register register : registers) {
            Setting setting = register.getSettingByAlias(alias);
            if (setting != null) {
                return register.getOptions().get(setting.getName());
            }
        }
        return "";
    }

    public void setOptionByAlias(String alias, String option) {
        for (Register register : registers) {
            Setting setting = register.getSettingByAlias(alias);
            if (setting != null) {
                register.getOptions().put(setting.getName(), option);
            }
        }
    }

    public void setOption(String settingName, String option) {
        for (Register register : registers) {
            if (register.getOptions().containsKey(settingName)) {
                register.getOptions().put(settingName, option);
            }
        }
    }

    /** The prefix when no initializer has it, else the prefix with the lowest free number. */
    public static String getInitializerUniqueName(String prefix, List<Initializer> initializers) {
        String name = prefix;
        int number = 0;
        boolean taken = true;
        while (taken) {
            taken = false;
            for (Initializer initializer : initializers) {
                if (initializer.getName().equals(name)) {
                    taken = true;
                    number++;
                    name = prefix + number;
                    break;
                }
            }
        }
        return name;
    }
}
