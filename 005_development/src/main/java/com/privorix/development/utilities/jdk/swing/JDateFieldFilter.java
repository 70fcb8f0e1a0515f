package com.privorix.development.utilities.jdk.swing;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/* Use this class to create a document for JTextFields that you want only to allow date entry on
 based on the SimpleDateFormat class specifications
 
 When you call the setFormat(String format) method you must use the format strings as specified by SimpleDateFormat.
 The SimpleDateFormat class specifies the following formating specs:
 Symbol   Meaning                 Presentation        Example
------   -------                 ------------        -------
G        era designator          (Text)              AD
y        year                    (Number)            1996
M        month in year           (Text & Number)     July & 07
d        day in month            (Number)            10
h        hour in am/pm (1~12)    (Number)            12
H        hour in day (0~23)      (Number)            0
m        minute in hour          (Number)            30
s        second in minute        (Number)            55
S        millisecond             (Number)            978
E        day in week             (Text)              Tuesday
D        day in year             (Number)            189
F        day of week in month    (Number)            2 (2nd Wed in July)
w        week in year            (Number)            27
W        week in month           (Number)            2
a        am/pm marker            (Text)              PM
k        hour in day (1~24)      (Number)            24
K        hour in am/pm (0~11)    (Number)            0
z        time zone               (Text)              Pacific Standard Time
'        escape for text         (Delimiter)         'Date='
''       single quote            (Literal)           'o''clock'
 
Example:
 JDateFieldFilter fmt = new JDateFieldFilter(); fmt.setFormat("MM/dd/yyyy");
 JTextField date = new JTextField(10);  date.setDocument(fmt);


Hint: specify the length of the date in the JTextField:
	JTextField date = new JTextField( fmt.getFormat().length() ); date.setDocument(fmt);
 */

public class JDateFieldFilter extends PlainDocument {

	/**
	 * Transient and created lazily, so listeners are not serialized.
	 */
	protected transient PropertyChangeSupport propertyChange;
	private String fieldFormat = "";
	private Date fieldDate = new Date();

	// ctor
	public JDateFieldFilter() {
		this("MM-dd-yyyy");
	}

	public JDateFieldFilter(String format) {
		setFormat(format);
	}

	// property change methods
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
		getPropertyChange().addPropertyChangeListener(listener);
	}

	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		getPropertyChange().firePropertyChange(propertyName, oldValue, newValue);
	}

	protected PropertyChangeSupport getPropertyChange() {
		if (propertyChange == null) {
			propertyChange = new PropertyChangeSupport(this);
		}
		return propertyChange;
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
		getPropertyChange().removePropertyChangeListener(listener);
	}

	// Format Methods
	public void setFormat(String format) {
		String oldF = fieldFormat;
		fieldFormat = format;
		firePropertyChange("format", oldF, format);
	}

	public String getFormat() {
		return fieldFormat;
	}

	public void setDate(Date date) {
		Date oldDate = fieldDate;
		fieldDate = date;
		firePropertyChange("date", oldDate, date);
	}

	public Date getDate() {
		return fieldDate;
	}

	// overridden Document methods
	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {

		if (str == null) {
			return;
		}

		// With no format set, every insert is ignored.
		if (getFormat() == null || getFormat().length() == 0) {
			return;
		}

		// Input beyond the length of the pattern is dropped.
		if (offset >= getFormat().length())
			return;

		// Only the first character of str is checked against the pattern, yet the whole string is
		// inserted.
		char aChar = str.charAt(0);
		char fChar = getFormat().charAt(offset);
	
		// Digits are accepted only where the pattern has a letter, e.g. '1' at index 0 of
		// "MM/dd/yyyy"; a literal separator position accepts nothing typed.
		if (Character.isDigit(aChar) == Character.isLetter(fChar) && Character.isLetterOrDigit(fChar)) {
			super.insertString(offset, str, attr);
			char bChar;		
		
			offset++;
			if (offset < getFormat().length()) {
				bChar = getFormat().charAt(offset);
			
				// automatically insert the separator that follows in the format
				if (!Character.isLetterOrDigit(bChar)) {
					// Typing "12" into "MM/dd/yyyy" becomes "12/" as the slash is added
					// automatically.
					super.insertString(offset, "" + bChar, attr);
				}
			}else if (offset == getFormat().length()) {
				// the field is complete, parse it into the date property
				SimpleDateFormat sdf = new SimpleDateFormat(getFormat());
				sdf.setLenient(false);

				ParsePosition pos = new ParsePosition(0);
				// Parsing uses a ParsePosition, so a bad date returns null instead of throwing.
				Date myDate = sdf.parse(getText(0, offset), pos);
			
				if (myDate == null) {
					return;
				}
				setDate(myDate);
			}
		}
	}
	
	public void remove(int offset, int len) throws BadLocationException {
		
		char bChar;
		
		if (getFormat() == null || getFormat().length() == 0) {
			return;
		}
		super.remove(offset, len);
		// The pattern character at the deletion point decides whether a separator is removed along
		// with it; past the end of the pattern there is none.
		if (offset >= getFormat().length()) {
			return;
		}
		bChar = getFormat().charAt(offset);
		
		if (!Character.isLetterOrDigit(bChar)) {
			// When the deleted position is a separator, the character before it is removed too, so
			// the two are deleted as a pair.
			offset--;
			
			super.remove(offset, 1);
		}
	}
}
