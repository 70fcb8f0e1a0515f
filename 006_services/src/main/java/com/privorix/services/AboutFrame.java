package com.privorix.services;

import com.privorix.development.utilities.jdk.table.UneditableTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/** 
 *  AboutFrame displays the About panel for the program.
 */

public class AboutFrame
{

  /** Version Information String */
  public static final String PROGRAM_VERSION = BillInterface.app_title + " { " + BillInterface.version_info + " }";
  /** Program Support Contact String */
  public static final String SUPPORT_INFO = "For Support please contact support@freight.example";
  /** Legal Information String */
  public static final String LEGAL_INFO = "Copyright 2013 { Example Freight Company }";
  /** Title Font */
  public static final Font TITLE_FONT = new Font("Verdana", Font.BOLD, 15);

  /**
   * Each call builds and shows a new, separate About window. Nothing is reused between calls.
   */
  public void init()
  {
    showAboutFrame();
  }
  /**
   * Prepare and display the AboutFrame.
   */
  private void showAboutFrame()
  {
    final JFrame aboutFrame = new JFrame();
    aboutFrame.setTitle(BillInterface.app_title + " | About");
    // The icon path is relative to the working directory, so the application must be started from
    // the directory holding images/.
    aboutFrame.setIconImage(Toolkit.getDefaultToolkit().createImage("images/manIcon1.gif"));
    aboutFrame.setSize(600, 400);

    JButton OK_BTN = new JButton("OK");
    OK_BTN.addActionListener(new ActionListener()
    {
      public void actionPerformed(final ActionEvent e)
      {
        // Only this About window is disposed. The main application keeps running.
        aboutFrame.dispose();
      }
    });

    final JPanel mainPanel = new JPanel(new BorderLayout());
    final JTabbedPane tPane = new JTabbedPane();
    final Box dataPanel = Box.createVerticalBox();

    final JLabel versionLabel = new JLabel(PROGRAM_VERSION);
    versionLabel.setFont(TITLE_FONT);
    versionLabel.setAlignmentX(Component.CENTER_ALIGNMENT);

    final JLabel supportLabel = new JLabel(SUPPORT_INFO);
    supportLabel.setAlignmentX(Component.CENTER_ALIGNMENT);

    final JLabel legalLabel = new JLabel(LEGAL_INFO);
    legalLabel.setAlignmentX(Component.CENTER_ALIGNMENT);

    final JLabel companyLabel = new JLabel("Example Freight Company");
    companyLabel.setFont(TITLE_FONT);
    companyLabel.setAlignmentX(Component.CENTER_ALIGNMENT);

    final JLabel imageLabel = new JLabel();
    imageLabel.setIcon(new ImageIcon("images/ibc-large.gif"));
    imageLabel.setAlignmentX(Component.CENTER_ALIGNMENT);

    dataPanel.add(imageLabel);
    dataPanel.add(companyLabel);
    dataPanel.add(versionLabel);
    dataPanel.add(supportLabel);
    dataPanel.add(legalLabel);

    final String[] COL_NAMES =
    {
      "Property", "Value"
    };
    // The table starts with zero rows. Every row comes from the loop below.
    final UneditableTableModel tableModel = new UneditableTableModel(COL_NAMES, 0);
    // Each system property becomes one row, in the order the enumeration yields them. No sorting
    // is applied.
    final Enumeration e = System.getProperties().propertyNames();
    while (e.hasMoreElements())
    {
      final String propName = (String) e.nextElement();
      addTableRow(tableModel, propName, System.getProperty(propName));
    }
    final JTable mainTable = new JTable(tableModel);
    // Equal minimum and maximum widths fix the first column at 160 pixels. All remaining width
    // goes to the second column.
    mainTable.getColumnModel().getColumn(0).setMinWidth(160);
    mainTable.getColumnModel().getColumn(0).setMaxWidth(160);

    final JPanel buttonPanel = new JPanel();
    buttonPanel.add(OK_BTN);
    tPane.addTab("Program Info", dataPanel);
    tPane.addTab("System Info", new JScrollPane(mainTable));

    mainPanel.add(tPane, BorderLayout.CENTER);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);
    aboutFrame.getContentPane().add(mainPanel);
    showFrame(aboutFrame);

  }
  /**
   * Utility to add rows to the table in AboutFrame.showAboutFrame().
   *
   * @param model  The table model to build.
   * @param name  the property being added.
   * @param value  the property's value being added.
   */
  private void addTableRow(UneditableTableModel model, final String name, final String value)
  {
    model.addRow(new String[]
            {
              name, value
            });
  }

  private void showFrame(JFrame frame)
  {
    final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    final Dimension frameSize = frame.getSize(); // Get the size of the frame.
    // The size is clamped to the screen so the centering offsets below can't go negative.
    if (frameSize.height > screenSize.height)
    { // Check if the frame's height exceeds the screen height.
      frameSize.height = screenSize.height; // Adjust the frame's height to fit the screen.
    } // End of if statement.
    if (frameSize.width > screenSize.width)
    { // Check if the frame's width exceeds the screen width.
      frameSize.width = screenSize.width; // Adjust the frame's width to fit the screen.
    } // End of if for the frame's width.
    // Worked example: the frame is 600x400 and the screen is 1280x1024, so the top-left corner
    // goes to (340, 312). Clamping first keeps both offsets zero or more.
    frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    // pack() then resizes the frame to its contents' preferred sizes. The 600x400 set earlier is
    // used only by the centering arithmetic above.
    frame.pack(); // Resize the frame to fit its components.
    frame.setVisible(true); // Show the frame.
  }
}
