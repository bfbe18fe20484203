/*
 * Edits the signed-in user's profile. setdata shows stored values mostly as hints. Province, city,
 * sex and year are picked through SingleChooseDialog, and the picks come back through the
 * subscriber methods tagged onChooseProvince, onChooseCity and onNormal. Save validates the form,
 * writes only non-empty entries into UserInfoManager, sends a ModifyPersonInfoRequest and then
 * closes the screen. PersonalInfoActivity redraws from UserInfoManager when it resumes, so saved
 * edits show there at once.
 */
package com.coder.fouryear.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.fouryear.R;
import com.coder.fouryear.bean.CityBean;
import com.coder.fouryear.bean.NormalUserInfo;
import com.coder.fouryear.bean.ProvinceBean;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.net.request.ModifyPersonInfoRequest;
import com.coder.fouryear.utils.PullCityParser;
import com.coder.fouryear.view.SingleChooseDialog;
import com.coder.fouryear.view.TitleView;

import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simple.eventbus.Subscriber;

public class PersonalInfoSettingActivity extends BaseActivity {
	public static TitleView mTitleView; 
	
	// 个人信息
	private EditText nickName;	//昵称
	private EditText phoneNum;	//手机号码
	private EditText email;		//电子邮箱
	private TextView province;	//省
	private TextView city;	//市
	private EditText school;	//学校
	private EditText partSchool;	//校区
	private TextView year;	//入学年份
	private EditText major;	//专业
	private TextView sex;		//性别
	private Button save;
	
	/**
	 * Null until a province is picked in this session. The city dialog needs it, and saveData
	 * writes the province code only when it is set.
	 */
	private ProvinceBean choosedProvinceBean;
	private CityBean choosedCityBean;
	private List<ProvinceBean> beanList = null;
	/**
	 * The sex pick whose position saveData stores as the user's sex. It stays null, and sex is
	 * left unchanged, unless the user picks one.
	 */
	private SingleChooseDialog.ChooseItem sexItem;
	private SingleChooseDialog.ChooseItem yearItem;
	/**
	 * Set only by a save that passes validation, and never cleared. The save button finishes the
	 * activity only once this is true.
	 */
	private boolean back = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_setting);
		
		mTitleView = (TitleView) findViewById(R.id.titleview_personal_info_setting);
		mTitleView.setTitle("编辑个人信息");
		mTitleView.setLeftButtonLinstener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTitleView.setRightVisiable(false);
		
		nickName = (EditText) findViewById(R.id.nickName);
		phoneNum = (EditText) findViewById(R.id.phoneNum);
		email = (EditText) findViewById(R.id.eMail);
		province = (TextView) findViewById(R.id.province);
		city = (TextView) findViewById(R.id.city);
		school = (EditText) findViewById(R.id.school);
		partSchool = (EditText) findViewById(R.id.partschool);
		year = (TextView) findViewById(R.id.year);
		major = (EditText) findViewById(R.id.major);
		sex = (TextView) findViewById(R.id.sex);
		
		save = (Button) findViewById(R.id.Save);
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// saveData runs before the check, so the activity closes only after a save that
				// passed validation and ran its local writes.
				saveData();
				if(back){
					finish();
				}
			}
		});
		
		// Parsed once per screen. On failure beanList stays null and is still handed to the
		// province dialog.
		try {
			InputStream is = getAssets().open("province_city.xml");
			beanList = new PullCityParser().prase(is);
			is.close();
		} catch (Exception e){
			e.printStackTrace();
		}
		
		province.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The last constructor argument is a type. The sex dialog passes 1 and the year
				// dialog passes 2, matching the item.type values that normal() checks.
				SingleChooseDialog dialog = new SingleChooseDialog(PersonalInfoSettingActivity.this, R.style.chooseDialog, PersonalInfoSettingActivity.this, beanList,0);
				dialog.setCancelable(true);
				dialog.show();
			}
		});
		
		city.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a province picked in this session counts; the stored province does not.
				// Changing the city therefore always means picking a province first.
				if(choosedProvinceBean != null){
					SingleChooseDialog dialog = new SingleChooseDialog(PersonalInfoSettingActivity.this, R.style.chooseDialog, PersonalInfoSettingActivity.this,choosedProvinceBean,0);
					dialog.setCancelable(true);
					dialog.show();
				} else {
					Toast.makeText(getApplicationContext(), "请先选择省", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		sex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// saveData stores sexItem.position, and a stored 0 is shown as 男. If position is
				// the index in this array, 男 must stay first.
				String[] datas = new String[]{"男","女"};
				SingleChooseDialog dialog = new SingleChooseDialog(PersonalInfoSettingActivity.this, R.style.chooseDialog, PersonalInfoSettingActivity.this, datas,1);
				dialog.show();
			}
		});
		
		year.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fixed list of years. The picked string is shown as text and saved as-is by
				// saveData.
				String[] datas = new String[]{"2010","2011","2012","2013","2014","2015","2016","2017","2018","2019","2020","2021","2022"};
				SingleChooseDialog dialog = new SingleChooseDialog(PersonalInfoSettingActivity.this, R.style.chooseDialog, PersonalInfoSettingActivity.this, datas,2);
				dialog.show();
			}
		});
		
		setdata();
		
	}
	
	private void saveData(){
		String tmpPhone = phoneNum.getText().toString();
		// Eleven digits: a prefix of 13, 14, 15, 17 or 18, then any eight digits. For example,
		// "13812345678" matches, while "12812345678" and "" fail. The stored phone is only a hint,
		// so the number must be typed on every save.
		Pattern pattern = Pattern.compile("^((14[0-9])|(13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
		Matcher matcher = pattern.matcher(tmpPhone);
		boolean matches = matcher.matches();
		// A field blocks the save only if its box is empty and nothing is stored for it. For
		// example, an empty school box with a stored school passes and keeps the stored school.
		// Nickname, province, city and sex are not checked here.
		if((email.getText().toString().equals("") && (UserInfoManager.getInstance().getE_mail()== null || UserInfoManager.getInstance().getE_mail().equals(""))) 
				|| (school.getText().toString().equals("") && (UserInfoManager.getInstance().getSchool()== null || UserInfoManager.getInstance().getSchool().equals(""))) 
				|| (partSchool.getText().toString().equals("") && (UserInfoManager.getInstance().getPartOfSchool()== null || UserInfoManager.getInstance().getPartOfSchool().equals(""))) 
				|| (year.getText().toString().equals("") && (UserInfoManager.getInstance().getAttendanceYear()== null || UserInfoManager.getInstance().getAttendanceYear().equals(""))) 
				|| (major.getText().toString().equals("") && (UserInfoManager.getInstance().getMajor()== null || UserInfoManager.getInstance().getMajor().equals("")))){
			Toast.makeText(this, "不得有空!", Toast.LENGTH_SHORT).show();
		} else if(!matches) {
			Toast.makeText(this, "请正确填写手机号码", Toast.LENGTH_SHORT).show();
		} else {
			back = true;
			// Each field overwrites the stored value only when its box is non-empty, so an empty
			// box keeps the old value. Nickname is written through the NormalUserInfo object,
			// which is fetched, changed and set back.
			if(!nickName.getText().toString().equals("")){				
				NormalUserInfo info = UserInfoManager.getInstance().getNormalUserInfo();
				info.setNickName(nickName.getText().toString());
				UserInfoManager.getInstance().setNormalUserInfo(info);
			}
			
			if(!phoneNum.getText().toString().equals("")){				
				UserInfoManager.getInstance().setPhoneNum(phoneNum.getText().toString());
			}
			if(!email.getText().toString().equals("")){				
				UserInfoManager.getInstance().setE_mail(email.getText().toString());
			}
			if(choosedProvinceBean != null){				
				UserInfoManager.getInstance().setProvince(choosedProvinceBean.getCode());
			}
			if(choosedCityBean != null){				
				UserInfoManager.getInstance().setCity(choosedCityBean.getCode());
			}
			if(!school.getText().toString().equals("")){				
				UserInfoManager.getInstance().setSchool(school.getText().toString());
			}
			if(!partSchool.getText().toString().equals("")){				
				UserInfoManager.getInstance().setPartOfSchool(partSchool.getText().toString());
			}
			if(!year.getText().toString().equals("")){				
				UserInfoManager.getInstance().setAttendanceYear(year.getText().toString());
			}
			if(!major.getText().toString().equals("")){				
				UserInfoManager.getInstance().setMajor(major.getText().toString());
			}
			if(sexItem != null){				
				UserInfoManager.getInstance().setSex(sexItem.position);
			}
			// Sent with no arguments, after all the local writes above.
			new ModifyPersonInfoRequest().runRequest();
		}
	}
	
	private void setdata(){
		// Stored values are shown only as hints, and hints are not text, so they do not count as
		// input in saveData. Year is the exception: a stored year is set as text, and only the
		// prompt is a hint.
		nickName.setHint(UserInfoManager.getInstance().getNormalUserInfo().getNickName() != null && !UserInfoManager.getInstance().getNormalUserInfo().getNickName().equals("")?UserInfoManager.getInstance().getNormalUserInfo().getNickName():"请填写昵称");
		// With no stored phone the hint is empty, unlike the other fields, which get a prompt.
		phoneNum.setHint(UserInfoManager.getInstance().getPhoneNum() != null && !UserInfoManager.getInstance().getPhoneNum().equals("")?UserInfoManager.getInstance().getPhoneNum():"");
		email.setHint(UserInfoManager.getInstance().getE_mail() != null && !UserInfoManager.getInstance().getE_mail().equals("")?UserInfoManager.getInstance().getE_mail():"请填写邮箱");
		school.setHint(UserInfoManager.getInstance().getSchool() != null && !UserInfoManager.getInstance().getSchool().equals("")?UserInfoManager.getInstance().getSchool():"请填写学校全称");
		partSchool.setHint(UserInfoManager.getInstance().getPartOfSchool() != null && !UserInfoManager.getInstance().getPartOfSchool().equals("")?UserInfoManager.getInstance().getPartOfSchool():"请填写校区全称");
		year.setHint("请选择入学年份");
		// The stored year is set as text, so an empty box here means nothing is stored. The save
		// check then requires a year to be picked.
		year.setText(UserInfoManager.getInstance().getAttendanceYear());
		major.setHint(UserInfoManager.getInstance().getMajor() != null && !UserInfoManager.getInstance().getMajor().equals("")?UserInfoManager.getInstance().getMajor():"请填写专业全称");
		// Only shows the stored sex. saveData writes sex only after a pick through the dialog.
		if(UserInfoManager.getInstance().getSex() == 0){			
			sex.setText("男");
		} else {
			sex.setText("女");
		}
	}
	
	@Subscriber(tag="onChooseProvince")
	public void onChooseProvince(ProvinceBean bean){
		// A null pick is thrown as an exception instead of being ignored. The same holds for
		// cities below.
		if(bean != null){
			choosedProvinceBean = bean;
			province.setText(bean.getName());
			// A city chosen before belongs to the old province.
			choosedCityBean = null;
			city.setText("");
		} else {
			throw new RuntimeException("省选择异常");
		}
	}
	
	@Subscriber(tag="onChooseCity")
	public void onChooseCity(CityBean bean){
		if(bean != null){
			choosedCityBean = bean;
			city.setText(bean.getName());
		} else {
			throw new RuntimeException("市选择异常");
		}
	}
	
	@Subscriber(tag="onNormal")
	public void normal(SingleChooseDialog.ChooseItem item) {
		// Only types 1 (sex) and 2 (year) are handled; any other type is ignored.
		if(item.type == 1){
			sexItem = item;
			sex.setText(item.content);
		}else if(item.type == 2){
			yearItem = item;
			year.setText(item.content);
		}
	}
	
}
