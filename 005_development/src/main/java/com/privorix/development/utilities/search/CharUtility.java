package com.privorix.development.utilities.search;

public class CharUtility {

	public static int compareCharsAlphabetically(char cCompare, char cRef){

		return ( alphabetizeChar(cCompare) - alphabetizeChar(cRef) );

	}
	
	/**
	 * Maps a character to a sort key that interleaves upper and lower case letters
	 * @param c
	 * @return
	 */
	private static int alphabetizeChar(char c){

		// Below 'A' and from 'y' up the code is the key. 'A'..'X' map to 65,67,..111 and 'a'..'x'
		// to 66,68,..112, so "aB" sorts as A < a < B < b, e.g. 'B' is 67 and 'b' is 68.
		if ( c < 65) 		return c;
		if ( c < 89) 		return ( ( 2 * c ) - 65);
		// Codes 89..96 ('Y', 'Z' and the symbols before 'a') shift up by 24 to land at 113..120,
		// past the interleaved letters.
		if ( c < 97) 		return ( c + 24);
		if ( c < 121) 		return ( ( 2 * c) - 128 );

		return c;

	}

}
