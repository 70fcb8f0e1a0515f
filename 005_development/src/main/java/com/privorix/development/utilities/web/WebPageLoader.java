package com.privorix.development.utilities.web;

import com.privorix.development.utilities.time.TimeUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Fetches a page over its URL and holds the text between calls, optionally commenting out or
 * dropping lines that hold skip tags.
 */
public class WebPageLoader {

	private StringBuffer pageCache = new StringBuffer();

	private URL pageURL;

	/**
	 * Milliseconds, 25 seconds by default.
	 */
	private long timeToClearCache = 25 * 1000;

	private Calendar lastTimeLoaded;

	private ArrayList<String> skipTags;

	/**
	 *  Constructor for the web page loader object
	 * 
	 * @param pageURL An initialized URL that is valid.
	 */
	public WebPageLoader(URL pageURL) {
		this.pageURL = pageURL;
	}

	public WebPageLoader(URL pageURL, long timeToClearCache) {
		this(pageURL);
		this.timeToClearCache = timeToClearCache;
	}

	public String load() throws Exception {
		// The cached copy is reused until timeToClearCache has passed.
		if (lastTimeLoaded == null
			|| TimeUtilities.ElapsedMillis(lastTimeLoaded) > timeToClearCache) {

			return renewCache();
		} else {
			return reuseCache();
		}
	}

	private String renewCache() throws Exception {
		// The cache is emptied before the read, so a failed load leaves it empty or partial and
		// lastTimeLoaded is not updated.
		clearCache();

		try {
			BufferedReader in =
				new BufferedReader(new InputStreamReader(pageURL.openStream()));

			String str;

			while ((str = in.readLine()) != null) {
				// %n ends each line with the platform separator, whatever line endings the page
				// used.
				pageCache.append(String.format("%s%n", skip_line_test(str)));
			}

			in.close();

			lastTimeLoaded = Calendar.getInstance();
		} catch (MalformedURLException e) {
			throw new Exception(
				"Malformed or Bad URL: " + pageURL.toString());
		} catch (IOException e) {
			throw new Exception(
				"Page Load Exception: Error Loading "
					+ pageURL.toString());
		}

		return pageCache.toString();
	}

	private String reuseCache() {
		return pageCache.toString();
	}

	private void clearCache() {
		pageCache = new StringBuffer();
	}

	public void setSkipTags(ArrayList<String> skipList) {
		skipTags = skipList;
	}

	/**
	 * Throws if no skip list was set.
	 */
	private boolean keepItem(String input) {
		if (skipTags.isEmpty()) {
			return true;
		} else {
			for (String s : skipTags) {
				if (input.contains(s)) {
					return false;
				}
			}
			return true;
		}
	}
	
	private String skip_line_test(String line) {
		// Blank lines and a missing or empty skip list leave the line as it is.
		if(null != line && ! line.trim().isEmpty() && (null != skipTags && ! skipTags.isEmpty())) {
			// Only the first matching tag is handled; later tags in the list are not checked on
			// that line.
			for(String tag: skipTags) {
				// Drop lines that begin with a skipped tag
				if(line.trim().startsWith(tag)) {
					return "";
				} else if(line.contains(tag)) {
					// If tag is found in line, open a comment and close it after that element's
					// own "/>", or at the end of the line when the element does not close there
					int start = line.indexOf(tag);
					int end = line.indexOf("/>", start);
					end = (end < 0) ? line.length() : end + 2;
					return String.format("%s<!--%s-->%s", line.substring(0, start), line.substring(start, end), line.substring(end));
				}
			}
		}
		
		return line;
	}
}
