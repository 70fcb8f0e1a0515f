/*
 * Collects a user name and password from one of four sources and stores both as plain strings. The
 * sources are the console, a modal Swing dialog, a servlet request, or base64 text holding name
 * and password separated by '|'. Length checks against one shared limit run either on the dialog
 * fields or on the stored values. A failed check of the stored values records a message that
 * changes the login form toHTML renders. The stored values also feed an XML fragment and an
 * optional allowed-user check.
 */
package com.privorix.development.utilities.applications;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import javax.servlet.ServletRequest;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.xml.bind.DatatypeConverter;

public class PasswordAuthenticator {
    /**
     * Selects the console path in start(); it is set by the boolean constructor or setTextMode.
     */
    private boolean textMode = false;
    /**
     * When true, the dialog's Exit button ends the whole program with status 1 after closing the
     * dialog.
     */
    private boolean auto_shut = true;
    public String userName;
    public String password;
    public JTextField user;
    public JPasswordField pass;
    public JDialog frame;
    public String unameLabel;
    public String passLabel;
    /**
     * Inclusive upper bound on name and password length in both checks, and the size attribute of
     * the HTML inputs. The no-argument and boolean constructors set it to 20.
     */
    private int max_chars;
    private String loginAction;
    /**
     * Set to true by a failed validateUserNameAndPassword or a non-empty setErrorMessage. While it
     * is true, toHTML refills the name field, drops the Clear button and appends the message. No
     * code in this class sets it back to false.
     */
    public boolean has_error_message = false;
    private String err_message = "";
    private ArrayList<String> allow_user_list;
    

    public PasswordAuthenticator(){
        this(20);
    }
    public PasswordAuthenticator(int maxchars){
        max_chars = maxchars;
    }
    public PasswordAuthenticator(boolean textMode){
        this();
        setTextMode(textMode);
    }
    /**
     * Without text mode this only prints a hint and leaves the name and password unset.
     */
    public void start(){
        if(getTextMode()){
            getFromCommandLine();
        }
        else{
            System.out.println("For Graphical Interfaces use PasswordAuthenticator.start(JFrame owner) instead.");
        }
    }
    /**
     * The dialog is modal, so showFrame returns only once OK or Exit disposes the dialog.
     */
    public void start(JFrame owner){
        initMainDialog(owner, true);
        showFrame();
    }
    public void initMainDialog(JFrame owner, boolean modal){
        frame = new JDialog(owner, modal);
    }
    /**
     * The name is read as an echoed line, and the password goes through getInputPassword so the
     * masking thread hides it. If reading the password fails, a message is printed and the earlier
     * password stays.
     */
    public void getFromCommandLine(){
        setUserName(getFromCommandLine("Enter Your Username: "));
        try{
            setPassword(getInputPassword("Enter Your Password: "));
        }catch(Exception e){ System.out.println("ERROR READING PASSWORD - CL"); }
    }
    public String getFromCommandLine(String message){
        System.out.print(message);
        String input = "";
        // readLine gives null at end of input, so this can return null. An I/O error prints the
        // stack trace and returns the empty string.
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        try{ input = br.readLine(); }catch(Exception e){ e.printStackTrace(System.out); }
        return input;
    }
    public void setCredentials(String base64Input) throws Exception{
        String cline_decoded = new String(DatatypeConverter.parseBase64Binary(base64Input));
        // Limit -1 keeps trailing empty parts, so "u|" splits into "u" and "" and an empty
        // password passes. "u|p|x" gives three parts and is rejected.
        String[] arr = cline_decoded.split("\\|", -1);
        if(arr.length != 2){
            throw new Exception(String.format("Incorrect Input - {%d} %s", arr.length, Arrays.toString(arr)));
        }
        setUserName(arr[0]);
        setPassword(arr[1]);
    }
    private void setUserName(String _userName){
        this.userName = _userName;
    }
    public String getUserName(){
        return userName;
    }
    private void setPassword(String _password){
        this.password = _password;
    }
    private void setPassword(char[] pass){
        this.password = new String(pass);
    }
    private ArrayList<String> getAllowedUserList(){
    	if(this.allow_user_list == null){
    		this.allow_user_list = new ArrayList<String>();
    	}
    	return this.allow_user_list;
    }
    public void setUserNameLabel(String ulabel){
    	this.unameLabel = ulabel;
    }
    public void setPasswordLabel(String plabel){
    	this.passLabel = plabel;
    }
    public String getUserNameLabel(){
    	// A null or empty label falls back to the default text; the password label works the same
    	// way.
    	return null != this.unameLabel && !"".equals(this.unameLabel) ? this.unameLabel : "Username:";
    }
    public String getPasswordLabel(){
    	return null != this.passLabel && !"".equals(this.passLabel) ? this.passLabel : "Password:";
    }
    /**
     * isUserAllowed returns false for every name while the list is empty, so this tells whether
     * the list applies at all.
     */
    public boolean hasAllowedUserList(){
    	return !getAllowedUserList().isEmpty();
    }
    /**
     * Duplicates are kept, and names are later matched by exact, case-sensitive equality.
     */
    public void addAllowUsers(String[] _user_name_list){
    	getAllowedUserList().addAll(Arrays.asList(_user_name_list));
    }
    public boolean isUserAllowed(){
    	return getAllowedUserList().contains(getUserName());
    }
    public String getPassword(){
        return password;
    }
    public void setTextMode(boolean textMode){
        this.textMode = textMode;
    }
    public boolean getTextMode(){
        return this.textMode;
    }
    public void setAutoShut(boolean _auto_shut){
        auto_shut = _auto_shut;
    }
    /**
     * Starts a MaskingThread that repaints the prompt while the first byte is awaited. It then
     * reads raw bytes from standard input, one char per byte, until a line end or the end of
     * input.
     */
    public String getInputPassword(String prompt) throws IOException {

        String pword = "";
        MaskingThread maskingthread = new MaskingThread(prompt);
        Thread thread = new Thread(maskingthread);
        thread.start();
        char c;

        while (true){

            int read = System.in.read();
            // The first byte read ends masking; the later stopMasking calls only repeat it.
            maskingthread.stopMasking();
            // The end of the input ends the password as a line end does.
            if(read == -1){

                break;
            }
            c = (char)read;

            // A '\r' ends the password only when '\n' follows. Otherwise the '\r' and the byte
            // after it are both dropped, so "ab\rc\n" yields "ab".
            if(c == '\r'){

                c = (char)System.in.read();
                if(c == '\n'){

                    maskingthread.stopMasking();
                    break;
                }
                else{

                    maskingthread.stopMasking();
                    continue;
                }
            }
            else if(c == '\n'){

                maskingthread.stopMasking();
                break;
            }
            else{

                pword = pword + c;
                continue;

            }
        }
        return pword;

    }
    // escapes characters that would break out of markup text or attribute values
    private static String escapeMarkup(String value){
        if(value == null){
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
    /**
     * The input names user_name and user_pass are the ones capture(ServletRequest) reads back.
     */
    public String toHTML(){
        StringBuilder builder = new StringBuilder();
        builder.append("<form action=\"" + getLoginAction() + "\" method=\"post\" id=\"auth_form\">");
        builder.append("<div class=\"boxpad\"><span class=\"relholder\">");
        builder.append("<label for=\"user_name\" class=\"embed\">");
        builder.append(getUserNameLabel());
        builder.append("</label>");
        builder.append("<input type=\"text\" name=\"user_name\" id=\"user_name\" size=\"");
        builder.append(max_chars);
        builder.append("\" autocomplete=\"off\" ");
        // After an error the typed name is written back, escaped, so the user need not retype it.
        // The password is never written back.
        if(has_error_message && null != getUserName()){
        	builder.append("value=\"");
        	builder.append(escapeMarkup(getUserName()));
        	builder.append("\" ");
        }
        builder.append("class=\"elabel\" /></span></div>");

        builder.append("<div class=\"boxpad\"><span class=\"relholder\">");
        builder.append("<label for=\"user_pass\" class=\"embed\">");
        builder.append(getPasswordLabel());
        builder.append("</label>");
        builder.append("<input type=\"password\" name=\"user_pass\" id=\"user_pass\" autocomplete=\"off\" size=\"");
        builder.append(max_chars);
        builder.append("\" class=\"elabel\" /></span></div>");
        builder.append("<div class=\"btn_box\"><input type=\"submit\" value=\"Login\" id=\"btn_box_submit\" /> ");
        // The Clear button appears only while no error is pending.
        if(!has_error_message){
        	builder.append("&#124; <input type=\"reset\" value=\"Clear\" id=\"btn_box_clear\" />");
        }
        builder.append("</div>");
        builder.append("</form>");
        if(has_error_message){
        	builder.append("<br /><div id=\"login_error_message\" class=\"ui-state-error ui-corner-all\"><span class=\"ui-icon ui-icon-alert\" style=\"float:left; margin-right:.3em;\"></span><p>");
        	builder.append(err_message);
        	builder.append("</p></div>");
        }
        return builder.toString();
    }
    public void setLoginAction(String _action){
        loginAction = _action;
    }
    public String getLoginAction(){
        return null == loginAction ? "" : loginAction;
    }
    /**
     * initMainDialog, or start(JFrame), must create the dialog first, because makeFrame and
     * displayFrame both use it.
     */
    public void showFrame(){
        makeFrame("Enter UserName and Password");
        displayFrame();
    }
    public void displayFrame(){
        frame.pack();
        frame.setVisible(true);
    }
    public void dispose(){
        frame.dispose();
    }
    public JDialog getMainDialog(){
        return frame;
    }
    /**
     * Reads the fields made by buildPasswordPanel, so makeFrame must have run.
     */
    public void capture(){
        setUserName(user.getText());
        setPassword(pass.getPassword());
    }
    public void capture(ServletRequest request){
        setUserName(request.getParameter("user_name"));
        setPassword(request.getParameter("user_pass"));
    }
    /**
     * Sets empty strings rather than null, so the stored-value check then fails with its own
     * message.
     */
    public void clear(){
        setUserName("");
        setPassword("");
    }
    /**
     * The OK handler runs validate, capture and dispose in that order. Invalid input therefore
     * throws before anything is stored, and the dialog stays open with a warning.
     */
    public void makeFrame(String title){

        JPanel backpanel = new JPanel(new BorderLayout());
        JPanel mainpanel = buildPasswordPanel();

        // bottom:
        JButton button = new JButton("OK");
        button.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                try{
                    validate();
                    capture();
                    dispose();
                }catch(Exception l){
                    JOptionPane.showMessageDialog(null, l.getMessage(), "Input Error", JOptionPane.WARNING_MESSAGE);
                }
            }
        });
        JButton cancel = new JButton("Exit");
        cancel.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                dispose();
                if(auto_shut)
                    System.exit(1);
            }
        });
        JPanel buttonpanel = new JPanel();
        buttonpanel.add(button);
        buttonpanel.add(cancel);

        backpanel.add(mainpanel, BorderLayout.CENTER, 0);
        backpanel.add(buttonpanel, BorderLayout.SOUTH, 1);

        frame.setTitle(title);
        // The window close control does nothing; only OK or Exit close the dialog.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.setResizable(false);
        frame.setSize(250, 125);

        //center frame to the screen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = frame.getSize();
        // Centers using the 250 by 125 size: on a 1920 by 1080 screen the corner goes to (835,
        // 477).
        frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

        //main frame layout
        frame.getContentPane().setLayout(new BoxLayout(frame.getContentPane(), BoxLayout.PAGE_AXIS));
        frame.getContentPane().add(Box.createRigidArea(new Dimension(0, 5)));
        frame.getContentPane().add(backpanel,0);
    }
    public JPanel buildPasswordPanel(){

        // Each call makes new fields and replaces the user and pass references, so capture and
        // validate read the latest panel's fields.
        JPanel mpanel = new JPanel(new BorderLayout());

        user = new JTextField();
        user.setPreferredSize(new Dimension(225, 10));
        pass = new JPasswordField();

        JLabel userLabel = new JLabel(getUserNameLabel());
        JLabel passwordLabel = new JLabel(getPasswordLabel());
        Font font = new Font("Verdana", Font.BOLD, 11);
        Font font_plain = new Font("Verdana", Font.PLAIN, 11);
        userLabel.setFont(font);
        passwordLabel.setFont(font);
        user.setFont(font_plain);

        // slap these components into panels.
        JPanel labelpanel = new JPanel(new GridLayout(2,1,0,5));
        JPanel boxpanel = new JPanel(new GridLayout(2,1,0,5));

        labelpanel.add(userLabel);
        labelpanel.add(passwordLabel);

        boxpanel.add(user);
        boxpanel.add(pass);

        mpanel.add(labelpanel, BorderLayout.WEST);
        mpanel.add(boxpanel, BorderLayout.CENTER);

        return mpanel;
    }
    /**
     * Both values are escaped for XML text. StringBuilder appends a null value as the text "null".
     */
    public String getXMLInputFeed(){
        StringBuilder builder = new StringBuilder();
        builder.append("<validate><user>");
        builder.append(escapeMarkup(getUserName()));
        builder.append("</user><pass>");
        builder.append(escapeMarkup(getPassword()));
        builder.append("</pass></validate>");
        return builder.toString();
    }
    /**
     * Checks the dialog fields, not the stored values. Each must hold 1 to max_chars characters,
     * so with the default 20 a 21-character name throws, and the OK handler shows the message.
     */
    public void validate() throws Exception{
        String usertxt = user.getText();
        if(null == usertxt || usertxt.length()==0 || usertxt.length() > max_chars)
            throw new Exception("User Field is cannot be left blank and\ncannot exceed " + max_chars + " characters.");
        // now test password strings.
        if(pass.getPassword().length ==0|| pass.getPassword().length > max_chars)
            throw new Exception("Password Field cannot be left blank and\ncannot exceed " + max_chars + " characters.");
        
    }
    /**
     * Applies the same 1 to max_chars rule to the stored values, returning false instead of
     * throwing, and keeps the message for toHTML. A null value makes isEmpty throw, and that
     * exception is caught and recorded the same way.
     */
    public boolean validateUserNameAndPassword(){
    	boolean valid = false;
		try{
			if(getUserName().isEmpty() || getUserName().length() > max_chars)
			    throw new Exception("User Field is cannot be left blank and\ncannot exceed " + max_chars + " characters.");
			// now test password strings.
			if(getPassword().isEmpty() || getPassword().length() > max_chars)
			    throw new Exception("Password Field cannot be left blank and\ncannot exceed " + max_chars + " characters.");
			valid = true;
		}catch(Exception t){
			err_message =  t.getMessage();
			has_error_message = true;
			System.out.println(t.getMessage());
		}
		return valid;
    }
    public void setErrorMessage(String _err){
    	// An empty message leaves the error state unchanged.
    	if(!_err.isEmpty()){
    		err_message = _err;
    		has_error_message = true;
    	}
    }
    class MaskingThread extends Thread{

        private boolean stop = false;
        private int index = 0;
        private final String prompt;

        public MaskingThread(String prompt){
            this.prompt = prompt;
        }
        public void run(){

            while(!stop){

                try{
                    sleep(1);
                }catch(InterruptedException iex){
                    iex.printStackTrace(System.out);
                }
                if(!stop){
                    // Goes back to the line start and writes the prompt and a space over the first
                    // echoed character. It then goes back again and rewrites the prompt so the
                    // cursor sits right after it.
                    System.out.print("\r" + prompt + " \r" + prompt);
                }
                System.out.flush();
            }
        }
        public void stopMasking(){
            this.stop = true;
        }
    }
}
