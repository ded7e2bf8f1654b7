/*
 * Collects a user's nickname, sex, avatar, age group and birthday, sends them to the server and
 * then refreshes the locally stored user detail. onCreateView builds the views and one shared
 * popup, then fills the form either blank or from UserManager's detail. onResume applies the sex
 * again each time. Clicks on the age, month and day fields reuse that popup with a different
 * adapter, and each adapter writes the picked row back into its field. Complete chains
 * updateUserDetail into queryUserDetail, while a progress dialog stays up until the chain ends,
 * and the listener is told about each stage.
 */
package com.brivezo.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.data.UserRegisterInfo;
import com.brivezo.model.user.User;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.Callback;
import com.brivezo.net.Kota;
import com.brivezo.net.query.AccountQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ResourceUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lets the user fill in nickname, sex, avatar, age group and birthday. It starts blank when
 * no user is signed in and from UserManager's user detail otherwise, and reports progress through
 * IOnCompleteAccountListener.
 */
public class FragmentCompleteAccount extends FragmentBase implements View.OnClickListener, 
CompoundButton.OnCheckedChangeListener{
	private EditText edtNickName; //用户昵称  
	private TextView tvFemale;    //性别 女
	private TextView tvMale;      //性别 男
	/**
	 * Checked means female: getSex maps checked to 0 and unchecked to 1, and onResume checks it
	 * when the stored sex is "0".
	 */
	private CheckBox chkSex;      //性别 
	private ImageView ivAvatar;   //头像
	private Button btnCentury;    //年龄段
	private TextView tvBirthMonth, tvBirthDay; //月，日
	private Button btnComplete, btnCancel;   //完成，取消 按钮
	
	/**
	 * Built once in onCreate and handed to the shared popup each time a picker opens.
	 */
	private AdapterAgeCentury adapterAge; 
	private AdapterMonth adapterMonth;
	private AdapterDay adapterDay;
	
	/**
	 * True while no full birthday is stored; once both month and day are on record, clicks on the
	 * two birth fields are ignored.
	 */
	private boolean canChangeBirth;   //可更改的生日
	/**
	 * Set only when the picker returns RESULT_OK, and it decides whether sendSecondRegister
	 * attaches the upload file path.
	 */
	private boolean isChoosedAvatar;  //选择了头像
	
	/**
	 * One popup serves all three pickers; each show method swaps in its own adapter and size
	 * before showing it.
	 */
	private InternalPopup mPopup;  //弹出
	private IOnCompleteAccountListener mOnCompleteAccountListener; //完成帐户监听
	
	/**
	 * Matched in onActivityResult to recognise the avatar picker's result.
	 */
	private static final int REQUEST_CODE_CHOOSE_AVATAR = 40;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 年龄adapter
		adapterAge = new AdapterAgeCentury(mContext); 
		// 月adapter
		adapterMonth = new AdapterMonth(mContext);
		// 日adapter
		adapterDay = new AdapterDay(mContext);
	}
	
	/**
	 * Clears the form for a user who is not signed in, defaults the age group to "80后" and leaves
	 * the birthday editable; sex is set separately in onResume.
	 */
	private void initEmptyUserInfo(){
		ivAvatar.setImageBitmap(null);   //设置头像空
		edtNickName.setText("");         //用户昵称空
		btnCentury.setText("80后");      //年龄段 80后
		tvBirthMonth.setText("");        //生日月份空
		tvBirthDay.setText("");          //生日日期空
		
		canChangeBirth = true;
	}
	
	/**
	 * Copies age group, nickname, avatar URL and birthday from UserManager's detail into the
	 * views, and locks the birthday only when both parts are present.
	 */
	private void updateUserInfo(){   //更新用户信息
		btnCentury.setText(UserManager.getUserDetail().getAge());    //年龄段
		edtNickName.setText(UserManager.getUserDetail().getNickname()); //用户昵称
		//根据url,加载头像 
		ImageLoader.getInstance().displayImage(UserManager.getUserDetail().getHeadimg(), ivAvatar); 
		//生日 月 日
		String birthMonth = UserManager.getUserDetail().getBMonth();
		String birthDay = UserManager.getUserDetail().getBDay();
		// Either part missing counts as no birthday, e.g. month "5" with day "" clears both fields
		// and keeps them editable.
		if(TextUtils.isEmpty(birthMonth) || TextUtils.isEmpty(birthDay)){
			//若生日 月 日为空 
			canChangeBirth = true;
			tvBirthMonth.setText("");
			tvBirthDay.setText("");
			tvBirthMonth.setBackgroundResource(R.drawable.bg_edit_account_birth);
			tvBirthDay.setBackgroundResource(R.drawable.bg_edit_account_birth);
		}
		else{
            //有生日
			tvBirthMonth.setText(UserManager.getUserDetail().getBMonth());
			tvBirthDay.setText(UserManager.getUserDetail().getBDay());
			// A transparent background replaces the edit-box look, so a stored birthday shows as
			// plain read-only text.
			tvBirthMonth.setBackgroundResource(R.color.transparent);
			tvBirthDay.setBackgroundResource(R.color.transparent);
			
			canChangeBirth = false;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_complete_account, container, false);
		// The views must exist before the fill methods below write into them, and the popup must
		// exist before any picker click.
		initView(view);    //初始化view
		initPopup();      //创建popup窗口
		
		if(!UserManager.isLogin()){   //未注册
			initEmptyUserInfo();      //初始化 用户信息空
		}
		else{                         //注册后
			updateUserInfo();        //更新用户信息
		}
		
		return view;
	}
	
	/**
	 * Cancel discards edits by reloading the same source that onCreateView used; the sex checkbox
	 * is left as it is.
	 */
	private void resetInputEdit(){   //重置输入
		if(!UserManager.isLogin()){     //未注册, 用户信息空
			initEmptyUserInfo();
		}
		else{
			updateUserInfo();    //更新用户信息
		}
	}
	
	private void initView(View view){
		edtNickName = (EditText) view.findViewById(R.id.edt_nick_name);
		tvFemale = (TextView) view.findViewById(R.id.tv_female);
		// The label visibility is set by hand because the checkbox is checked before its listener
		// is attached, so onCheckedChanged does not run for this first state.
		tvFemale.setVisibility(View.VISIBLE);
		tvMale = (TextView) view.findViewById(R.id.tv_male);
		tvMale.setVisibility(View.GONE);
		chkSex = (CheckBox) view.findViewById(R.id.chk_sex);
		chkSex.setChecked(true);
		chkSex.setOnCheckedChangeListener(this);
		ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
		ivAvatar.setOnClickListener(this);
		btnCentury = (Button) view.findViewById(R.id.btn_century);
		btnCentury.setOnClickListener(this);
		tvBirthMonth = (TextView) view.findViewById(R.id.tv_birth_month);
		tvBirthMonth.setOnClickListener(this);
		tvBirthDay = (TextView) view.findViewById(R.id.tv_birth_day);
		tvBirthDay.setOnClickListener(this);
		btnComplete = (Button) view.findViewById(R.id.btn_complete);
		btnComplete.setOnClickListener(this);
		btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the avatar picker, so an unsaved sex
		// toggle is replaced by the stored sex, or by female when not signed in.
		if(UserManager.isLogin()){
			String sex = UserManager.getUserSex();
			// Any other value, including null, selects male.
			if("0".equals(sex)){   //女
				chooseFemale();
			}
			else {          //男
				chooseMale();
			}
		}
		else{
			// 默认为女 
			chooseFemale();
		}
	}
	
	private void chooseMale(){   //选择男
		chkSex.setChecked(false);
	}
	
	private void chooseFemale(){   //选择女
		chkSex.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_complete:   //完成
		{
			// The nickname is trimmed first, so a name made only of spaces is rejected here.
			if(TextUtils.isEmpty(getNickName())){
				toastShort(R.string.kota_register_nickname_empty);
				return;
			}
			
			UMeng.event(mContext, "kota_register_4");
			
			// The progress dialog is dismissed only in the request callbacks; the listener below
			// is told at once, before any network result.
			Progress.showProgress(mContext);
			sendSecondRegister();  //注册后的请求
			if(mOnCompleteAccountListener != null)
				mOnCompleteAccountListener.onClickedComplete();
		}
			break;
		case R.id.btn_cancel:   //取消
			resetInputEdit();  //重置输入
			if(mOnCompleteAccountListener != null)
				mOnCompleteAccountListener.onClickedCancel();
			break;
		case R.id.iv_avatar:    //头像
			chooseAvatar();     //选择头像
			break;
		case R.id.btn_century:
			showChooseAgePopup();   //显示选择年龄段pop
			break;
		case R.id.tv_birth_month:
			// The birth pickers open only while canChangeBirth is true.
			if(canChangeBirth){
				showChooseBirthMonth();    //显示选择生日月份pop
			}
			break;
		case R.id.tv_birth_day:
			if(canChangeBirth){
				showChooseBirthDay();     //显示选择生日号pop
			}
			break;
		}
	}
	
	private void showChooseAgePopup(){  //显示选择年龄段pop
		mPopup.setAdapter(adapterAge);
		mPopup.setWidth(dp2px(80));   //宽
		mPopup.setHeight(dp2px(180));  //高
		// The negative y offset lifts the popup 40 dp so it opens over the button instead of below
		// it.
		mPopup.showAsDropDown(btnCentury, 0, -dp2px(40));
	}
	
	private void showChooseBirthMonth(){  //显示选择生日月份pop
		mPopup.setAdapter(adapterMonth);
		mPopup.setWidth(dp2px(50));   //宽
		mPopup.setHeight(dp2px(110));  //高
		mPopup.showAsDropDown(tvBirthMonth, 0, -dp2px(32));
	}
	
	private void showChooseBirthDay(){  //显示选择生日号pop
		mPopup.setAdapter(adapterDay);
		mPopup.setWidth(dp2px(50));   //宽
		mPopup.setHeight(dp2px(120));  //高
		mPopup.showAsDropDown(tvBirthDay, 0, -dp2px(32));
	}
	
	
	private void initPopup(){
		mPopup = new InternalPopup(mContext);
	}
	
	/**
	 * Asks a system picker for a 1:1 cropped JPEG written to the temp path; onActivityResult reads
	 * that file back, and any exception from starting the picker is only printed.
	 */
	private void chooseAvatar(){  //选择头像
		File file = new File(getTempAvatarPath());   //头像图片
		try {
			// An existing temp file is replaced by an empty one, so a later decode cannot pick up
			// an image from an earlier choice.
			if(file.exists()){   
				file.delete();
				file.createNewFile();
			}
		} catch(IOException e){
			e.printStackTrace();
		}

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);    //启动系统的内容获取
		intent.setType("image/*");     //图片类型  
        intent.putExtra("crop", "true");   //是否裁减
        intent.putExtra("aspectX", 1);   //裁减X比例
        intent.putExtra("aspectY", 1);    //裁减Y比例
        intent.putExtra("output", Uri.fromFile(file));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  //图片输出格式
        try {
        	startActivityForResult(intent, REQUEST_CODE_CHOOSE_AVATAR);
        } catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	/**
	 * Returns the trimmed text, e.g. "  ab " becomes "ab".
	 */
	private String getNickName(){  //用户昵称
		String nickname = edtNickName.getText().toString();
		if(nickname == null)
			nickname = "";
		return nickname.trim();
	}
	
	private int getSex(){   //性别
		// Sent as a string in sendSecondRegister.
		return chkSex.isChecked() ? 0 : 1;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE_CHOOSE_AVATAR){
			// The listener hears about every result for this request, cancelled ones included,
			// before the result code is checked.
			if(mOnCompleteAccountListener != null)
				mOnCompleteAccountListener.onReceivedChoosedAvatar();
			
			if(resultCode == Activity.RESULT_OK){
				String avatarTempPath = getTempAvatarPath();
				
				// Set before decoding, so it stays true even if both decode attempts below fail.
				isChoosedAvatar = true;
				
				// First decode with inJustDecodeBounds=true to check dimensions
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(avatarTempPath, opts);
				
				// The sample size comes from BitmapUtil.calcSampleSize for a 500 by 500 target,
				// which keeps the decoded bitmap small.
				opts.inSampleSize = BitmapUtil.calcSampleSize(avatarTempPath, 500, 500).inSampleSize;
				opts.inJustDecodeBounds = false;
				
				// Decode again with inSampleSize
				Bitmap bm = BitmapFactory.decodeFile(avatarTempPath, opts);
				
				// The options are reused, with the sample size computed again from the queried
				// file.
				if(bm == null)
				{
					// 临时文件无法解码时, 从content uri查询图片路径
					Uri uri = data.getData();
					// Fallback: the returned content URI is resolved to a file path through the
					// MediaStore DATA column and decoded with the same options.
					if (uri != null) {
					    String scheme = uri.getScheme();
					    if (scheme != null) {
					        if (scheme.startsWith("content")) {
					        	Cursor cursor = mContext.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
					        	if (cursor != null) {
					        	    try {
					        	        if (cursor.moveToFirst()) {
					        	            String filePath = cursor.getString(0);
					        	            opts.inSampleSize = BitmapUtil.calcSampleSize(filePath, 500, 500).inSampleSize;
					        	            bm = BitmapFactory.decodeFile(filePath, opts);
					        	        }
					        	    } finally {
					        	        cursor.close();
					        	    }
					        	}
					        }
					    }
					}
				}
				
				if(bm != null)
				{
					// The decoded bitmap is written again as JPEG at quality 100 to the upload
					// path, which is the file sendSecondRegister attaches; the preview shows the
					// same bitmap.
					BitmapUtil.convertBitmap2File(bm, Bitmap.CompressFormat.JPEG, 100, getUploadAvatarPath());
					ivAvatar.setImageBitmap(bm);
				}
				else
					toastShort("获取图片失败, 请您稍后重试..");
			}
		}
	}
	
	/**
	 * Both files sit in the app directory: the picker writes the temp file, and the upload file
	 * holds the re-encoded result.
	 */
	private String getTempAvatarPath(){
		return Configurators.getAppDirectory() + "head_temp.jpg";
	}
	
	private String getUploadAvatarPath(){
		return Configurators.getAppDirectory() + "head.jpg.data";
	}
	
	private String getAgeCentury(){   //年龄段
		return btnCentury.getText().toString();
	}
	
	/**
	 * Reads the displayed text, so an unset birthday is sent as empty strings.
	 */
	private String getBirthMonth(){   //生日月份
		return tvBirthMonth.getText().toString();
	}
	
	private String getBirthDay(){    //生日日期
		return tvBirthDay.getText().toString();
	}
	
	/**
	 * Builds UserRegisterInfo from the form, with headImg null when no avatar was picked. Success
	 * chains into sendQueryUserDetail, and failure dismisses the progress dialog and shows the
	 * server's error.
	 */
	private void sendSecondRegister(){  //注册后的请求
		File avatarFile = null;
		if(isChoosedAvatar){             //若选择了头像
			try {
				avatarFile = new File(getUploadAvatarPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		UserRegisterInfo info = new UserRegisterInfo();
		info.nickName = getNickName();
		info.sex = String.valueOf(getSex());
		info.headImg = avatarFile != null ? avatarFile.getPath() : null;
		info.age = getAgeCentury();
		info.month = getBirthMonth();
		info.day = getBirthDay();
		AccountQuery.updateUserDetail(mContext, info,
				new Callback<User>() {
					
					@Override
					public void onSuccess(User t, HttpResponse response) {
						sendQueryUserDetail();
					}
					
					@Override
					public void onFailure(int status, String error, HttpResponse response) {
						Progress.dismissProgress();
						toastShort(error);
					}
				});
	}
	
	private void sendQueryUserDetail(){  //查询用户信息的请求
		// Fetches the current uid's detail again so that UserManager, and a later reset of the
		// form, show the values just saved.
		Kota.UserQuery.queryUserDetail(mContext, UserManager.getUid(), new SimpleOnRespondListener<UserDetail>() {
			
			@Override
			public void onSuccess(UserDetail userDetail) {
				UserManager.updateUserDetail(userDetail);
				handleUpdateAccountSuccess();
			}
			
			@Override
			public void onError(int status, String error) {
				// The account update already succeeded, so a failed refresh is reported the same
				// way and the stored user detail keeps its old value.
				handleUpdateAccountSuccess();
			}
			
			// Both outcomes of the refresh end here: dismiss the progress dialog, show the notice
			// and tell the listener.
			private void handleUpdateAccountSuccess(){
				Progress.dismissProgress();
				toastShort("账户信息已修改");
				if(mOnCompleteAccountListener != null)
					mOnCompleteAccountListener.onUpdateAccountSuccess();
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Shows only the label that matches the checkbox: female when checked, male when not.
		if(isChecked){
			tvFemale.setVisibility(View.VISIBLE);
			tvMale.setVisibility(View.GONE);
		}
		else{
			tvFemale.setVisibility(View.GONE);
			tvMale.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Called by each adapter's row click after the choice is written into its field.
	 */
	private void dismissPopup(){
		if(mPopup != null && mPopup.isShowing())
			mPopup.dismiss();
	}
	
	/**
	 * Lists "1" to "31" whatever month is chosen; a tapped row's tag is written into tvBirthDay.
	 */
	private class AdapterDay extends AdapterBase<String> implements View.OnClickListener{
		public AdapterDay(Context context) {
			super(context);
			data = new ArrayList<String>();
			for(int i = 1; i < 32; i++){
				data.add(i+"");
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_age, null);
			String day = data.get(position);
			
			TextView tvAge = (TextView)convertView;
			tvAge.setGravity(Gravity.CENTER);
			tvAge.setText(day);
			// The tag is set again on every bind, so a recycled row carries the value for its
			// current position when tapped.
			convertView.setTag(day);
			convertView.setOnClickListener(this);
			
			return convertView;
		}
		
		@Override
		public void onClick(View v) {
			String day = (String)v.getTag();
			if(day != null)
				tvBirthDay.setText(day);
			else
				tvBirthDay.setText("");
			
			dismissPopup();
		}
	}
	
	private class AdapterMonth extends AdapterBase<String> implements View.OnClickListener{
		public AdapterMonth(Context context) {
			super(context);
			data = new ArrayList<String>();
			// Builds the months "1" to "12".
			for(int i = 1; i < 13; i++){
				data.add(i+"");
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_age, null);
			String month = data.get(position);
			
			TextView tvAge = (TextView)convertView;
			tvAge.setGravity(Gravity.CENTER);
			tvAge.setText(month);
			convertView.setTag(month);
			convertView.setOnClickListener(this);
			
			return convertView;
		}
		
		@Override
		public void onClick(View v) {
			String month = (String)v.getTag();
			if(month != null)
				tvBirthMonth.setText(month);
			else
				tvBirthMonth.setText("");
			
			dismissPopup();
		}
	}
	
	private class AdapterAgeCentury extends AdapterBase<String> implements View.OnClickListener{
		/**
		 * Six labels, read directly by getView in the same order as data.
		 */
		private final String[] AGES ={
			"60后", "70后", "80后", "90后", "00后", "10后"	
		};
		
		public AdapterAgeCentury(Context context) {
			super(context);
			data = Arrays.asList(AGES);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_age, null);
			String age = AGES[position];
			
			TextView tvAge = (TextView)convertView;
			tvAge.setText(AGES[position]);
			convertView.setTag(age);
			convertView.setOnClickListener(this);
			
			return convertView;
		}
		
		@Override
		public void onClick(View v) {
			String age = (String)v.getTag();
			btnCentury.setText(age);
			
			dismissPopup();
		}
	}
	
	/**
	 * A focusable popup holding one ListView; the background drawable together with
	 * outside-touchable lets a tap outside close it.
	 */
	private class InternalPopup extends PopupWindow{
		private Context mContext;
		private ListView lv;
		
		public InternalPopup(Context context) {
			super(context);
			mContext = context;
			init();
		}
		
		private void init(){
			View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_choose_age, null);
			lv = (ListView) contentView.findViewById(R.id.lv_age);
			
			setContentView(contentView);
			setBackgroundDrawable(new BitmapDrawable());
			setOutsideTouchable(true);
			// Default size, which each show method replaces before the popup is displayed.
			setWidth(ResourceUtil.dp2px(mContext, 70.0F));
			setHeight(ResourceUtil.dp2px(mContext, 200.0F));
			setFocusable(true);
			setAnimationStyle(R.style.Animation_PopupWindow_TopExpand);
		}
		
		public void setAdapter(ListAdapter adapter){
			lv.setAdapter(adapter);
		}
	}
	
	/**
	 * Optional: every call on the listener checks for null first.
	 */
	public void setIOnCompleteAccountListener(IOnCompleteAccountListener listener){
		mOnCompleteAccountListener = listener;
	}
	
	/**
	 * onClickedComplete fires as soon as the update starts, onUpdateAccountSuccess after the
	 * update succeeds whether or not the refresh did, and onReceivedChoosedAvatar on every picker
	 * return.
	 */
	public interface IOnCompleteAccountListener{
		void onClickedComplete();
		void onClickedCancel();
		void onUpdateAccountSuccess();
		void onReceivedChoosedAvatar();
	}
}
