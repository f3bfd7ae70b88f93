/*
 * Backs the editable list of baby profiles in BabyAddActivity. Each row lets the user set
 * nickname, gender, birthday or due date, and avatar, and writes changes straight into the
 * BabyInfoItem list given by setDateSource. Birthday and avatar taps call back into the owning
 * activity, which opens its date picker or photo chooser. A chosen photo comes back through
 * updateCurAvar, which uses the remembered activeBabyPosition. setDateSource must run before the
 * list asks for rows, and isNew, set through setState, decides whether the first row can be
 * deleted.
 */
package com.jalsalia.vsma.ui.babycenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.model.BabyInfoItem;
import com.jalsalia.vsma.util.ImageLoaderUtils;
import com.jalsalia.vsma.util.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BabyAddItemsAdapter extends BaseAdapter {
    private BabyAddActivity context;
    private ArrayList<BabyInfoItem> babies;
    
    public boolean isNew = false;
    
	/**
	 * The context must be a BabyAddActivity, because the listeners below call its picker, popup
	 * and startActivityForResult methods; the cast throws ClassCastException for any other
	 * Context.
	 */
	BabyAddItemsAdapter(Context context){
		this.context = (BabyAddActivity)context;
	}

	/**
	 * Assumes setDateSource has already supplied the list. The count reflects removals and
	 * additions made in place by the delete listener and addBaby.
	 */
	public int getCount() {
		return babies.size();
	}

	public Object getItem(int position) {
		return babies.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every call inflates a fresh row and ignores convertView, so each bound row gets its own
	 * ViewHolder and its own listeners tied to this position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
	    final BabyInfoItem item = babies.get(position);
	    
	    final ViewHolder holder = new ViewHolder();
	    convertView = View.inflate(context, R.layout.add_baby_item, null);
        holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
        holder.genderMale = (RadioButton) convertView.findViewById(R.id.add_baby_male);
        holder.dateTilte = (TextView) convertView.findViewById(R.id.date_title);
        holder.genderFemale = (RadioButton) convertView.findViewById(R.id.add_baby_female);
        holder.genderUnborn = (RadioButton) convertView.findViewById(R.id.add_baby_unborn);
        holder.birthday = (TextView) convertView.findViewById(R.id.add_baby_birthday);
        holder.countBirth = (TextView)convertView.findViewById(R.id.count_date);
        holder.countBirth.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//添加下划线
        holder.delete = (ImageView)convertView.findViewById(R.id.delete_baby);
        holder.name = (EditText) convertView.findViewById(R.id.add_baby_name);
        // When isNew is set, the row at index 0 gets no delete button, so that first profile
        // always stays in the list.
        if(position == 0 && isNew)
            holder.delete.setVisibility(View.GONE);
        //布局控件赋值
        if(item.birthday != null){
            // getDate yields year, month and day with the month counted from 1. For example, month
            // 3 and day 5 are shown as 3月5日 after the year.
            ArrayList<Integer> arr = (ArrayList<Integer>)item.getDate();
            String result = arr.get(0)+"年"+arr.get(1)+"月"+arr.get(2)+"日";
            holder.birthday.setText(result);
        }else{
            holder.birthday.setText("");
        }
        if(item.nickName != null){
            holder.name.setText(item.nickName);
        }
        // A null avatar URL, an empty one or the literal text "null" falls back to the default
        // drawable. A real URL gets the current time in milliseconds appended as a query, so each
        // bind requests a distinct URL.
        if(item.avatarUrl != null && !item.avatarUrl.equals("null") && item.avatarUrl.length() > 0)
            ImageLoaderUtils.loadingImage(context, holder.avatar, item.avatarUrl + "?" + new Date().getTime());
        else
            holder.avatar.setImageResource(R.drawable.boy);
        holder.rl = (RelativeLayout)(convertView.findViewById(R.id.add_baby_item));
        initListener(holder, item, position);//监听
       
        return convertView;
    }
	
	private void initListener(final ViewHolder holder, final BabyInfoItem item, final int position){
	    holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                v.requestFocus();
            }
        });
	    holder.countBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Opens the due-date calculator with request code 2 and passes this row's position
                // and isNew, so the result can be matched to the row.
                Intent i = new Intent(context, CalculateActivity.class);
                i.putExtra("position", position);
                i.putExtra("isFirst", isNew);
                context.startActivityForResult(i, 2);
                
            }
        });
	    holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Removes by the position captured when this row was bound. notifyDataSetChanged
                // then rebinds every row, so later rows pick up their new indices.
                babies.remove(position);
                LogUtils.debug(position+" "+babies.size());
                notifyDataSetChanged();
                
            }
        });
	    // Checking unborn shows the calculator link, relabels the date as the due date and stores
	    // gender "0". Unchecking hides the link and leaves the gender for the male or female
	    // listener to set.
	    holder.genderUnborn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    holder.countBirth.setVisibility(View.VISIBLE);
                    holder.dateTilte.setText(" 预产期：");
                    babies.get(position).gender = "0";
                }else{
                    holder.countBirth.setVisibility(View.INVISIBLE);
                    holder.dateTilte.setText("宝宝生日：");
                }
            }
        });
	    holder.genderFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    babies.get(position).gender = "2";
                }
                
            }
        });
	    holder.genderMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    babies.get(position).gender = "1";
                }
                
            }
        });
	    
	    // Runs after the listeners are attached, so setChecked fires them. A gender other than "1"
	    // or "2" checks unborn, which rewrites it to "0" and shows the due-date label. The gender
	    // must not be null.
	    String gender = item.gender;
        if (gender.equals("2")){
            holder.genderFemale.setChecked(true);
            holder.countBirth.setVisibility(View.GONE);
        }
        else if (gender.equals("1")){
            holder.genderMale.setChecked(true);
            holder.countBirth.setVisibility(View.INVISIBLE);
        }else{
            holder.genderUnborn.setChecked(true);
        }
        
        
        // Hands the tapped field, the row position and a masking overlay to the activity before
        // showing the picker. The picker is seeded from the stored date, or from today when there
        // is none.
        holder.birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                v.setSelected(true);
                context.setEditText((EditText)v);
                context.itemScroll(position);
                if(item.birthday == null)
                    context.datePickerInit();
                context.getDatePicker().setVisibility(View.VISIBLE);
                context.setPosition(position);
                context.setMasking();
              if(item.birthday != null){//编辑时的
                  ArrayList<Integer> arr = (ArrayList<Integer>)item.getDate();
                  context.updateDatePicker(arr.get(0), arr.get(1)-1, arr.get(2));//month为0-11所以减1
              }
              else{//新建时的
                  // Calendar.MONTH is 0-based, so month+1 is shown and stored. For example, index
                  // 2 becomes 3 in both the field text and the current-birth string.
                  Calendar c = Calendar.getInstance();
                  int year=c.get(Calendar.YEAR); 
                  int month=c.get(Calendar.MONTH); 
                  int day=c.get(Calendar.DAY_OF_MONTH);
                  ((EditText)v).setText(year+"年"+(month+1)+"月"+day+"日");
                  //初始化日期数据，如不改变则保留初始数据
                  // Stored unpadded ("y-M-d"), as date_ok stores it and checkUnknowDate compares it.
                  String monthString = ""+(month+1);
                  context.setCurrentBirth(year+"-"+monthString+"-"+day);
              }
              
              // Hides the soft keyboard, since the date comes from the picker rather than typed
              // text.
              InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
              //隐藏软键盘
              imm.hideSoftInputFromWindow(holder.birthday.getWindowToken(), 0);
            }
        });
        
        //昵称改变时同步到数据
        TextWatcher watcher = new TextWatcher() {  
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
                  
            }  
              
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
                  
            }  
              
            @Override  
            public void afterTextChanged(Editable s) {  
                // Each edit writes the whole text into this row's item, so the list holds the
                // nickname as typed without a separate save step.
                babies.get(position).nickName = s.toString();
            }
        };  
        holder.name.addTextChangedListener(watcher);
        
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Remembers which row asked for a photo, so updateCurAvar knows where to put the
                // chosen picture.
                activeBabyPosition = position;
                context.photoPopopWindow();//弹出选择框
                
            }
        });
	    
	    
	}
	
	private class ViewHolder {
		private ImageView avatar;
		private TextView dateTilte;
		private RadioButton genderMale;
		private RadioButton genderFemale;
		private RadioButton genderUnborn;
		private EditText name;
		private TextView birthday;
		private TextView countBirth;
		private RelativeLayout rl;
		private ImageView delete;
	}
	
	/**
	 * -1 means no row has requested a photo; updateCurAvar does nothing in that case.
	 */
	private int activeBabyPosition = -1;
	public int getActiveBabyPosition() {
        return activeBabyPosition;
    }
	
	/**
	 * Sets the new URL on the remembered row and refreshes. getView then loads it with the time
	 * query appended.
	 */
	public void updateCurAvar(String picUrl) {
        if(activeBabyPosition != -1) {
            babies.get(activeBabyPosition).avatarUrl = picUrl;
            notifyDataSetChanged();
        }
    }
	
	public void setActiveBabyPosition(int pos) {
        activeBabyPosition = pos;
    }
	   	
	   /**
	    * Keeps the caller's list itself, so every listener's edit lands in that same list.
	    */
	   public void setDateSource(ArrayList<BabyInfoItem> babies){
	        this.babies = babies;
	        this.notifyDataSetChanged();
	    }
	   
	   public void cancel(){
	       notifyDataSetChanged();
	   }
	   public void notifyData(){
           notifyDataSetChanged();
       }
	   
	   public void setState(boolean isNew){
	       this.isNew = isNew;
	   }
	   
	   /**
	    * Appends an item built by BabyInfoItem's four-argument constructor and refreshes, so a new
	    * editable row appears at the end.
	    */
	   public void addBaby(){
         //新增一个默认宝宝
           BabyInfoItem e = new BabyInfoItem("1", null, "", null);
           babies.add(e);
           
           notifyDataSetChanged();
	   }
	
}
