/*
 * Manages up to five function-button ImageViews as static slots. init sets the default click and
 * touch listeners and clears the slots, initBtn fills the slots, and setBtn changes each button's
 * icon and its hidden, normal or disabled state.
 */
package evvavik.pub;

import android.view.View;
import android.widget.ImageView;

public class FuncBtnHandler
{

  public static final int TYPE_HIDEEN = 0;
  public static final int TYPE_NORMAL = 1;
  public static final int TYPE_DISABLE = 2;

  private static ImageView[] mFuncBtnIv = new ImageView[5];

  private static View.OnTouchListener mDefaultOtl = null;
  private static View.OnClickListener mDefaultOcl = null;

  public FuncBtnHandler( )
  {
  }

  public static void init( View.OnClickListener ocl , View.OnTouchListener otl )
  {
    // Each call creates a new array, which drops any previously registered buttons, so initBtn
    // must be called after init.
    mFuncBtnIv = new ImageView[5];
    mDefaultOcl = ocl;
    mDefaultOtl = otl;
  }

  /**
   * idx must be between 0 and 4.
   */
  public static void initBtn( int idx , ImageView iv )
  {
    mFuncBtnIv[idx] = iv;
  }

  public static ImageView getBtn( int idx )
  {
    return mFuncBtnIv[idx];
  }

  public static void setBtn( int idx , int iconId )
  {
    setBtn( idx , iconId , TYPE_NORMAL , null );
  }

  public static void setBtn( int idx , int iconId , int type )
  {
    setBtn( idx , iconId , type , null );
  }

  public static void setBtn( int idx , int iconId , View.OnClickListener ocl )
  {
    setBtn( idx , iconId , TYPE_NORMAL , ocl );
  }

  /**
   * A null listener means the default click listener is used, but only when type is TYPE_NORMAL.
   */
  public static void setBtn( int idx , int iconId , int type , View.OnClickListener ocl )
  {
    if ( ocl == null )
    {
      ocl = mDefaultOcl;
    }

    getBtn( idx ).setImageResource( iconId );
    // The view id is set to the icon resource id, so a shared click listener can tell buttons
    // apart by their id.
    getBtn( idx ).setId( iconId );

    switch ( type )
    {
      case TYPE_HIDEEN:
        getBtn( idx ).setOnClickListener( null );
        getBtn( idx ).setOnTouchListener( null );
        getBtn( idx ).setVisibility( View.INVISIBLE );
        getBtn( idx ).setAlpha( 1.0F );
        break;
      case TYPE_NORMAL:
        getBtn( idx ).setOnClickListener( ocl );
        getBtn( idx ).setOnTouchListener( mDefaultOtl );
        getBtn( idx ).setVisibility( View.VISIBLE );
        getBtn( idx ).setAlpha( 1.0F );
        break;
      case TYPE_DISABLE:
        getBtn( idx ).setOnClickListener( null );
        getBtn( idx ).setOnTouchListener( null );
        getBtn( idx ).setVisibility( View.VISIBLE );
        getBtn( idx ).setAlpha( 0.4F );
        break;
      // An unknown type changes only the icon and the id, and leaves the listeners, visibility and
      // alpha as they were.
      default:
        break;
    }
  }
}
