/*
 * Holds immutable x and y factors that turn layout coordinates into screen pixels.
 */
package evvavik.uicalculator;

public class ScreenScale {
	private final float scaleX;
	private final float scaleY;
	public ScreenScale(float scaleX, float scaleY){
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
	public float getscaleX(){
		return scaleX;
	}
	public float getscaleY(){
		return scaleY;
	}

}
