package com.privorix.development.utilities.jdk.swing;

import com.privorix.development.utilities.applications.StreamHandler;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Title, commands and output title are static, so every instance shares the values last set.
 */
public class CommandManager {

	// Class attributes
	private static String title;
	private static String[] commands;
	private static String out_title;
	// Instance attributes
	private JTextAreaStream out_stream;
    /**
     * This reads the static title when the instance is created, before the constructor sets a new
     * one, which is why the three-argument constructor sets the frame title again.
     */
    private JFrame inf = new JFrame(CommandManager.title);
	
    public CommandManager(){
            inf.setLayout(new BorderLayout());
            inf.setSize(500,300);
    }

    public CommandManager(String[] _c){
        this(_c,"Command window","out");
    }

    public CommandManager(String[] _c,String _title){
        this(_c,_title,"out");
    }

    public CommandManager(String[] _c,String _title,String _out){
        this();
        setCommands(_c);
        setTitle(_title);
        inf.setTitle(title);
        setOutTitle(_out);
    }

	/**
	 * This must run before executeSwing, because out_stream stays null until it does.
	 */
	public void init() throws Exception{
		JTextArea reg_area = new JTextArea(200,200);
        out_stream = new JTextAreaStream(reg_area,out_title);
        inf.getContentPane().add(new JScrollPane(reg_area),BorderLayout.CENTER,0);
    }

	public int executeSwing() throws Exception {
		inf.setVisible(true);
        Runtime rt = Runtime.getRuntime();
		//Execute all the commands
        Process process = rt.exec(getCommands());
		//spawn a stream handler to look at, and dispatch, the std output stream from the process
		StreamHandler handler = new StreamHandler(process.getInputStream(),getVisualOutputStream());
		// The error stream is drained too, so the child process cannot block on a full pipe buffer.
		StreamHandler err_handler = new StreamHandler(process.getErrorStream());
		handler.start();
		err_handler.start();
		// Blocks the calling thread until the process exits, so calling this from the event thread
		// freezes the window.
		return process.waitFor();
	}
	
    public static void setCommands(String[] c){
		commands = c;
	}
    
    public String[] getCommands(){
        return commands;
    }

	public static void setTitle(String t){
		title = t;
	}

	public static void setOutTitle(String _out){
		out_title = _out;
	}

	public JTextAreaStream getVisualOutputStream(){
		return out_stream;
	}

	public int execute() throws Exception {
		Runtime rt = Runtime.getRuntime();
		//Execute all the commands
        Process process = rt.exec(getCommands());
		//create stream handlers to look at, and dispatch, the std streams from the process
		StreamHandler err_handler = new StreamHandler(process.getErrorStream());
		// Both streams are drained on their own threads so the child process cannot block on a
		// full pipe buffer.
		StreamHandler handler = new StreamHandler(process.getInputStream());
		err_handler.start();
		handler.start();
		return process.waitFor();
	}
		
}
