/*
 * Fits an image into a container while keeping its aspect ratio. An image proportionally wider
 * than the container is limited by the container width; otherwise it is limited by the height.
 */
package evvavik.uicalculator;

public class ContainerScale {
	public static ViewSize getImageSize(int nContainer_Width, int nContainer_Height, int nImage_Width, int nImage_Height ){
		float fRatio_Image = (float)nImage_Width/(float)nImage_Height;
		float fRatio_Container = (float)nContainer_Width/(float)nContainer_Height;
		 
		// Example: a 500x1000 container and a 400x200 image give ratios 0.5 and 2, so the result
		// is 500x250.
		if( fRatio_Image > fRatio_Container ){
			// resize with image width
			return new ViewSize( nContainer_Width , (int) ((float)nContainer_Width / fRatio_Image) );
		}else{
			// resize with image height 
			 
			return new ViewSize( (int)((float)nContainer_Height * fRatio_Image) , nContainer_Height );
		
		}
	}
}
