// Stand-in for MCC's ModeContainer: the host's frame around a mode's panel, with the initializer row above it.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ModeContainer extends JPanel {

    private final JPanel it = new JPanel();
    private final JComboBox<String> initializerBox = new JComboBox<>();
    private final JButton addButton = new JButton("Add");
    private final JButton removeButton = new JButton("Remove");
    private final JTextField nameField = new JTextField(12);
    private final JTextField commentField = new JTextField(20);
    private final List<ViewerEventListener> listeners = new ArrayList<>();
    private List<Initializer> initializers = new ArrayList<>();
    private int selected;
    private boolean refreshing;

    public ModeContainer() {
        initializerBox.addActionListener(e -> {
            if (!refreshing) {
                fireViewerEvent("action", "initializerChanged", initializerBox.getSelectedIndex());
            }
        });
        addButton.addActionListener(e -> fireViewerEvent("action", "addInitializer", null));
        removeButton.addActionListener(e -> fireViewerEvent("action", "removeInit", null));
        nameField.addActionListener(e -> {
            fireViewerEvent("action", "initializerNameChanged", nameField.getText());
            refresh();
        });
        commentField.addActionListener(e -> fireViewerEvent("action", "initializerComment", commentField.getText()));
    }

    /** The inner panel that the mode's viewer lays out. */
    public JPanel getIt() {
        return it;
    }

    /** Puts the initializer row above the mode's panel. */
    protected void relayout() {
        JPanel choice = new JPanel();
        choice.add(new JLabel("Initializer"));
        choice.add(initializerBox);
        choice.add(addButton);
        choice.add(removeButton);
        JPanel fields = new JPanel();
        fields.add(label("Name", nameField));
        fields.add(nameField);
        fields.add(label("Comment", commentField));
        fields.add(commentField);
        JPanel row = new JPanel(new GridLayout(2, 1));
        row.add(choice);
        row.add(fields);
        setLayout(new BorderLayout());
        add(row, BorderLayout.NORTH);
        add(it, BorderLayout.CENTER);
    }

    private static JLabel label(String text, JTextField field) {
        JLabel label = new JLabel(text);
        label.setLabelFor(field);
        return label;
    }

    protected void setInitializers(List<Initializer> initializers) {
        this.initializers = initializers;
        refresh();
    }

    protected void setSelectedInitializer(int index) {
        selected = index;
        refresh();
    }

    private void refresh() {
        refreshing = true;
        initializerBox.removeAllItems();
        for (Initializer initializer : initializers) {
            initializerBox.addItem(initializer.getName());
        }
        initializerBox.setSelectedIndex(selected);
        nameField.setText(initializers.get(selected).getName());
        commentField.setText(initializers.get(selected).getComment());
        removeButton.setEnabled(initializers.size() > 1);
        refreshing = false;
    }

    public void addViewerListener(ViewerEventListener listener) {
        listeners.add(listener);
    }

    public void removeViewerListener(ViewerEventListener listener) {
        listeners.remove(listener);
    }

    protected void fireViewerEvent(String type, String property, Object value) {
        ViewerEvent event = new ViewerEvent(type, property, value);
        for (ViewerEventListener listener : listeners) {
            listener.viewerChanged(event);
        }
    }

    protected void cleanUp() {
        listeners.clear();
    }
}
