/*
 * Serializable record of one baby, with name and avatar aliases over the nickname and avatar
 * fields. It can split the birthday into numbers and write itself out as a JSONObject.
 */
package com.jalsalia.vsma.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝宝信息
 */
public class BabyInfoItem implements Serializable{
	public String  buid;
    public String  birthday;
    public String  gender;

	public String  nickName;
	public String avatarUrl;

	public  String getName() { return nickName; }
	public  void setName(String name) { this.nickName = name; }
	public  String getAvatar() { return avatarUrl; }
	public  void setAvatar(String avatar) { this.avatarUrl = avatar; }

	/**
	 * Takes its arguments in the order buid, gender, birthday, name, avatar, which differs from
	 * the field declarations; the four-argument form below leaves buid null.
	 */
	public  BabyInfoItem(String buid, String gender, String birthday, String name, String avatarUrl){
		this.buid = buid; this.gender = gender;this.birthday = birthday;this.nickName = name; this.avatarUrl = avatarUrl;
	}

	public  BabyInfoItem(String gender, String birthday, String name, String avatarUrl){
		this.gender = gender;this.birthday = birthday;this.nickName = name; this.avatarUrl = avatarUrl;
	}

	public  BabyInfoItem() {

	}
	public String getBuid() {
		return buid;
	}
	public void setBuid(String buid) {
		this.buid = buid;
	}
	
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	
	// 将生日拆分为年、月、日，去掉前导零以免按八进制解析
	public List<Integer> getDate(){
		ArrayList<Integer> arr = new ArrayList<Integer>();
		String[] temp = birthday.split("-");
		for(String i:temp){
			// For "2015-03-09" the parts are "2015", "03" and "09", and a leading zero keeps only
			// the second character, giving [2015, 3, 9]. A null birthday throws on split, and an
			// empty part or a bare "0" makes charAt throw.
			if(i.charAt(0)=='0')
				arr.add(Integer.decode(""+i.charAt(1)));
			else arr.add(Integer.decode(i));
		}
		return arr;
	}
	public JSONObject toJson(){
		JSONObject json = new JSONObject();
		try {
			// A null field leaves its key out, since JSONObject.put with a null value removes the
			// mapping.
			json.put("buid", this.buid);
			json.put("birthday", this.birthday);
			json.put("gender", this.gender);
			json.put("nickName", this.nickName);
			json.put("avatarUrl", this.avatarUrl);
		} catch (JSONException e) {
			// The exception is only printed, and the object is returned with whatever keys were
			// set before it.
			e.printStackTrace();
		}
		return json;
	}
}
