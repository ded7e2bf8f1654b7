/*
 * Stores objects in the app's private files directory, either through Java serialization or as raw
 * Parcel bytes, and reads them back. I/O failures are logged and reported as false or null instead
 * of being thrown. Parcel files must be read with the matching readParcelable or
 * readParcelableList and a class loader that can load the saved classes. A separate
 * SharedPreferences file named fileNames records saved names as keys, so they can be listed and
 * cleared later.
 */
package com.brivezo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivezo.model.cinema.Cinema;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 对象序列化工具类
 */
public class ObjectSaveUtil {

	/**
	 * 保存一个可序列化的对象
	 * 
	 * @param c
	 *            Context 一般传入ApplicationContext
	 * @param fileName
	 *            保存文件名
	 * @param t
	 *            需要保存的Serializable对象
	 */
	public static boolean saveObject(Context c, String fileName, Object t) {
		ObjectOutputStream os = null;
		FileOutputStream fos = null;
		
		try {
			// MODE_PRIVATE without append truncates any existing file of this name, so a save
			// replaces the earlier object.
			fos = c.openFileOutput(fileName, Context.MODE_PRIVATE);
			os = new ObjectOutputStream(fos);
			// t and everything it references must be Serializable. Otherwise writeObject throws
			// NotSerializableException, an IOException, and the method returns false.
			os.writeObject(t);
			// 先写出缓冲数据，文件流会在对象流之前关闭
			os.flush();
			
			// The finally block still runs before this value is returned and closes both streams.
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Reached only when a caught exception skipped the return true above.
		return false;
	}
	
	@SuppressWarnings("resource")
	public static Object getObject(Context c, String fileName) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Object readObject = null;
		
		try {
			// A missing file throws FileNotFoundException and ends with a null result. Null is
			// also returned when the stored object was itself null.
			fis = c.openFileInput(fileName);
			ois = new ObjectInputStream(fis);
			// The caller must cast the result to the type that saveObject wrote.
			readObject = ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	
		return readObject;
	}

	/**
	 * 删除某个对象
	 */
	public static boolean deleteObject(Context c, String fileName) {
		// Returns false when no file of this name existed in the files directory.
		return c.deleteFile(fileName);
	}
	
	public static boolean exists(Context context, String fileName){
		// getFilesDir is the directory openFileOutput writes to, so this reports on files saved by
		// this class.
		File f = new File(context.getFilesDir(), fileName);
		return f.exists();
	}

	/**
	 * Saves a {@link Parcelable}
	 * 
	 * @param fileName
	 *            desired file name
	 * @return true if successfull, otherwise false
	 */
	public static boolean writeParcelable(Context context, String fileName,
			Parcelable o) {
		boolean success = true;
		FileOutputStream fos = null;
		try {
			// Mode 0 is MODE_PRIVATE, so any earlier file is replaced.
			fos = context.openFileOutput(fileName, 0);
			// Write the Parcelable into a Parcel
			Parcel p = Parcel.obtain();
			// Flag 1 is PARCELABLE_WRITE_RETURN_VALUE. writeParcelable also records the class
			// name, which readParcelable later uses to find the CREATOR.
			p.writeParcelable(o, 1);
			fos.write(p.marshall());
			// Recycle
			p.recycle();
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return success;
	}
	
	/**
	 * Read an Parcelable file
	 * @return Return <T> if read successfull, otherwise return null
	 */
	@SuppressWarnings("unchecked")
	public static <T>T readParcelable(Context context, String fileName, ClassLoader classLoader) {
		Object result = null;
		FileInputStream fis = null;
		ByteArrayOutputStream o = null;
		
		try {
			// A missing file throws here, and the method then returns null.
			fis = context.openFileInput(fileName);
			
			if (fis != null) {
				o = new ByteArrayOutputStream();
				
				int bytesRead;
				byte[] b = new byte[4096];
				// The whole file is gathered in 4 KB chunks because unmarshall needs the complete
				// byte array in one call.
				while ((bytesRead = fis.read(b)) != -1)
					o.write(b, 0, bytesRead);
				
				byte[] raw = o.toByteArray();
				Parcel p = Parcel.obtain();
				
				p.unmarshall(raw, 0, raw.length);
				// unmarshall leaves the position at the end of the data, so it must be rewound
				// before reading.
				p.setDataPosition(0);
				
				// classLoader must be able to load the class named in the stored data.
				result = p.readParcelable(classLoader);
				p.recycle();
			}
		} catch (Exception e) {
			// 读取失败时返回null
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (o != null)
				try {
					o.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		// The cast is unchecked; a wrong T fails with ClassCastException at the caller's
		// assignment, not here.
		return (T) result;
	}
	
	/**
	 * Save a {@link List}<? extends Parcelable> to internal storage
	 * 
	 * @param context
	 *            - The {@link Context}
	 * @param fileName
	 *            - Name of the file to save to
	 * @param list
	 *            - List to save
	 * @return true if successfull, otherwise false
	 */
	public static boolean writeParcelableList(Context context, String fileName,
			List<Parcelable> list) {
		// A null list writes nothing and returns false, leaving any existing file untouched.
		boolean success = false;
		if (list != null) {
			FileOutputStream fos = null;
			try {
				fos = context.openFileOutput(fileName, 0);
				Parcel p = Parcel.obtain();
				// writeList stores each element with a type tag, which readArrayList needs to
				// rebuild it.
				p.writeList(list);
				fos.write(p.marshall());
				// Set before recycle, so success reflects only the file write.
				success = true;
				p.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null)
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
		return success;
	}
	
	/**
	 * Reads a {@link List}<? extends Parcelable> from file
	 *
	 * @return the list if read successfull, otherwise null
	 */
	@SuppressWarnings("unchecked")
	public static List<Parcelable> readParcelableList(Context context, String fileName, ClassLoader classLoader) {
		ArrayList<Parcelable> result = null;
		FileInputStream fis = null;
		ByteArrayOutputStream o = null;
		try {
			fis = context.openFileInput(fileName);
			if (fis != null) {
				o = new ByteArrayOutputStream();
				int bytesRead;
				byte[] b = new byte[4096];
				while ((bytesRead = fis.read(b)) != -1)
					o.write(b, 0, bytesRead);
				byte[] raw = o.toByteArray();
				Parcel p = Parcel.obtain();
				p.unmarshall(raw, 0, raw.length);
				p.setDataPosition(0);
				// Rebuilds a new ArrayList from the values writeList stored; classLoader resolves
				// the element classes.
				result = p.readArrayList(classLoader);
				p.recycle();
			}
		} catch (Exception e) {
			// 读取失败时返回null
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (o != null)
				try {
					o.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		// Null when the file is missing or cannot be parsed.
		return result;
	}

	/**
	 * @description 项目中特有的方法
     */
	public static void deleteObject(Context context, String fileName, ClassLoader classLoader,
								   List<Parcelable> gList, Cinema cinema) {
		List<String> lists = getFileNames(context);
		for (String listName :lists){
			// The record is matched by the cinema id plus ".dat", independently of fileName, which
			// names the file actually deleted below.
			if (listName.equals(cinema.getCinemaId()+".dat") || listName.equals(cinema.getCinemaId()+".dat"))
				context.getSharedPreferences("fileNames", Context.MODE_PRIVATE).edit().remove(listName).commit();
		}
		// Resolves to the two-argument overload.
		deleteObject(context, fileName);
	}

	/**
	 * 在fileNames中保存对应的文件名列表,key,value都为文件名
	 */
	public static boolean saveFileName(Context context, String fileName){
		SharedPreferences sharedPreferences = context.getSharedPreferences("fileNames", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The name serves as both key and value; getFileNames reads back only the keys, so saving
		// a name twice keeps one entry.
		editor.putString(fileName, fileName);
		return editor.commit();
	}

	/**
	 * 从fileNames中获取对应的文件名列表
	 * @return List<String> fileNames
     */
	@SuppressWarnings("unchecked")
	public static List<String> getFileNames(Context context){
		List<String> fileNames = new ArrayList<>();
		SharedPreferences sp = context.getSharedPreferences("fileNames", Context.MODE_PRIVATE);
		// Only keys are read below. The order of the returned names is not defined.
		Map<String, String> map = (Map<String, String>) sp.getAll();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			fileNames.add(entry.getKey());
		}
		return fileNames;
	}

	/**
	 * 清除fileNames中的缓存
     */
	public static void clearFileName(Context context){
		List<String> fileNames = getFileNames(context);
		SharedPreferences sp = context.getSharedPreferences("fileNames", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		for (String fileName : fileNames){
			editor.remove(fileName);
			// Each removal is committed synchronously on its own; an empty list commits nothing.
			editor.commit();
		}
	}
}
