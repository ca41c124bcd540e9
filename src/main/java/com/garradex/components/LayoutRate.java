package com.garradex.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.garradex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that displayed the rating like stars on lists.
 */

@EViewGroup(R.layout.rate)
public class LayoutRate extends LinearLayout {
	
	@ViewById
	ImageView imgRateFirst;
	@ViewById
	ImageView imgRateSecond;
	@ViewById
	ImageView imgRateThird;
	@ViewById
	ImageView imgRateFourth;
	@ViewById
	ImageView imgRateFifth;
	
	private final float _MAX_RATE_ = 5;

	public LayoutRate(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
	}
	
	//Clear Rate
	private void clearRate(List<ImageView> aListElements) {
		for(ImageView mImageView : aListElements) {
			mImageView.setImageResource(R.drawable.ic_list_rating_0);
		}
	}
	
	//Set Rate
	public void setRateByPorcent(float nCurrentRate) {
		
		if(nCurrentRate >= 0 && nCurrentRate <= _MAX_RATE_) {
			
			//Add to an arrayList all imageView of stars
			List<ImageView> aListStars = new ArrayList<ImageView>(5);
			aListStars.add(0, imgRateFirst);
			aListStars.add(1, imgRateSecond);
			aListStars.add(2, imgRateThird);
			aListStars.add(3, imgRateFourth);
			aListStars.add(4, imgRateFifth);
			
			//Put all the Stars empty
			clearRate(aListStars);
			
			int numberOfStarsComplete = (int) nCurrentRate;
			int i = 0;
			
			//Put all stars as filled stars
			for(i=0; i < numberOfStarsComplete; i++) {
				aListStars.get(i).setImageResource(R.drawable.ic_list_rating_100);
			}
			
			//Add halfs stars
			if (Float.compare((nCurrentRate - numberOfStarsComplete), (0.48f)) == 1) {
				aListStars.get(i).setImageResource(R.drawable.ic_list_rating_50);	
			}
		}
	}
	
}
