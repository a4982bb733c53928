/*
 * Formats a numeric string as a money amount with exactly two decimals, returning an empty string
 * when the text cannot be parsed as a double.
 */
package seio.eaccount.common;

import android.util.Log;

import java.text.DecimalFormat;

public class FormatMoney {
	public static String getFormatMoney( String StrMoney ) {
		
		String sFroMoney = "";
		
		try{
		    // Groups digits in threes and keeps two decimals, rounding half-even, with the default
		    // locale's symbols; for example, "1234.5" gives "￥1,234.50" in an English locale.
		    DecimalFormat df = new DecimalFormat( "##,###,###,###,##0.00" );
		    double d1 = Double.valueOf(StrMoney);  
		    String stMoney2 = df.format( d1 ).toString();
		    sFroMoney = "￥" + stMoney2.toString();
		}catch( Exception e )
		{
			Log.i("tag", e.getMessage());
		}
		return sFroMoney;	
		
	}
	
	
	public static String getFormatMoneyNegative( String StrMoney ) {
		
		String sFroMoney = "";
		
		try{
		    DecimalFormat df = new DecimalFormat( "##,###,###,###,##0.00" );
		    double d1 = Double.valueOf(StrMoney);  
		    String stMoney2 = df.format( d1 ).toString();
		    sFroMoney = "-￥" + stMoney2.toString();
		}catch( Exception e )
		{
			Log.i("tag", e.getMessage());
		}
		return sFroMoney;	
		
	}
		
	public static String getFormatMoneyNoSymbol( String StrMoney ) {
		
		String sFroMoney = "";
		
		try{
		    // No grouping here, so "1234.5" gives "1234.50".
		    DecimalFormat df = new DecimalFormat( "#############0.00" );
		    double d1 = Double.valueOf(StrMoney);  
		    String stMoney2 = df.format( d1 ).toString();
		    sFroMoney = stMoney2.toString();
		}catch( Exception e )
		{
			Log.i("tag", e.getMessage());
		}
		return sFroMoney;	
		
	}

	
}
