/*
 * Shows the signed-in user's profile read-only and asks the server for fresh data when the screen
 * is created. All fields are filled by onGetInfoSuccess, from values held in UserInfoManager
 * rather than from the event's argument. It runs both as the subscriber for the
 * "GetPersonInfoReal_Success" tag and directly from onResume, so coming back from the edit or
 * avatar screens redraws the page. Province and city are stored as codes and turned into names by
 * parsing the province_city.xml asset on every fill. A "logout" event closes the screen.
 */
package com.coder.fouryear.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.coder.fouryear.R;
import com.coder.fouryear.bean.CityBean;
import com.coder.fouryear.bean.ProvinceBean;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.framework.CircleImageView;
import com.coder.fouryear.net.request.GetPersonInfoRequest;
import com.coder.fouryear.utils.OSSUtils;
import com.coder.fouryear.utils.PullCityParser;
import com.coder.fouryear.view.TitleView;

import java.io.InputStream;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class PersonalInfoActivity extends BaseActivity {
	/**
	 * Static, so it holds the title view of the most recently created instance and can be reached
	 * without an instance reference.
	 */
	public static TitleView mTitleView; 
	
	// 个人信息
	private TextView nickName;	//昵称
	private TextView phoneNum;	//手机号码
	private TextView eMail;		//电子邮箱
	private TextView province;	//省
	private TextView city;	//市
	private TextView school;	//学校
	private TextView partSchool;	//校区
	private TextView yearEnterSchool;	//入学年份
	private TextView major;	//专业
	private TextView sex;		//性别
	private CircleImageView head; //头像
	
	private String uid;
	
	private TitleView titleView;
	
	/**
	 * Province list parsed from the asset, with each province carrying its cities. It stays null
	 * if parsing has never succeeded, and the lookups in onGetInfoSuccess then fall into their
	 * "数据错误" branch.
	 */
	private List<ProvinceBean> beanList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info);
		FourYearApplication.getInstance().addActivity(this);
		// The reply is handled by onGetInfoSuccess, which writes to the view fields assigned
		// further down in this method.
		getUserData();
		
		mTitleView = (TitleView) findViewById(R.id.titleview_personal_info);
		mTitleView.setTitle(R.string.personal_info);
		mTitleView.setLeftButtonLinstener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleView.setRightButton(R.string.edit, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonalInfoActivity.this, PersonalInfoSettingActivity.class);
				startActivity(intent);
			}
		});
		
		head = (CircleImageView) findViewById(R.id.btn_headimg_setting);
		head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonalInfoActivity.this, PersonalInfo_headImg.class);
				startActivity(intent);
			}
		});
		nickName = (TextView) findViewById(R.id.nickName);
		phoneNum = (TextView) findViewById(R.id.phoneNum);
		eMail = (TextView) findViewById(R.id.eMail);
		province = (TextView) findViewById(R.id.province);
		city = (TextView) findViewById(R.id.city);
		school = (TextView) findViewById(R.id.school);
		partSchool = (TextView) findViewById(R.id.partschool);
		yearEnterSchool = (TextView) findViewById(R.id.year);
		major = (TextView) findViewById(R.id.major);
		sex = (TextView) findViewById(R.id.sex);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fills the page from whatever UserInfoManager already holds, before or without a server
		// reply. The message string is ignored by the method.
		onGetInfoSuccess("刷新数据");
	}
	

	/**
	 * 从服务器请求个人信息。
	 */
	private void getUserData(){
		new GetPersonInfoRequest()
			.setUid(UserInfoManager.getInstance().getNormalUserInfo().getUserId())
			.setMobilePhone(UserInfoManager.getInstance().getPhoneNum())
			.setRequestType(1)
			.runRequest();
	}
	
	/** 获得个人信息成功的回调方法
	 * @param message
	 */
	@Subscriber(tag = "GetPersonInfoReal_Success")
	public void onGetInfoSuccess(String message) {
		// Every text field follows one rule: a null or empty stored value is shown as "无". The
		// message parameter is never read.
		if(UserInfoManager.getInstance().getNormalUserInfo().getNickName() != null && !UserInfoManager.getInstance().getNormalUserInfo().getNickName().equals("")){			
			nickName.setText(UserInfoManager.getInstance().getNormalUserInfo().getNickName());
		} else {
			nickName.setText("无");
		}
		
		if(UserInfoManager.getInstance().getAvatar() != null&&!UserInfoManager.getInstance().getAvatar().equals("")){			
			// The avatar is an object key under "headPhoto/". For example, avatar "a.jpg" becomes
			// key "headPhoto/a.jpg", and OSSUtils turns that key into the URL that Glide loads.
			String name = "headPhoto/"+UserInfoManager.getInstance().getAvatar();
			String path = OSSUtils.getInstance(getApplicationContext()).getUrlByObjectKey(name);
			Glide.with(getApplicationContext()).load(path).into(head);
		} else {
			// With no avatar stored, an empty load is made so that Glide shows the default head
			// placeholder.
			Glide.with(getApplicationContext()).load("").placeholder(R.drawable.default_head).into(head);
		}
	
		if(UserInfoManager.getInstance().getPhoneNum() != null && !UserInfoManager.getInstance().getPhoneNum().equals("")){			
			phoneNum.setText(UserInfoManager.getInstance().getPhoneNum());
		} else {
			phoneNum.setText("无");
		}
		if(UserInfoManager.getInstance().getE_mail() != null && !UserInfoManager.getInstance().getE_mail().equals("")){			
			eMail.setText(UserInfoManager.getInstance().getE_mail());
		} else {
			eMail.setText("无");
		}
		
		// Re-parsed on each fill. On failure the exception is only logged and beanList keeps its
		// earlier value.
		try {
			InputStream is = getAssets().open("province_city.xml");
			beanList = new PullCityParser().prase(is);
			is.close();
		} catch (Exception e){
			e.printStackTrace();
		}
		String provinceCode = null;
		// "无" is set first so that a code with no match leaves "无". The loop does not break, so if
		// codes repeat, the last match wins. A null beanList or a null province code in the list
		// throws, which shows "数据错误".
		province.setText("无");
		try{
			provinceCode = UserInfoManager.getInstance().getProvince();
			for(int i=0;i<beanList.size();i++){
				ProvinceBean bean = beanList.get(i);
				if(bean.getCode().equals(provinceCode)){
					province.setText(bean.getName());
				}
			}
		} catch (Exception e){
			province.setText("数据错误");
		}
		
		// A city is searched only inside the province whose code matched above. If the province
		// code finds nothing, city stays "无" even when a city code is stored.
		city.setText("无");
		try{
			String cityCode = UserInfoManager.getInstance().getCity();
			for(int i=0;i<beanList.size();i++){
				ProvinceBean bean = beanList.get(i);
				if(bean.getCode().equals(provinceCode)){
					for(int j=0;j<bean.getBeanList().size();j++){
						CityBean cityBean = bean.getBeanList().get(j);
						if(cityBean.getCode().equals(cityCode)){
							city.setText(cityBean.getName());
						}
					}
					
				}
			}
		} catch (Exception e){
			city.setText("数据错误");
		}
		
		if(UserInfoManager.getInstance().getSchool() != null && !UserInfoManager.getInstance().getSchool().equals("")){			
			school.setText(UserInfoManager.getInstance().getSchool());
		} else {
			school.setText("无");
		}
		if(UserInfoManager.getInstance().getAttendanceYear() != null && !UserInfoManager.getInstance().getAttendanceYear().equals("")){			
			yearEnterSchool.setText(UserInfoManager.getInstance().getAttendanceYear());
		} else {
			yearEnterSchool.setText("无");
		}
		if(UserInfoManager.getInstance().getPartOfSchool() != null && !UserInfoManager.getInstance().getPartOfSchool().equals("")){			
			partSchool.setText(UserInfoManager.getInstance().getPartOfSchool());
		} else {
			partSchool.setText("无");
		}
		if(UserInfoManager.getInstance().getMajor() != null && !UserInfoManager.getInstance().getMajor().equals("")){			
			major.setText(UserInfoManager.getInstance().getMajor());
		} else {
			major.setText("无");
		}
		// A stored 0 shows 男, and any other value shows 女.
		if(UserInfoManager.getInstance().getSex() == 0){			
			sex.setText("男");
		} else {
			sex.setText("女");
		}
	}
	
	@Subscriber(tag = "GetPersonInfoReal_Fail")
	public void onGetInfoFail(String message) {
		// On failure the server's message is toasted and the fields keep what they showed before.
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/** 退出登录时调用
	 * @param message
	 */
	@Subscriber(tag = "logout")
	public void onExit(String message) {
		finish();
	}
}
