/*
 * Lets the user edit a working copy of the stored baby list, then validates it and uploads it as
 * one batch. The list is a serialized deep copy of the BabyInfoHelper list, so edits only reach
 * the helper after the server accepts them. A shared row index (position) and the currently
 * selected EditText (currentEdit) tell the date and name overlay panels which baby and which field
 * they write to. Avatar changes take a separate path: a camera or album picture goes to
 * ModifyUploadPicActivity, whose returned bytes are saved to a temporary file and uploaded by
 * UpdateBabyAvatarTask.
 */
package com.jalsalia.vsma.ui.babycenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerel.statistics.CpPage;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.cp.CpPageDefine;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.BabyInfoItem;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.helper.BabyInfoHelper;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.ui.mmforum.CommonUtil;
import com.jalsalia.vsma.ui.mmforum.CustomHttpClient;
import com.jalsalia.vsma.ui.mmforum.UserToken;
import com.jalsalia.vsma.ui.usercenter.ModifyUploadPicActivity;
import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.BackButton;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.ToastManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The adapter is constructed with this activity, and the public setters and panel methods below
 * are its hooks. Before a panel opens, setPosition and setEditText must already be set, because
 * every confirm handler writes through both of them.
 */
public class BabyAddActivity extends BaseActivity {

    private ListView listView;
    private BabyAddItemsAdapter adapter;
    private ArrayList<BabyInfoItem> babies;
    private BackButton leftButton;
    private ImageView addButton;
    private TextView saveButton;
    /**
     * Set by itemScroll. The next scroll-state change reads it and clears it, so that scroll
     * closes the open panels once.
     */
    private boolean isGone = false;
    /**
     * Read from the "isNew" intent extra. When true, the right button becomes a skip action, the
     * back button is hidden, and a successful save goes on to the next screen instead of
     * finishing.
     */
    private boolean isNew = false;
    private DatePicker datePicker;
    private EditText nameEditor;
    public EditText currentEdit;
    private LinearLayout nameLayout;
    private View masking;
    private View name_editor_masking;
    private LinearLayout dateLayout;
    /**
     * Index into babies of the row being edited. Each panel confirm and
     * setCurrentBirth/setCurrentName write to babies.get(position).
     */
    private int position;
    /**
     * The static year, month and day hold today's date, set in initViews. Month is zero-based, as
     * Calendar returns it. They give the date picker its start value and are the reference for the
     * year-range and same-day checks.
     */
    private static int year;
    private static int month;
    private static int day;
    private TextView rightButton;
    private TextView cancel;
    private static final int MODIFY_UPLOAD_PICTURE = 21;
    private static final int TAKE_PICTURE = 22;
    private static final int ALBUM_SELECTION = 23;
    private Bitmap mCurAvatarRe;
    private AccountHelper.UserInfo user;
    private String mCurAvatarUrl, mSavePicPath;
    private UserToken userToken;

    public void setEditText(EditText editText) {
        currentEdit = editText;
    }

    public DatePicker getDatePicker() {
        return datePicker;
    }

    public EditText getNameEditor() {
        return nameEditor;
    }

    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_add_activity);
        isNew = getIntent().getBooleanExtra("isNew", false);
        initViews();
        initListView();

        // 页面统计
        CpPage cp = new CpPage(CpPageDefine.PageMonAddBaby);
        CpPage.enter(cp);
    }
    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes only one panel per press, the date panel before the name panel. It falls
        // through to the default behaviour only when neither panel is visible.
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	if (dateLayout.getVisibility() == View.VISIBLE) {
    			dateLayout.setVisibility(View.GONE);
    			return true;
    		}
    		if (nameLayout.getVisibility() == View.VISIBLE) {
    			nameLayout.setVisibility(View.GONE);
    			return true;
    		}
        }

        return super.onKeyDown(keyCode, event);
    }
 
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.debug("onActivityResult requestCode:" + requestCode);

		// Request code 2 returns a row index and a birthday string. The birthday is written into
		// that row and its gender is forced to "0", which checkUnknowDate treats as needing a
		// future date.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			int position = data.getIntExtra("position", -1);

			String birthday = data.getStringExtra("birthday");

			if (position >= 0 && birthday != null) {
				BabyInfoItem item = babies.get(position);
				item.birthday = birthday;
				item.gender = "0";
				adapter.setDateSource(babies);		
				adapter.notifyDataSetChanged();
			}
		}
		// The camera wrote its image to mSavePicPath, which photo() set before launching it. That
		// path is handed to the cropping screen.
		if(requestCode == TAKE_PICTURE && resultCode == RESULT_OK){
			Intent intent = new Intent();
	        intent.setClass(getActivity(), ModifyUploadPicActivity.class);
	        intent.putExtra("from", "camera");
	        intent.putExtra("file_path", mSavePicPath);
	        startActivityForResult(intent, MODIFY_UPLOAD_PICTURE);	        
		}
		// The picker's result intent already carries the chosen image. It is retargeted to the
		// cropping screen rather than copied into a new intent.
		if(requestCode==ALBUM_SELECTION && data!=null){
			data.setClass(getActivity(), ModifyUploadPicActivity.class);
			data.putExtra("from", "pics");
			startActivityForResult(data, MODIFY_UPLOAD_PICTURE);
		}
        // The cropping screen returns the edited image as encoded bytes in the "bitmap" extra.
        // After decoding, the upload is given the same tmp.jpg path that saveBitmap writes in the
        // background.
        if(requestCode == MODIFY_UPLOAD_PICTURE && data != null){ //如果有数据返回
        		byte[] b = data.getByteArrayExtra("bitmap");
        		mCurAvatarRe = BitmapFactory.decodeByteArray(b, 0, b.length);
        		LogUtils.debug("onActivityResult b.length:" + b.length);
                LogUtils.debug("onActivityResult w:" + mCurAvatarRe.getWidth() + "  h:" + mCurAvatarRe.getHeight());
                UpdateBabyAvatarTask updateBabyAvatarTask = new UpdateBabyAvatarTask();
                updateBabyAvatarTask.execute(Environment.getExternalStorageDirectory() + "/tmp.jpg");
        }

		super.onActivityResult(requestCode, resultCode, data);
	}

    public void onResume() {
        super.onResume();
    }


    /**
     * Fire-and-forget GET to the updateUserCache endpoint with the logged-in user's token, secret
     * and id. The response is discarded, and it runs off the main thread because it is network
     * I/O.
     */
    private void updateUserMc() {
        // UPDATE user cache
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> listPair = new ArrayList<BasicNameValuePair>();
                AccountHelper.UserInfo userInfo = AccountHelper.getInstance().getUserInfo();
                listPair.add(new BasicNameValuePair("token", userInfo.userToken));
                listPair.add(new BasicNameValuePair("userSecret", userInfo.userSecret));
                listPair.add(new BasicNameValuePair("userid", userInfo.userId));
                BasicNameValuePair[] valuePairs = new BasicNameValuePair[listPair.size()];
                listPair.toArray(valuePairs);
                CustomHttpClient.getFromWebByHttpClient(getActivity().getApplicationContext(), CommonUtil.ACCESS_URL + "/?m=mammy&w=updateUserCache", valuePairs);

            }
        }).start();
    }
    
    /** 
     * 将Bitmap保存到外存储器 
     */  
    public void saveBitmap(Bitmap bm) {  
        // This resolves to the same path that onActivityResult passes to UpdateBabyAvatarTask. Any
        // old file is deleted first so the upload never reads a stale image.
        File f = new File(Environment.getExternalStorageDirectory() + "/","tmp.jpg"); 
        if (f.exists()) {  
            f.delete();  
        }  
        FileOutputStream out = null;
        try {  
            out = new FileOutputStream(f);  
            // The data is PNG-encoded even though the file is named .jpg. PNG is lossless, so the
            // quality argument of 90 has no effect.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);  
            out.flush();  
            out.close();  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }  
    }

    private void initViews() {
    	
    	// Records today's date in the static fields before anything reads them, because
    	// datePickerInit and every date check depend on them.
    	Calendar c = Calendar.getInstance();
    	year = c.get(Calendar.YEAR);
    	month = c.get(Calendar.MONTH);
    	day = c.get(Calendar.DAY_OF_MONTH);

        rightButton = (TextView) findViewById(R.id.right_button);
        rightButton.setText("取消");
        rightButton.setVisibility(View.VISIBLE);
		leftButton = (BackButton) findViewById(R.id.left_button);
        listView = (ListView) findViewById(R.id.baby_doc_babies);
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        nameEditor = (EditText) findViewById(R.id.nameEditor);
        masking = findViewById(R.id.masking);
        name_editor_masking = findViewById(R.id.name_editor_masking);
        dateLayout = (LinearLayout) findViewById(R.id.show_datePicker);
        nameLayout = (LinearLayout) findViewById(R.id.show_nameEditor);
        
        // rightButton and cancel below are the same view, since both are looked up from
        // R.id.right_button. When isNew is true, the later listener replaces this finish()
        // handler.
        rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        // Tapping the dimmed area behind the date panel confirms like date_ok, with the same year
        // check. It does not call notifyDataSetChanged, though, so the row text is not refreshed
        // from here.
        masking.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				datePicker.clearFocus();
				int datePickerYearyear = datePicker.getYear();
				// Accepts birth years from 16 years before the current year up to one year after
				// it. If the current year is Y, Y-16 to Y+1 pass, and Y-17 shows the toast and
				// keeps the panel open.
				if (datePickerYearyear<= year + 1 && datePickerYearyear >= (year - 16)) {
					// The birthday is stored as year-month-day without zero padding. For example,
					// month index 2 and day 5 give "...-3-5", the same form that checkUnknowDate
					// builds for today.
					babies.get(position).birthday = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
					currentEdit.setSelected(false);
					dateLayout.setVisibility(View.GONE);
				} else {
					ToastManager.show(BabyAddActivity.this, "出生年不合理");
				}
			}
		});
    	
        name_editor_masking.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				currentEdit.setSelected(false);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(nameLayout.getWindowToken(), 0);
				nameLayout.setVisibility(View.GONE);
			}
		});
        
        cancel = (TextView)findViewById(R.id.right_button);
        dateLayout.setVisibility(View.GONE);
        if (isNew) {
            cancel.setText("跳过");
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHelper.startActivityToWare(BabyAddActivity.this);
                }
            });
            leftButton.setVisibility(View.INVISIBLE);
        }
        ((TextView) findViewById(R.id.title)).setText(R.string.baby_doc);
        findViewById(R.id.name_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				nameEditor.clearFocus();
				String nameOfTheBaby = nameEditor.getText().toString();
				// Whitespace-only input is rejected, but an accepted name is stored untrimmed. On
				// rejection the method returns early, so the keyboard and panel stay up for
				// another try.
				if (!nameOfTheBaby.trim().equals("") && nameOfTheBaby != null) {
					babies.get(position).nickName = nameOfTheBaby;
					currentEdit.setSelected(false);
					adapter.notifyDataSetChanged();
				} else {
					ToastManager.show(BabyAddActivity.this, "请输入宝宝名字");
					return;
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(nameLayout.getWindowToken(), 0);
				nameLayout.setVisibility(View.GONE);
			}
		});
        findViewById(R.id.date_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dateLayout.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				currentEdit.setSelected(false);
			}
		});
        findViewById(R.id.date_ok).setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
				datePicker.clearFocus();
				int datePickerYearyear = datePicker.getYear();
				if (datePickerYearyear<= year + 1 && datePickerYearyear >= (year - 16)) {
					babies.get(position).birthday = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
					adapter.notifyDataSetChanged();
					currentEdit.setSelected(false);
					dateLayout.setVisibility(View.GONE);
				} else {
					ToastManager.show(BabyAddActivity.this, "出生年不合理");
				}
			}
		});
        findViewById(R.id.name_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adapter.notifyDataSetChanged();
				currentEdit.setSelected(false);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(dateLayout.getWindowToken(), 0);
				nameLayout.setVisibility(View.GONE);
			}
		});
    }

    private void initListView() {
        adapter = new BabyAddItemsAdapter(this);
        // Works on a deep copy made by serialization. Edits made on this screen therefore leave
        // the helper's list untouched until EditBabiesTask stores the server's reply.
        if (BabyInfoHelper.getInstance(this).babies != null) {
            try {
                babies = (ArrayList<BabyInfoItem>) Utils.copyBySerialize(BabyInfoHelper.getInstance(this).babies);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            babies = new ArrayList<BabyInfoItem>();
        }
        adapter.setDateSource(babies);
        adapter.setState(isNew);

        // The footer row holds the add and save buttons, so they scroll with the list below the
        // last baby.
        View view = getLayoutInflater().inflate(R.layout.addbaby, null);
        addButton = (ImageView) view.findViewById(R.id.add_baby_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                adapter.addBaby();
                adapter.notifyDataSetChanged();
            }
        });

        saveButton = (TextView) view.findViewById(R.id.add_baby_save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The checks run in a fixed order and the first failure stops with a dialog.
                // checkDate must pass before checkUnknowDate runs, because that method parses and
                // compares each birthday without a null check.
                if (!checkName()){
                	showNotificationDialog("宝宝的昵称还没有填写哦~", new DialogInteface() {
						@Override
						public void dialogRooback(boolean flgs) {
						}
					});
                	return;
                }
                if (!checkNotWantChar()){
                	showNotificationDialog("请不要输入特殊字符~", new DialogInteface() {
						@Override
						public void dialogRooback(boolean flgs) {
						}
					});
                	return;
                }
                if (!checkDate()){
                	showNotificationDialog("亲，您忘了宝宝生日了", new DialogInteface() {
						@Override
						public void dialogRooback(boolean flgs) {
						}
					});
                	return;
                }
                int tmp = checkUnknowDate();
                // Maps the codes from checkUnknowDate to messages. -2 means a non-"0" record has a
                // birthday not in the past, -1 means a "0" record has a past birthday, 0 means a
                // birthday equals today, and 1 falls through to saving.
                switch(tmp){
                case -2:
                	showNotificationDialog("亲爱的，你穿越了哦，这一天还没有到来呢...", new DialogInteface() {
						@Override
						public void dialogRooback(boolean flgs) {
						}
					});
                	return;
                case -1:
                	showNotificationDialog("亲爱的，你穿越了哦，宝宝还未出生呢...", new DialogInteface() {
						@Override
						public void dialogRooback(boolean flgs) {
						}
					});
                	return;
                case 0:
                	showNotificationDialog("亲爱的，请认真填写哦，宝宝真的是今天出生的么？", new DialogInteface() {
						@Override
						public void dialogRooback(boolean flgs) {
						}
					});
                	return;
                default:
                	break;
                }
                // The progress dialog opened here is dismissed in EditBabiesTask.onPostExecute,
                // whatever the outcome.
                SimpleProgressDialog.show(BabyAddActivity.this);
                BabyInfoHelper.getInstance(BabyAddActivity.this).updateBabyCode();
                new EditBabiesTask().execute(babies);
            }
        });

        listView.addFooterView(view);
        listView.setAdapter(adapter);
        listView.setFooterDividersEnabled(true);
        // An empty list gets one blank entry so the user always has a row to fill in.
        if (babies.size() == 0) {
            adapter.addBaby();
            adapter.notifyDataSetChanged();
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

        public void onScrollStateChanged(AbsListView absListView,
        		int scrollState) {
        		// Only the first scroll-state change after itemScroll hides the keyboard and both
        		// panels. Clearing isGone keeps later scrolls from doing it again.
        		if (isGone) {
        			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        			imm.hideSoftInputFromWindow(nameLayout.getWindowToken(), 0);
        			isGone = false;
        			currentEdit.setSelected(false);
        			dateLayout.setVisibility(View.GONE);
        			nameLayout.setVisibility(View.GONE);
        		}
        	}
        	
        	public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount) {
        	}
        });
    }
    
    public void datePickerInit() {
		// Starts the picker at today. Each change writes a display string into currentEdit with a
		// two-digit month and an unpadded day, so month index 0 and day 7 give "01月7日". This
		// display text is separate from the birthday value the confirm handlers store.
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				int month = monthOfYear + 1;
				String monthString = month + "";
				if (month < 10) {
					monthString = "0" + month;
				}
				currentEdit.setText(year + "年" + monthString + "月" + dayOfMonth
						+ "日");
			}
		});
	}
    
    public void nameEditorInit() {
    }

    public void setCurrentBirth(String birth){
    	// Writes to the row chosen by setPosition, so that must be called first.
    	babies.get(position).birthday = birth;
    }

    public void setCurrentName(String name){
    	babies.get(position).nickName = name;
    }

    public void itemScroll(int position){
    	isGone = true;
    	// ListView children are only the visible rows, so the adapter position is turned into a
    	// child index by subtracting the first visible position. For example, position 5 with
    	// first visible 3 gives child 2.
    	View ViewA = listView.getChildAt(position - listView.getFirstVisiblePosition()); // 第一个可见的位置
    	listView.scrollTo(0, ViewA.getTop());
    }

    /**
     * The month here is zero-based, as DatePicker.updateDate expects.
     */
    public void updateDatePicker(int updateYear, int updateMonth, int updateDay){
    	datePicker.updateDate(updateYear, updateMonth, updateDay);
    }

    public void updateNameEditor(String name){
    	nameEditor.setText(name);
    }

    public void setPosition(int position){
    	this.position = position;
    }

    class EditBabiesTask extends AsyncTask<ArrayList<BabyInfoItem>, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(ArrayList<BabyInfoItem>... arrayLists) {
            Object object;
            try {
                ArrayList<BabyInfoItem> babies = DataService.getInstance(BabyAddActivity.this).editBabiesInfo(arrayLists[0]);
                object = babies;
            } catch (Exception e) {
                object = e;
                e.printStackTrace();
            }
            return object;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            SimpleProgressDialog.dismiss();
            // If handleException deals with the result, nothing else happens. Otherwise a non-null
            // result is the saved list: it replaces the helper's list, the user cache is refreshed
            // when logged in, and the screen advances or finishes. A null result clears the
            // helper.
            boolean isHandle = Utils.handleException(BabyAddActivity.this, o);
            if (!isHandle) {
                if (o != null) {
                    BabyInfoHelper.getInstance(BabyAddActivity.this).setBabies((ArrayList<BabyInfoItem>) o);
                    boolean isLogined=AccountHelper.getInstance().isLogin(BabyAddActivity.this);
                    if(isLogined){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<BasicNameValuePair> listPair = new ArrayList<BasicNameValuePair>();
                                // user and userToken are activity fields assigned here on the
                                // background thread, and are only read within this runnable.
                                user = AccountHelper.getInstance().getUserInfo();
                                userToken = new UserToken(user.userToken, user.userSecret, user.userId, BaseApplication.getInstance().fullProvince);
                                listPair.add(new BasicNameValuePair("token", userToken.getToken()));
                                listPair.add(new BasicNameValuePair("userSecret", userToken.getUserSecret()));
                                listPair.add(new BasicNameValuePair("userid", userToken.getUserid()));
                                BasicNameValuePair[] valuePairs = new BasicNameValuePair[listPair.size()];
                                listPair.toArray(valuePairs);
                                CustomHttpClient.getFromWebByHttpClient(BabyAddActivity.this, CommonUtil.ACCESS_URL + "/?m=mammy&w=updateUserCache", valuePairs);
                            }
                        }).start();
                    }
                    if (isNew) {
                        ActivityHelper.startActivityToWare(BabyAddActivity.this);

                    } else {
                        finish();
                    }
                } else {
                    BabyInfoHelper.getInstance(BabyAddActivity.this).clear();
                }
            }
        }

    }
    
    /**
     * Only null birthdays fail this check. An empty string passes and is left to checkUnknowDate,
     * whose parse error makes it skip that record.
     */
    private boolean checkDate(){
    	for(int i=0;i<babies.size();i++){
    		if(babies.get(i).birthday == null){
    			return false;
    		}
    	}
    	return true;
    }
    
	private boolean checkName(){
		for(int i=0;i<babies.size();i++){
			// Fails on an exactly empty nickname; a name made only of spaces passes.
			if(babies.get(i).nickName.equals("") ){
				return false;
			}
		}
		return true;
	}

	private boolean checkNotWantChar(){
		for(int i=0;i<babies.size();i++){
			String tmp = babies.get(i).nickName;
			// A character class of ASCII and full-width punctuation. A single matching character
			// anywhere in any nickname fails the whole list.
			String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(tmp);
			if(m.find())
				return false;
		}
		return true;
	}
	
	/**
	 * Checks each baby in order and returns the first problem code. A record whose birthday cannot
	 * be parsed is skipped by the catch, and 1 means every record passed.
	 */
	private int checkUnknowDate(){
    	for(int i=0;i<babies.size();i++){
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				String gender = babies.get(i).gender;
				Calendar c = Calendar.getInstance();
				// SimpleDateFormat is lenient by default, so the unpadded "y-M-d" strings stored
				// by the panels still parse with the "yyyy-MM-dd" pattern.
				Date dataDate = sdf.parse(babies.get(i).birthday);
				String date = year + "-" + (month + 1) + "-" + day;
				// The same-day test compares strings, not dates. It only matches a birthday stored
				// in the unpadded form built from the static today fields.
				if(babies.get(i).birthday.equals(year + "-" + (month + 1) + "-" + day)){
					return 0;
				}
				Date now = c.getTime();
				// now includes the time of day, but the parsed birthday is at midnight. So a
				// positive result means the birthday is strictly before this moment.
				int j = now.compareTo(dataDate);
				// Records with gender "0" must have a future birthday and all others a past one. A
				// past birthday continues for non-"0" records and returns -1 for "0". A present or
				// future birthday continues for "0" records and returns -2 for others.
				if(j > 0){
						if(!gender.equals("0")){
							continue;
						}
					return -1;
				}else{
						if(gender.equals("0")){
							continue;
						}
					return -2;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
    	}
		return 1;
	}
	
	/**
	 * Only shows the date panel. The caller must set position, currentEdit and the picker value
	 * beforehand.
	 */
	public void setMasking(){
		dateLayout.setVisibility(View.VISIBLE);
	}
	
	public void setNameMasking(){
		nameLayout.setVisibility(View.VISIBLE);
	}
	
	public void photoPopopWindow() {
		// The constructor shows the popup itself, so creating the object is enough. saveButton
		// only supplies the window token for showAtLocation.
		new BabyPopupWindow(BabyAddActivity.this, saveButton);
    }
	
	public class BabyPopupWindow extends PopupWindow {
		private String mUploadFilePath;
		private Context mContext;

		public BabyPopupWindow(final Context mContext, View parent) {
			super(mContext);
			this.mContext = mContext;
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			RelativeLayout select_img_container = (RelativeLayout) view.findViewById(R.id.select_img_container);
			// The full-screen container behind the buttons dismisses the popup on tap, acting as
			// the outside area.
			select_img_container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A background drawable must be set for outside touches to dismiss a PopupWindow on
			// older Android releases. The empty BitmapDrawable serves that purpose.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					photo();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				    try {
				         // The result comes back to the activity under ALBUM_SELECTION. A missing
				         // gallery app is reported with a toast instead of crashing.
				         startActivityForResult(i, ALBUM_SELECTION);
				     }
				     catch (ActivityNotFoundException e) {
				    	 Toast.makeText(mContext, "相册不可用!!", Toast.LENGTH_LONG).show();
				     }
									
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					dismiss();
				}
			});

		}
		

		/**
		 * 照相
		 */
		public void photo() {
			// 检查是否有存储卡
			if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {

				String parentFilePath = android.os.Environment.getExternalStorageDirectory() + "/myimage/";
				File parentFile = new File(parentFilePath);
				// Creates the folder for camera output when it does not exist.
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}

				// 要保存的文件
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// A name based on the current time in milliseconds gives each capture its own
				// file. Saving the path in mSavePicPath lets onActivityResult find the image after
				// the camera returns.
				File file = new File(parentFile, String.valueOf(System.currentTimeMillis()) + ".jpg");
				mSavePicPath = file.getPath();
				Uri imageUri = Uri.fromFile(file);
				// EXTRA_OUTPUT makes the camera write the full image to this file. It then returns
				// no data, so the TAKE_PICTURE branch reads the file path instead of the intent.
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				startActivityForResult(openCameraIntent, TAKE_PICTURE);
			} else {
				Toast.makeText(BabyAddActivity.this, "没有储存卡", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private class UpdateBabyAvatarTask extends AsyncTask<String, Integer, String> {
		
		@Override
		protected String doInBackground(String... params) {
			// Writes mCurAvatarRe to the tmp.jpg file before uploading it. The file path arrives
			// in params[0], and the bitmap's size is sent along with it.
			saveBitmap(mCurAvatarRe);
			String result = null;
			try {
				result = DataService.getInstance(getActivity()).updateBabyAvatar(params[0], mCurAvatarRe.getWidth(),mCurAvatarRe.getHeight());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed upload returns null, which onPostExecute treats as no result.
			return result;
		}

        @Override
        protected void onPostExecute(String s) {
            LogUtils.debug("UpateAvatarTask onPostExecute result:" + s);
            if (s != null && !s.equals("")) {
                try {
                    JSONObject jsonObject = (JSONObject) new JSONTokener(s).nextValue();
                    // Only code 200 counts as success. Then the user cache is refreshed and the
                    // returned data.url is handed to the adapter as the new avatar; any other code
                    // or malformed JSON leaves the avatar unchanged.
                    if (jsonObject.getInt("code") == 200)
                    {
                        // 更新用户缓存
                        updateUserMc();
                        JSONObject data = jsonObject.getJSONObject("data");
                        String imgUrl = data.getString("url");
                        adapter.updateCurAvar(imgUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(s);
        }
    }

}
