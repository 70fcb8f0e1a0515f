/*
 * Writes text, raw bytes or a JDOM document to a file, each after checkFile agrees. While warnings
 * are on and the target exists, a modal confirmation dialog must return OK before anything is
 * written. Otherwise the save call returns without writing and without signalling that it skipped.
 */
package com.privorix.development.utilities.jdk.swing;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.output.XMLOutputter;

public class FileSaver {

    // true if we are to show the dialogs asking
    // for confirmation to replace them
    private boolean displayWarnings = true;
    
    public FileSaver(){
    }
    
    public void saveFile(File file, String content) throws Exception{
        if(checkFile(file)){
            // FileWriter encodes the text with the platform's default charset.
            BufferedWriter bf = new BufferedWriter(new FileWriter(file));
            bf.write(content,0,content.length());
            bf.flush();
            bf.close();
        }
    }
    
    public void saveFile(File file, byte[] buffer) throws Exception{
        if(checkFile(file)){
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(buffer);
            fos.flush();
            fos.close();
        }
    }
    
    public void saveXMLFile(File file,Document xmlDoc) throws Exception{
        // write the file pretty printed
        if(checkFile(file)){
            XMLOutputter serializer = new XMLOutputter();
            // Output is pretty printed with a five-space indent and newlines between elements.
            serializer.setIndent("     ");
            serializer.setNewlines(true);
            FileWriter writer = new FileWriter(file);
            serializer.output(xmlDoc,writer);
            writer.close();
        }
    }
    
    public void setDisplayWarnings(boolean displayWarnings) {
        this.displayWarnings = displayWarnings;
    }

    public boolean getDisplayWarnings() {
        return displayWarnings;
    }
    
    private boolean checkFile(File f){
        // With warnings off, existing files are overwritten without asking.
        if(!getDisplayWarnings())
            return true;
        int response = JOptionPane.OK_OPTION;
        if(f.exists()){
            response = JOptionPane.showConfirmDialog(null,"Press Ok To Replace File","Ok To Replace",JOptionPane.OK_CANCEL_OPTION);
        }
        // A file that does not exist counts as OK, so closing the dialog or pressing Cancel
        // returns false.
        return response == JOptionPane.OK_OPTION;
    }
    
}
