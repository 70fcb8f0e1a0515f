/*
 * Holds two parallel arrays: cityName[i] is the text shown and cityCode[i] the code for the same
 * entry. Both have 64 entries. For example, index 35 pairs "Miami, FL" with "MIA". The names
 * contain HTML character references and are meant to be written into HTML as they stand.
 */
package com.privorix.development.utilities.lists.impl;

public interface IBCConstants
{
  /**
   * Adding or removing a city means changing both arrays at the same index, or every later name
   * pairs with the wrong code.
   */
  public static final String[] cityName =
    {"Anguilla", "Antigua", "Aruba", "Asunci&#243;n, Paraguay",
      "Atlanta", "Barbados", "Belize", "Belo Horizonte, Brazil", "Bermuda",
      "Bogot&#225;, Colombia",
      "Bonaire", "Buenos Aires, Argentina", "Cali, Colombia",
      "Caracas, Venezuela",
      "Cura&#231;ao", "Dominica", "Freeport, Bahamas", "French Guiana",
      "Ft. de France, Martinique",
      "Georgetown, Guyana", "Grand Cayman", "Grand Turk", "Grenada",
      "Guadelouope, Guadeloupe", "Guatemala",
      "Guayaquil, Ecuador", "Houston, Texas", "Kingston, Jamaica",
      "La Paz, Bolivia", "Lima, Peru",
      "London, England", "Los Angeles, CA", "Managua, Nicaragua",
      "Medell&#237;n, Colombia",
      "Mexico City, Mexico", "Miami, FL", "Montevideo, Uruguay", "Nassau, Bahamas",
      "New York, NY",
      "Panama City, Panama", "Paramaribo, Suriname", "Port-au-Prince, Haiti",
      "Port-of-Spain, Trinidad",
      "Providence", "Quito, Ecuador", "Rio de Janeiro, Brazil",
      "S&#227;o Paulo, Brazil",
      "San Francisco, CA", "San Jos&#233;, Costa Rica", "San Pedro Sula, Honduras",
      "San Salvador, El Salvador",
      "Santa Cruz, Bolivia", "Santiago, Chile", "Santo Domingo, R.D.", "St. Croix, USVI",
      "St. Eustatius",
      "St. John, Virgin Islands", "St. Kitts", "St. Lucia", "St. Maarten",
      "St. Thomas, USVI",
      "St. Vincent", "Tegucigalpa, Honduras", "Tortola"};

  /**
   * Codes are in the same order as cityName.
   */
  public static final String[] cityCode =
    {"AXA", "ANU", "AUA", "ASU", "ATL",
     "BGI", "BZE", "BHZ", "BDA", "BOG", "BON",
     "BUE", "CLO", "CCS", "CUR", "DOM", "FPO", "CAY", "FDF",
     "GEO", "GCM", "GDT", "GND", "PTP", "GUA", "GYE", "IAH", "KIN",
     "LPB", "LIM", "LHR", "LAX", "MGA", "MDE", "MEX", "MIA", "MVD", "NAS",
     "NYC", "PTY", "PBM", "PAP", "POS", "PLS", "UIO", "RIO", "SAO",
     "SFO", "SJO", "SAP", "SAL", "SRZ", "SCL", "SDQ", "STX", "EUX", "SJF",
     "SKB", "SLU", "SXM", "STT", "SVD", "TGU", "EIS"};
}
