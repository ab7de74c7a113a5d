/*
 * Drives a DAC1 mode through its Swing panel without a display. It checks what each click,
 * selection or Enter press does to the data model, the shared PCGManager and the generated files.
 * Helpers walk the viewer's component tree and find a control by its exact text, its linked label
 * or one of its items, so a changed caption makes a lookup return null and the test fail with a
 * NullPointerException. Every test starts from @Before, which builds the mode, runs
 * additionalActions and then enableMode, and keeps the mode's data model in a field.
 */
package obnero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.models.DefaultModuleModel;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Dacv1DefaultModeTest {

    static {
        // Set when the class loads, before any test builds a Swing component, so panels can be
        // created and clicked on a machine with no display.
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * A fresh folder for each test, deleted afterwards; it holds the saved properties file and the
     * generated driver files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reassigned by the reload and other-DAC tests; the lookup helpers read this field, so they
     * search the newest mode's viewer.
     */
    private Dacv1DefaultMode mode;
    private DefaultModuleModel model;

    @Before
    public void addDAC1() {
        mode = new Dacv1DefaultMode(DacExample.newDAC1());
        // Same order as the reload test uses: any reload first, then additionalActions, then
        // enableMode.
        mode.additionalActions();
        mode.enableMode();
        model = (DefaultModuleModel) mode.getDataModel();
    }

    /**
     * Collects every descendant depth-first, each component before its own children; every Swing
     * component is a Container, so the walk also enters buttons and combo boxes.
     */
    private static List<Component> components(Container container) {
        List<Component> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            found.add(component);
            if (component instanceof Container) {
                found.addAll(components((Container) component));
            }
        }
        return found;
    }

    /**
     * Matches the first button, checkboxes included, whose text is exactly equal, in the order
     * components() yields them; null when none matches.
     */
    private AbstractButton button(String text) {
        for (Component component : components(mode.getViewer())) {
            if (component instanceof AbstractButton && ((AbstractButton) component).getText().equals(text)) {
                return (AbstractButton) component;
            }
        }
        return null;
    }

    private JTextField field(String label) {
        for (Component component : components(mode.getViewer())) {
            if (component instanceof JLabel && ((JLabel) component).getText().equals(label)) {
                // Only a field linked by setLabelFor can be found; a label linked to anything else
                // throws ClassCastException here.
                return (JTextField) ((JLabel) component).getLabelFor();
            }
        }
        return null;
    }

    /** Types the text into the labelled field and presses Enter. */
    private void enter(String label, String text) {
        field(label).setText(text);
        // setText alone notifies no action listener; postActionEvent fires them as pressing Enter
        // would, and that is what commits the value.
        field(label).postActionEvent();
    }

    /** The combo box that offers this item. */
    private JComboBox<?> combo(String item) {
        for (Component component : components(mode.getViewer())) {
            // Names a box by an option it offers, such as VDD for the positive reference or VREF-
            // for the negative one.
            if (component instanceof JComboBox && items((JComboBox<?>) component).contains(item)) {
                return (JComboBox<?>) component;
            }
        }
        return null;
    }

    private static List<Object> items(JComboBox<?> box) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < box.getItemCount(); i++) {
            items.add(box.getItemAt(i));
        }
        return items;
    }

    /**
     * Reads whichever initializer is selected at the moment, so after a switch in the panel it
     * reads the other one.
     */
    private String option(String alias) {
        return model.getSelectedInitializer().getOptionByAlias(alias);
    }

    @Test
    public void addingDAC1GivesDefaultInitializerAndPanel() {
        assertEquals(1, model.getInitializers().size());
        assertEquals("InitializerDefault", model.getSelectedInitializer().getName());
        assertEquals("disabled", option(Dacv1DefaultMode.DAC_ENABLE));
        assertEquals("disabled", option(Dacv1DefaultMode.PIN_OUTPUT_1));
        assertEquals("disabled", option(Dacv1DefaultMode.PIN_OUTPUT_2));
        assertEquals("VDD", option(Dacv1DefaultMode.SOURCE_POSITIVE));
        assertEquals("VSS", option(Dacv1DefaultMode.SOURCE_NEGATIVE));
        assertEquals("DAC1", mode.getViewer().getName());
        assertFalse(button("Enable Output on DAC1OUT1").isSelected());
        assertFalse(button("Enable Output on DAC1OUT2").isSelected());
        // The positive box, found by VDD, must offer its three sources in this order.
        assertEquals(List.of("VDD", "VREF+", "FVR_buf2"), items(combo("VDD")));
        assertEquals(List.of("VSS", "VREF-"), items(combo("VSS")));
        // Enabling the mode queues it for code generation.
        assertTrue(PCGManager.getManager().getGenerateList().contains(mode));
    }

    @Test
    public void panelChangesSelectedInitializer() {
        // doClick(0) fires the click without holding the button pressed for the default pause.
        button("Enable DAC").doClick(0);
        combo("VREF-").setSelectedItem("VREF-");
        assertEquals("enabled", option(Dacv1DefaultMode.DAC_ENABLE));
        assertEquals("VREF-", option(Dacv1DefaultMode.SOURCE_NEGATIVE));
    }

    @Test
    public void initializerRowManagesInitializers() {
        // Kept as a reference; the final size check shows that Add and Remove change this same
        // list in place.
        List<Initializer> initializers = model.getInitializers();
        button("Enable DAC").doClick(0);
        assertFalse(button("Remove").isEnabled());
        button("Add").doClick(0);
        assertEquals("InitializerNew", model.getSelectedInitializer().getName());
        button("Add").doClick(0);
        // Add selects the new initializer; the second Add finds InitializerNew taken and appends
        // the lowest free number, 1.
        assertEquals("InitializerNew1", model.getSelectedInitializer().getName());
        assertFalse(button("Enable DAC").isSelected());

        // The chooser still offers InitializerDefault here; choosing index 0 makes the panel show
        // that initializer's checked DAC box again.
        combo("InitializerDefault").setSelectedIndex(0);
        assertEquals(0, model.getSelectedInitializerIndex());
        assertTrue(button("Enable DAC").isSelected());
        enter("Name", "Start");
        enter("Comment", "at reset");
        assertEquals("Start", initializers.get(0).getName());
        assertEquals("at reset", initializers.get(0).getComment());
        // After the rename the chooser no longer offers InitializerDefault, so it is found by
        // InitializerNew.
        assertEquals("Start", combo("InitializerNew").getItemAt(0));

        // Remove drops the selected initializer, index 0, and keeps the two added ones in their
        // order.
        button("Remove").doClick(0);
        assertEquals(List.of("InitializerNew", "InitializerNew1"), items(combo("InitializerNew")));
        button("Remove").doClick(0);
        assertEquals(1, initializers.size());
        assertFalse(button("Remove").isEnabled());
    }

    @Test
    public void removingTheModuleDropsPanelAndListener() {
        assertTrue(PCGManager.getManager().hasPCGListener(mode));
        mode.cleanUp();
        assertNull(mode.getViewer());
        assertFalse(PCGManager.getManager().hasPCGListener(mode));
    }

    @Test
    public void outputBoxesTakeAndFreePins() {
        // The first device pin, which the checks below show carries the DAC1OUT1 function.
        Pin ra0 = PCGManager.getManager().getPins().get(0);
        button("Enable Output on DAC1OUT1").doClick(0);
        assertEquals("DAC1", ra0.getModule().getName());
        assertFalse(ra0.isDigital());
        assertEquals(Pin.OUTPUT, ra0.getDirection());
        assertEquals("DAC1OUT1", ra0.getCustomName());
        assertEquals("enabled", option(Dacv1DefaultMode.PIN_OUTPUT_1));
        button("Enable Output on DAC1OUT1").doClick(0);
        assertNull(ra0.getModule());

        // An ADC module claims a pin by its AN0 function; the alert that follows shows DAC1OUT1
        // can no longer be allocated.
        PCGManager.getManager().requestPin("AN0", new Module("ADC", null));
        button("Enable Output on DAC1OUT1").doClick(0);
        assertTrue(mode.getAlerts().contains("DAC1OUT1 is needed but not allocated to this module"));
    }

    @Test
    public void pinManagerLocksAndUnlocksOutputs() {
        PCGManager manager = PCGManager.getManager();
        List<Pin> pins = manager.getPins();
        // The pin manager asks the mode through pinAllocated; a null answer accepts the pin, and
        // the mode checks its DAC1OUT2 box.
        assertNull(manager.lockPin(pins.get(2), mode));
        assertTrue(button("Enable Output on DAC1OUT2").isSelected());
        assertEquals("enabled", option(Dacv1DefaultMode.PIN_OUTPUT_2));
        // A pin the DAC has no output on is refused with this text and gets no module.
        assertEquals("Pin not used in DAC", manager.lockPin(pins.get(1), mode));
        assertNull(pins.get(1).getModule());

        manager.lockPin(pins.get(0), mode);
        // Unlocking calls pinDeallocated, which unchecks the DAC1OUT1 box and reports the output
        // as needed but unallocated.
        manager.unlockPin(pins.get(0), mode);
        assertFalse(button("Enable Output on DAC1OUT1").isSelected());
        assertTrue(mode.getAlerts().contains("DAC1OUT1 is needed but not allocated to this module"));
    }

    @Test
    public void otherDACsTakeTheirOwnOutputPins() {
        Register con0 = DacExample.newDAC1().getModuleData().getRegistersIterator().next();
        List<Setting> oneOutput = new ArrayList<>(con0.getSettings());
        // Removing the second output's setting yields a register for a DAC with a single output.
        oneOutput.remove(con0.getSettingByAlias(Dacv1DefaultMode.PIN_OUTPUT_2));
        List<Pin> pins = List.of(new Pin("RA0", true, "DAC1OUT"), new Pin("RA2", true, "DAC2OUT1"));
        PCGManager.getManager().openDevice(pins);
        mode = new Dacv1DefaultMode(new Module("DAC1", new ModuleData(List.of(new Register("DAC1CON0", oneOutput)))));
        mode.enableMode();
        button("Enable Output on DAC1OUT1").doClick(0);
        // With one output the box still reads DAC1OUT1, but the pin is taken under the function
        // DAC1OUT and named that.
        assertEquals("DAC1OUT", pins.get(0).getCustomName());

        mode = new Dacv1DefaultMode(new Module("DAC2", new ModuleData(List.of(con0))));
        mode.enableMode();
        PCGManager.getManager().lockPin(pins.get(1), mode);
        // For DAC2 the box labels follow the module name, and locking the DAC2OUT1 pin checks only
        // the first box.
        assertTrue(button("Enable Output on DAC2OUT1").isSelected());
        assertFalse(button("Enable Output on DAC2OUT2").isSelected());
    }

    @Test
    public void fvrReferenceAsksForFvrAndGivesItBack() {
        // The same box stays in the panel across Add and initializer switches, so one reference
        // serves the whole test.
        JComboBox<?> positive = combo("FVR_buf2");
        positive.setSelectedItem("FVR_buf2");
        assertTrue(mode.usesModule("FVR"));
        button("Add").doClick(0);
        positive.setSelectedItem("FVR_buf2");
        combo("InitializerDefault").setSelectedIndex(0);
        // Initializer 1 still selects FVR_buf2, so FVR stays requested.
        positive.setSelectedItem("VDD");
        assertTrue(mode.usesModule("FVR"));
        combo("InitializerDefault").setSelectedIndex(1);
        positive.setSelectedItem("VDD");
        assertFalse(mode.usesModule("FVR"));

        positive.setSelectedItem("FVR_buf2");
        // Removing the selected initializer 1, the only one on FVR_buf2, gives FVR back.
        button("Remove").doClick(0);
        assertFalse(mode.usesModule("FVR"));
    }

    @Test
    public void savedConfigurationReloads() throws IOException {
        List<Initializer> saved = model.getInitializers();
        button("Add").doClick(0);
        enter("Name", "Ramp");
        enter("Comment", "ramp up");
        combo("FVR_buf2").setSelectedItem("FVR_buf2");
        button("Enable DAC").doClick(0);
        File file = folder.newFile("dac1.properties");
        mode.getSaveConfiguration().save(file);

        mode = new Dacv1DefaultMode(DacExample.newDAC1());
        // Reload comes before additionalActions and enableMode, so the new mode starts from the
        // saved initializers.
        mode.reloadConfiguration(new ReloadModuleData(file));
        mode.additionalActions();
        mode.enableMode();
        List<Initializer> reloaded = mode.getDataModel().getInitializers();
        assertEquals(2, reloaded.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(saved.get(i).getName(), reloaded.get(i).getName());
            assertEquals(saved.get(i).getComment(), reloaded.get(i).getComment());
            assertEquals(saved.get(i).getRegisters().get(0).getOptions(), reloaded.get(i).getRegisters().get(0).getOptions());
        }
        assertEquals("FVR_buf2", reloaded.get(1).getOptionByAlias(Dacv1DefaultMode.SOURCE_POSITIVE));
        // The panel shows initializer 0 after reload, although initializer 1 was selected when
        // saving.
        assertEquals("InitializerDefault", field("Name").getText());
        assertFalse(button("Enable DAC").isSelected());
        // FVR is requested again from the reloaded options alone, with no panel action.
        assertTrue(mode.usesModule("FVR"));
    }

    @Test
    public void generatingWritesDriverOfPanelSettings() throws IOException {
        button("Enable DAC").doClick(0);
        button("Enable Output on DAC1OUT1").doClick(0);
        combo("FVR_buf2").setSelectedItem("FVR_buf2");
        enter("Comment", "half scale");
        File out = folder.newFolder();
        PCGManager.getManager().generate(out);
        assertTrue(Files.readString(new File(out, "dac1.h").toPath()).contains("void DAC1_InitializerDefault(void);"));
        String c = Files.readString(new File(out, "dac1.c").toPath());
        // The comment precedes the function, whose body writes DAC1CON0 with the value built from
        // the options chosen above.
        assertTrue(c.contains("/* half scale */\nvoid DAC1_InitializerDefault(void) {\n    DAC1CON0 = 0xA8;\n}"));
        // A successful generation takes the mode off the generate list, and the next panel change
        // queues it again.
        assertFalse(PCGManager.getManager().getGenerateList().contains(mode));

        combo("VREF-").setSelectedItem("VREF-");
        assertTrue(PCGManager.getManager().getGenerateList().contains(mode));
    }
}
