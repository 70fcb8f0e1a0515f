/*
 * Extends the base customer with a shipper account number and two shipper reference numbers. It
 * carries these fields through each format the base class handles: JDOM XML in both directions, a
 * CSV line whose leading field is the account, and USPS request tags. A reference of "0" stands
 * for unset, both in the field defaults and in the XML output.
 */
package com.privorix.courier.delivery.entity;

import com.privorix.courier.Customer;


public class IBCCustomer extends Customer {
    /**
     * Defaults to a single space, not an empty string, until a setter, the XML loader or the CSV
     * loader replaces it.
     */
    public  String shipperAccountNumber = " ";
    public  String shipperReferenceNumber = "0";
    private String secondShipperReferenceNumber = "0";
    
    
    public void setShipperAccountNumber(String number){
        this.shipperAccountNumber = number;
    }
    
    public String getShipperAccountNumber(){
        return this.shipperAccountNumber;
    }
    
    public void setShipperReferenceNumber(String ref){
        this.shipperReferenceNumber = ref;
    }
    
    public String getShipperReferenceNumber(){
        return this.shipperReferenceNumber;
    }
    
    public void setSecondShipperReferenceNumber(String ref){
        this.secondShipperReferenceNumber = ref;
    }
    
    public String getSecondShipperReferenceNumber(){
        return this.secondShipperReferenceNumber;
    }


    /**
     * Joins company and person name with a slash: company "Acme" and name "Jane" give "Acme/Jane".
     * A null company gives just "Jane", while an empty company still gives "/Jane".
     */
    public String getShipperDBStoreNameInfo(){
        StringBuilder builder = new StringBuilder();
        if( null != getCompanyName() ){
            builder.append( getCompanyName() );
            builder.append(  "/" );
        }
        builder.append( getName() );
        
        return builder.toString();
    }
    
   @Override
   public org.jdom.Element toXML(){
        // The account, reference1 and reference2 children are appended in that order after
        // whatever the base class puts in the Shipper element.
        org.jdom.Element root =  super.toXML("Shipper");
               
        org.jdom.Element account =  new org.jdom.Element("account");
            account.setText(getShipperAccountNumber());
        // A reference of "0" means none is set; the element is then left empty
        org.jdom.Element ref1 =  new org.jdom.Element("reference1");
            if(  ! getShipperReferenceNumber().equals("0") ){ 
                ref1.setText( getShipperReferenceNumber() );
            }
        org.jdom.Element ref2 =  new org.jdom.Element("reference2");
            if(  ! getSecondShipperReferenceNumber().equals("0") ){ 
                ref2.setText( getSecondShipperReferenceNumber() );
            }       
        
        root.addContent(account);
        root.addContent(ref1);
        root.addContent(ref2);
        
        return root;
    }
    
   @Override
   public void loadXML(org.jdom.Element root) throws Exception{
        super.loadXML(root);        
        // The text is trimmed before the check, so an account of only spaces is rejected as empty.
        // A missing account element makes getChild return null and fails before the check.
        String account_entry = root.getChild("account").getText().trim();
        if(account_entry == null || account_entry.equals("") )
            throw new Exception("ACCOUNT NUMBER entry is invalid. Current value is [" + account_entry + "]");
        setShipperAccountNumber(account_entry);                   
        // References are stored as read, so an empty element loads as an empty string rather than
        // "0", and toXML writes it back as an empty element.
        setShipperReferenceNumber(root.getChild("reference1").getText().trim());
        setSecondShipperReferenceNumber(root.getChild("reference2").getText().trim());
    }
    
   @Override
   public void loadCSVString(String csvString, boolean includesCompany, boolean includesCountry) throws Exception{
        // The account number comes before the first comma; the remaining fields start three characters after it
        int _index = csvString.indexOf(",");
        // For "A1,xxRest" the comma is at index 2, so the account becomes "A1" and the base loader
        // gets "Rest" from index 5. With no comma, indexOf returns -1 and substring throws.
        setShipperAccountNumber(csvString.substring(0, _index));           
        super.loadCSVString(csvString.substring(_index+3), includesCompany, includesCountry);
    }
   
    @Override
    public String toUSPSXML() throws Exception{
        StringBuffer uspsbuffer = new StringBuffer();
        uspsbuffer.append(buildXMLTag("FromName",getName()));
        uspsbuffer.append(buildXMLTag("FromFirm",getCompanyName()));
        // The full address is split at its first comma, with the part after the comma going to
        // FromAddress1 and the part before to FromAddress2: "Suite 4, 10 Main St" gives "10 Main
        // St" and "Suite 4". With a comma at index 0, or no comma, the whole address goes to
        // FromAddress2.
        int ind = getFullAddress().indexOf(",");
        if (ind > 0){
          uspsbuffer.append(buildXMLTag("FromAddress1",getFullAddress().substring(ind+1).trim()));
          uspsbuffer.append(buildXMLTag("FromAddress2",getFullAddress().substring(0,ind)));
        }else{
          uspsbuffer.append(buildXMLTag("FromAddress1","")); 
          uspsbuffer.append(buildXMLTag("FromAddress2",getFullAddress()));
        }
        uspsbuffer.append(buildXMLTag("FromCity",getCity()));
        // A state longer than two characters aborts the whole request, and the tags built so far
        // are lost with the buffer.
        if (getState().length() > 2) {
            throw new Exception("Shipper State must be 2 Letter Code" );
        }
        uspsbuffer.append(buildXMLTag("FromState",getState())); 
      
        // "12345-6789" gives FromZip5 "12345" and FromZip4 "6789". A zip with no hyphen after
        // index 0 goes whole into FromZip5, with an empty FromZip4.
        int indx = getZip().indexOf("-");
        if (indx > 0){
          uspsbuffer.append(buildXMLTag("FromZip5",getZip().substring(0,indx)));
          uspsbuffer.append(buildXMLTag("FromZip4",getZip().substring(indx+1)));
        }else{     
          uspsbuffer.append(buildXMLTag("FromZip5",getZip()));
          uspsbuffer.append(buildXMLTag("FromZip4",""));
        }
        return uspsbuffer.toString();
    
    }
}
