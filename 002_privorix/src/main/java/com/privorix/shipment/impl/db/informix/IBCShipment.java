/*
 * Stores one shipment's air bill as a single row in holding_tank, unless a row with the same bill
 * number is already there. saveData takes a connection and runs checkBillNumber. It then runs
 * setCodes to look up origin and destination codes in ctry_c, binds 35 insert parameters with
 * fillPreparedStatement, and commits. getPreparedStatementQuery, getCodeQuery, setCodes and
 * fillPreparedStatement are public, so a caller holding its own prepared statements can run the
 * same steps. Helper methods map country spellings to ctry_c names, turn locale-formatted amounts
 * into plain numbers scaled by the air bill's conversion rate, and store kilogram weights as
 * pounds.
 */
package com.privorix.shipment.impl.db.informix;

import com.privorix.courier.Customer;
import com.privorix.courier.delivery.entity.IBCCustomer;
import com.privorix.development.utilities.numeric.NumericUtility;
import com.privorix.development.utilities.text.TextUtilities;
import com.privorix.shipment.Shipment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class IBCShipment extends Shipment
{
	/**
	 * Created in saveData; checkBillNumber uses it only to reach its connection.
	 */
	public Statement s;
	/**
	 * Both parties are read from the air bill at the start of fillPreparedStatement, and every
	 * later binding in that call uses them.
	 */
	private IBCCustomer shipper;
	private Customer consignee;

	/**
	 * Bound to source_file, parameter 35.
	 */
	private String sourceName = "user";
	private boolean debugFlag = false;
	/**
	 * Bound to data_source, parameter 34; "75" unless setTransactionCode replaces it.
	 */
	private String transactionCode = "75";

	/**
	 * While a flag is true, setCodes skips that lookup and keeps the code already on the shipment;
	 * only the public flag setters change these flags.
	 */
	private boolean originCodeFlag = false;
	private boolean destinationCodeFlag = false;

	/**
	 * Gateway_origin gets the bill number only when this is true and the consignee routes to the
	 * US; otherwise that column is null.
	 */
	private boolean abxRouting = false;

	public String routeInfo;
	public String routeHub;

	private Connection connection;

	public IBCShipment()
	{
		super();
	}

	public void loadData() throws Exception
	{
	}

	public void saveData() throws Exception
	{
		// Both branches below hand this connection back through returnConnection, so a new exit
		// path must do the same.
		this.connection = getConnection();
		this.s = this.connection.createStatement();
		// An existing row with the same bill number means nothing is written, and the connection
		// goes straight back.
		if (!checkBillNumber(this.s))
		{
			try
			{
				// A failed lookup is only printed, so the insert still runs, and any origin or
				// destination still unset goes in as SQL NULL.
				setCodes(this.connection.prepareStatement(getCodeQuery()));
			}
			catch (Exception exception)
			{
				System.out.println("ORIGIN CODES OR DEST CODES COULD NOT BE SET");
			}

			// The finally block commits, restores autocommit and returns the connection whether or
			// not the insert succeeded, so the connection goes back with autocommit on.
			this.connection.setAutoCommit(false);
			try
			{
				PreparedStatement preparedStatement = this.connection.prepareStatement(getPreparedStatementQuery());
				fillPreparedStatement(preparedStatement);
				preparedStatement.executeUpdate();
			}
			catch (Exception exception)
			{
				System.out.println("< ENTRY NOT Stored in DB >");
				// Rethrown after logging so the caller still sees the failure.
				throw exception;
			}
			finally
			{
				this.connection.commit();
				this.connection.setAutoCommit(true);
				returnConnection(this.connection);
			}
		}
		else
		{
			returnConnection(this.connection);
		}
	}

	public void destroyData() throws Exception
	{
	}

	/**
	 * One statement matching on code or name serves both lookups: parameters 1 and 2 are
	 * overwritten before the recipient query. Only the first row is used. Example: recipient code
	 * "" and display country "UK" binds "" and "UNITED KINGDOM", matches on ctry_name, and sets
	 * the destination from primary_tlc.
	 */
	public void setCodes(PreparedStatement preparedStatement) throws Exception
	{
		if (!isOriginCodeSet())
		{
			preparedStatement.setString(1, getAirwaybill().getShipper().getCountryCode().toUpperCase());
			preparedStatement.setString(2,
					checkCountry(getAirwaybill().getShipper().getDisplayCountry()).toUpperCase());
			ResultSet resultSet = preparedStatement.executeQuery();
			if (resultSet.next())
			{
				setOriginCode(resultSet.getString("primary_tlc"));
			}
		}
		if (!isDestinationCodeSet())
		{
			preparedStatement.setString(1, getAirwaybill().getRecipient().getCountryCode().toUpperCase());
			preparedStatement.setString(2,
					checkCountry(getAirwaybill().getRecipient().getDisplayCountry()).toUpperCase());
			ResultSet resultSet = preparedStatement.executeQuery();
			if (resultSet.next())
			{
				setDestinationCode(resultSet.getString("primary_tlc"));
				// Only an exact empty string is backfilled from ctry_code; a null code is left as
				// it is.
				if ("".equals(getAirwaybill().getRecipient().getCountryCode()))
				{
					getAirwaybill().getRecipient().setCountryCode(resultSet.getString("ctry_code"));
				}
			}
		}
	}

	/**
	 * Returns true when any holding_tank row already has this air bill number. The passed
	 * statement only supplies its connection; the check uses its own parameterized statement,
	 * which is closed even when the query throws.
	 */
	public boolean checkBillNumber(Statement statement) throws Exception
	{
		boolean flag = false;
		PreparedStatement check = statement.getConnection().prepareStatement(AIRBILL_CHECK_QUERY);
		try
		{
			check.setString(1, getAirwaybill().getAirBillNumber());
			ResultSet rs = check.executeQuery();
			if (rs.next())
			{
				flag = true;
			}
		}
		finally
		{
			check.close();
		}
		return flag;
	}

	public String getCodeQuery()
	{
		// Matching on either code or name lets one prepared statement serve shippers that give
		// only a code and shippers that give only a name.
		return "select primary_tlc, ctry_code from ctry_c " + "where ctry_code = ? or ctry_name = ?";
	}

	public String checkCountry(String displayCountry)
	{
		// sometimes the user enters UK instead of United Kingdom for the display country
		// sometimes they enter gb or U.K. instead of United Kingdom

		String sCountry = displayCountry;
		// Any value Customer.routingToUS accepts becomes "United States" first, so the UK checks
		// below see that name instead.
		if (Customer.routingToUS(sCountry))
		{
			sCountry = "United States";
		}

		// The comparison ignores case, so "g.b." or "england" also becomes "United Kingdom".
		if (sCountry.equalsIgnoreCase("UK") || sCountry.equalsIgnoreCase("U.K.") || sCountry.equalsIgnoreCase("England")
				|| sCountry.equalsIgnoreCase("GB") || sCountry.equalsIgnoreCase("GREAT BRITAIN") || sCountry.equalsIgnoreCase("G.B."))
		{
			sCountry = "United Kingdom";
		}

		return sCountry;
	}

	public void setSourceName(String sourceName)
	{
		this.sourceName = sourceName;
	}

	public String getSourceName()
	{
		return this.sourceName;
	}

	public void setDebug(boolean debugFlag)
	{
		this.debugFlag = debugFlag;
	}

	public boolean isDebug()
	{
		return debugFlag;
	}

	public void setTransactionCode(String transactionCode)
	{
		this.transactionCode = transactionCode;
	}

	public String getTransactionCode()
	{
		return this.transactionCode;
	}

	public boolean isOriginCodeSet()
	{
		return this.originCodeFlag;
	}

	public void setOriginCodeFlag(boolean flag)
	{
		this.originCodeFlag = flag;
	}

	public boolean isDestinationCodeSet()
	{
		return this.destinationCodeFlag;
	}

	public void setDestinationCodeFlag(boolean flag)
	{
		this.destinationCodeFlag = flag;
	}

	public boolean getABXRouting()
	{
		return this.abxRouting;
	}

	public void setABXRouting(boolean flag)
	{
		this.abxRouting = flag;
	}

	public void setRoutingInfo(String routeInfo)
	{
		this.routeInfo = routeInfo;
	}

	/**
	 * Any value other than "NF" (in any case) is split after its fourth character, e.g. "ABCDEFG"
	 * becomes "ABCD EFG". Such values need at least four characters, or substring throws.
	 */
	public String getRoutingInfo()
	{
		if (!this.routeInfo.equalsIgnoreCase("NF"))
		{
			return routeInfo.substring(0, 4) + " " + routeInfo.substring(4);
		}
		return routeInfo;
	}

	public void setRouteHub(String routehub)
	{
		this.routeHub = routehub;
	}

	public String getRoutingHub()
	{
		return this.routeHub;
	}

	/**
	 * Returns the converted value (Only Nums, '.' separated) of the passed parameter value iff needed depending on Locale
	 */
	public String updateValue(String value, double conversionRate, Locale locale)
	{
		String convertedValue = "";
		// check for empty
		if (value != null && !value.equals(""))
		{
			// take out the grouping sep
			// change the decimal sep to '.'
			DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
			// The locale supplies both separators, so the same text can mean different numbers
			// under different locales.
			String workValue = standardValueFormat(value, symbols.getDecimalSeparator(), symbols.getGroupingSeparator());
			double workDouble = 0;
			try
			{
				workDouble = Double.parseDouble(workValue);
			}
			catch (Exception exception)
			{
				// On a parse failure the text goes through NumericUtility with a "######.00" US
				// pattern and is parsed again; a second failure propagates to the caller.
				System.out.println("PARSE EXCEPTION WITH LOCALE " + locale.toString() + " and value " + workValue);
				String tempString = NumericUtility.removeDecimalNumbers(workValue);
				tempString = NumericUtility.constructMonetaryStandard("######.00", tempString, Locale.US);
				workDouble = Double.parseDouble(tempString);
			}
			// do the conversion using the conversion rate
			workDouble = workDouble * conversionRate;
			// Double.toString switches to exponent form from 10^7 up, e.g. "1.0E7".
			convertedValue = Double.toString(workDouble);
		}
		return convertedValue;
	}

	/**
	 * Null or empty input gives "". Grouping characters are stripped before the decimal character
	 * is swapped. With '.' as grouping and ',' as decimal, the original dots are gone before
	 * commas become dots, so "1.234,5" becomes "1234.5" and not "1.234.5".
	 */
	public String standardValueFormat(String inputValue, char decimalSymbol, char groupingSymbol)
	{
		String outputValue = "";
		// check for empty
		if (inputValue != null && !inputValue.equals(""))
		{
			inputValue = inputValue.trim();
			// take out the grouping sep
			outputValue = TextUtilities.stripChar(inputValue, groupingSymbol);
			// change the decimal sep to '.'
			outputValue = outputValue.replace(decimalSymbol, '.');
		}
		return outputValue;
	}

	/**
	 * The first three values are SQL literals (current, 1, today), so placeholder 1 is
	 * ibc_bill_num. Every index in fillPreparedStatement must follow this column order, e.g. 15 is
	 * origin, 16 is final_dest and 33 is tp1_man_dest.
	 */
	public String getPreparedStatementQuery()
	{
		StringBuffer query = new StringBuffer();
		query.append("insert into holding_tank ( ");
		query.append("update_dt, update_count, create_date, ibc_bill_num, gateway_origin, ");
		query.append("shpr_name, shpr_addr1, shpr_addr2, ship_ref_num, second_ship_ref, shpr_city, shpr_state, shpr_zip, shpr_country, shpr_phone, ");
		query.append("dls_acct_num, ship_acct_num, origin, final_dest, contents, terms, packaging, insurance_amount, ");
		query.append("num_pieces, value, weight, description, service, ");
		query.append("consignee1, consignee2, con_street_1, con_street_2, con_city, con_state, con_phone, ");
		query.append("tp1_man_dest, data_source, source_file");
		query.append(" ) values( ");
		query.append("current, 1, today, ?, ?, ");
		query.append("?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ");
		query.append("?, ?, ?, ?, ?, ?, ?, ?, ");
		query.append("?, ?, ?, ?, ?, ");
		query.append("?, ?, ?, ?, ?, ?, ?,");
		query.append("?, ?, ?");
		query.append(" );");

		return query.toString();
	}

	/**
	 * Binds all 35 placeholders; optional values use setNull with a SQL type. Call it after
	 * setCodes, because parameters 15 and 16 read the codes that setCodes stores.
	 */
	public void fillPreparedStatement(PreparedStatement preparedStatement) throws Exception
	{
		// set the shipment values
		this.shipper = this.getAirwaybill().getShipper();
		this.consignee = this.getAirwaybill().getRecipient();

		preparedStatement.setString(1, this.getAirwaybill().getAirBillNumber());

		if (this.consignee.routingToUS() && this.getABXRouting())
		{
			preparedStatement.setString(2, this.getAirwaybill().getAirBillNumber());
		}
		else
		{
			preparedStatement.setNull(2, Types.CHAR);
		}

		preparedStatement.setString(3, this.shipper.getShipperDBStoreNameInfo());

		preparedStatement.setString(4, this.shipper.getAddress());
		if (this.shipper.getAddress2() != null)
		{
			preparedStatement.setString(5, this.shipper.getAddress2());
		}
		else
		{
			preparedStatement.setNull(5, Types.CHAR);
		}
		// A reference of "0" is stored as NULL, like a missing one.
		if (this.shipper.getShipperReferenceNumber() == null || this.shipper.getShipperReferenceNumber().equals("0"))
		{
			preparedStatement.setNull(6, Types.CHAR);
		}
		else
		{
			preparedStatement.setString(6, this.shipper.getShipperReferenceNumber());
		}
		if (this.shipper.getSecondShipperReferenceNumber() == null || this.shipper.getSecondShipperReferenceNumber().equals("0"))
		{
			preparedStatement.setNull(7, Types.CHAR);
		}
		else
		{
			preparedStatement.setString(7, this.shipper.getSecondShipperReferenceNumber());
		}
		preparedStatement.setString(8, this.shipper.getCity());
		preparedStatement.setString(9, this.shipper.getState());
		preparedStatement.setString(10, this.shipper.getZip());
		// A blank country code falls back to the shipper's display country.
		preparedStatement.setString(11, shipper.getCountryCode().trim().length() > 0 ? shipper.getCountryCode() : shipper.getDisplayCountry());
		preparedStatement.setString(12, this.shipper.getPhone());
		preparedStatement.setString(13, this.shipper.getShipperAccountNumber());
		// Ship_acct_num gets the account number only when it has four characters or fewer;
		// dls_acct_num (13) always gets it.
		if (this.shipper.getShipperAccountNumber().length() <= 4)
		{
			preparedStatement.setString(14, this.shipper.getShipperAccountNumber());
		}
		else
		{
			preparedStatement.setNull(14, Types.CHAR);
		}
		if (this.getOriginCode() != null)
		{
			preparedStatement.setString(15, this.getOriginCode());
		}
		else
		{
			preparedStatement.setNull(15, Types.CHAR);
		}
		if (this.getDestinationCode() != null)
		{
			preparedStatement.setString(16, this.getDestinationCode());
		}
		else
		{
			preparedStatement.setNull(16, Types.CHAR);
		}
		if (this.getAirwaybill().getDefinition() != null)
		{
			preparedStatement.setString(17, this.getAirwaybill().getDefinition());
		}
		else
		{
			preparedStatement.setNull(17, Types.CHAR);
		}
		// Terms (18) starts as the payment option, with "U" treated as unset. Special services
		// other than "U", or service option "P1", replace it with "S". Example: payment "C" with
		// service "P1" stores "S".
		if ((this.getAirwaybill().getPaymentOption() != null) && (!this.getAirwaybill().getPaymentOption().equals("U")))
		{
			preparedStatement.setString(18, this.getAirwaybill().getPaymentOption());
		}
		else
		{
			preparedStatement.setNull(18, Types.CHAR);
		}
		// This also over-rides PO
		if (this.getAirwaybill().getSpecialServices() != null && (!this.getAirwaybill().getSpecialServices().equals("U")))
		{
			preparedStatement.setString(18, "S");
		}
		if (this.getAirwaybill().getServiceOption() != null && this.bill.getServiceOption().equals("P1"))
		{
			preparedStatement.setString(18, "S");
		}

		if (this.getAirwaybill().getPackaging() != null && !this.getAirwaybill().getPackaging().equals("U"))
		{
			preparedStatement.setString(19, this.getAirwaybill().getPackaging());
		}
		else
		{
			preparedStatement.setNull(19, Types.CHAR);
		}
		// if insurance isn't set it will not go, regardless of rate having been set.
		if (this.getAirwaybill().hasInsurance() && this.getAirwaybill().getInsurance() != -1)
		{
			// String.valueOf writes the amount with a '.' and no grouping, so it is read as US text.
			double value = Double.parseDouble(updateValue(String.valueOf(this.getAirwaybill().getInsurance()),
					this.getAirwaybill().getConversionRate(), Locale.US));
			preparedStatement.setDouble(20, value);
		}
		else
		{
			preparedStatement.setNull(20, Types.DECIMAL);
		}
		// A zero or negative piece count is stored as NULL.
		if (this.getAirwaybill().getPieces() > 0)
		{
			preparedStatement.setInt(21, this.getAirwaybill().getPieces());
		}
		else
		{
			preparedStatement.setNull(21, Types.DECIMAL);
		}
		// "-1" marks an unset declared value. Any other value is converted with the air bill's own
		// locale and rate and bound as text.
		if (!this.getAirwaybill().getDeclaredValue().equals("-1"))
		{
			preparedStatement.setString(22, updateValue(this.getAirwaybill().getDeclaredValue(), this.getAirwaybill().getConversionRate(),
					this.getAirwaybill().getLocale()));
		}
		else
		{
			preparedStatement.setNull(22, Types.NUMERIC);
		}
		// Blank or null weight becomes NULL; otherwise setDBWeight may convert it to pounds.
		if (this.getAirwaybill().getWeight() != null && this.getAirwaybill().getWeight().trim().length() > 0)
		{
			preparedStatement.setString(23, setDBWeight(this.getAirwaybill().getWeight()));
		}
		else
		{
			preparedStatement.setNull(23, Types.DECIMAL);
		}
		if (this.getAirwaybill().getDescription() != null)
		{
			preparedStatement.setString(24, this.getAirwaybill().getDescription());
		}
		else
		{
			preparedStatement.setNull(24, Types.CHAR);
		}
		if (this.getAirwaybill().getServiceOption() != null)
		{
			preparedStatement.setString(25, this.getAirwaybill().getServiceOption());
		}
		else
		{
			preparedStatement.setNull(25, Types.CHAR);
		}
		preparedStatement.setString(26, this.consignee.getName());
		if (this.consignee.getCompanyName() != null)
		{
			preparedStatement.setString(27, this.consignee.getCompanyName());
		}
		else
		{
			preparedStatement.setNull(27, Types.CHAR);
		}
		preparedStatement.setString(28, this.consignee.getAddress());
		if (this.consignee.getAddress2() != null)
		{
			preparedStatement.setString(29, this.consignee.getAddress2());
		}
		else
		{
			preparedStatement.setNull(29, Types.CHAR);
		}
		preparedStatement.setString(30, this.consignee.getCity());
		// state and zip are combined in tp1
		StringBuffer state_zip = new StringBuffer();
		if (this.consignee.getState() != null)
		{
			state_zip.append(this.consignee.getState());
		}
		// The separator is always added, so state "NY" and zip "10001" give "NY, 10001", and both
		// null give "," after trimming.
		state_zip.append(", ");
		if (this.consignee.getZip() != null)
		{
			state_zip.append(this.consignee.getZip());
		}

		if (state_zip.toString().length() > 0)
		{
			preparedStatement.setString(31, state_zip.toString().trim());
		}
		else
		{
			preparedStatement.setNull(31, Types.CHAR);
		}
		if (this.consignee.getPhone() != null)
		{
			preparedStatement.setString(32, this.consignee.getPhone());
		}
		else
		{
			preparedStatement.setNull(32, Types.CHAR);
		}
		if (this.getRoutingHub() != null)
		{
			preparedStatement.setString(33, this.getRoutingHub());
		}
		else
		{
			preparedStatement.setNull(33, Types.CHAR);
		}
		preparedStatement.setString(34, this.getTransactionCode());
		preparedStatement.setString(35, this.getSourceName());
		if (isDebug())
		{
			// Debug output prints only the bill number, after all parameters are bound.
			System.out.println("B= " + this.getAirwaybill().getAirBillNumber());
		}
	}

	/**
	 * With weight description "kgs", the argument is ignored and the air bill's own pound
	 * conversion is returned in Double.toString form; any other description returns the text
	 * unchanged.
	 */
	private String setDBWeight(String weight)
	{
		if (this.getAirwaybill().getWeightDescription().equals("kgs"))
		{
			return Double.toString(this.getAirwaybill().convertWeightToPounds());
		}
		return weight;
	}

	/**
	 * Parameterized form of the bill-number check, run by checkBillNumber.
	 */
	private static final String AIRBILL_CHECK_QUERY = "select ibc_bill_num from holding_tank where ibc_bill_num = ?";

	/**
	 * Builds the same check with the number inlined in double quotes; escapeQuotes doubles
	 * embedded quotes, so A"1 becomes "A""1".
	 */
	public String getAirbillCheckQuery(String airbillNumber)
	{
		return "select ibc_bill_num from holding_tank where ibc_bill_num=\"" + escapeQuotes(airbillNumber) + "\"";
	}

	// doubles embedded quotes so a value stays inside its quoted SQL literal
	private static String escapeQuotes(String value)
	{
		return value == null ? null : value.replace("\"", "\"\"");
	}
}
