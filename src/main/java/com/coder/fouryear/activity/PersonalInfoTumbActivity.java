/*
 * Shows another user's public profile read-only, for the id passed in the long extra "userId". The
 * id is 0 when the extra is absent. onCreate sends a GetPublisherInfoRequest, and the reply comes
 * back as a GetPublisherInfoOutBean on the "getPublisherInfo_Success" tag. That handler fills
 * nickname, avatar, e-mail, province, city, school and major the same way PersonalInfoActivity
 * does, but from the bean instead of UserInfoManager. A failure toasts the message, and "logout"
 * closes the screen.
 */
package com.coder.fouryear.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanrivik.commons.lang.StringUtils;
import com.coder.fouryear.R;
import com.coder.fouryear.bean.CityBean;
import com.coder.fouryear.bean.ProvinceBean;
import com.coder.fouryear.framework.CircleImageView;
import com.coder.fouryear.net.request.GetPublisherInfoRequest;
import com.coder.fouryear.utils.OSSUtils;
import com.coder.fouryear.utils.PullCityParser;
import com.coder.fouryear.valuebean.account.out.GetPublisherInfoOutBean;
import com.coder.fouryear.view.TitleView;

import java.io.InputStream;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class PersonalInfoTumbActivity extends BaseActivity {
	public static TitleView mTitleView; 
	
	// 个人信息
	private TextView nickName;	//昵称
	private TextView eMail;		//电子邮箱
	private TextView province;	//省
	private TextView city;	//市
	private TextView school;	//学校
	private TextView major;	//专业
	private CircleImageView head; //头像
	
	/**
	 * Read from the intent extra, with 0 when it is missing, and sent as the request's uid.
	 */
	private long userId;
	
	private List<ProvinceBean> beanList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_tumb);
		userId = getIntent().getLongExtra("userId",0);
		getUserData();
		
		mTitleView = (TitleView) findViewById(R.id.titleview_personal_info_tumb);
		mTitleView.setTitle(R.string.personal_info);
		mTitleView.setLeftButtonLinstener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleView.setRightVisiable(false);
		
		// Unlike the user's own profile screen, the avatar here has no click listener.
		head = (CircleImageView) findViewById(R.id.btn_headimg);
		
		nickName = (TextView) findViewById(R.id.nickName);
		province = (TextView) findViewById(R.id.province);
		city = (TextView) findViewById(R.id.city);
		school = (TextView) findViewById(R.id.school);
		major = (TextView) findViewById(R.id.major);
		eMail = (TextView) findViewById(R.id.eMail);


	}

	@Override
	protected void onResume() {
		// Nothing is refilled on resume; the page changes only when the success event arrives.
		super.onResume();
	}
	

	/**
	 * 从服务器请求发布者的个人信息。
	 */
	private void getUserData(){
		new GetPublisherInfoRequest()
			.setUid(userId)
			.runRequest();
		
	}
	
	/** 获得个人信息成功的回调方法
	 * @param bean
	 */
	@Subscriber(tag = "getPublisherInfo_Success")
	public void onGetInfoSuccess(GetPublisherInfoOutBean bean) {
		// Each text field shows "无" when its value fails StringUtils.isNotEmpty.
		if(StringUtils.isNotEmpty(bean.getNickName())){
			nickName.setText(bean.getNickName());
		} else {
			nickName.setText("无");
		}
		
		if(StringUtils.isNotEmpty(bean.getAvatar())){
			// The avatar key is built as "headPhoto/" plus the bean's avatar, as on the user's own
			// profile screen.
			String name = "headPhoto/"+bean.getAvatar();
			String path = OSSUtils.getInstance(getApplicationContext()).getUrlByObjectKey(name);
			Glide.with(getApplicationContext()).load(path).into(head);
		} else {
			Glide.with(getApplicationContext()).load("").placeholder(R.drawable.default_head).into(head);
		}
	
		if(StringUtils.isNotEmpty(bean.getMailAccount())){
			eMail.setText(bean.getMailAccount());
		} else {
			eMail.setText("无");
		}
		
		// The asset is parsed again on every reply. On failure the exception is only logged and
		// beanList keeps its earlier value.
		try {
			InputStream is = getAssets().open("province_city.xml");
			beanList = new PullCityParser().prase(is);
			is.close();
		} catch (Exception e){
			e.printStackTrace();
		}
		String provinceCode = null;
		// "无" is set first so that an unmatched code leaves "无". A null beanList throws and shows
		// "数据错误".
		province.setText("无");
		try{
			provinceCode = bean.getProvince();
			for(int i=0;i<beanList.size();i++){
				ProvinceBean provinceBean = beanList.get(i);
				if(provinceBean.getCode().equals(provinceCode)){
					province.setText(provinceBean.getName());
				}
			}
		} catch (Exception e){
			province.setText("数据错误");
		}
		
		// The city code is looked up only among the cities of the province matched above. If there
		// is no province match, city stays "无".
		city.setText("无");
		try{
			String cityCode = bean.getCity();
			for(int i=0;i<beanList.size();i++){
				ProvinceBean provinceBean = beanList.get(i);
				if(provinceBean.getCode().equals(provinceCode)){
					for(int j=0;j<provinceBean.getBeanList().size();j++){
						CityBean cityBean = provinceBean.getBeanList().get(j);
						if(cityBean.getCode().equals(cityCode)){
							city.setText(cityBean.getName());
						}
					}
					
				}
			}
		} catch (Exception e){
			city.setText("数据错误");
		}
		
		if(StringUtils.isNotEmpty(bean.getSchool())){
			school.setText(bean.getSchool());
		} else {
			school.setText("无");
		}
		if(StringUtils.isNotEmpty(bean.getMajor())){
			major.setText(bean.getMajor());
		} else {
			major.setText("无");
		}
	}
	
	@Subscriber(tag = "getPublisherInfo_Fail")
	public void onGetInfoFail(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/** 退出登录时调用
	 * @param message
	 */
	@Subscriber(tag = "logout")
	public void onExit(String message) {
		finish();
	}
	
}
