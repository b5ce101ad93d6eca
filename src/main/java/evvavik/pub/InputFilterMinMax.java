/*
 * Android input filter that accepts an edit only when the text it would produce parses as an int
 * between min and max, or between 0 and min so a partial entry can still grow into range. Rejected
 * edits are replaced by an empty string.
 */
package evvavik.pub;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {
	 
    private int min, max;
  
    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }
  
    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }
  		
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
  		 
        try {
        	
            // Builds the text as it would read after the edit: for example, dest "1" with "5"
            // inserted at the end gives "15".
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            int input = Integer.parseInt(result);
           
            if (isInRange(min, max, input) || isInRange(0, min, input)) // a first digit below min may yet become a value in range
            {
            	return null;
            }
        	
        	
        } catch (NumberFormatException nfe) { 
        }
        	
        
        // Out-of-range values and unparsable text, including a fully deleted field, end here and
        // are blocked.
        return "";
    }
  
    /**
     * Range check that ignores bound order, so the bounds may be passed either way round.
     */
    private boolean isInRange(int a, int b, int c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
