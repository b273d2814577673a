package com.valmevex.upsrtcors;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that restricts a text field to a decimal number with a limited
 * number of digits before and after the decimal point. The limits are specified in the constructor.
 */
public class TextBoxDecimalFormat implements TextWatcher {
	int limit;  
	int beforeDecimaLimit;

	public  TextBoxDecimalFormat(Integer beforeDecimaLimit, Integer afterDecimaLimit){
		limit = afterDecimaLimit;
		this.beforeDecimaLimit = beforeDecimaLimit;      
	}

	public void afterTextChanged(Editable s) { 
		int length = s.length();
		if(length>0){ 
			int currentNumberOfDecimal = nrOfDecimal(s.toString());
			// Only the last typed character is removed, which is enough because this runs after
			// each single edit.
			if(currentNumberOfDecimal > limit && length > 0){
				s.delete(length-1, length);
			}

			if(currentNumberOfDecimal != 0) {
				// Once decimals exist, length becomes the count of digits before the point. For
				// example, "123.45" gives 6 - 2 - 1 = 3.
				length  = (length - currentNumberOfDecimal) - 1;
			}    

			// A trailing '.' is never removed here, so the point can still be typed once the
			// integer part is full.
			if(length > beforeDecimaLimit && s.charAt(length-1) != '.'){
				s.delete(length-1, length);
			}      
		}

	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Do nothing.    
	}

	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Do nothing. 

	}

	/**
	 * Returns the number of characters after the first '.', or 0 when there is no point. "12."
	 * also returns 0.
	 */
	private int  nrOfDecimal(String s){
		int result = 0;
		for (int ix=0,len=s.length(); ix < len; ++ix) {
			char c = s.charAt(ix);
			if(c=='.'){
				break;
			}
			result ++ ;            
		}
		int strLength = s.length();
		if(result == strLength){
			// No decimal point
			return 0;
		}
		return strLength-(result+1);
	}

}
