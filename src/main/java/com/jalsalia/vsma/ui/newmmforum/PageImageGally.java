/*
 * Pages through a post's images as square, screen-wide views, each with an overlay that carries
 * its tag labels. setData must be called with an ArrayList before the pager asks for a count.
 * screenWidth is read once in the constructor, so the context must be an Activity. instantiateItem
 * builds a page, records page 0's image for getFirstImageKey and fills the overlay through
 * addTagLabels, which places each label by fractions of the screen width. Tapping the image shows
 * the overlay, and tapping the overlay hides it again.
 */
package com.jalsalia.vsma.ui.newmmforum;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.data.model.page.Tag;
import com.jalsalia.vsma.data.model.page.TagConfig;
import com.jalsalia.vsma.data.model.page.Tag_;
import com.jalsalia.vsma.view.widget.page.AnimateLabelView;
import com.jalsalia.vsma.view.widget.page.LabelInfo;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PageImageGally extends PagerAdapter {
	Context mContext;
	LayoutInflater mInflater;
	ArrayList<Tag> viewData;
	/**
	 * Set only when page 0 is built with a URL; getFirstImageKey uses it as the signal that the
	 * first image has been requested.
	 */
	CubeImageView firstImage;
	ImageLoader mImageLoader;
	int screenWidth;
	public PageImageGally(Context context,ImageLoader imageLoader){
		this.mContext = context;
		this.mImageLoader = imageLoader;
		this.mInflater = LayoutInflater.from(context);
		screenWidth =  AppConfig.getScreenWidth((Activity) mContext);

	}
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {  
		ViewPager viewpager = (ViewPager) container;
		View itemView = mInflater.inflate(R.layout.page_img, null);
		// One square params object, screenWidth on both sides, sizes both the page and its image,
		// so label positions computed from screenWidth land on the image.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
		itemView.setLayoutParams(params);
		
		CubeImageView img = (CubeImageView) itemView.findViewById(R.id.show_img);
		final RelativeLayout labelMask = (RelativeLayout) itemView.findViewById(R.id.label_mask);
		labelMask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				labelMask.setVisibility(View.GONE);
			}
		});
		img.setLayoutParams(params);
		// A page without a URL is hidden, never added to the container and gets no labels.
		if(!TextUtils.isEmpty(viewData.get(position).getUrl())){
			img.loadImage(mImageLoader, viewData.get(position).getUrl(), MMForumPageListAdpter.bigReuseInfo);
			itemView.setVisibility(View.VISIBLE);
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					try{
						
						labelMask.setVisibility(View.VISIBLE);
						
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}
			});
			if(position == 0)
				firstImage = img;
			
			viewpager.addView(itemView, 0);
			
			// Any exception while building labels, such as an unparsable or inconsistent tag list,
			// is printed. The page is still returned and keeps the labels added before the
			// failure.
			try{
				if(!TextUtils.isEmpty(viewData.get(position).getUrl())){
					addTagLabels(labelMask, viewData.get(position).getTagConfig());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}else{
			itemView.setVisibility(View.GONE);
		}
		
		return itemView;  
	}  

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {  
		if(object instanceof View){
			View view = (View) object;  
			CubeImageView imageView = (CubeImageView) view.findViewById(R.id.show_img);  
			imageView.clearDrawable();
			container.removeView(view); 
		}
		
	}  

	@Override  
	public int getCount() {  
		return viewData.size();  
	}  

	@Override  
	public boolean isViewFromObject(View view, Object object) {  
		// A page's key object is its own view, which is what instantiateItem returns.
		return view == object;  
	}  
	
	/**
	 * Returns "" until page 0 has been built; then the url of the first image, which the share
	 * loads (the served CubeImageView does not expose its image task's cache key).
	 */
	public String getFirstImageKey(){
		if(firstImage == null)
			return "";
		return viewData.get(0).getUrl();
	}
	

	
	public ArrayList<Tag> getData(){
		return viewData;
	}
	
	public void setData(List<Tag> datas){
		this.viewData = (ArrayList<Tag>) datas;
	}
	
	private void addTagLabels(RelativeLayout root,List<TagConfig> tagConfigs){
		
		// Each TagConfig becomes one label view. Tag counts from 1 to 4 choose a style pair, with
		// "right" taking the higher number; for example, 3 tags facing right give style 23. Other
		// counts leave the style unset and the label info empty, but the view is still added.
		for(TagConfig tagConfig : tagConfigs){
			AnimateLabelView lbv = new AnimateLabelView(mContext);
			LabelInfo labelInfo = new LabelInfo();
			
			if(tagConfig.getTags().size()==1){
				if("right".equals(tagConfig.getPosition().getDirection())){
					lbv.orderStyle(4);
				}else
					lbv.orderStyle(3);
				labelInfo.title1Text = tagConfig.getTags().get(0).getContent();
			}else if(tagConfig.getTags().size()==2){
				if("right".equals(tagConfig.getPosition().getDirection())){
					lbv.orderStyle(11);
				}else
					lbv.orderStyle(10);
				Tag_ brand = null;
				ArrayList<Tag_> customTags = new ArrayList<Tag_>();
				// The last tag typed "brand" is kept apart and the rest keep their order. So for
				// two tags where one is a brand, title1 gets the brand and title2 the other.
				for(Tag_ tag : tagConfig.getTags()){
					if("brand".equals(tag.getType())){
						brand = tag;
					}else
						customTags.add(tag);
				}
				if(brand!=null){
					labelInfo.title1Text = brand.getContent();
					labelInfo.title2Text = customTags.get(0).getContent();
				}else{
					labelInfo.title1Text = customTags.get(0).getContent();
					labelInfo.title2Text = customTags.get(1).getContent();
				}
			}else if(tagConfig.getTags().size()==3){
				if("right".equals(tagConfig.getPosition().getDirection())){
					lbv.orderStyle(23);
				}else
					lbv.orderStyle(22);
				Tag_ brand = null;
				ArrayList<Tag_> customTags = new ArrayList<Tag_>();
				// With three tags the slots fill downward: the brand, or else the first custom
				// tag, goes to title3, and the remaining custom tags go to title2 then title1. If
				// more than one tag is a brand, the custom list is too short and get throws
				// IndexOutOfBoundsException, which the caller's catch absorbs.
				for(Tag_ tag : tagConfig.getTags()){
					if("brand".equals(tag.getType())){
						brand = tag;
					}else
						customTags.add(tag);
				}
				if(brand!=null){
					labelInfo.title3Text = brand.getContent();
					labelInfo.title2Text = customTags.get(0).getContent();
					labelInfo.title1Text = customTags.get(1).getContent();
				}else{
					labelInfo.title3Text = customTags.get(0).getContent();
					labelInfo.title2Text = customTags.get(1).getContent();
					labelInfo.title1Text = customTags.get(2).getContent();
				}
				
			}else if(tagConfig.getTags().size()==4){
				if("right".equals(tagConfig.getPosition().getDirection())){
					lbv.orderStyle(27);
				}else
					lbv.orderStyle(26);
				Tag_ brand = null;
				ArrayList<Tag_> customTags = new ArrayList<Tag_>();
				// Four tags follow the same downward order, starting at title4.
				for(Tag_ tag : tagConfig.getTags()){
					if("brand".equals(tag.getType())){
						brand = tag;
					}else
						customTags.add(tag);
				}
				if(brand!=null){
					labelInfo.title4Text = brand.getContent();
					labelInfo.title3Text = customTags.get(0).getContent();
					labelInfo.title2Text = customTags.get(1).getContent();
					labelInfo.title1Text = customTags.get(2).getContent();
				}else{
					labelInfo.title4Text = customTags.get(0).getContent();
					labelInfo.title3Text = customTags.get(1).getContent();
					labelInfo.title2Text = customTags.get(2).getContent();
					labelInfo.title1Text = customTags.get(3).getContent();
				}
				
			}
			
			lbv.setLabelInfo(labelInfo);
			lbv.setClickable(false);
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Position strings are fractions of the square image, both scaled by screenWidth;
			// "0.5" on a 1080-pixel screen gives 540. If either parse fails, both coordinates end
			// up as 10, because y is only assigned after x parses and the catch resets x.
			int x = 10,y = 10;
			try{
				x =(int) (Double.parseDouble(tagConfig.getPosition().getX())*screenWidth);
				y =(int) (Double.parseDouble(tagConfig.getPosition().getY())*screenWidth);
			}catch(Exception e){
				x=10;
			}
			
			// The label's vertical anchor sits two thirds down its height at y. A right-facing
			// label starts at x, while any other extends left so its right edge lands 20 pixels
			// past x; for example, width 200 and x 540 give a left margin of 360.
			if("right".equals(tagConfig.getPosition().getDirection())){
				lp.topMargin = y - lbv.height*2/3;
				lp.leftMargin = x;
			}else{
				lp.topMargin = y - lbv.height*2/3;
				lp.leftMargin = x-lbv.width+20;
			}
			root.addView(lbv, lp);
			// The overlay becomes visible as soon as any label is added, so a page with tags opens
			// with its labels shown.
			root.setVisibility(View.VISIBLE);
		}
	}

}
