/*
 * Builds the main window for processing shipments and reprinting labels, and controls program
 * startup and exit. The constructor stores the profile path and station and builds the menu and
 * output area, but the window appears only after showFrame has read the target-db property and the
 * user has passed the password check. The New and Reprint buttons open modal entry dialogs. Their
 * Enter key sends the uppercased text either to the shared ShipmentHandler or to a file search
 * whose matches go to the reprint service. The chosen label printer is kept in
 * IBCBillInterface.OUT_PRINTER and written to the profile's props file whenever the program exits
 * through closeWindow.
 */
package com.privorix.services;

import com.privorix.database.UserAuthenticator;
import com.privorix.development.utilities.applications.PasswordAuthenticator;
import com.privorix.services.tools.FileFinder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Properties;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Application that creates an interface used to process shipments and
 * reprint their labels.
 *
 */
public class BillInterface extends JFrame
{
    /** Version Information */

  public static String version_info = "Version 1.0";
  /** The window title of the application. */
  public static String app_title = "EFC Bill Interface";
  /**
   * The station the application is running on. 
   */
  private static String station;
  /**
   * Root folder of the station profile, set by the constructor. Reprint searches its labels
   * subfolder, and closeActions writes props/default.props under it.
   */
  public static String profile_path;
  /**
   * Profile of the user currently using this system. This value is initialized
   * using the UserAuthenticator and PasswordAuthenticator.
   */
  public static String USERNAME;
  /** When debug mode is true, this program outputs more information to the 
    user as well as a stack trace if/when an error occurs. */
  public static boolean debug_mode = false;
  /**
   * Toggled by the Save Files menu item and handed, with debug_mode, to the handler each time
   * getHandler is called.
   */
  public static boolean save_debug_files = false;
  /**
   * Layout and constraints object shared by addComponent; the constraints are changed in place for
   * each component added.
   */
  private GridBagLayout layout;
  private GridBagConstraints gbc;
  /** This will be the output text area. */
  private static JTextArea t_area;
  /**
   * Created on first use by getHandler and then reused for every shipment in this run.
   */
  private static ShipmentHandler handler;
  /**
   * Created on first use by getReprintService and shared by all reprint requests.
   */
  private WebServiceSupplier reprint;
  
  /**
   * Set up the GUI components for the application interface.
   */
  public BillInterface(String _profile_path, String _station)
  {
    // The window title joins the static title and version fields, giving "EFC Bill Interface -
    // Version 1.0" with the values set above.
    super(app_title + " - " + version_info);
    profile_path = _profile_path;
    BillInterface.station = _station;
    setIconImage(Toolkit.getDefaultToolkit().createImage("images/manIcon1.gif"));
    layout = new GridBagLayout();
    gbc = new GridBagConstraints();
    setLayout(layout);
    // Closing the window goes through closeWindow, so the selected printer is saved before the JVM
    // exits.
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        closeWindow("Normal-exit", 0);
      } // END OF WINDOW CLOSING EVENT.
    });// END OF ANONYMOUS INNER CLASS
    // init must run first because it sets the 400x300 size that showFrame later uses for
    // centering. prepareContentPanel then creates the text area that addToTextArea needs.
    init();
    prepareContentPanel(this);
  } // END OF CONSTRUCTOR
  private void setDebugMode(boolean d)
  {
    BillInterface.debug_mode = d;
  }
  private void setSaveDebugFiles(boolean save_debug_files)
  {
    BillInterface.save_debug_files = save_debug_files;
  }
  public static ShipmentHandler getHandler()
  {
    // Lazy creation of the handler, with no synchronization; the only caller shown runs on the
    // Swing event thread.
    if (null == handler)
    {
      handler = new ShipmentHandler(); 
    }
    // The current debug flags are pushed on every call, so a menu toggle takes effect on the next
    // shipment without recreating the handler.
    handler.debugModes(debug_mode, save_debug_files);
    return handler;
  }
  private WebServiceSupplier getReprintService()
  {
    if (null == reprint)
    {
      reprint = new WebServiceSupplier("Reprint Service");
    }
    return reprint;
  }
  /**
   * Add components to the interface panel(s) using the GridBagLayout.
   * @param parent
   * @param c
   * @param row
   * @param column
   * @param width
   * @param height
   * @param l
   * @param g
   */
  private void addComponent(Container parent, Component c, int row, int column, int width, int height, GridBagLayout l, GridBagConstraints g)
  {
    // Grid coordinates are given as row and column but stored as gridy and gridx, so the argument
    // order is row first.
    g.gridx = column;
    g.gridy = row;
    g.gridwidth = width;
    g.gridheight = height;
    l.setConstraints(c, g);
    parent.add(c);
  }
  /**
   * No frame caches this application rather the application is closed from
   * here. Receives a window closing event which indicates the application is
   * going to terminate. A return status of 0 means that the application
   * terminated normally.
   *
   * @param message
   * @param exitCode
   */
  public void closeWindow(String message, int exitCode)
  {
    // The printer must be saved before System.exit, because nothing runs after that call returns.
    closeActions();
    System.out.println(message);
    System.exit(exitCode);
  }
  public void showFrame() throws Exception
  {
    // Without -Dtarget-db the frame is neither laid out nor shown, and the caller receives the
    // exception.
    String db = System.getProperty("target-db");
    if (null == db)
    {
      throw new Exception("Set the property: -Dtarget-db");
    }
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    final Dimension frameSize = this.getSize();
    if (frameSize.height > screenSize.height)
    {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width)
    {
      frameSize.width = screenSize.width;
    }
    // Centering uses the pre-pack size. On a 1920x1080 screen, the 400x300 size from init gives
    // the location (760, 390). Size parts larger than the screen are first clipped to the screen
    // size.
    this.setLocation((screenSize.width - frameSize.width) / 2,
            (screenSize.height - frameSize.height) / 2);
    this.pack();
    final UserAuthenticator userAuth = new UserAuthenticator();
    userAuth.setDatabaseName(db);
    final PasswordAuthenticator pass = new PasswordAuthenticator();
    pass.start(this);
    // tries counts failed attempts already answered. After the 1st and 2nd failures the retry
    // dialog is shown and tries reaches 3, and a 3rd failure exits. The user therefore gets three
    // attempts in all.
    int tries = 1;
    // Only a result of exactly 3 from authenticateUser leaves the loop. Any other value counts as
    // a failure.
    while (userAuth.authenticateUser(pass) != 3)
    {
      if (tries == 3)
      {
        System.exit(0);
      }
      showAuthErrorMessage(this, userAuth, pass, tries);
      tries++;
    }
    // The name comes from the password prompt that passed authentication and is stored in the
    // static field for the rest of the run.
    BillInterface.USERNAME = pass.userName;
    System.out.printf("Username: %s %n", BillInterface.USERNAME);
    this.setVisible(true);
  }
  /**
   * Asks the user to retype the password or exit after a failed
   * authentication.
   *
   * @param owner
   * @param userAuth
   * @param pass
   * @param tries
   */
  public void showAuthErrorMessage(final JFrame owner, final UserAuthenticator userAuth, final PasswordAuthenticator pass, int tries)
  {
    final Object[] options =
    {
      "Retype Password", "Exit"
    };
    // The result is the index of the chosen option. Index 1 is Exit; 0, or closing the dialog
    // (-1), leads to a retry.
    final int chosen = JOptionPane.showOptionDialog(null, "Please choose to...",
            "Warning...User Not Cleared",
            JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,
            options, options[0]);

    if (chosen == 1)
    {
      System.exit(0);
    }
    else
    {
      try
      {
        // The authenticator is reset and the prompt is restarted so the next authenticateUser call
        // in showFrame sees fresh input.
        userAuth.reset();
        pass.start(owner);
      }
      catch (Exception e)
      {
        System.out.println("Error Reseting. Restart Application.");
      }
    }
    // This changes only the local copy of the parameter; the count that limits attempts is kept in
    // showFrame.
    tries++;
  }
  
  /**
   * Fires before the application terminates and saves the selected label
   * printer to the profile's default properties.
   */
  private void closeActions()
  {
    try
    {
      // Only the PRINTER key is written, so the props file is replaced by one that holds just the
      // current printer.
      Properties p = new Properties();
      p.setProperty("PRINTER", IBCBillInterface.OUT_PRINTER);
      // profile_path must contain an existing props folder. Otherwise opening the stream fails and
      // the error is only printed, and exit continues.
      FileOutputStream fos = new FileOutputStream(new File(profile_path + "/props/default.props"));
      p.store(fos, "IBCBillInterface Application options");
    } 
    catch (Exception ex)
    {
      ex.printStackTrace(System.err);
    }
  }
  /**
   * Builds the menu bar or any thing else required at startup time
   */
  private void init()
  {
    this.setSize(400, 300);
    JMenuBar menubar = new JMenuBar();

    JMenu mainMenu = new JMenu("Program");
    mainMenu.setMnemonic(KeyEvent.VK_P);

    JMenuItem exit_item = new JMenuItem("Exit");
    exit_item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));
    exit_item.setMnemonic(KeyEvent.VK_E);
    exit_item.addActionListener(new ActionListener()
    { // START OF ANONYMOUS INNER CLASS
      public void actionPerformed(ActionEvent e)
      {
        closeWindow("Normal-exit", 0);
      } // END OF ACTION PERFORM METHOD
    });
    JMenuItem print_select = new JMenuItem("Label Printer");
    print_select.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));
    print_select.setMnemonic(KeyEvent.VK_L);
    print_select.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        showPrinterSelectDialog(BillInterface.this);
      }
    });
    JMenuItem about_item = new JMenuItem("About");
    about_item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
    about_item.setMnemonic(KeyEvent.VK_A);
    about_item.addActionListener(new ActionListener()
    { // START OF ANONYMOUS INNER CLASS
      public void actionPerformed(ActionEvent e)
      {
        AboutFrame aboutFrame = new AboutFrame();
        aboutFrame.init();
      } // END OF ACTION PERFORM METHOD
    });
    
    JMenu debugMenu = new JMenu("Debug Mode");
    JCheckBoxMenuItem debug_item = new JCheckBoxMenuItem("Show Output");
    debug_item.setMnemonic(KeyEvent.VK_D);
    // The checkbox state maps straight to the static flag: SELECTED turns it on, and DESELECTED
    // turns it off.
    debug_item.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        setDebugMode(e.getStateChange() == ItemEvent.SELECTED);
        System.out.printf("Debug Mode is %s%n", debug_mode ? "on." : "off.");
      }
    });
    JCheckBoxMenuItem debug_file_item = new JCheckBoxMenuItem("Save Files");
    debug_file_item.setMnemonic(KeyEvent.VK_F);
    debug_file_item.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        setSaveDebugFiles(e.getStateChange() == ItemEvent.SELECTED);
        System.out.printf("Save Files Mode is %s%n", save_debug_files ? "on." : "off.");
      }
    });
    debugMenu.add(debug_item);
    debugMenu.add(debug_file_item);
    
    mainMenu.add(about_item); // ADD THE ABOUT ITEM TO THE MAIN MENU
    mainMenu.add(debugMenu);
    mainMenu.add(print_select);
    mainMenu.add(exit_item); // ADD THE EXIT ITEM TO THE MAIN MENU
    menubar.add(mainMenu);
    setJMenuBar(menubar);
  }

  private void prepareContentPanel(final JFrame parent)
  {
    final JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BorderLayout());

    final JPanel buttonPanel = new JPanel();
    t_area = new JTextArea(20, 35);
    t_area.setEditable(false);
    // This must follow the creation of t_area, because addToTextArea appends to the static field
    // directly.
    BillInterface.addToTextArea("Click on the Start Button to process a new Shipment");
    JScrollPane spane = new JScrollPane(t_area);
    // Build buttons and add to button panel

    final JButton add_btn = new JButton("New");
    add_btn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The dialog stays open after each Enter, so several tracking numbers can be entered in a
        // row until Close is pressed.
        newShipmentAction(parent, "EFC Tracking Number for station "
                + BillInterface.station, new KeyAdapter()
                {
                  public void keyReleased(KeyEvent e)
                  {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                      // The source is always the JTextField created in newShipmentAction, because
                      // this listener is attached only to that field.
                      final JTextField tf = (JTextField) e.getSource(); 
                      String input = tf.getText().toUpperCase();
                      try
                      {
                        // Entry is uppercased before use, so "ab12" is logged and processed as
                        // "AB12".
                        BillInterface.addToTextArea("Start Shipment process for: " + input);
                        BillInterface.getHandler().processShipment(BillInterface.this, input);
                      }
                      catch (Exception ex)
                      {
                        // Errors are reported in both the text area and a modal dialog; the stack
                        // trace is printed only in debug mode.
                        if (debug_mode) ex.printStackTrace(System.err); 
                        BillInterface.addToTextArea(ex.getMessage());
                        JOptionPane.showMessageDialog(parent, ex.getMessage(), "Entry Error", JOptionPane.ERROR_MESSAGE);
                      }
                      finally
                      {
                        // The field is cleared whether processing succeeded or failed, ready for
                        // the next entry.
                        tf.setText("");
                      }
                    }                  
                  }
                });
      } // END OF ACTION PERFORMED
    });
    final JButton reprint_btn =new JButton("Reprint");
    reprint_btn.addActionListener(new ActionListener()
    {
      public void actionPerformed(final ActionEvent e)
      {
        newShipmentAction(parent, "Reprint Label for Station "
                + BillInterface.station, new KeyAdapter()
                {
                  public void keyReleased(KeyEvent e)
                  {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                      final JTextField tf = (JTextField) e.getSource(); 
                      String input = tf.getText().toUpperCase();
                      try
                      {
                        BillInterface.addToTextArea("Reprint Label for: " + input);
                        final FileFinder fs = new FileFinder();
                        // The search root is profile_path plus "/labels". With profile_path "/p"
                        // it searches "/p/labels" for the uppercased input.
                        final List<String> list = fs.startSearch(String.format("%s/%s", profile_path, "labels"), input);
                        // Each matching file is sent to the printer in turn. An empty result
                        // prints nothing and shows no message.
                        for (final String path : list)
                        {
                          // The printer used is whatever OUT_PRINTER holds at the time Enter is
                          // pressed, so a printer chosen in the menu applies at once.
                          getReprintService().print(IBCBillInterface.OUT_PRINTER, path);
                        }                      
                      }
                      catch (Exception ex)
                      {
                        if (debug_mode) ex.printStackTrace(System.err); 
                        BillInterface.addToTextArea(ex.getMessage());
                        JOptionPane.showMessageDialog(parent, ex.getMessage(), "Entry Error", JOptionPane.ERROR_MESSAGE);
                      }
                      finally
                      {
                        tf.setText("");
                      }
                    }
                  }
                });
      } // END OF ACTION PERFORMED
    });
    buttonPanel.add(add_btn);
    buttonPanel.add(reprint_btn);
    //prepare content and add to mainPanel
    mainPanel.add(spane, BorderLayout.CENTER);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);
    // fill BOTH lets the content panel grow in both directions inside its 20 by 20 cell area
    // placed at row 0, column 0.
    gbc.fill = GridBagConstraints.BOTH;
    addComponent(
            parent,
            mainPanel,
            0, 0,
            20, 20,
            layout, gbc);
  }
  /**
   * Appends a line to the output text area and scrolls to its end.
   *
   * @param msg
   */
  public static void addToTextArea(String msg)
  {
    // t_area is null until prepareContentPanel has run, so a call made before a BillInterface is
    // constructed throws NullPointerException.
    t_area.append(String.format("%s%n", msg));
    // Moving the caret to the document length keeps the newest line scrolled into view.
    t_area.setCaretPosition(t_area.getDocument().getLength());
  }
  /**
   * Automate the printer selection functionality.
   * @param parent - The parent window
   */
  private void showPrinterSelectDialog(JFrame parent)
  {
    // The dialog is modal, so setVisible below blocks the menu action until the dialog is
    // disposed.
    final JDialog printDialog = new JDialog(parent, "Select Label Printer", true);
    final JLabel printerLabel = new JLabel("Selected Printer:");
    final JTextField tf = new JTextField(IBCBillInterface.OUT_PRINTER, 20);
    tf.setEditable(false);
    final JPanel labelPanel = new JPanel();
    labelPanel.add(printerLabel);
    labelPanel.add(tf);
    printDialog.add(labelPanel, BorderLayout.CENTER);
    JButton pselect = new JButton("Select Printer");
    pselect.addActionListener(new ActionListener()
    {
      public void actionPerformed(final ActionEvent e)
      {
        try
        {
          String selection = selectPrinterAction();
          // An empty string means the print dialog was cancelled, and the printer already selected
          // is kept.
          if(!selection.isEmpty())
          {
          IBCBillInterface.OUT_PRINTER = selection;
          tf.setText(IBCBillInterface.OUT_PRINTER);
          }
        }
        catch (Exception ex)
        {
          ex.printStackTrace(System.err);
        }
      }
    });
    final JButton closeBtn = new JButton("Close");
    closeBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(final ActionEvent e)
      {
        printDialog.dispose();
      }
    });
    final JPanel btnPanel = new JPanel();
    btnPanel.add(pselect);
    btnPanel.add(closeBtn);
    printDialog.add(btnPanel, BorderLayout.SOUTH);
    printDialog.setLocationRelativeTo(parent);
    printDialog.pack();
    printDialog.setVisible(true);    
  }
  /**
   * Report what printers are connected to the system and ask for one.
   * @return - The printer selected for printing labels
   */
  private String selectPrinterAction() throws Exception
  {
    String s_printer = "";
    PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
    // A null flavor asks for every print service on the system, and those services populate the
    // dialog's list.
    PrintService[] printService = PrintServiceLookup.lookupPrintServices(null, pras);
    
    PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
    // The dialog opens at screen position (100, 100) with the default service preselected. It
    // returns null when cancelled.
    PrintService service = ServiceUI.printDialog(
      null, 100, 100,
      printService, defaultService,
      null, pras);
    if (service != null)
    {
      s_printer = service.getName();
    } 
    return s_printer;
  }
  
  /**
   * Shows a modal dialog with one text field wired to the given key listener. This call blocks
   * until the Close button disposes the dialog.
   */
  private void newShipmentAction(final JFrame parent,
          final String message, final KeyAdapter action)
  {
    final JDialog actionDialog = new JDialog(parent, message, true);
    JTextField tf = new JTextField(35);
    JPanel contentPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    // The caller's listener does all the work on Enter. This method supplies only the field, the
    // title and the Close button.
    tf.addKeyListener(action);
    contentPanel.add(tf);
    JButton closeBtn = new JButton("Close");
    closeBtn.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        actionDialog.dispose();
      }
    });
    buttonPanel.add(closeBtn);
    actionDialog.getContentPane().add(contentPanel, BorderLayout.CENTER);
    actionDialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    actionDialog.setLocationRelativeTo(parent);
    actionDialog.pack();
    actionDialog.setVisible(true);
  }
}
