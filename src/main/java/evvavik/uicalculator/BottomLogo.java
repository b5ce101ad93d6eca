/*
 * Places a logo image in the screen area beside a bar whose offset is stored in
 * APP.bottom_area_position. In portrait the image is shown as is, sized to fit half the width of
 * the screen area below the offset, and centred in that area. In landscape the bitmap is rotated
 * by 270 degrees and fitted into half the height of the area to the right of the offset.
 * ContainerScale does the fitting and keeps the aspect ratio, and the result is written into the
 * view's position and layout params.
 */
package evvavik.uicalculator;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.widget.ImageView;

import norveto.main.main.misc.WindowAttributes;

import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.EvvaVikActivity;

public class BottomLogo {

public static void setBottomLogo( Integer imageId, ImageView imageView , ScreenScale scale ){
	BitmapFactory.Options opt = new BitmapFactory.Options(); 
	Bitmap imageBitmap = BitmapFactory.decodeResource(EvvaVikActivity.activity.getResources(), imageId, opt);
	// The container starts as the full screen width by the static screen height; the bar's offset
	// is removed from it in each branch.
	ViewSize imageContainerSize = new ViewSize(ScreenSize.getWidth(EvvaVikActivity.activity), WindowAttributes.getStaticScreenHeight(EvvaVikActivity.activity));
	
	 Bitmap imageBitmap_Rotated;
	 
	Log.d("testLogo" , "orientation = " + EvvaVikActivity.activity.getResources().getConfiguration().orientation) ;
	   
	// Bitmaps with no width or height leave the view untouched.
	if( imageBitmap.getHeight() > 0 && imageBitmap.getWidth() > 0 ){
		  
		ViewSize sizeImageset;
		ViewPosition positionImageset;
		int bottom_area_y = 0;
		int bottom_area_x = 0;
		
		 
		if( (EvvaVikActivity.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )){
			   
			imageView.setImageResource(imageId);
			
			 // Scales the stored bar offset into pixels along y.
			 bottom_area_y= (int)((APP.bottom_area_position[0]) * scale.getscaleY()) ;
			

			ViewSize imageContainerSize_new = new ViewSize(imageContainerSize.getWidth(), imageContainerSize.getHeight() - bottom_area_y );
			// The image may use only half of the remaining width but the full remaining height.
			ViewSize imageSizeMax = new ViewSize( (int)((float)imageContainerSize_new.getWidth()/2), imageContainerSize_new.getHeight() );
			  
			ViewSize imageSizeReal = ContainerScale.getImageSize( imageSizeMax.getWidth(), imageSizeMax.getHeight(), imageBitmap.getWidth(), imageBitmap.getHeight());
			             
		    sizeImageset = imageSizeReal;
		    // Centred across the full container width, and vertically within the area that starts
		    // at bottom_area_y.
		    positionImageset =new ViewPosition( ( imageContainerSize_new.getWidth() - imageSizeReal.getWidth() )/2 , bottom_area_y + ( imageContainerSize_new.getHeight() - imageSizeReal.getHeight() )/2 );
			 
			  
		}else{
			 
			 Matrix matrix = new Matrix();
			 matrix.postRotate(270);
			 // Rotation swaps the bitmap's width and height, so the rotated copy is the one
			 // measured below.
			 imageBitmap_Rotated = Bitmap.createBitmap(imageBitmap, 0, 0, imageBitmap.getWidth(), imageBitmap.getHeight(), matrix, true);
	
			 imageView.setImageBitmap(imageBitmap_Rotated) ;
			 
			 // Scales the stored bar offset into pixels along x.
			 bottom_area_x = (int)((APP.bottom_area_position[1]) * scale.getscaleX()) ;
			 
				ViewSize imageContainerSize_new = new ViewSize( imageContainerSize.getWidth() - bottom_area_x , imageContainerSize.getHeight() );
				ViewSize imageSizeMax = new ViewSize( imageContainerSize_new.getWidth() , (int)((float)imageContainerSize_new.getHeight()/2) );
				  
				ViewSize imageSizeReal = ContainerScale.getImageSize( imageSizeMax.getWidth(), imageSizeMax.getHeight(), imageBitmap_Rotated.getWidth(), imageBitmap_Rotated.getHeight());
				             
			    sizeImageset = imageSizeReal;
			    // Centred horizontally within the area right of bottom_area_x, and vertically
			    // across the full height.
			    positionImageset =new ViewPosition( bottom_area_x + ( imageContainerSize_new.getWidth() - imageSizeReal.getWidth() )/2 , ( imageContainerSize_new.getHeight() - imageSizeReal.getHeight() )/2 );
				
			 
			  
		}
		imageView.setX( positionImageset.getX() ) ;
		imageView.setY( positionImageset.getY() ) ;
		
		// Assumes the view already has layout params; only their fields are changed.
		imageView.getLayoutParams().width = sizeImageset.getWidth() ;
		imageView.getLayoutParams().height = sizeImageset.getHeight() ;
		  
		
	}
	              
			
	
}

}
