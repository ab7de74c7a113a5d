// Stand-in for MCC's DefaultModuleModel: a module's initializers and the one selected.
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;

import java.util.ArrayList;
import java.util.List;

public class DefaultModuleModel implements ModuleConfigurationModel {

    private final List<Initializer> initializers = new ArrayList<>();
    private int selected;

    /** The module's kind and number, such as "DAC" and "1": this stand-in needs neither. */
    public DefaultModuleModel(String name, String number) {
    }

    @Override
    public List<Initializer> getInitializers() {
        return initializers;
    }

    public void addInitializer(Initializer initializer) {
        initializers.add(initializer);
    }

    public Initializer getSelectedInitializer() {
        return initializers.get(selected);
    }

    public int getSelectedInitializerIndex() {
        return selected;
    }

    public void setSelectedInitializer(int index) {
        selected = index;
    }

    public void setSelectedInitializerName(String name) {
        getSelectedInitializer().setName(name);
    }

    public void setSelectedInitializerComment(String comment) {
        getSelectedInitializer().setComment(comment);
    }

    public void updateSelectedInitializerByAlias(String alias, String option) {
        getSelectedInitializer().setOptionByAlias(alias, option);
    }

    public void removeSelectedInitializer() {
        initializers.remove(selected);
        if (selected == initializers.size()) {
            selected--;
        }
    }

    public boolean anyInitializerUsesByAlias(String alias, String option) {
        return anyInitializerExceptUsesByAlias(-1, alias, option);
    }

    public boolean anyInitializerExceptSelectedUsesByAlias(String alias, String option) {
        return anyInitializerExceptUsesByAlias(selected, alias, option);
    }

    private boolean anyInitializerExceptUsesByAlias(int except, String alias, String option) {
        for (int i = 0; i < initializers.size(); i++) {
            if (i != except && option.equals(initializers.get(i).getOptionByAlias(alias))) {
                return true;
            }
        }
        return false;
    }

    public void cleanUp() {
        initializers.clear();
        selected = 0;
    }
}
