/*
 * Holds an immutable pairing of a button's ButtonPosition and its ViewSize.
 */
package evvavik.uicalculator;

public class BottomButton {
	private final ButtonPosition position;
	private final ViewSize size;
	public BottomButton(ButtonPosition position, ViewSize size){
		this.position = position;
		this.size = size;
	}
	public ButtonPosition getPosition(){
		return position;
	}
	public ViewSize getSize(){
		return size;
	}
}
