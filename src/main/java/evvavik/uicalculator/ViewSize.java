/*
 * An immutable width and height pair, fixed when the object is made.
 */
package evvavik.uicalculator;

public class ViewSize {
	private final int width,height;
	public ViewSize(int width,int height){
		this.width = width;
		this.height = height;
	}
	public int getWidth(){
		return width;
	}
	public int getHeight(){
		return height;
	}
}
