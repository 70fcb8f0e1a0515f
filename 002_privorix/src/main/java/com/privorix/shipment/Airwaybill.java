/*
 * Holds one shipment's bill data (shipper and recipient, route, piece count, weight with its unit,
 * contents, payment, service, packaging, declared value, insurance and packages) and moves it
 * between a flat CSV record, a JDOM ShipmentInfo element and an XML fragment for a postal
 * delivery-confirmation request. The shipper and recipient are created on first access, so the
 * writers and loaders can call into them without null checks. Weight is kept as text plus a unit
 * symbol: getWeightUnit and setWeightUnit translate between the symbol and the one-letter code
 * carried in CSV and XML, and the convert methods parse the text to get numbers. Insurance always
 * passes through setInsurance, which refuses quotes above MAX_INSURANCE unless
 * setInsuranceOverride was called first, and both loaders go through it. A declared value of "-1"
 * and a shipper reference of "0" mean unset and are written as empty fields.
 */
package com.privorix.shipment;

import com.privorix.courier.Customer;
import com.privorix.courier.delivery.entity.IBCCustomer;
import com.privorix.development.utilities.PersistantObject;
import com.privorix.development.utilities.numeric.NumericUtility;
import com.privorix.development.utilities.text.TextUtilities;

import java.util.Locale;
import java.util.Vector;

import org.jdom.Element;

/**
 *  Class Airwaybill is responsible for maintaing all data that can and is
 *  configured for scanning onto the company's airway bill/shipay/shipsheet.
 */
public class Airwaybill extends DBObject implements PersistantObject
{

    /***
     *   Persistant Instance Variables
     */
     /***
     *   Shipment Object Associations
     */
    public IBCCustomer shipper;
    public Customer recipient;

     /***
     *     Release Form Variables
     */
    public String origin;
    public String destination;
    public String airBillNumber;
    public int pieces;
    public String weight;
    /**
     * Only set and read through its own accessors; none of the convert methods read or write it.
     */
    private String convertedWeight;
    public String definition;
    public String description;
    /**
     * "-1" marks no declared value: toCSVString writes an empty field and toXML leaves the value
     * element empty for it.
     */
    public String declaredValue = "-1";
    public String serviceOption;
    public String billableService;
    public String thirdPartyAccount;
    public String specialServices;
    public String otherSpecialService;
    public String paymentOption;
    public String packaging;
    public String symbol;
    public double insurance;
    /**
     * Quotes strictly above this, such as 2500.01, are refused by setInsurance unless the override
     * flag is on; 2500.00 itself is accepted.
     */
    public static final double MAX_INSURANCE = 2500.00;
    /**
     * Changed only through setInsuranceOverride, which requires a non-null username.
     */
    private boolean INSURANCE_OVERRIDE = false;
    private boolean pickup = false;
    /**
     * Turned on when setInsurance accepts a quote; toXML writes insurance text only while it is
     * true.
     */
    private boolean purchasingInsurance = false;
    private boolean newFlag = true;
    public String vendor;
    /**
     * These symbols are what symbol holds; getWeightUnit maps them to the letters P, K and G.
     */
    public static final String POUNDS_FLAG = "lbs";
    public static final String KGS_FLAG = "kgs";
    public static final String GRAMS_FLAG = "gms";
    /**
     * Pounds per kilogram: convertWeightToPounds multiplies by it and convertWeightToKgs divides
     * by it.
     */
    private static final double WEIGHT_CONVERTER = 2.2046226;
    /**
     * Packages in insertion order; index 0 is the one getFirstPackage, toXML and loadXML use for
     * dimensions.
     */
    public Vector<IBCPackage> packageHolder = new Vector<IBCPackage>();
    private Locale myLocale;
    /**
     * Zero means unset; see getConversionRate.
     */
    private double conversionRate;



    /***
     *
     *   SHIPPER INFO
     */

    public void setShipper(IBCCustomer shipper) {
        this.shipper = shipper;
    }

    /**
     * Creates an empty IBCCustomer on the first call and keeps it, so this never returns null; the
     * CSV writers and loadCSVString rely on that to reach references and the account number.
     */
    public IBCCustomer getShipper() {
        if(this.shipper == null)
            this.shipper = new IBCCustomer();
        return this.shipper;

    }

    /***
     *
     *   RECIPIENT INFO
     */
    public void setRecipient(Customer recipient) {
        this.recipient = recipient;
    }

    /**
     * Same lazy creation as getShipper, so the recipient writers and loaders always get an object.
     */
    public Customer getRecipient() {
        if(this.recipient == null)
            this.recipient = new Customer();
        return this.recipient;
    }


    /***
     *
     *   ADDITIONAL INFO SET/GET
     */
    public void setDestination(String inputValue) {
        this.destination = inputValue;
    }

    public String getDestination() {
        return this.destination;
    }


    public void setOrigin(String inputValue) {
        this.origin = inputValue;
    }

    public String getOrigin() {
        return this.origin;
    }


    public void setAirBillNumber(String inputValue) {
        this.airBillNumber = inputValue;
    }

    public String getAirBillNumber() {
        return this.airBillNumber;
    }


    public void setPieces(int inputValue) {
        this.pieces = inputValue;
    }

    public int getPieces() {
        return this.pieces;
    }


    public void setWeight(String inputValue) {
        this.weight = inputValue;
    }

    public String getWeight() {
        return this.weight;
    }


    public void setDefinition(String inputValue) {
        this.definition = inputValue;
    }

    public String getDefinition() {
        return this.definition;
    }

    public void setDescription(String inputValue) {
        this.description = inputValue;
    }

    public String getDescription() {
        return this.description;
    }


    public void setDeclaredValue(String inputValue) {
        this.declaredValue = inputValue;
    }

    public String getDeclaredValue() {
        return this.declaredValue;
    }



    // STORAGE
    
    public void loadData() throws Exception {}
    public void saveData() throws Exception {}
    public void destroyData() throws Exception {}
    
    /**
     * Starts true; within this class only setNew changes it.
     */
    public boolean isNew() {
        return this.newFlag;
    }
    
    protected void setNew(boolean inputValue) {
        this.newFlag = inputValue;
    }
    

    public void setBillableService(String inputValue) {
        this.billableService = inputValue;
    }

    public String getBillableService() {
        return this.billableService;
    }


    public void setServiceOption(String inputValue) {
        this.serviceOption = inputValue;
    }

    public String getServiceOption() {
        return this.serviceOption;
    }


    public void setSpecialServices(String inputValue) {
        this.specialServices = inputValue;
    }

    public String getSpecialServices() {
        return this.specialServices;
    }


    public void setPaymentOption(String inputValue) {
        this.paymentOption = inputValue;
    }

    public String getPaymentOption() {
        return this.paymentOption;
    }


    public void setPackaging(String inputValue) {
        this.packaging = inputValue;
    }

    public String getPackaging() {
        return this.packaging;
    }

    public void setPurchasingInsurance(boolean inputValue) {
        this.purchasingInsurance = inputValue;
    }

    public boolean hasInsurance() {
        return this.purchasingInsurance;
    }

    /**
     * Refused only when the quote is strictly above MAX_INSURANCE and no override is set; then
     * neither insurance nor the purchasing flag changes and false comes back. Example: 3000
     * without override returns false; after setInsuranceOverride(true, name) the same 3000 is
     * stored and hasInsurance becomes true. Accepted quotes, including 0, always turn the
     * purchasing flag on.
     */
    public  boolean setInsurance(double newQuote) {
        if(newQuote > Airwaybill.MAX_INSURANCE && getInsuranceOverride() == false) {
            // reject quote
            return false;
        }
        setPurchasingInsurance(true);
        this.insurance = newQuote;
        return true;
    }

    public double getInsurance() {
        return this.insurance;
    }


    public void setPickup(boolean inputValue) {
        this.pickup = inputValue;
    }
    public boolean getPickup() {
        return pickup;
    }

    public void setWeightSymbol(String inputValue) {
        this.symbol = inputValue;
    }


    /**
     * Gives the singular form only when the weight text is exactly "1": "1" with lbs gives "lb",
     * with kgs "kg", and any other symbol "gm"; "2" or "1.0" returns the symbol unchanged. Weight
     * and symbol must both be non-null.
     */
    public String getWeightSymbol() {
        if(this.getWeight().equals("1")) {
            if(symbol.equals(Airwaybill.POUNDS_FLAG))
                return "lb";
            else if(symbol.equals(Airwaybill.KGS_FLAG))
                return "kg";
            else
                return "gm";
        }
        return symbol;
    }


    /**
     * Any symbol other than lbs or kgs, unknown ones included, yields 'G'; symbol must be set
     * first. This letter is what the CSV and XML writers carry, and setWeightUnit reverses it.
     */
    public char getWeightUnit() {
        if(this.symbol.equals(Airwaybill.POUNDS_FLAG))
            return 'P';
        else if(this.symbol.equals(Airwaybill.KGS_FLAG))
            return 'K';
        else
            return 'G';
    }


    /**
     * Any letter other than upper-case P or K, including 'p' or 'k', stores grams; loadXML
     * upper-cases the letter before calling so 'k' becomes kgs.
     */
    public void setWeightUnit(char inputValue) {
        if(inputValue == 'P')
            this.setWeightSymbol(Airwaybill.POUNDS_FLAG);
        else if(inputValue == 'K')
            this.setWeightSymbol(Airwaybill.KGS_FLAG);
        else
            this.setWeightSymbol(Airwaybill.GRAMS_FLAG);
    }


    public String getWeightDescription() {
        return this.symbol;
    }


    /**
     * Maps a one-letter packaging code to its label; an unknown code gives a single space and a
     * null code throws NullPointerException from equals.
     */
    public String getPackagingDescription(String inputValue) {
        String output = " ";
        if (inputValue.equals("L"))
            output = "IBC Letter";
        else if (inputValue.equals("P"))
            output = "IBC Pak";
        else if (inputValue.equals("B"))
            output = "IBC Box";
        else if (inputValue.equals("T"))
            output = "IBC Tube";
        else if (inputValue.equals("C"))
            output = "IBC Crate";
        else if (inputValue.equals("M"))
            output = "IBC Metal Film Can";
        else if (inputValue.equals("O"))
            output = "Other";
        return output;
    }


    /**
     * Same fallback for payment codes F, P, T and C; T is the code for which toXML and loadXML
     * also carry a third-party account.
     */
    public String getPaymentDescription(String inputValue){
        String output = " ";
        if (inputValue.equals("F"))
            output = "Free Domicile";
        else if (inputValue.equals("P"))
            output = "Bill Shipper";
        else if (inputValue.equals("T"))
            output = "Bill 3rd Party #";
        else if (inputValue.equals("C"))
            output = "Bill Recipient";

        return output;
    }


    /**
     * Two-letter codes are matched exactly, so lower-case or unknown codes give a single space.
     */
    public String getServiceOptionDescription(String inputValue){
        String output = " ";
        if (inputValue.equals("ST"))
            output = "Standard Courier";
        else if (inputValue.equals("P1"))
            output = "Priority 1";
        else if (inputValue.equals("GD"))
            output = "Ground Service";
        else if (inputValue.equals("MH"))
            output = "Mail Plus";
        else if (inputValue.equals("DS"))
            output = "Deferred Courier";
        else if (inputValue.equals("XF"))
            output = "Express Freight";

        return output;
    }


    public void setVendor(String inputValue) {
        this.vendor = inputValue;
    }

    public String getVendor() {
        return this.vendor;
    }


    /***
     *   Helper Functions to convert string of var symbl to double
     *   to handle unit (kg and lbs) measurements
     */

    public double convertWeightToPounds() {
        // Parses the weight text and multiplies by WEIGHT_CONVERTER whatever the stored unit, e.g.
        // "10" gives 22.046226; non-numeric text throws NumberFormatException.
        return (Double.parseDouble(this.getWeight()) * WEIGHT_CONVERTER);
    }

    public double convertWeightToKgs() {
        // Divides by WEIGHT_CONVERTER whatever the stored unit, e.g. "22.046226" gives about 10.0.
        return (Double.parseDouble(this.getWeight()) / WEIGHT_CONVERTER);
    }

    public double convertWeightToOunces() {

        // Kilograms are multiplied by WEIGHT_CONVERTER first, and grams are brought to kilograms
        // before that. For example, weight "1" in kgs gives 2.2046226 lb, which is 35.2739616 oz,
        // weight "1000" in grams gives the same, and weight "2" in lbs gives 32 oz.
        if (this.getWeightUnit() == 'G') {
            return convertWeightToPounds() / 1000 * 16;
        }
        // With G and P excluded, only K reaches this branch.
        if (this.getWeightUnit() != 'P') {
            return convertWeightToPounds() * 16;
        }
        // Pounds go straight to ounces at 16 per pound, without WEIGHT_CONVERTER.
        return (Double.parseDouble(this.getWeight()) * 16);
    }


    public String getConvertedWeight() {
        return this.convertedWeight;
    }

    public void setConvertedWeight(String inputValue) {
        this.convertedWeight = inputValue;
    }


    public void setThirdPartyAccount(String inputValue) {
        this.thirdPartyAccount = inputValue;
    }

    public String getThirdPartyAccount() {
        return this.thirdPartyAccount;
    }



    /**
     * Appends at the end; the first package added is the one getFirstPackage returns.
     */
    public void addPackage(IBCPackage inputValue) {
        packageHolder.addElement(inputValue);
    }

    public int getPackageCount() {
        return packageHolder.size();
    }


    /**
     * On an empty list the returned IBCPackage is new and not stored, so each call gives a
     * different instance and changes to it are lost; add a package first, as loadXML does.
     */
    public IBCPackage getFirstPackage() {
        try {
            return packageHolder.elementAt(0);
        } catch(Exception e) {
            return new IBCPackage();
        }
    }



    public IBCPackage getPackageAt(int inputIndex) {
        // An index outside 0 to getPackageCount()-1 throws ArrayIndexOutOfBoundsException from
        // Vector.
        return packageHolder.elementAt(inputIndex);
    }


    public void setOtherSpecialService(String inputValue) {
        this.otherSpecialService = inputValue;
    }

    public String getOtherSpecialService() {
        return this.otherSpecialService;
    }

    /**
     *   Allows an insurance quote above MAX_INSURANCE to be accepted by
     *   setInsurance. A null username is rejected.
     */


    public void setInsuranceOverride(boolean inputValue, String username) throws Exception {
        // Only null is refused; any other name, even an empty one, sets the flag. Setting it back
        // to false makes later over-limit quotes fail again but leaves an already stored insurance
        // in place.
        if(username == null)
            throw new Exception("Username: " + username +
                                " Not Allowed to override Insurance Limit");
        else
            this.INSURANCE_OVERRIDE = inputValue;
    }

    public boolean getInsuranceOverride() {
        return this.INSURANCE_OVERRIDE;
    }

    public Locale getLocale() {
        // Defaults to en_US on first use and keeps it; toXML does not read this value.
        if (myLocale == null)
            myLocale = new Locale("en", "US");

        return myLocale;
    }

    public void setLocale(Locale locale) {
        myLocale = locale;
    }

    public void setConversionRate(double inputValue) {
        this.conversionRate = inputValue;
    }

    public double getConversionRate() {
        // Zero is treated as unset: the first read replaces it with 1 and stores that, so a rate
        // set to 0 reads back as 1.
        if(conversionRate == 0)
            conversionRate = 1;
        return conversionRate;
    }


    /***
     *   CONVERSION/ENVIRONMENT HANDLING METHODS
     */

/***
        *   toCSVString     :   converts the Airwaybill into CSV equiv.
        */
    public String toCSVString() {
        // Builds one line with fixed field positions that loadCSVString reads back: 0 is the code
        // 5, 2 waybill, 3 and 4 shipper references, 6 and 7 origin and destination, 11 pieces, 12
        // weight, 13 unit letter, 14 definition, 15 declared value, 16 insurance, 17 description,
        // 18 payment, 19 packaging, 20 service, 23 shipper account, then the shipper and recipient
        // records. Empty fields keep these positions.
        StringBuffer outputValue = new StringBuffer();
            //     | Header Record |
        outputValue.append("5,,"); // code,,
        outputValue.append(this.getAirBillNumber() + ",");  // <waybill value>,
        //     | Shipsheet Record |
        // <shipment ref value>,
            if (this.getShipper().getShipperReferenceNumber().equals("0"))
                outputValue.append(",");
            else
                outputValue.append(TextUtilities.encloseCSVString(this.getShipper().getShipperReferenceNumber()) +
                                   ",");
        // <shipment ref2 value>,
            if (this.getShipper().getSecondShipperReferenceNumber().equals("0"))
                outputValue.append(",");
            else
                outputValue.append(TextUtilities.encloseCSVString(this.getShipper().getSecondShipperReferenceNumber()) +
                                   ",");
        // The two references just written become empty fields when they equal "0"; this third one
        // is always empty.
        outputValue.append(",");   // no ref 3 value,
        outputValue.append(TextUtilities.encloseCSVString(this.getOrigin()) +
                           ",");   //  <origin value>,
        outputValue.append(TextUtilities.encloseCSVString(this.getDestination()) +
                           ",");   //  <destination value>,
        // Three empty fields, positions 8 to 10, which loadCSVString skips.
        outputValue.append(",,,");  //  custom/service charges,,,,
        outputValue.append(this.getPieces() + ",");       //  <pieces value>,
        // Written as the stored text, unquoted, followed by getWeightUnit, so the symbol must be
        // set before export.
        outputValue.append(this.getWeight() + ",");       //  <weight value>,
        outputValue.append(this.getWeightUnit() + ","); //  <unit value>,
        outputValue.append(this.getDefinition() + ",");   //  <definition value>,
            // "-1" gives an empty field; any other declared value passes through
            // NumericUtility.removeDecimalNumbers first.
            if (this.getDeclaredValue().equals("-1"))
                outputValue.append(",");
            else
                outputValue.append(NumericUtility.removeDecimalNumbers(this.getDeclaredValue()) +
                                   ",");
        // Written as a double, e.g. 0.0 when none was bought or 150.0; loadCSVString passes it
        // through setInsurance again, so a value above the limit is refused on reload unless the
        // loading object has the override set.
        outputValue.append(this.getInsurance() + ",");       //  <insurance value>,
        outputValue.append(TextUtilities.encloseCSVString(this.getDescription()) +
                           ",");   //  <description value>,
        outputValue.append(this.getPaymentOption() + ",");    //  <pay code value>,
        outputValue.append(this.getPackaging() + ",");    //  <package value>,
        outputValue.append(this.getServiceOption() + ","); //  <iservice value>,
        outputValue.append(",");  //  <option value>,
        outputValue.append(",");   //  <delivery instr. value>,
        // Shipper account at position 23, then two empty clerk fields.
        outputValue.append(this.getShipper().getShipperAccountNumber() + ",");
        outputValue.append(",,");   //  no clerk,,
        // The flag pairs (false, true) for shipper and (true, false) for recipient match those
        // loadCSVString passes to the loaders, so change them together.
        outputValue.append(this.getShipper().toCSVString(false, true) +  // doesnt include header
                           ",");  //  <shipper value>,
        // No trailing comma after the recipient, unlike toCSVString(int).
        outputValue.append(this.getRecipient().toCSVString(true, false)); // no header or return
         //  <recipient value>,

        return outputValue.toString();
    }


    /***
    *   toCSVString     :   converts the Airwaybill into CSV equiv.
    */
    public String toCSVString(int code) {
        // Same layout as toCSVString() except that the caller picks the code in field 0, a cod
        // field sits before payment, the shipper and recipient use their int-flag writers, and a
        // trailing comma ends the line. Payment lands at 19, or at 20 when code is 9.
        StringBuilder outputValue = new StringBuilder();

        outputValue.append(code);
        outputValue.append(",,");  //     | Header Record |, code,,

        outputValue.append(this.getAirBillNumber() + ",");  // <waybill value>,
        //     | Shipsheet Record |
        // <shipment ref value>,
            if (this.getShipper().getShipperReferenceNumber().equals("0"))
                outputValue.append(",");
            else
                outputValue.append(TextUtilities.encloseCSVString(this.getShipper().getShipperReferenceNumber()) +
                                   ",");
        // <shipment ref2 value>,
            if (this.getShipper().getSecondShipperReferenceNumber().equals("0"))
                outputValue.append(",");
            else
                outputValue.append(TextUtilities.encloseCSVString(this.getShipper().getSecondShipperReferenceNumber()) +
                                   ",");
        outputValue.append(",");   // no ref 3 value,
        outputValue.append(TextUtilities.encloseCSVString(this.getOrigin()) +
                           ",");   //  <origin value>,
        outputValue.append(TextUtilities.encloseCSVString(this.getDestination()) +
                           ",");   //  <destination value>,
        outputValue.append(",,,");  //  custom/service charges,,,,
        outputValue.append(this.getPieces() + ",");       //  <pieces value>,
        outputValue.append(this.getWeight() + ",");       //  <weight value>,
        outputValue.append(this.getWeightUnit() + ","); //  <unit value>,
        outputValue.append(this.getDefinition() + ",");   //  <definition value>,
            if (this.getDeclaredValue().equals("-1"))
                outputValue.append(",");
            else
                outputValue.append(NumericUtility.removeDecimalNumbers(this.getDeclaredValue()) +
                                   ",");
        outputValue.append(this.getInsurance() + ",");       //  <insurance value>,
        outputValue.append(TextUtilities.encloseCSVString(this.getDescription()) +
                           ",");   //  <description value>,
        // Code 9 adds one more empty field, so for code 9 everything after description moves two
        // places compared with toCSVString().
        if(code == 9)
            outputValue.append(",");
        outputValue.append(",");   //<cod amount>
        outputValue.append(this.getPaymentOption() + ",");    //  <paycode value>,
        outputValue.append(this.getPackaging() + ",");    //  <package value>,
        outputValue.append(this.getServiceOption() + ","); //  <iservice value>,
        outputValue.append(",");  //  no <option value>,
        outputValue.append(",");   //  <delivery instr. value>,

        outputValue.append(this.getShipper().getShipperAccountNumber() + ",");    //  <shipperactcode>,
        outputValue.append(",,");   //  no clerk,,
        // Shipper is written with toCSVString(0) and recipient with toCSVString(1), not the
        // boolean overloads used by toCSVString().
        outputValue.append(this.getShipper().toCSVString(0) +    //  <shipper value>,
                           ",");

        outputValue.append(this.getRecipient().toCSVString(1));  //  <recipient value>,,
        // Trailing comma after the recipient record.
        outputValue.append(",");

        return outputValue.toString();
    }


    /***
        *   loadCSVString   :   loads Airwaybill information from a csv-formatted
        *                       <code>String</code> with appropriate
        *
        *   @param csv  - the csv formatted string to be loaded into the objects
        *                 fields.
        *   @exception Exception    - then the CSV format is invalid or incorrect
        */
    public void loadCSVString(String csv, boolean replaceShipper) throws Exception {
        // endIndex, found by TextUtilities.getIndexOf with this count, bounds the bill record;
        // only the text before it is split, so shipper and recipient data never enter the field
        // walk.
        int csvSearchNum = 23; // do not include shipper or recipient info
        // Count passed to getIndexOf on the text after the bill record to split the shipper part
        // from the recipient part.
        int csvShipperSearchNum = 11; // used if the shipper is detected into the String

        // get the bill record for loading
        int endIndex = TextUtilities.getIndexOf(",", csvSearchNum, csv, true);
        // now execute the loading
        Vector airwaybill = TextUtilities.breakCSVString(csv.substring(0,endIndex));

        // index follows the positions toCSVString() writes; each increment moves to the next
        // field, so adding or removing a field in the writer means shifting every later step here.
        int index = 2; // skip past the identification code (5,) and anything else,

        // after skipping the header
        this.setAirBillNumber((String)airwaybill.get(index)); // move past the waybill number
        index++;
        String data = (String)airwaybill.get(index);
        if(data
           != null)
            this.getShipper().setShipperReferenceNumber(data);
        index++;
        data = (String)airwaybill.get(index);
        if(data
           != null)
            this.getShipper().setSecondShipperReferenceNumber(data);
        index++;
        // Position 5, the third reference, written empty.
        index++; // skip the third ref value that doesn't apply
        data = (String)airwaybill.get(index);
        if(data
           != null)
            this.setOrigin(TextUtilities.releaseQuotes(data));
        index++;
        data = (String)airwaybill.get(index);
        if(data
           != null)
            this.setDestination(TextUtilities.releaseQuotes(data));
        // Positions 8 to 10 skipped; the following increment lands on 11, pieces.
        index += 3; // custom charges skipped
        index++;
        // Empty or non-integer pieces throw NumberFormatException and stop the load; fields set
        // above stay set.
        this.setPieces(Integer.parseInt((String)airwaybill.get(index)));
        index++;
        this.setWeight((String)airwaybill.get(index));
        index++;
        data = (String)airwaybill.get(index);
        // Only the first character is used, via setWeightUnit; an empty field throws
        // StringIndexOutOfBoundsException.
        this.setWeightUnit(data.charAt(0));
        index++;
        this.setDefinition((String)airwaybill.get(index));
        index++;
        data = (String)airwaybill.get(index);
        if(data
           != null)
            this.setDeclaredValue(data);
        index++;
        // Because toCSVString() writes 0.0 when no insurance was bought, reloading calls
        // setInsurance(0.0), which also turns the purchasing flag on.
        data = (String)airwaybill.get(index);
        if(data
           != null)
            if(!this.setInsurance(Double.parseDouble(data)))
                throw new Exception("Insurance value exceeds maximum allowed");
        index++;
        this.setDescription(TextUtilities.releaseQuotes((String)airwaybill.get(index)));
        index++;
        // Field 18 is read as the payment option. toCSVString() writes it in that position, while
        // toCSVString(int) puts the cod field there.
        this.setPaymentOption((String)airwaybill.get(index));
        index++;
        this.setPackaging((String)airwaybill.get(index));
        index++;
        this.setServiceOption((String)airwaybill.get(index));
        // that's the full data section for this class, now loading shipper
        if(replaceShipper) {
            // remainder starts just past the comma at endIndex; the shipper part ends where
            // getIndexOf with count 11 points and the recipient is the rest.
            String remainder = csv.substring(endIndex + 1);
            endIndex = TextUtilities.getIndexOf(",", csvShipperSearchNum, remainder, true);
            String shipperString = remainder.substring(0, endIndex);
            String recipientString = remainder.substring(endIndex+1);

            this.getShipper().loadCSVString(shipperString, false, true);
            this.getRecipient().loadCSVString(recipientString, true, false);
        }
    }


    /***
     *   toXML       :  Creates a XML Element loaded with this object data
     */
    public Element toXML() throws Exception {

        // Builds ShipmentInfo children in a fixed order: locale, value, weight, type, pieces,
        // packaging, description, dimensions, service, payment, platinum, insurance. Optional data
        // (declared value, dimensions, account, insurance) leaves its element empty rather than
        // omitting it, so loadXML finds every child it asks for.
        Element shipmentInfo = new Element("ShipmentInfo");
            // add the abreviated locale to the shipment information
            Element locale = new Element("locale");
            // Fixed to US; getLocale is not consulted.
            locale.setText("US");
        shipmentInfo.addContent(locale);
            // load the shipment information at this level
            Element value = new Element("value");
            if(!this.getDeclaredValue().equals("-1"))
                value.setText(this.getDeclaredValue());
        shipmentInfo.addContent(value);
            Element weight = new Element("weight");
            weight.setText(this.getWeight());
            // The type attribute carries the P, K or G letter that loadXML checks.
            weight.setAttribute("type", String.valueOf(this.getWeightUnit()));
        shipmentInfo.addContent(weight);
            Element type = new Element("type");
            type.setText(this.getDefinition());
        shipmentInfo.addContent(type);
            Element pieces = new Element("pieces");
            pieces.setText(String.valueOf(this.getPieces()));
        shipmentInfo.addContent(pieces);
            Element packaging = new Element("packaging");
            packaging.setText(this.getPackaging());
        shipmentInfo.addContent(packaging);
            Element description = new Element("description");
            description.setText(this.getDescription());
        shipmentInfo.addContent(description);
            // dimensions of the first package
            Element dimensions = new Element("dimensions");
            // With no packages this check runs on a fresh package from getFirstPackage.
            if(this.getFirstPackage().areDimsSet()) {
                dimensions.setText(this.getFirstPackage().getDimensions());
                dimensions.setAttribute("type", String.valueOf(this.getFirstPackage().getMeasure()));
            }
        shipmentInfo.addContent(dimensions);
            Element service = new Element("service");
            service.setText(this.getServiceOption());
        shipmentInfo.addContent(service);
            Element payment = new Element("payment");
            payment.setText(this.getPaymentOption());

            // The account is nested inside payment only for code T, where loadXML looks for it;
            // payment option must be set.
            if(this.getPaymentOption().equals("T")) {
                Element account = new Element("account");
                account.setText(this.getThirdPartyAccount());
                payment.addContent(account);
            }

        shipmentInfo.addContent(payment);
            Element platinum = new Element("platinum");
            platinum.setText(this.getOtherSpecialService());
        shipmentInfo.addContent(platinum);
            Element insurance = new Element("insurance");
            // Text only after setInsurance accepted a quote; otherwise the element stays empty.
            if(hasInsurance())
                insurance.setText(String.valueOf(this.getInsurance()));
        shipmentInfo.addContent(insurance);


        return shipmentInfo;
    }

    /**
     *   loadXML     : Loads this object with data from the xml element provided
     */

    public void loadXML(Element inputValue) throws Exception {
        // Validates and copies in a fixed order and throws on the first missing or bad required
        // value (weight, unit, pieces, packaging, type, service, payment, and the account for T),
        // leaving the setters already run applied. Every child read here must exist, as toXML
        // writes them all; value, description, dimensions, platinum and insurance may be empty.
        String inputData = null;

        // the shipment area
        inputData = inputValue.getChild("weight").getTextTrim();
        if(inputData == null || inputData.equals(""))
            throw new Exception("Weight Field is required. Current value is [" + inputData + "]");
        else {
            this.setWeight(inputData);
            // The type attribute must be present; its value is trimmed before the letter check.
            inputData = inputValue.getChild("weight").getAttributeValue("type").trim();

            // The unit is checked case-insensitively here and passed on in upper case, which is all
            // that setWeightUnit maps.
            if(!(inputData.equalsIgnoreCase("P") || inputData.equalsIgnoreCase("K") ||
                                       inputData.equalsIgnoreCase("G")))
                throw new Exception("Weight Unit type is unknown. Use P, K or G. Current value is [" + inputData + "]");
            else
                this.setWeightUnit(Character.toUpperCase(inputData.charAt(0)));
        }
        inputData = inputValue.getChild("pieces").getTextTrim();
        try {
            // "3" is accepted; "3.0", "abc" or empty fail and are reported with the value.
            this.setPieces(Integer.parseInt(inputData));
        } catch(Exception e) {
            throw new Exception("Pieces input is invalid, null or not an integer.  Current value is [" +
                                inputData + "]");
        }
        inputData = inputValue.getChild("packaging").getTextTrim();
        if(inputData == null || inputData.equals(""))
            throw new Exception("Packaging type is required. Current value is [" + inputData + "]");
        else
            this.setPackaging(inputData);
        inputData = inputValue.getChild("type").getTextTrim();
        if(inputData == null || inputData.equals(""))
            throw new Exception("Contents type is required (DOC - APX). Current value is [" + inputData + "]");
        else
            this.setDefinition(inputData);
        inputData = inputValue.getChild("service").getTextTrim();
        if(inputData == null || inputData.equals(""))
           throw new Exception("Service type is required. Current value is [" + inputData + "]");
        else
            this.setServiceOption(inputData);
        inputData = inputValue.getChild("payment").getTextTrim();
        if(inputData == null || inputData.equals(""))
            throw new Exception("Payment type is required. Current value is [" + inputData + "]");
        else {
            this.setPaymentOption(inputData);
            // ignored for F and P, required for T
            if(inputData.equals("T")) {
                inputData = inputValue.getChild("payment").getChild("account").getTextTrim();
                if(inputData == null || inputData.equals(""))
                    throw new Exception("Bill 3rd Party Selected and account number is empty. Current value is [" + inputData + "]");
                else
                    this.setThirdPartyAccount(inputData);
            }
        }
        inputData = inputValue.getChild("value").getTextTrim();
        // getTextTrim gives empty text for an empty element, so an empty value element stores ""
        // rather than the "-1" marker.
        if(inputData != null)
            this.setDeclaredValue(inputData);

        this.setDescription(inputValue.getChild("description").getTextTrim());
        inputData = inputValue.getChild("dimensions").getTextTrim();
        if(inputData != null && !inputData.equals("")) {
            // Both the dimensions and their measure type go to the first package, added here
            // when the airbill has none. The measure must parse as an integer.
            if(this.getPackageCount() == 0)
                this.addPackage(new IBCPackage());
            this.getFirstPackage().setDimensions(inputData);
            try {
                this.getFirstPackage().setMeasure(Integer.parseInt(inputValue.getChild("dimensions").getAttributeValue("type")));
            } catch(Exception e) {
                throw new Exception("Dimmensions measure not set properly use 1 for inches or 0 for cm.");
            }
        }

        this.setOtherSpecialService(inputValue.getChild("platinum").getTextTrim());
        try {
            // Any failure in this block, an unparsable number or a quote above MAX_INSURANCE
            // without override, is rethrown as the one generic message; empty text leaves
            // insurance unchanged.
            inputData = inputValue.getChild("insurance").getTextTrim();
            if(inputData != null && !inputData.equals(""))
                if(!this.setInsurance(Double.parseDouble(inputData)))
                    throw new Exception("Insurance value exceeds maximum allowed");
        } catch(Exception e) {
            throw new Exception("Insurance value is invalid.");
        }



    }


    /***
     *   UTILITY uspsFormatMethod
     */

    public String toUSPSDeliveryConfirmationForm() throws Exception {
        // Builds an XML fragment with no enclosing root: option, image parameters, the shipper's
        // and recipient's toUSPSXML output, weight in ounces, then fixed service type, image type
        // and customer reference. The caller must wrap it.
        StringBuffer data = new StringBuffer();

        data.append("<Option>" + "2" + "</Option>");

        data.append("<ImageParameters />");
        data.append(this.getShipper().toUSPSXML());
        data.append(this.getRecipient().toUSPSXML());

        // String.valueOf of the unrounded double, e.g. "35.2739616" for "1" kgs or "32.0" for "2"
        // lbs; a non-numeric weight throws before anything is returned.
        String weight = String.valueOf(this.convertWeightToOunces());

        data.append("<WeightInOunces>" + weight + "</WeightInOunces>");
        data.append("<ServiceType>Priority</ServiceType>");
        data.append("<ImageType>NONE</ImageType>");
        data.append("<CustomerRefNo>" + "123456" + "</CustomerRefNo>");
        return data.toString();
    }

}
