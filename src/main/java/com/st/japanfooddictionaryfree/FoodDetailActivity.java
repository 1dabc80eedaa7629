/*
 * Shows the details of one food, chosen by the "FOOD_ID" extra and looked up in the shared
 * CurrentFoodList.foodList map. The page shows names, translation, pronunciations, category,
 * description, a scaled image, a star toggle and a voice clip. Star state is read from and written
 * to the MainActivity instance held in MainActivity.activity. The image comes from a DPMPreference
 * path when a DPM type is set and the file exists; otherwise it comes from the bundled "img/"
 * assets. Horizontal flings anywhere on the screen start a new detail page for the next or
 * previous food from CurrentFoodList and finish this one.
 */
package com.st.japanfooddictionaryfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.st.japanfooddictionaryfree.common.JFDConstant;
import com.st.japanfooddictionaryfree.common.JFDInstance;
import com.st.japanfooddictionaryfree.object.CurrentFoodList;
import com.st.japanfooddictionaryfree.object.Food;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("NewApi")
public class FoodDetailActivity extends Activity {
	
	public static String TAG="JFD_TAG";

	String foodID = "";
	
	/**
	 * Static, so one value is shared by every instance. Each onCreate overwrites it with its own
	 * food's star state, and the click listener flips it.
	 */
	private static boolean isStarred = false;
	ImageButton detailStarImageButton;
	/**
	 * Captured when the activity object is built. Every star query and update below goes through
	 * this instance.
	 */
	MainActivity mainActivity = (MainActivity) MainActivity.activity;
	
	Context context;
	
	//For voice
	ImageButton soundButton;
	
	
	@SuppressWarnings("deprecation")
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_detail_free);
		
		/*====== for ActionBar ======*/
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		/*====== Get Resources ======*/
		Resources res = getResources();
		String title = res.getString(R.string.title_activity_food_detail);
		this.setTitle(title);
		
		RelativeLayout detailFoodRelativeLayout = (RelativeLayout) findViewById(R.id.detailFoodRelativeLayout);
		
		// This context serves the preference lookup and the toasts in the star listener.
		context = detailFoodRelativeLayout.getContext();
		
		/*====== Background ======*/
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);		
		// "N" replaces the layout's background with plain light blue; any other value keeps the
		// background from the layout.
		String prefBgFlag = sharedPref.getString("bg_flag", "Y");
		
		if ("N".equals(prefBgFlag) ) {
			detailFoodRelativeLayout.setBackgroundResource(R.color.lightBlue);
		}
		
		/*
		 * Get foodId from foodList page
		 */
		Bundle bundle = getIntent().getExtras();
		// The key must match the "FOOD_ID" extra put by FoodListActivity and by the swipe methods
		// below.
		this.foodID = bundle.getString("FOOD_ID");
		
		Food food = CurrentFoodList.foodList.get(foodID);
		// finish() does not leave onCreate. The method just skips the else body, so no views are
		// filled before the activity closes.
		if (food == null) {
			//Something wrong, back to previous page
			finish();
		} else {
		
			/*========================================
			* Food
			========================================*/
			TextView detailFoodIDTextView = (TextView) findViewById(R.id.detailFoodIDTextView);
			detailFoodIDTextView.setText(this.foodID);
			
			/*
			* If there are JP Full Word and Kata Word, show ("foodJpFullWord" + "\n" + "foodJpKataWord")
			* Else if there are JP Word and Kata Word, show ("foodJpWord" + "\n" + "foodJpKataWord")
			* Else show ("foodJpFullWord Only")
			* Else show ("foodJpWord Only")
			* Else show ("foodJpKataWord Only")
			* The JP pronunciation is shown only together with the JP Full Word.
			*/
			String foodName = "";
			boolean showJpPron = true;
			
			// The first branch whose words are non-empty wins. For example, full word "X" with
			// kata word "Y" gives "X\nY" and keeps the pronunciation shown.
			if ( !"".equals(food.foodJpFullWord) && !"".equals(food.foodJpKataWord) ) {
				foodName = food.foodJpFullWord + "\n" + food.foodJpKataWord;
				
			} else if ( !"".equals(food.foodJpWord) && !"".equals(food.foodJpKataWord) ) {
				foodName = food.foodJpWord + "\n" + food.foodJpKataWord;
				// A short word paired with the kata word still hides the pronunciation, because
				// the pronunciation goes only with the full word.
				showJpPron = false;
				
			} else if ( !"".equals(food.foodJpFullWord) ) {
				foodName = food.foodJpFullWord;
				
			} else if ( !"".equals(food.foodJpWord) ){
				foodName = food.foodJpWord;
				showJpPron = false;
				
			} else if ( !"".equals(food.foodJpKataWord) ){
				// If all three words are empty, no branch runs: the name stays blank and
				// showJpPron stays true, so the pronunciation is still shown.
				foodName = food.foodJpKataWord;
				showJpPron = false;
				
			}
			
			TextView jpFullWordTextView = (TextView) findViewById(R.id.detailJpFullWordTextView);
			jpFullWordTextView.setText(foodName);
			
			TextView tranWordTextView = (TextView) findViewById(R.id.detailTranWordTextView);
			tranWordTextView.setText(food.foodTranWord);
			
			TextView enPronTextView = (TextView) findViewById(R.id.detailEnPronTextView);
			enPronTextView.setText(food.foodEnPron);
			
			TextView jpPronTextView = (TextView) findViewById(R.id.detailJpPronTextView);
			if (showJpPron) {
				jpPronTextView.setText(food.foodJpPron);
			} else {
				// The text is set to empty explicitly so the view shows no pronunciation when the
				// name did not come from the full word.
				jpPronTextView.setText("");
			}
			
			TextView categoryTextView = (TextView) findViewById(R.id.detailCategoryTextView);
			// The category name is wrapped in angle brackets, e.g. "<Name>".
			categoryTextView.setText("<" + JFDInstance.getCategoryName(food.foodCategory) + ">");
			
			TextView detailTranDescTextView = (TextView) findViewById(R.id.detailTranDescTextView);
			// The scrolling movement method lets a long description scroll inside its fixed-size
			// view.
			detailTranDescTextView.setText(food.foodTranDesc);
			//To scroll to read
			detailTranDescTextView.setMovementMethod(new ScrollingMovementMethod() );	
			
			/*========================================
			 * STAR Function
			 =========================================*/
			
			detailStarImageButton = (ImageButton) findViewById(R.id.detailStarImageButton);
			// The icon starts from MainActivity's stored state, not from any earlier value of the
			// static flag.
			isStarred = mainActivity.isStarred(foodID);
			if (isStarred) {
				detailStarImageButton.setImageResource(R.drawable.ic_star_on);
			} else {
				detailStarImageButton.setImageResource(R.drawable.ic_star_off);
			}
			
			detailStarImageButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
                    if (isStarred) {
                    	isStarred = false;
                    	detailStarImageButton.setImageResource(R.drawable.ic_star_off);	
                    	// The flag and icon change before MainActivity is told to remove the star
                    	// ("R"); the add branch below passes "A".
                    	mainActivity.setStar(foodID, "R");
                    	Toast.makeText(context, R.string.msgStarOff, Toast.LENGTH_SHORT).show();
                    } else {

                    	// A false result from checkStarFoodMax(0) leaves the star off. The message
                    	// shows MAX_FAV_COUNT as the limit.
                    	if (mainActivity.checkStarFoodMax(0) ) {
                    		isStarred = true;
                    		detailStarImageButton.setImageResource(R.drawable.ic_star_on);	
                    		mainActivity.setStar(foodID, "A");
                    		Toast.makeText(context, R.string.msgStarOn, Toast.LENGTH_SHORT).show();
                    	} else {
                    		String msg = context.getResources().getString(R.string.msgStarMaxReach, JFDConstant.MAX_FAV_COUNT);		
                    		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    	}
                    }
	             }

	         });
			
			// voice button
			addListenerOnButton();
			
			/*========================================
			 * Image
			 ========================================*/
			try {
				// This flag tells the code whether the DPM file was used, so the asset fallback is
				// skipped only then.
				boolean imgLoaded = false;
				
				ImageView imageView = (ImageView) findViewById(R.id.detailImageView);

				
				String tempFoodID = foodID;
				// A trailing non-digit character is dropped so that variants share one image. For
				// example, "F012a" becomes "F012". lastIndexOf on the final character always finds
				// that final position, so only that one character is removed.
				String last_c = foodID.substring(foodID.length()-1);
				if (!last_c.matches("[0-9]")) {							
					tempFoodID = foodID.substring(0, foodID.lastIndexOf(last_c));
				}
				
				//DPM Quality
				if (!"".equals(DPMPreference.dpmType) ) {
	    			// The path is built by plain concatenation, so dpmPath must already end with a
	    			// separator.
	    			File imgFile = new  File(DPMPreference.dpmPath + tempFoodID + ".jpg");
	    	    	if(imgFile.exists()){
	    	    	    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath() );
	    	    	    imageView.setImageBitmap(myBitmap);
	    	    	    imgLoaded = true;
	    	    	}
				}
				
				if (!imgLoaded) {
					String imgFilename = "img/" + tempFoodID + ".jpg";
					// A missing asset throws IOException here. The catch below logs it, so the
					// image stays empty and scaling is skipped.
					InputStream ims = getAssets().open(imgFilename);
					Drawable d = Drawable.createFromStream(ims, null);
					// The stream is closed only after the Drawable has been read from it.
					ims.close();
					imageView.setImageDrawable(d);
				}
				
				int displayWidth = 0;
				
                Display display = getWindowManager().getDefaultDisplay();
                // Display.getSize exists from API 13 on; older devices use the deprecated
                // getWidth.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                	Point size = new Point();
                    display.getSize(size);
                    displayWidth = size.x;
                } else {
                	@SuppressWarnings("deprecation")
    				int width = display.getWidth();  // deprecated
                    displayWidth = width;
                }
				
				// The image fits a square whose side is 80% of the display width, rounded up: a
				// width of 1080 gives 864.
				int targetWidth = (int) Math.ceil(displayWidth*0.8);
				
				// scaleImage needs the view to hold a BitmapDrawable, which both loading paths
				// above set.
				scaleImage(imageView, targetWidth);
				
				
			} catch (IOException ex) {
				
				Log.e(TAG, "FoodDetailActivity - loadImage. IOException:" + ex);
			
			} catch (java.lang.OutOfMemoryError e) {
				// Decoding or scaling a large bitmap can run out of memory. The user gets a toast,
				// and the page stays open without the scaled image.
				String msg = getResources().getString(R.string.msgOutOfMemoryError);
			    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// From Honeycomb on, the action-bar variant of the menu is inflated.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			 getMenuInflater().inflate(R.menu.food_detail_action_bar, menu);
	    } else {
	    	// If SDK version before Honeycomb
	    	getMenuInflater().inflate(R.menu.food_detail, menu);
	    }
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean blnValue = true;
		int item_id = item.getItemId();
		
		switch (item_id) {
		// Up navigation just closes this page and returns to the activity below it.
		case android.R.id.home:
			finish();
			return blnValue;
			
		case R.id.menu_home:
			// Relaunches the app's launch activity. FLAG_ACTIVITY_CLEAR_TOP brings an existing
			// instance forward and removes the activities above it.
			Intent intent = getBaseContext().getPackageManager()
	                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
			 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 startActivity(intent);
			break;
			
		case R.id.menu_exit:
			Intent exitIntent = getBaseContext().getPackageManager()
	                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
			 // This is the same relaunch, with an "EXIT" extra set to true added before starting.
			 exitIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 //putExtra(String, boolean)
			 exitIntent.putExtra("EXIT", true);
			 startActivity(exitIntent);
			break;

		// Unknown items return false at once so other handlers can take them.
		default:
			
			return false;
		}
		
		// Only the home and exit cases get here, after starting their intent, and they pass the
		// item on to the superclass.
		blnValue = super.onOptionsItemSelected(item);
		
		return blnValue;
	}
	
	public void addListenerOnButton() {
		
		soundButton = (ImageButton) findViewById(R.id.detailSoundImageButton);
		
		soundButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The voice clip is named by the full food ID, unlike the image, which drops a
					// trailing letter.
					final String voiceFilename = "voice/" + FoodDetailActivity.this.foodID + ".mp3";
					
					// openFd throws an IOException (FileNotFoundException) for a missing asset,
					// which the catch below logs.
					AssetFileDescriptor afd = getAssets().openFd(voiceFilename);
					final MediaPlayer player = new MediaPlayer();
					
					player.setDataSource(afd.getFileDescriptor(), 
										 afd.getStartOffset(), 
										 afd.getLength());
					// The asset descriptor is closed as soon as setDataSource has taken the file
					// descriptor.
					afd.close();
					
					// prepare() is synchronous, so the clip is ready before start().
					player.prepare();
					
					// The button is disabled while a clip plays, so only one player exists at a
					// time. On completion, the button is re-enabled and that player is released.
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
								soundButton.setEnabled(true);
								soundButton.setImageResource(R.drawable.ic_sound);
								mp.stop();
								mp.release();
						}
					});
					
					player.start();
					
					soundButton.setEnabled(false);
					soundButton.setImageResource(R.drawable.ic_sound_disable);
				
				} catch (IOException ioe) {
					Log.e(TAG, "FoodDetailActivity - playVoice. IOException:" + ioe);
				}
			}
		});		
	}
	
	/**
	 * Scales the view's bitmap uniformly so that it fits inside a square with the given side, then
	 * sizes the view to match. For example, a 400x200 bitmap with a bound of 864 gets xScale 2.16
	 * and yScale 4.32, so the scale is 2.16 and the result is 864x432.
	 */
	private void scaleImage(ImageView view, int boundBoxInDp) {
		  // Get the ImageView and its bitmap
		  Drawable drawing = view.getDrawable();
		  // The cast needs the drawable to be a BitmapDrawable.
		  Bitmap bitmap = ((BitmapDrawable)drawing).getBitmap();
		 
		  // Get current dimensions
		  int width = bitmap.getWidth();
		  int height = bitmap.getHeight();
		 
		  // Determine how much to scale: the dimension requiring less scaling is
		  // closer to the its side. This way the image always stays inside your
		  // bounding box AND either x/y axis touches it.  
		  float xScale = ((float) boundBoxInDp) / width;
		  float yScale = ((float) boundBoxInDp) / height;
		  // The smaller factor keeps both sides within the bound.
		  float scale = (xScale <= yScale) ? xScale : yScale;
		 
		  // Create a matrix for the scaling and add the scaling data
		  Matrix matrix = new Matrix();
		  matrix.postScale(scale, scale);
		      
		  // Create a new bitmap and convert it to a format understood by the ImageView 
		  Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		  BitmapDrawable result = new BitmapDrawable(scaledBitmap);
		  width = scaledBitmap.getWidth(); // re-use
		  height = scaledBitmap.getHeight(); // re-use
		 
		  // Apply the scaled bitmap
		  view.setImageDrawable(result);
		 
		  // Now change ImageView's dimensions to match the scaled image
		  LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams(); 
		  // The cast above requires the ImageView's parent to be a LinearLayout.
		  params.width = width;
		  params.height = height;
		  params.gravity = Gravity.CENTER;
		  view.setLayoutParams(params);
	}
	
	/*=============================================
	 * Code for Swipe Food
	 *=============================================*/
	
	GestureDetector.SimpleOnGestureListener simpleOnGestureListener
		= new GestureDetector.SimpleOnGestureListener(){
			
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {
			
			// Only horizontal travel over 50 pixels counts as a swipe; velocity and vertical
			// movement are ignored.
			float sensitvity = 50;
			// The finger moving left means next: start x 300 and end x 200 give 100 > 50, so
			// SwipeLeft runs.
			if((e1.getX() - e2.getX()) > sensitvity){
			
				SwipeLeft();
				
			}else if((e2.getX() - e1.getX()) > sensitvity){
				
				SwipeRight();
			}
			
			// Returning true claims every fling, including ones too short to swipe.
			return true;
		}
		
	};
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Child views handle the event first. The method's result comes from the gesture detector,
		// not from the views.
		super.dispatchTouchEvent(event);
		return gestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Fields are initialized in textual order, so simpleOnGestureListener, declared above, is
	 * already set when this detector is built.
	 */
	GestureDetector gestureDetector = new GestureDetector(context, simpleOnGestureListener);
		
	private void SwipeLeft() {
		
		// An empty ID means there is no next food, and the page stays as it is.
		String nextFoodID = CurrentFoodList.getNextFoodId();
		
		if (!nextFoodID.equals("")) {
			Intent intent = new Intent(getBaseContext(), FoodDetailActivity.class);
			intent.putExtra("FOOD_ID", nextFoodID);		
			startActivity(intent);
			// The transition is overridden right after startActivity. finish() removes this page,
			// so Back returns to the list rather than the previous food.
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			finish();	
		}
	}
	
	private void SwipeRight() {
		
		// An empty ID means there is no previous food.
		String preivousFoodID = CurrentFoodList.getPreviousFoodId();
		
		if (!preivousFoodID.equals("")) {
			Intent intent = new Intent(getBaseContext(), FoodDetailActivity.class);
			intent.putExtra("FOOD_ID", preivousFoodID);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
		}

	}
	
}
