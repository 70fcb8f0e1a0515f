package com.privorix.shipment;

import java.text.NumberFormat;

/**
 * Holds one package's contents, dimensions, unit and domestic flag, and turns the dimensions into
 * a volumetric weight. Dimensions are in whatever unit the measure field names.
 */
public class IBCPackage
{
	
	public String contents;
	public double length = 0;
	public double height = 0;
	public double width = 0;
	public int multiLotID;

	/**
	 * Defaults to domestic, so the domestic divisors apply unless setDomesticShipping(false) is
	 * called.
	 */
	public boolean domesticShipping = true;

	private static final int INCH_INTERNATIONAL_DIV = 139;
	private static final int CM_INTERNATIONAL_DIV = 5000;
	private static final int INCH_DOMESTIC_DIV = 166;
	private static final int CM_DOMESTIC_DIV = 6000;
	private static final double INCH_TO_CM_CONVERTER = 2.54;

	// Measure Types
	/** Indicates the value as Centimeters.*/
	public static final int CENTIMETER = 0;
	/** Indicates the value as Inches.*/
	public static final int INCH = 1;
	/** Indicates the value as NOT selected.*/
	public static final int UNSELECTED = 2;
	
	/**
	 * Starts as INCH, but the no-argument constructor switches it to UNSELECTED. The multi-lot
	 * constructor keeps INCH, so only those packages can be formatted before setMeasure is called.
	 */
	public int measure = INCH ;
	
	private NumberFormat numberFormat;
	
	public IBCPackage()
	{
		setMeasure(UNSELECTED);
	}
	
	public IBCPackage(int multiLotID)
	{
		setMultiLotID(multiLotID);
	}

	public void setMultiLotID(int multiLotID)
	{
		this.multiLotID = multiLotID;
	}

	public int getMultiLotID()
	{
		return multiLotID;
	}

	public void setContents(String contents)
	{
		this.contents = contents;
	}

	public String getContents()
	{
		return contents;
	}

	public void setDimensions(double newLength, double newWidth, double newHeight)
	{
		this.length = newLength;
		this.width = newWidth;
		this.height = newHeight;
	}
	
	/**
	 * NOTE: Assumes the String used is in the FORMAT <length> x <width> x <height>
	 */
	public void setDimensions(String dim) throws Exception
	{
		String token = "x";
		int firstSep = dim.indexOf(token);
		// Only a lowercase "x" separates values, and two are needed.
		if (firstSep < 0 || dim.indexOf(token, firstSep + 1) < 0)
		{
			throw new Exception("String not formed correctly. USE L x W x H");
		}
		String _length = dim.substring(0, firstSep).trim();

		String restOfString = dim.substring(firstSep + 1);
		int secondSep = restOfString.indexOf(token);
		String _width = restOfString.substring(0, secondSep).trim();

		String _height = restOfString.substring(secondSep + 1).trim();
		// Just in case a string follows separated by spaces at the end.
		int heightLimit = _height.indexOf(" ");
		String justDim = "";
		// Text after the first space of the height is dropped, so "10 x 20 x 30 in" gives a height
		// of 30.
		if (heightLimit > 0)
		{
			justDim = _height.substring(0, heightLimit).trim();
		}
		else
		{
			justDim = _height.trim();
		}
		
		try
		{
			setDimensions(Double.valueOf(_length).doubleValue(),
						Double.valueOf(_width).doubleValue(),
						Double.valueOf(justDim).doubleValue());
		}
		catch (NumberFormatException nfe)
		{
			throw new Exception("At Least 1 of the DIMMENSION parameters contains illegal characters = " + _height);
		}
	}
	
	/**
	 * Returns a continious string representing the user set dimensions.
	 * ex. 1 x 2 x 4 in.
	 * Throws Exception if the measurement has not been selected yet.
	 */
	public String getDimensions() throws Exception
	{
		if (getMeasure() == UNSELECTED)
		{
			throw new Exception ("The measurement parameter has not been selected.");
		}
		
		this.numberFormat = NumberFormat.getInstance();
		// Rounds half-even to whole numbers (2.5 shows as "2"), and the default locale may add
		// grouping, as in "1,234".
		numberFormat.setMaximumFractionDigits(0);
		
		String L = numberFormat.format(length);
		String W = numberFormat.format(width);
		String H = numberFormat.format(height);
		
		return L + " x " + W + " x " + H + " " + getDisplayMeasure();
	}
	
	public String getVolumetricWeigth() throws Exception
	{
		if (getMeasure() == UNSELECTED)
			throw new Exception ("The measurement parameter has not been selected. ");
			
		double weight = 0.0;
		// Example: 20 x 10 x 10 in gives 2000. Domestic is 2000/166 = 12.05, which becomes 13 lbs;
		// international is 2000/139 = 14.39, which becomes 15 lbs.
		double volume = (length * width * height);
		
		if (getDomesticShipping())
		{
			if (getMeasure() == CENTIMETER)
			{
				// Example: 50 x 40 x 30 cm gives 60000/6000 = 10 kgs, which is already whole and
				// stays 10.
				weight = volume / CM_DOMESTIC_DIV;
			}
			else
			{
				weight = volume / INCH_DOMESTIC_DIV ;
			}
		}
		else
		{
			if (getMeasure() == CENTIMETER)
			{
				weight = volume / CM_INTERNATIONAL_DIV;
			}
			else
			{
				 weight = volume / INCH_INTERNATIONAL_DIV ;
			}
		}
		
		numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(0);
		// Always round up. (ie 10.4 -> 11) unless it is 10.00
		
		String weightStr = numberFormat.format((Math.ceil(weight)));
		
		return weightStr + " " + getDisplayWholeMeasure();
	}
		
	public void setDomesticShipping(boolean isDomestic)
	{
		this.domesticShipping = isDomestic;
	}

	public boolean getDomesticShipping()
	{
		return domesticShipping;
	}

	/**
	 * 1=INCH 0=CENTIMETER 2=UNSELECTED
	 */
	public int getMeasure()
	{
		return measure;
	}

	/**
	 * 1=INCH 0=CENTIMETER 2=UNSELECTED
	 */
	public void setMeasure(int newMeasure)
	{
		measure = newMeasure;
	}
	
	public String getDisplayMeasure()
	{
		// Any value other than CENTIMETER shows inches. Both callers reject UNSELECTED first.
		return (getMeasure() == CENTIMETER) ? "cm." : "in." ;
	}
	
	/**
	 * Returns either kgs. or lbs.
	 */
	public String getDisplayWholeMeasure()
	{
		return (getMeasure() == CENTIMETER) ? "kgs." : "lbs." ;
	}
	
	public boolean areDimsSet()
	{
		// True when any one dimension is non-zero, including a negative one.
		return (length != 0.0 || width != 0.0 || height != 0.0);
	}

	public double getLength()
	{
		return length;
	}

	public double getWidth()
	{
		return width;
	}

	public double getHeight()
	{
		return height;
	}
	
} // End of IBCPackage.java
