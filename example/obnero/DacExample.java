/*
 * Builds a PIC16F1619 DAC1 module and hands it to a mode object, then shows the mode's viewer in a
 * window with a row of host controls. newDAC1 describes the DAC1CON0 register and opens the
 * device's pins through the shared PCGManager, so those pins exist before hostRow lists them. main
 * reloads a saved configuration when one exists, prepares and enables the mode, then builds the
 * frame. The host row's buttons act on the same manager, mode and file, and closing the window
 * runs the mode's cleanup.
 */
package obnero;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Setting;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Does the host's part: opens a PIC16F1619, adds its DAC1 and shows the DAC's panel. */
public class DacExample {

    /** A fresh PIC16F1619 handed to the host: its DAC1, with the pins the host now knows. */
    public static Module newDAC1() {
        // Each Setting pairs a field with a mode constant and a number (7, 5, 4, 2 or 0) and names
        // its options; the positive source has three options, the others two.
        Register con0 = new Register("DAC1CON0", List.of(
                new Setting("DAC1EN", Dacv1DefaultMode.DAC_ENABLE, 7).addOption("disabled", 0).addOption("enabled", 1),
                new Setting("DAC1OE1", Dacv1DefaultMode.PIN_OUTPUT_1, 5).addOption("disabled", 0).addOption("enabled", 1),
                new Setting("DAC1OE2", Dacv1DefaultMode.PIN_OUTPUT_2, 4).addOption("disabled", 0).addOption("enabled", 1),
                new Setting("DAC1PSS", Dacv1DefaultMode.SOURCE_POSITIVE, 2).addOption("VDD", 0).addOption("VREF+", 1).addOption("FVR_buf2", 2),
                new Setting("DAC1NSS", Dacv1DefaultMode.SOURCE_NEGATIVE, 0).addOption("VSS", 0).addOption("VREF-", 1)));
        // RA1 lists no DAC1 function, unlike RA0 and RA2.
        PCGManager.getManager().openDevice(List.of(
                new Pin("RA0", true, "RA0", "AN0", "DAC1OUT1"),
                new Pin("RA1", true, "RA1", "AN1"),
                new Pin("RA2", true, "RA2", "AN2", "DAC1OUT2")));
        return new Module("DAC1", new ModuleData(List.of(con0)));
    }

    /** The host's pin manager, locking the device's pins to the DAC or unlocking them, Save and Generate. */
    private static JPanel hostRow(Dacv1DefaultMode mode, File file) {
        PCGManager manager = PCGManager.getManager();
        // The list is filled once, from the pins the manager holds when the panel is built.
        JComboBox<Pin> pins = new JComboBox<>(manager.getPins().toArray(new Pin[0]));
        JButton lock = new JButton("Lock");
        // With an empty list the selection is null, and that null is passed to the manager as is.
        lock.addActionListener(e -> manager.lockPin((Pin) pins.getSelectedItem(), mode));
        JButton unlock = new JButton("Unlock");
        unlock.addActionListener(e -> manager.unlockPin((Pin) pins.getSelectedItem(), mode));
        JPanel row = new JPanel();
        row.add(new JLabel("Pin manager"));
        row.add(pins);
        row.add(lock);
        row.add(unlock);
        JButton save = new JButton("Save");
        save.addActionListener(e -> {
            try {
                // Errors are printed rather than thrown, so a failed save leaves the window open.
                mode.getSaveConfiguration().save(file);
                System.out.println("Configuration saved to " + file.getAbsolutePath());
            }
            catch (IOException ex) {
                System.out.println("Configuration not saved: " + ex);
            }
        });
        row.add(save);
        JButton generate = new JButton("Generate");
        // The relative path resolves against the working directory.
        generate.addActionListener(e -> manager.generate(new File("generated")));
        row.add(generate);
        return row;
    }

    /** Takes the configuration file, by default dac1.properties, reloaded when it exists. */
    public static void main(String[] args) throws IOException {
        // Only the first argument is read; any others are ignored.
        File file = new File(args.length > 0 ? args[0] : "dac1.properties");
        Dacv1DefaultMode mode = new Dacv1DefaultMode(newDAC1());
        // With no file, the module keeps the options it was built with.
        if (file.exists()) {
            mode.reloadConfiguration(new ReloadModuleData(file));
        }
        mode.additionalActions();
        mode.enableMode();

        JFrame frame = new JFrame(mode.getModuleName() + " - " + mode.getConfigurationDescription());
        frame.add(mode.getViewer(), BorderLayout.CENTER);
        frame.add(hostRow(mode, file), BorderLayout.SOUTH);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Runs when closing starts, before DISPOSE_ON_CLOSE disposes the frame.
                mode.cleanUp();
            }
        });
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }
}
