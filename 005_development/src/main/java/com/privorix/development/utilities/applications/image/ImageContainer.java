package com.privorix.development.utilities.applications.image;

import com.privorix.development.utilities.jdk.hashtable.HashPool;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

/**
 * Stores and Returns a JPEG or GIF image through use of a unique reference (name) and a url (where its located
 */
public class ImageContainer extends Canvas {

	private String url;
	private MediaTracker tracker;
	private Image logo;
	private String name;

	private final void init() {
		url = "";
	}

	/**
	 * The MediaTracker needs this component, so it is made in the constructor rather than in init.
	 */
	public ImageContainer() {
		init();
		tracker = new MediaTracker(this);
	}

	public ImageContainer(String logoFileURL, String ID) {
		this();
		setLogoProps(logoFileURL, ID);
	}

	public String getFileURL() {
		return url;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * loads image into AWT MediaTracker; Stores logo through a "key" into a hashtable
	 * @return the loaded image
	 * @throws java.lang.Exception
	 *
	 */
	public Image loadImage() throws Exception {

		try {
			//first check hash
			if (!HashPool.containsKey(getName())) {
				logo = Toolkit.getDefaultToolkit().getImage(getFileURL());
				tracker.addImage(logo, 0);
				// Blocks until the image is fully loaded before it goes into the cache.
				tracker.waitForID(0);
				HashPool.store(getName(), logo);
			} else {
				logo = (Image) HashPool.retrieve(getName());
			}
		} catch (Exception ex) {
			throw new Exception("Could Not Load Image " + getName() + " @ " + getFileURL() + "\n" + ex.toString());
		}
		return logo;
	}

	public void setLogoProps(String fileURL, String logoName) {
		url = fileURL;
		name = logoName;
	}
}
