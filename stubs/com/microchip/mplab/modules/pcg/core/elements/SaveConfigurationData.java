// Stand-in for MCC's SaveConfigurationData: a module's initializers as the project file keeps them.
package com.microchip.mplab.modules.pcg.core.elements;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SaveConfigurationData {

    private final List<Initializer> initializers;

    public SaveConfigurationData(List<Initializer> initializers) {
        this.initializers = initializers;
    }

    /** Writes each initializer's name, comment and chosen options, keyed by its place. */
    public void save(File file) throws IOException {
        Properties properties = new Properties();
        properties.setProperty("initializers", String.valueOf(initializers.size()));
        for (int i = 0; i < initializers.size(); i++) {
            Initializer initializer = initializers.get(i);
            properties.setProperty(i + ".name", initializer.getName());
            properties.setProperty(i + ".comment", initializer.getComment());
            String settings = "";
            for (Register register : initializer.getRegisters()) {
                for (Map.Entry<String, String> option : register.getOptions().entrySet()) {
                    settings += option.getKey() + " ";
                    properties.setProperty(i + ".setting." + option.getKey(), option.getValue());
                }
            }
            properties.setProperty(i + ".settings", settings.trim());
        }
        try (Writer writer = new FileWriter(file)) {
            properties.store(writer, "MCC configuration");
        }
    }
}
