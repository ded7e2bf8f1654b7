/*
 * Reads phone entries from the Android contacts provider, sorted by display name in locale order.
 * It returns them either as PlatformFriend objects or as a map from a normalized 11-digit number
 * to a name. Each query method runs its own cursor over the same projection. The string helpers
 * flatten a number map into a comma-joined list, and the Context overload builds that map through
 * queryContactsMap first.
 */
package com.brivezo.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.brivezo.model.friend.PlatformFriend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通信录管理类
 */
public final class ContactManager
{
	/**
	 * The COLUMN_ indexes below read this array by position, so reordering it means changing them
	 * too.
	 */
	private static final String[] PHONE_PROJECTION = {
        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
        ContactsContract.CommonDataKinds.Phone.NUMBER,
        ContactsContract.CommonDataKinds.Phone.PHOTO_ID
    };
	
	private static final int COLUMN_CONTACT_ID = 0;
	
	private static final int COLUMN_DISPLAY_NAME = 1;
	
	private static final int COLUMN_DATA1 = 2;
	
	/**
	 * 查询并收集手机号码和姓名
	 * @param context
	 * @return
	 */
	public static List<PlatformFriend> queryContacts(Context context)
	{
		List<PlatformFriend> friendList = new ArrayList<PlatformFriend >();
		
		// Get all phone
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		
		Cursor contactCursor = context.getContentResolver().query(uri, PHONE_PROJECTION,
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME+ " COLLATE LOCALIZED ASC");
		
		if(contactCursor !=null) {
			while (contactCursor.moveToNext()) {

				long contactId = contactCursor.getLong(COLUMN_CONTACT_ID);
				String contactName = contactCursor.getString(COLUMN_DISPLAY_NAME);
				String phoneNumber = contactCursor.getString(COLUMN_DATA1);
				// Rows with a contact id of zero or less are skipped, and the number is kept
				// exactly as stored, with no digit cleanup.
				if (contactId > 0) {
					PlatformFriend friend = new PlatformFriend ();
					friend.setType(1);
					friend.setStatus(2);
					friend.setNickname(contactName);
					friend.setPhoneNum(phoneNumber);
					friendList.add(friend);
				}
			}
			contactCursor.close();
		}
		return friendList;
	}
	
	/**
	 * 查询并收集手机号码和姓名
	 * @param context
	 * @return
	 */
	public static Map<String, String> queryContactsMap(Context context)
	{
		Map<String, String> phones = new HashMap<String, String>();
		Cursor contactCursor = null;
		
		try
		{
			// Get all phone
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

			contactCursor = context.getContentResolver().query(uri, PHONE_PROJECTION,
	                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME+ " COLLATE LOCALIZED ASC");
			
			if(contactCursor !=null) {
				while (contactCursor.moveToNext()) {
	
					String phoneNum = contactCursor.getString(COLUMN_DATA1);
					String contactName = contactCursor.getString(COLUMN_DISPLAY_NAME);
					
					// The length check runs on the raw string before stripping, so punctuation can
					// carry a short number past it: "(010) 1234-56" is 13 characters, passes, and
					// becomes the 9-digit "010123456", which is kept.
					if(phoneNum == null || phoneNum.length() < 11){
						//手机号小于11，认为是无效号码
						continue;
					}
					
					//去除特殊符号
					phoneNum = phoneNum.replaceAll("[^0-9]", "");
					
					// Example: "+86 123 4567 8901" strips to "8612345678901" (13 digits), and the
					// last 11 give "12345678901".
					if(phoneNum.length() > 11){
						//如果号码位数大于11，只取后11位
						phoneNum = phoneNum.substring(phoneNum.length()-11, phoneNum.length());
					}
					
					//put进map
					phones.put(phoneNum, contactName);

				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(contactCursor != null) {
				contactCursor.close();
			}
		}
		// A later row with the same normalized number replaces the earlier name, so with the
		// name-ordered query the last contact in sort order wins. A failure partway through the
		// scan returns the numbers gathered so far.
		return phones;
	}
	
	/**
	 * 查询通信录并以字符串形式返回
	 * @param context
	 * @return
	 */
	public static String queryStringContacts(Context context)
	{
		StringBuilder stringBuilder = new StringBuilder();
		
		Map<String, String> phoneMaps = queryContactsMap(context);
		for(String key : phoneMaps.keySet())
		{
			// Keys come out in HashMap order, each followed by a comma, so a map with only
			// "12345678901" gives "12345678901," and an empty map gives an empty string.
			stringBuilder.append(key);
			stringBuilder.append(",");
		}
		return stringBuilder.toString();
	}
	
	/**
	 * 将通信录Map以字符串形式返回
	 * @param phoneMaps
	 * @return
	 */
	public static String queryStringContacts(Map<String, String> phoneMaps)
	{
		StringBuilder stringBuilder = new StringBuilder();
		
		for(String key : phoneMaps.keySet())
		{
			stringBuilder.append(key);
			stringBuilder.append(",");
		}
		return stringBuilder.toString();
	}
	
}
