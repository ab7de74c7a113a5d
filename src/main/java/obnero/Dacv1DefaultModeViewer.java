/*
 * Swing panel for the DAC mode: two combo boxes choose the positive and negative reference
 * sources, and three checkboxes enable the DAC and its two outputs. User edits become "setting"
 * viewer events carrying an option alias and value, which the mode writes into its selected
 * initializer. The mode pushes values back through displayCurrentInitializerSettings and
 * setDACPin. The combo boxes get their items from the module's reference settings, so their
 * entries are whatever option strings those settings provide.
 */
package obnero;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.models.SettingComboBoxModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class Dacv1DefaultModeViewer extends ModeContainer {

    /** Creates new form Dacv1DefaultModeViewer */
    public Dacv1DefaultModeViewer(List<Initializer> initializers, String outputName, String outputName2, Setting positiveReference, Setting negativeReference) {
        initComponents();
        super.relayout();
        super.setInitializers(initializers);
        
        // The panel and the inner settings panel both take the background colour looked up under
        // the "PCG.backgroundColor" key.
        Color color = UIManager.getDefaults().getColor("PCG.backgroundColor");
        setBackground(color);
        settings.setBackground(color);

        chkPinVgOutput1.setText("Enable Output on " + outputName);
        chkPinVgOutput2.setText("Enable Output on " + outputName2);

        // Each combo box lists the options of the given setting through a SettingComboBoxModel.
        positiveComboBox.setModel(new SettingComboBoxModel(positiveReference));
        negativeComboBox.setModel(new SettingComboBoxModel(negativeReference));
    }

    /**
     * A checkbox is ticked only for the exact value "enabled"; any other value clears it.
     * setSelected on a checkbox fires no ActionEvent, so these updates are not echoed back as
     * setting events. setSelectedItem on a combo box does fire an ItemEvent when the item changes,
     * so the last two lines can send the displayed values back to the mode, which writes them into
     * the initializer just selected.
     */
    public void displayCurrentInitializerSettings(int selectedInitializer, String dacen, String pinOutput1, String pinOutput2, String posVref, String negVref) {
        super.setSelectedInitializer(selectedInitializer);

        if      (dacen.equals("enabled")) {
            chkDACEnable.setSelected(true);
        }
        else {
            chkDACEnable.setSelected(false);
        }
        if      (pinOutput1.equals("enabled")) {
            chkPinVgOutput1.setSelected(true);
        }
        else {
            chkPinVgOutput1.setSelected(false);
        }
        if      (pinOutput2.equals("enabled")) {
            chkPinVgOutput2.setSelected(true);
        }
        else {
            chkPinVgOutput2.setSelected(false);
        }
  
        positiveComboBox.setSelectedItem(posVref);
        negativeComboBox.setSelectedItem(negVref);
    }
    
    /**
     * Chooses the checkbox by the last character: a name such as DAC1OUT2 ticks output 2, while
     * DAC1OUT or DAC1OUT1 ticks output 1. Like the display method, it sends no setting event.
     */
    public void setDACPin(String pin, boolean state) {
         if (pin.endsWith("2")) {
             chkPinVgOutput2.setSelected(state);
        }
        else {
             chkPinVgOutput1.setSelected(state);
        }
    }

    @Override
    protected void cleanUp() {
        super.cleanUp();
        removeAll();
    }

    /**
     * Creates the widgets, wires each one to a handler that fires a viewer event, and lays them
     * out with GroupLayout in a bordered settings panel.
     */
    private void initComponents() {
        DACButtonGroup = new ButtonGroup();
        Pinoutput1buttonGroup = new ButtonGroup();
        PinOutput2buttonGroup = new ButtonGroup();
        output1buttonGroup1 = new ButtonGroup();
        settings = new JPanel();
        positiveComboBox = new JComboBox<>();
        positiveLabel = new JLabel();
        negativeComboBox = new JComboBox<>();
        negativeLabel = new JLabel();
        chkDACEnable = new JCheckBox();
        chkPinVgOutput1 = new JCheckBox();
        chkPinVgOutput2 = new JCheckBox();

        // Matte border with a zero top edge, so only the left, bottom and right lines are drawn.
        settings.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, new Color(0, 0, 0)));
        settings.setMaximumSize(new Dimension(370, 376));

        // A prototype value makes the combo box width come from that sample string instead of
        // measuring every item, so both combo boxes have the same width.
        positiveComboBox.setPrototypeDisplayValue("FVR_buf2");
        // Swing fires this for the deselected old item and then the selected new one; the handler
        // acts only on SELECTED.
        positiveComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                positiveComboBoxItemStateChanged(evt);
            }
        });

        positiveLabel.setText("Positive Reference");
        positiveLabel.setPreferredSize(null);

        negativeComboBox.setPrototypeDisplayValue("FVR_buf2");
        negativeComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                negativeComboBoxItemStateChanged(evt);
            }
        });

        negativeLabel.setText("Negative Reference");
        negativeLabel.setPreferredSize(null);

        chkDACEnable.setText("Enable DAC");
        chkDACEnable.setBorder(null);
        chkDACEnable.setHorizontalTextPosition(SwingConstants.LEFT);
        chkDACEnable.setPreferredSize(null);
        // ActionListeners run on user clicks but not on setSelected, which keeps programmatic
        // refreshes from looping back into the mode.
        chkDACEnable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkDACEnableActionPerformed(evt);
            }
        });

        // Placeholder text; the constructor replaces it with the real pin name.
        chkPinVgOutput1.setText("Enable Output on DACOUT Pin");
        chkPinVgOutput1.setBorder(null);
        chkPinVgOutput1.setHorizontalTextPosition(SwingConstants.LEFT);
        chkPinVgOutput1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkPinVgOutput1ActionPerformed(evt);
            }
        });

        chkPinVgOutput2.setText("Enable Output on DACOUT2 Pin");
        chkPinVgOutput2.setBorder(null);
        chkPinVgOutput2.setHorizontalTextPosition(SwingConstants.LEFT);
        chkPinVgOutput2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkPinVgOutput2ActionPerformed(evt);
            }
        });

        GroupLayout settingsLayout = new GroupLayout(settings);
        settings.setLayout(settingsLayout);
        // Horizontally: a 10 px left inset, a left column of the reference rows and the DAC enable
        // checkbox, a 40 px gap, then a right column with both output checkboxes. The trailing gap
        // is at least 162 px and grows with the panel.
        settingsLayout.setHorizontalGroup(
            settingsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(settingsLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addComponent(negativeLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(negativeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addGroup(settingsLayout.createParallelGroup(Alignment.LEADING)
                            .addGroup(settingsLayout.createSequentialGroup()
                                .addComponent(positiveLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(positiveComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addComponent(chkDACEnable, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(40, 40, 40)
                        .addGroup(settingsLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(chkPinVgOutput1)
                            .addComponent(chkPinVgOutput2))))
                .addContainerGap(162, Short.MAX_VALUE))
        );
        // Vertically: three rows with 10 px gaps. Output 1 sits beside DAC enable, output 2 beside
        // the positive reference, and the negative reference is alone; each row is aligned on text
        // baselines.
        settingsLayout.setVerticalGroup(
            settingsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(settingsLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(chkPinVgOutput1)
                    .addComponent(chkDACEnable, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(positiveLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(positiveComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(chkPinVgOutput2))
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(negativeLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(negativeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10))
        );

        // The outer layout stretches the settings panel across the full width of the container
        // returned by getIt() and leaves 10 px below it.
        GroupLayout layout = new GroupLayout(getIt());
        getIt().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(settings, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(settings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10))
        );
    }

    /**
     * Sends the chosen item under the positive-source alias; the mode uses it to request or
     * release FVR before storing it.
     */
    private void positiveComboBoxItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            fireViewerEvent("setting", Dacv1DefaultMode.SOURCE_POSITIVE, positiveComboBox.getSelectedItem());
        }
    }

    private void negativeComboBoxItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            fireViewerEvent("setting", Dacv1DefaultMode.SOURCE_NEGATIVE, negativeComboBox.getSelectedItem());
        }
    }

    /**
     * Sends the strings "enabled" or "disabled", which are the exact values the mode and
     * displayCurrentInitializerSettings compare against.
     */
    private void chkDACEnableActionPerformed(ActionEvent evt) {
        fireViewerEvent("setting", Dacv1DefaultMode.DAC_ENABLE, chkDACEnable.isSelected() ? "enabled" : "disabled");
    }

    private void chkPinVgOutput1ActionPerformed(ActionEvent evt) {
        fireViewerEvent("setting", Dacv1DefaultMode.PIN_OUTPUT_1, chkPinVgOutput1.isSelected() ? "enabled" : "disabled");
    }

    private void chkPinVgOutput2ActionPerformed(ActionEvent evt) {
        fireViewerEvent("setting", Dacv1DefaultMode.PIN_OUTPUT_2, chkPinVgOutput2.isSelected() ? "enabled" : "disabled");
    }


    private ButtonGroup DACButtonGroup;
    private ButtonGroup PinOutput2buttonGroup;
    private ButtonGroup Pinoutput1buttonGroup;
    /**
     * Their ticked state mirrors the selected initializer's options and is changed both by the
     * user and by the mode's refresh calls.
     */
    private JCheckBox chkDACEnable;
    private JCheckBox chkPinVgOutput1;
    private JCheckBox chkPinVgOutput2;
    private JLabel positiveLabel;
    private JLabel negativeLabel;
    private JComboBox negativeComboBox;
    private ButtonGroup output1buttonGroup1;
    private JComboBox positiveComboBox;
    private JPanel settings;
}
