package com.privorix.shipment;

import com.privorix.courier.Customer;
import com.privorix.development.utilities.PersistantObject;

/**
 * A shipment holds its airwaybill, origin and destination codes, delivery state and packing slip.
 * run() lets saveData execute on its own thread.
 */
public class Shipment extends DBObject implements PersistantObject, Runnable
{
	
	public Airwaybill bill;
	protected String pickupAddress;
	public String originCode;
	public String destinationCode;
	
	public String deliveredDate;
	
	public boolean newFlag = true;
	public boolean delivered;
	public boolean homePickup = false;
	public String routingInfo;
	
	public String delivery_confirmation;
	
	public Shipment()
	{			
	}
	
	public Airwaybill getAirwaybill()
	{
		// Created lazily, so getTrackingNumber and getPickup never see a null bill.
		if (bill == null)
			bill = new Airwaybill();
		
		return bill;
	}	
	
	public void setAirwaybill(Airwaybill bill)
	{
		this.bill = bill;
	}
	
	public void setOriginCode(String originCode)
	{
		this.originCode = originCode;
	}
	
	public String getOriginCode()
	{
		return originCode;
	}
	
	public void setDestinationCode(String destinationCode)
	{
		this.destinationCode = destinationCode;
	}
	
	public String getDestinationCode()
	{
		return destinationCode;
	}
	
	public void setDeliveryConfirmation(String delivery_confirmation)
	{
		this.delivery_confirmation = delivery_confirmation;
	}
	
	public String getDeliveryConfirmation()
	{
		return delivery_confirmation;
	}
	
	public String getDeliveredDate()
	{
		return deliveredDate;
	}

	public void setDeliveredDate(String dDate)
	{
		// Recording a date always marks the shipment delivered. Passing null still sets the flag,
		// and nothing here clears it.
		if (!hasBeenDelivered())
			setDelivered(true);
		
		this.deliveredDate = dDate;
	}
	
	public boolean hasBeenDelivered()
	{
		return delivered;
	}
	
	public void setDelivered(boolean deliveryStatus)
	{
		this.delivered = deliveryStatus;
	}
	
	public String getTrackingNumber()
	{
		return getAirwaybill().getAirBillNumber();
	}
		
	/**
	 * Used to initialize data from the underlying data store.
	 */
	public void loadData() throws Exception
	{}


	/**
	 * Stores or persist the information about the Object.
	 * @throws Exception   
	 */
	public void saveData() throws Exception
	{
	}


	/**
	 * removes the object from the data store
	 * @throws Exception   
	 */
	public void destroyData() throws Exception
	{
	}
	
	/**
	 * Returns the new flag of this object. Newly created objects are always true.
	 */
	public boolean isNew()
	{
		// Starts true for every new instance. Only setNew, which is protected, changes it.
		return newFlag;
	}


	/**
	 * Sets the new flag of this object.
	 * @param newFlag
	 */
	protected void setNew(boolean newFlag)
	{
		this.newFlag = newFlag;
	}
	
	public void setPickupAddress(String address)
	{
		pickupAddress = address;
	}
	
	public String getPickupAddress()
	{
		return pickupAddress;
	}
	
	public boolean getPickup()
	{
		return getAirwaybill().getPickup();
	}
	
	/** Indicates if the package is for Airborne Pickup (false) , or if it is marked for pickup
	 * from the facility.
	 * Returns true if marked for pickup from facility, false otherwise(pickup address)
	 */
	public boolean pickupAtHome()
	{
		// Returns the homePickup flag exactly as set, which defaults to false.
		return homePickup;
	}
	
	public void setPickupAtHome(boolean homePickup)
	{
		this.homePickup = homePickup;
	}
	
	public String getRoutingInfo()
	{
		return routingInfo;
	}

	/**
	 * Default thread behavior, calls saveData().
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		try{
			// saveData is empty in this class, so a plain Shipment does nothing on this thread.
			saveData();
		}catch(Exception e){
			// Failures are only printed. The thread ends normally and the caller gets no
			// exception.
			e.printStackTrace();
			System.out.println(e);
		}
	}
	
	
	
	/** Packing slip inner message class.*/
	public packingSlip packSlip;
	
	public packingSlip getPackingSlip()
	{
		if (packSlip == null)
		{
			// One slip per shipment, created on first use. Being a non-static inner class, it
			// always needs its Shipment.
			packSlip = new packingSlip();
		}
		return packSlip;
	}
	
	public class packingSlip
	{
		private Customer sold_to_cust;
		private String orderNum;
		private String ordered;
		private String shipped;
		private String itemnum;
		private String desc;
		private String instructions;

		public void setSoldToCustomer(Customer newData)
		{
			this.sold_to_cust = newData;
		}
		
		public Customer getSoldToCustomer()
		{
			return sold_to_cust;
		}

		public void setOrderNum(String newData)
		{
			this.orderNum = newData;
		}
		
		public String getOrderNum()
		{
			return orderNum;
		}
		
		public void setInstructions(String newData)
		{
			this.instructions = newData;
		}
		
		public String getInstructions()
		{
			return instructions;
		}
		
		public void setQuantityOrdered(String newData)
		{
			// Quantities are kept as free text and never parsed.
			this.ordered = newData;
		}
		
		public String getQuantityOrdered()
		{
			return ordered;
		}
		
		public void setQuantityShipped(String newData)
		{
			this.shipped = newData;
		}
		
		public String getQuantityShipped()
		{
			return shipped;
		}
		
		public void setItemNumber(String newData)
		{
			this.itemnum = newData;
		}
		
		public String getItemNumber()
		{
			return itemnum;
		}
		
		public void setDescription(String newData)
		{
			this.desc = newData;
		}
		
		public String getDescription()
		{
			return desc;
		}
		
	} // End of inner class packingSlip.

} // End of Shipment.java
