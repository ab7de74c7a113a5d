/*
 * Backs a configuration mode for a DAC peripheral. It keeps named initializers (sets of register
 * options) in a DefaultModuleModel and mirrors the selected one in a Swing viewer. As options
 * change, it claims or gives back output pins and the FVR module. The viewer reports edits through
 * viewerChanged, which routes actions to viewerAction and option edits to viewerSetting; both
 * update the model, and pin options go through handlePin. The pin callbacks pinAllocated and
 * pinDeallocated keep outputPin1/outputPin2, alerts and viewer checkboxes in step with pins
 * assigned from outside. enableMode must run before any callback that touches viewer, since it
 * creates it and cleanUp nulls it.
 */
package obnero;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.ModuleMode;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;
import com.microchip.mplab.modules.pcg.core.models.DefaultModuleModel;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.Iterator;

public class Dacv1DefaultMode extends ModuleMode implements ViewerEventListener, ModuleEventListener {

    /**
     * Aliases of the register settings each initializer holds; their option values are compared
     * against the strings "enabled" and "disabled" throughout.
     */
    public static final String DAC_ENABLE = "DACEN";
    public static final String PIN_OUTPUT_1 = "DACOE1";
    public static final String PIN_OUTPUT_2 = "DACOE2";
    public static final String SOURCE_NEGATIVE = "DACNSS";
    public static final String SOURCE_POSITIVE = "DACPSS";

    /**
     * Substring looked for in the reference-source option text; an option containing it makes this
     * mode request the module of that same name.
     */
    public static final String REFERENCE_POSITIVE_FVR = "FVR";

    /**
     * Alert ids for reportAlert/removeAlert, one per output pin, so each pin's missing-pin alert
     * is raised and cleared independently.
     */
    private static final int ALERT_ID_NO_PIN   = 0;
    private static final int ALERT_ID_NO_PIN_2 = 1;


    private Dacv1DefaultModeViewer viewer;
    /**
     * The instance part is the module name with the characters of the regex class removed, which
     * strips its letters; a module named DAC1 yields "1".
     */
    private DefaultModuleModel model = new DefaultModuleModel("DAC", getModuleName().replaceAll("[aA-zZ]", ""));
    /**
     * Set when generation succeeds. The next edit clears it and re-queues the module, so
     * addToGenerateList runs once per change after a generation rather than on every event.
     */
    private boolean codeGenerated;
    /**
     * Pins currently held for the two outputs, compared by reference in pinDeallocated; null while
     * not allocated.
     */
    Pin outputPin1;
    Pin outputPin2;

    public Dacv1DefaultMode(Module moduleBase) {
        super(moduleBase, "DAC Driver");
    }

    @Override
    public String pinAllocated(Pin pin) {
        // Single-output parts name the pin "<module>OUT" and two-output parts "<module>OUT1", so
        // both spellings map to output 1. For module DAC1 and a pin also named DAC1OUT1, pinName
        // ends up as DAC1OUT1.
        String pinName = getModuleName() + "OUT";
        if (pin.isAlso(pinName) || pin.isAlso(pinName + "1")) {
            outputPin1 = pin;
            if (pin.isAlso(pinName + "1")) {
                pinName += "1";
            }
            setDACOutputPin(pinName, pin);
            removeAlert(ALERT_ID_NO_PIN);
            viewer.setDACPin(pinName, true);
            model.getSelectedInitializer().setOptionByAlias(PIN_OUTPUT_1, "enabled");
        }
        else if (pin.isAlso(pinName + "2")) {
            removeAlert(ALERT_ID_NO_PIN_2);
            setDACOutputPin(pinName + "2", pin);
            outputPin2 = pin;
            viewer.setDACPin(pinName + "2", true);
            model.getSelectedInitializer().setOptionByAlias(PIN_OUTPUT_2, "enabled");
        }
        else {
            // A non-null message refuses the pin; returning null accepts it.
            return "Pin not used in DAC";
        }
        return null;
    }

    @Override
    public void pinDeallocated(Pin pin) {
        String pinName = getModuleName() + "OUT";
        // Identity comparison: only the exact Pin object stored by allocation or handlePin
        // matches.
        if (outputPin1 == pin) {
            // Checked over every initializer, not just the selected one, so the alert appears
            // whenever any configuration still wants this output, even though only the selected
            // initializer is switched to disabled below.
            boolean uses = model.anyInitializerUsesByAlias(PIN_OUTPUT_1, "enabled");
            // Adds the "1" suffix only on parts that have the second-output setting, matching the
            // name built in enableMode and viewerSetting.
            if (getModuleData().containsSettingByAlias(PIN_OUTPUT_2)) {
                pinName += "1";
            }
            if (uses) {
                reportAlert(ALERT_ID_NO_PIN, pinName + " is needed but not allocated to this module");
            }
            outputPin1 = null;
            viewer.setDACPin(pinName, false);
            model.getSelectedInitializer().setOptionByAlias(PIN_OUTPUT_1, "disabled");
        }
        else if (outputPin2 == pin) {
            if (model.anyInitializerUsesByAlias(PIN_OUTPUT_2, "enabled")) {
                reportAlert(ALERT_ID_NO_PIN_2, pinName + "2 is needed but not allocated to this module");
            }
            outputPin2 = null;
            viewer.setDACPin("2", false);
            model.getSelectedInitializer().setOptionByAlias(PIN_OUTPUT_2, "disabled");
        }
    }

    /**
     * Gives the new initializer an entry for every register interface of the module. Selecting
     * index size-1 makes it the current one, so the caller's following display call shows it.
     */
    private void addNewInitializer(String name) {
        Initializer init = new Initializer(name);

        ModuleData moduleData = super.getModuleData();
        Iterator<Register> registersIterator = moduleData.getRegistersIterator();
        while(registersIterator.hasNext()) {
            init.add(registersIterator.next().getRegisterInterface());
        }

        model.addInitializer(init);
        model.setSelectedInitializer(model.getInitializers().size() - 1);
    }

    /**
     * Reads the five option strings of the selected initializer and pushes them into the viewer;
     * viewer must already exist.
     */
    private void displayCurrentInitializerSettings() {
        int selectedInitializerIndex = model.getSelectedInitializerIndex();
        Initializer initializer = model.getSelectedInitializer();
        viewer.displayCurrentInitializerSettings(
                selectedInitializerIndex,
                initializer.getOptionByAlias(DAC_ENABLE),
                initializer.getOptionByAlias(PIN_OUTPUT_1),
                initializer.getOptionByAlias(PIN_OUTPUT_2),
                initializer.getOptionByAlias(SOURCE_POSITIVE),
                initializer.getOptionByAlias(SOURCE_NEGATIVE));
    }

    @Override
    public ModeContainer getViewer() {
        return viewer;
    }

    @Override
    public void enableMode() {
        ModuleData data = super.getModuleData();
        if (model.getInitializers().isEmpty()) {
            addNewInitializer("InitializerDefault");
        }

        viewer = new Dacv1DefaultModeViewer(
                model.getInitializers(),
                getModuleName() + "OUT1",
                getModuleName() + "OUT2",
                data.getSettingByAlias(SOURCE_POSITIVE),
                data.getSettingByAlias(SOURCE_NEGATIVE));
        viewer.setName(getModuleName());
        viewer.addViewerListener(this);

        // The second output exists only when the module data defines the second-output setting.
        boolean hasOutput2 = data.containsSettingByAlias(PIN_OUTPUT_2);
        if (model.anyInitializerUsesByAlias(PIN_OUTPUT_1, "enabled")) {
            String name = getModuleName() + "OUT" + (hasOutput2 ? "1" : "");
            outputPin1 = handlePin(outputPin1, name, true, PIN_OUTPUT_1, ALERT_ID_NO_PIN);
        }
        if (hasOutput2) {
            if (model.anyInitializerUsesByAlias(PIN_OUTPUT_2, "enabled")) {
                String name = getModuleName() + "OUT2";
                outputPin2 = handlePin(outputPin2, name, true, PIN_OUTPUT_2, ALERT_ID_NO_PIN_2);
            }
        }

        // Runs last because it needs the viewer built above.
        displayCurrentInitializerSettings();
    }

    @Override
    public void additionalActions() {
        PCGManager.getManager().addPCGListener(this);
        addToGenerateList();
        needsFocus();
    }

    @Override
    public void cleanUp() {
        if (model != null) {
            model.cleanUp();
        }
        if (viewer != null) {
            viewer.removeViewerListener(this);
            viewer.cleanUp();
            viewer = null;
        }
        PCGManager.getManager().removePCGListener(this);
    }

    @Override
    public SaveConfigurationData getSaveConfiguration() {
        return new SaveConfigurationData(model.getInitializers());
    }

    @Override
    public String getConfigurationDescription() {
        return getModeName();
    }
    @Override
    public void codeGenerationSuccessful() {
        removeFromGenerateList();
        codeGenerated = true;
    }
    @Override
    public void codeGenerationFailed() { }

    @Override
    public ModuleConfigurationModel getDataModel() {
        return model;
    }

    @Override
    public String reloadConfiguration(ReloadModuleData data) {
        Iterator<ReloadModuleData.ReloadedInitializer> initializers = data.getInitializersIterator();
        ModuleData moduleData = super.getModuleData();
        while (initializers.hasNext()) {
            ReloadModuleData.ReloadedInitializer next = initializers.next();
            Initializer init = new Initializer(next.getName());
            init.setComment(next.getComment());
            Iterator<Register> registersIterator = moduleData.getRegistersIterator();
            while (registersIterator.hasNext()) {
                init.add(registersIterator.next().getRegisterInterface());
            }
            Iterator<String> settings = next.getSettings();
            while (settings.hasNext()) {
                String settingName = settings.next();
                init.setOption(settingName, next.getOption(settingName));
            }
            model.addInitializer(init);
        }

        boolean usesFVR = false;
        Iterator<Initializer> inits = model.getInitializers().iterator();
        while (inits.hasNext()) {
            if (inits.next().getOptionByAlias(SOURCE_POSITIVE).contains(REFERENCE_POSITIVE_FVR)) {
                usesFVR = true;
                break;
            }
        }
        // The negative-source scan is skipped once the positive sources already require FVR.
        if (!usesFVR) {
            inits = model.getInitializers().iterator();
            while (inits.hasNext()) {
                if (inits.next().getOptionByAlias(SOURCE_NEGATIVE).contains(REFERENCE_POSITIVE_FVR)) {
                    usesFVR = true;
                    break;
                }
            }
        }
        // The usesModule check keeps the FVR module from being requested twice.
        if (usesFVR && !usesModule(REFERENCE_POSITIVE_FVR)) {
            requestModule(REFERENCE_POSITIVE_FVR, null, this);
        }

        return null;
    }

    @Override
    public String getCTemplate() {
        return("/obnero/templates/template_c.c");
    }

    @Override
    public String getHTemplate() {
        return("/obnero/templates/template_h.h");
    }

    @Override
    public void pcgSettingChanged(PCGEvent evt) {
       
    }

    /**
     * Dispatches by event type. A pure selection change ("initializerChanged") does not alter the
     * configuration, so only other events re-queue generation after a successful run.
     */
    public void viewerChanged(ViewerEvent ve) {
        String property = ve.getProperty().toString();

        String type = ve.getType();
        if (type.equals("action")) {
            viewerAction(ve);
        }
        else if (type.equals("setting")) {
            viewerSetting(ve);
        }
        if (codeGenerated && !property.equals("initializerChanged")) {
            codeGenerated = false;
            addToGenerateList();
        }
    }

    private void viewerAction(ViewerEvent ve) {
        String property = ve.getProperty().toString();
        if      (property.equals("addInitializer")) {
            // The name is made unique against the existing initializers, starting from
            // "InitializerNew".
            addNewInitializer(Initializer.getInitializerUniqueName("InitializerNew", model.getInitializers()));
            displayCurrentInitializerSettings();
        }
        else if (property.equals("removeInit")) {
            // Before removal, FVR is released only if the selected initializer's positive source
            // contains FVR and no other initializer uses that same option value; only the positive
            // source is checked here.
            String optionByAlias = model.getSelectedInitializer().getOptionByAlias(Dacv1DefaultMode.SOURCE_POSITIVE);
            if (optionByAlias.contains(REFERENCE_POSITIVE_FVR) && !model.anyInitializerExceptSelectedUsesByAlias(Dacv1DefaultMode.SOURCE_POSITIVE, optionByAlias)) {
                releaseModule(REFERENCE_POSITIVE_FVR, this);
            }
            model.removeSelectedInitializer();
            displayCurrentInitializerSettings();
        }
        else if (property.equals("initializerChanged")) {
            // The viewer sends the newly selected list index as an Integer.
            int selectedInitializerIndex = (Integer)ve.getValue();
            model.setSelectedInitializer(selectedInitializerIndex);
            displayCurrentInitializerSettings();
        }
        else if (property.equals("initializerNameChanged")) {
            model.setSelectedInitializerName(ve.getValue().toString());
        }
        else if (property.equals("initializerComment")) {
            model.setSelectedInitializerComment(ve.getValue().toString());
        }
    }

    /**
     * Pin options go through handlePin, and the positive source requests or releases FVR; then
     * every property is written to the selected initializer. The release check at the else branch
     * reads the selected initializer before the write below, so it sees the value being replaced:
     * switching from an FVR source to another releases FVR unless another initializer shares the
     * old value.
     */
    private void viewerSetting(ViewerEvent ve) {
        String property = ve.getProperty().toString();
        String option = ve.getValue().toString();
        if (property.equals(PIN_OUTPUT_1)) {
            // Same naming rule as enableMode: "OUT1" on two-output parts, plain "OUT" otherwise.
            String pinName = getModuleName() + "OUT" + (getModuleData().containsSettingByAlias(PIN_OUTPUT_2) ? "1" : "");
            outputPin1 = handlePin(outputPin1, pinName, option.equals("enabled"), PIN_OUTPUT_1, ALERT_ID_NO_PIN);
        }
        else if (property.equals(PIN_OUTPUT_2)) {
            String pinName = getModuleName() + "OUT2";
            outputPin2 = handlePin(outputPin2, pinName, option.equals("enabled"), PIN_OUTPUT_2, ALERT_ID_NO_PIN_2);
        }
        else if (property.equals(SOURCE_POSITIVE)) {
            if (option.contains(REFERENCE_POSITIVE_FVR)) {
                if (!usesModule(REFERENCE_POSITIVE_FVR)) {
                    requestModule(REFERENCE_POSITIVE_FVR, null, this);
                }
            }
            else {
                String optionByAlias = model.getSelectedInitializer().getOptionByAlias(Dacv1DefaultMode.SOURCE_POSITIVE);
                if (optionByAlias.contains(REFERENCE_POSITIVE_FVR) && !model.anyInitializerExceptSelectedUsesByAlias(Dacv1DefaultMode.SOURCE_POSITIVE, optionByAlias)) {
                    releaseModule(REFERENCE_POSITIVE_FVR, this);
                }
            }
        }
        model.updateSelectedInitializerByAlias(property, option);
        if (codeGenerated) {
            codeGenerated = false;
            addToGenerateList();
        }
    }

    @Override
    public void moduleChanged(ModuleEvent me) {
        
    }

    /**
     * Returns the pin the caller should store. When enabled and nothing is held, it requests the
     * pin; on success it configures the pin and clears the alert, otherwise it raises the alert
     * and returns null. When disabled, the pin is kept while another initializer still enables
     * this setting; otherwise it is released, the alert cleared and null returned.
     */
    private Pin handlePin(Pin pin, String pinName, boolean enabled, String settingName, int alertID) {
        if (enabled) {
            if (pin == null) {
                pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                if (pin != null) {
                    setDACOutputPin(pinName, pin);
                    removeAlert(alertID);
                }
                else {
                    reportAlert(alertID, pinName + " is needed but not allocated to this module");
                }
            }
        }
        else {
            if (!model.anyInitializerExceptSelectedUsesByAlias(settingName, "enabled")) {
                if (pin != null) {
                    PCGManager.getManager().releasePin(pin);
                }
                removeAlert(alertID);
                pin = null;
            }
        }
        return pin;
    }

    /**
     * Sets the pin up as an analog output with a low starting value, turns its weak pull-up off
     * when it has one, and labels it with the output name, such as DAC1OUT2.
     */
    private void setDACOutputPin(String name, Pin pin) {
        pin.setDigital(false);
        pin.setDirection(Pin.OUTPUT);
        pin.setStartingValue(false);
        if (pin.getHasWPU()) {
            pin.setWpuEnable(false);
        }
        pin.setCustomName(name);
    }
}
