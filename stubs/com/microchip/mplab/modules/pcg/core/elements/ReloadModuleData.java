// Stand-in for MCC's ReloadModuleData: a module's initializers read back from the project file.
package com.microchip.mplab.modules.pcg.core.elements;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class ReloadModuleData {

    private final List<ReloadedInitializer> initializers = new ArrayList<>();

    public ReloadModuleData(File file) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = new FileReader(file)) {
            properties.load(reader);
        }
        int count = Integer.parseInt(properties.getProperty("initializers"));
        for (int i = 0; i < count; i++) {
            initializers.add(new ReloadedInitializer(properties, i + "."));
        }
    }

    public Iterator<ReloadedInitializer> getInitializersIterator() {
        return initializers.iterator();
    }

    public static class ReloadedInitializer {

        private final Properties properties;
        private final String prefix;

        ReloadedInitializer(Properties properties, String prefix) {
            this.properties = properties;
            this.prefix = prefix;
        }

        public String getName() {
            return properties.getProperty(prefix + "name");
        }

        public String getComment() {
            return properties.getProperty(prefix + "comment");
        }

        public Iterator<String> getSettings() {
            return Arrays.asList(properties.getProperty(prefix + "settings").split(" ")).iterator();
        }

        public String getOption(String settingName) {
            return properties.getProperty(prefix + "setting." + settingName);
        }
    }
}
