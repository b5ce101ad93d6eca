package evvavik.uicalculator;

/**
 * The top-left corner of a view; the same x,y pair as a ButtonPosition.
 */
public class ViewPosition extends ButtonPosition {
	public ViewPosition(int x,int y){
		super(x, y);
	}
}
